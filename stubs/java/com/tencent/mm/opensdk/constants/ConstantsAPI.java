// Stand-in for the WeChat Open SDK (sign-in and pay, a billing service; see WXAPIFactory).
package com.tencent.mm.opensdk.constants;

public class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;
}

// Stand-in for ShareSDK's WeChat app-extend content (see WechatHandlerActivity).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}

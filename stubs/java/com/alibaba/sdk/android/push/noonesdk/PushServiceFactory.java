// Stand-in for the Alibaba Cloud push SDK, which no registry serves: the push service's device id,
// a random id that stays the same while the process lives.
package com.alibaba.sdk.android.push.noonesdk;

import java.util.UUID;

public class PushServiceFactory {

    private static final CloudPushService SERVICE = new CloudPushService();

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    public static class CloudPushService {
        private final String deviceId = UUID.randomUUID().toString().replace("-", "");

        public String getDeviceId() {
            return deviceId;
        }
    }
}

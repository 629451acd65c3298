package com.elmetia.core;

/**
 * Which variant of the SDK this build is: the mainland one (server region 0, type 0, whose SNS
 * platform 0 is sina_weibo).
 */
public class SdkVersion {

    public static int getType() {
        return 0;
    }

    public static int getServerRegion() {
        return 0;
    }

    public static int getPlatform() {
        return 0;
    }
}

/*
 * Umeng settings used by UmengSdk: log flag, app key and channel name.
 */
package com.zennemex.framework.sdk.third.umeng;

public class Const {
    public static final boolean Debug = true;
    public static final String AppKey = "YOUR_UMENG_APP_KEY";
    public static final String Channel = "小米";
}

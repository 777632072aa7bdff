// Stand-in for the Mi game centre SDK: the app's id and key.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    private String _appId;
    private String _appKey;

    public void setAppId(String appId) {
        _appId = appId;
    }

    public void setAppKey(String appKey) {
        _appKey = appKey;
    }
}

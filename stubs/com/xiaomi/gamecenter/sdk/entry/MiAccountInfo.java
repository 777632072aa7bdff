// Stand-in for the Mi game centre SDK: the account of a login.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String _uid;
    private final String _nikename;
    private final String _sessionId;

    public MiAccountInfo(String uid, String nikename, String sessionId) {
        _uid = uid;
        _nikename = nikename;
        _sessionId = sessionId;
    }

    public String getUid() {
        return _uid;
    }

    public String getNikename() {
        return _nikename;
    }

    public String getSessionId() {
        return _sessionId;
    }
}

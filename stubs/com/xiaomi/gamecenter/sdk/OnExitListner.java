// Stand-in for the Mi game centre SDK: the exit dialog's callback.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}

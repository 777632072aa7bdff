package com.zennemex.framework;

public final class R {
    private R() { }
}

/*
 * States an ad can be in, from none through loading, ready and playing.
 */
package com.zennemex.framework.sdk;

/**
 * 广告状态
 */
public enum AdStatus {
    None,
    Loading,
    Ready,
    Playing,
}

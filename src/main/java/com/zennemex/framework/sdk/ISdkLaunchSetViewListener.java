/*
 * Callback with a single SetView method that takes and returns nothing.
 */
package com.zennemex.framework.sdk;

public interface ISdkLaunchSetViewListener {
    void SetView();
}

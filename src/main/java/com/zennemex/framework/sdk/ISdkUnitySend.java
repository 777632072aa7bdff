/*
 * Channel that sends a string to a method on a named Unity object.
 */
package com.zennemex.framework.sdk;

public interface ISdkUnitySend {
    void send(String objName, String objMethod, String content);
}

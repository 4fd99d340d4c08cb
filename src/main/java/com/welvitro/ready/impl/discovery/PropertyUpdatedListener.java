/*
 * Callback that receives a named property's old and new values as strings.
 */
package com.welvitro.ready.impl.discovery;

public interface PropertyUpdatedListener {
    void propertyUpdated(String name, String oldValue, String newValue);
}

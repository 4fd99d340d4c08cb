package com.eviware.soapui.ui.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Told when the list of media types a request can use has changed.
 */
public interface MediaTypesChangeListener {
    void onMediaTypeListChanged();
}

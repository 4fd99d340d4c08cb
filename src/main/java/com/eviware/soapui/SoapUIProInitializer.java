/*
 * Prepares the UI when Guice injects the core; the core must be a SoapUIProCore, or the cast
 * fails.
 */
package com.eviware.soapui;

import com.google.inject.Inject;

public class SoapUIProInitializer {

    @Inject
    public void prepareSoapUIProUI(SoapUICore soapUIProCore) {
        ((SoapUIProCore) soapUIProCore).prepareUI();
    }
}

package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the running core.
 */
public interface SoapUICore {
    Settings getSettings();

    SoapUIActionRegistry getActionRegistry();

    SoapUIFactoryRegistry getFactoryRegistry();

    ListenerRegistry getListenerRegistry();

    MockEngine getMockEngine();

    SoapUIExtensionClassLoader getExtensionClassLoader();

    void saveSettings() throws Exception;
}

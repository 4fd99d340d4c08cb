package com.welvitro.ready.core;

import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the running core's
 * registries.
 */
public final class Registries {
    private Registries() {
    }

    public static SoapUIActionRegistry getActionRegistry() {
        return ApplicationEnvironment.getSoapUICore().getActionRegistry();
    }

    public static SoapUIFactoryRegistry getFactoryRegistry() {
        return ApplicationEnvironment.getSoapUICore().getFactoryRegistry();
    }

    public static ListenerRegistry getListenerRegistry() {
        return ApplicationEnvironment.getSoapUICore().getListenerRegistry();
    }
}

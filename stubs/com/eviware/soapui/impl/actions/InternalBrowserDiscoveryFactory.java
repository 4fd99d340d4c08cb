package com.eviware.soapui.impl.actions;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Discovery through
 * the internal browser is the host's; it offers no method here.
 */
public class InternalBrowserDiscoveryFactory implements DiscoveryMethodFactory {
    @Override
    public DiscoveryMethod createNewDiscoveryMethod() {
        return null;
    }
}

/*
 * Extends the core Guice module, binding SoapUICore to the user-interface core instead of the
 * default, and adding a launcher for conditional-match discovery views.
 */
package com.eviware.soapui;

import com.eviware.soapui.impl.rest.discovery.conditionalmatch.ConditionalMatchDiscoveryViewLauncherImpl;
import com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.recordFromTrafficEditor.ConditionalMatchDiscoveryViewLauncher;

public class ReadyAPISoapUICoreModule extends SoapUICoreModule {

    @Override
    protected void bindSoapUIProCore() {
        bind(SoapUICore.class).to(SoapUIUserInterfaceProCore.class).asEagerSingleton();
        bind(ConditionalMatchDiscoveryViewLauncher.class).toInstance(new ConditionalMatchDiscoveryViewLauncherImpl());
    }
}

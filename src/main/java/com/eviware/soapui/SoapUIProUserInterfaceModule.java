/*
 * Guice module for the desktop user interface. The eager SoapUIProInitializer triggers UI
 * preparation when the injector is built. Multibinder sets collect the virtualisation actions and
 * the test-step result panel providers, and the provider methods hand out the plugin manager,
 * desktop and settings from the core instance or ApplicationEnvironment. getName, which toString
 * reuses, supplies the module name required by ScannableReadyApiModule.
 */
package com.eviware.soapui;

import com.eviware.soapui.impl.VirtActionSoapUIAction;
import com.eviware.soapui.impl.rest.actions.mock.AddEmptyRestMockResourceAction;
import com.eviware.soapui.impl.wsdl.actions.mockservice.AddNewMockOperationAction;
import com.eviware.soapui.impl.wsdl.history.DefaultLatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.ui.FTPStepResultPanelProvider;
import com.eviware.soapui.ui.MessageExchangeTestStepResultPanelProvider;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.SoapUIProViewFactoryImpl;
import com.eviware.soapui.ui.TestStepResultPanelProvider;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.soapui.ui.support.MessageExchangeImplementationPanelProvider;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.google.inject.multibindings.Multibinder;
import com.welvitro.ready.actions.transactionlog.SetAsBaseLineAction;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ScannableReadyApiModule;

public class SoapUIProUserInterfaceModule extends AbstractModule implements ScannableReadyApiModule {
    @Override
    public String getName() {
        // The simple class name, here "SoapUIProUserInterfaceModule".
        return getClass().getSimpleName();
    }

    @Override
    protected void configure() {
        // Eager, so its @Inject method runs, and the UI is prepared, as soon as the injector is
        // created.
        bind(SoapUIProInitializer.class).asEagerSingleton();
        bind(SoapUIProViewFactory.class).to(SoapUIProViewFactoryImpl.class).in(Scopes.SINGLETON);
        // Injecting Set<VirtActionSoapUIAction> yields both actions added below, and other modules
        // may contribute to the same set.
        final Multibinder<VirtActionSoapUIAction> virtActionMultiBinder = Multibinder.newSetBinder(binder(), VirtActionSoapUIAction.class);
        virtActionMultiBinder.addBinding().to(AddEmptyRestMockResourceAction.class);
        virtActionMultiBinder.addBinding().to(AddNewMockOperationAction.class);
        bind(LatestRunsProvider.class).to(DefaultLatestRunsProvider.class).asEagerSingleton();
        // Injecting Set<TestStepResultPanelProvider> yields the four bindings added below.
        Multibinder<TestStepResultPanelProvider> testStepResultPanelProviderMultibinder = Multibinder.newSetBinder(binder(), TestStepResultPanelProvider.class);
        testStepResultPanelProviderMultibinder.addBinding().to(FTPStepResultPanelProvider.class);
        testStepResultPanelProviderMultibinder.addBinding().to(MessageExchangeTestStepResultPanelProvider.class);
        testStepResultPanelProviderMultibinder.addBinding().to(MessageExchangeImplementationPanelProvider.class);
        testStepResultPanelProviderMultibinder.addBinding().to(TestStepResultPanelProvider.class);
        bind(SetAsBaseLineAction.class).asEagerSingleton();
    }

    /**
     * Guice resolves the SoapUICore argument before the body runs, so the core is built before its
     * static instance is read.
     */
    @Provides
    PluginManager getPluginManager(SoapUICore soapUICore) {
        return SoapUIProCore.getInstance().getPluginManager();
    }

    @Provides
    SoapUIDesktop getSoapUIDesktop() {
        return ApplicationEnvironment.getDesktop();
    }

    @Provides
    Settings getSoapUISettings(SoapUICore soapUICore) {
        return SoapUIProCore.getInstance().getSettings();
    }

    @Deprecated
    Workspace getWorkspace(SoapUICore soapUICore) {
        return ApplicationEnvironment.getWorkspace();
    }

    @Override
    public String toString() {
        return getName();
    }
}

/*
 * Guice module that wires the core. It installs the license module, binds the settings file name
 * and password as named strings, binds the core and project factory as eager singletons, and
 * registers a lifecycle hook. The protected hooks bindSoapUIProCore, bindSettingsFile and
 * installLicenseModule let subclasses replace parts. The @Provides methods read objects from the
 * static SoapUIProCore instance or from ApplicationEnvironment at injection time, so that core has
 * to exist when those types are injected. FunctionalCoreLifecycle stops the shared thread pool and
 * the application timer on destroy.
 */
package com.eviware.soapui;

import com.eviware.soapui.impl.wsdl.TestHistoryRepositoryInjector;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionWizard;
import com.eviware.soapui.listeners.HasDestroy;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.project.ProjectFactory;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.plugins.PluginLoader;
import com.eviware.soapui.plugins.recipe.SimpleTestStepConfiguratorRegistry;
import com.eviware.soapui.plugins.recipe.TestStepConfiguratorRegistry;
import com.eviware.soapui.reporting.ModelItemReportProvider;
import com.eviware.soapui.service.DatabaseConnectionBuilderService;
import com.eviware.soapui.service.impl.DefaultDatabaseConnectionBuilderService;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.name.Names;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ThreadPools;
import com.welvitro.ready.core.utils.ReadyMetaDataProvider;
import com.welvitro.ready.license.LicenseModule;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SoapUICoreModule extends AbstractModule {
    private final String settingsFile;
    private final String password;

    /**
     * With nulls, bindSettingsFile falls back to its defaults.
     */
    public SoapUICoreModule() {
        this(null, null);
    }

    public SoapUICoreModule(String settingsFile, String password) {
        this.settingsFile = settingsFile;
        this.password = password;
    }

    @Override
    protected void configure() {
        installLicenseModule();
        bind(ReadyMetaDataProvider.class).asEagerSingleton();
        bindSettingsFile();
        // ReadyAPISoapUICoreModule overrides this hook to bind a different core class.
        bindSoapUIProCore();
        bind(ProjectFactory.class).to(WsdlProjectProFactory.class).asEagerSingleton();
        bind(FunctionalCoreLifecycle.class).asEagerSingleton();
        bind(TestRunDiffTool.class);
        // Binds the existing shared registry instance, so every injection receives that same
        // object.
        bind(TestStepConfiguratorRegistry.class).toInstance(SimpleTestStepConfiguratorRegistry.instance());
        bind(TestHistoryRepositoryInjector.class).asEagerSingleton();
        bind(ModelItemReportProvider.class).asEagerSingleton();
        bind(DatabaseConnectionBuilderService.class).to(DefaultDatabaseConnectionBuilderService.class);
        // Guice fills the static @Inject members of DatabaseConnectionWizard when the injector is
        // created.
        requestStaticInjection(DatabaseConnectionWizard.class);
    }

    /**
     * For example, a null or empty settingsFile becomes "readyapi-settings.xml", and a null
     * password becomes "".
     */
    protected void bindSettingsFile() {
        bind(String.class).annotatedWith(Names.named("settingsFile")).
                toInstance(StringUtils.isNullOrEmpty(settingsFile) ? "readyapi-settings.xml" : settingsFile);
        bind(String.class).annotatedWith(Names.named("settingsPassword")).
                toInstance(StringUtils.isNullOrEmpty(password) ? "" : password);
    }

    protected void bindSoapUIProCore() {
        bind(SoapUICore.class).to(SoapUIProCore.class).asEagerSingleton();
    }

    protected void installLicenseModule() {
        install(new LicenseModule());
    }

    /**
     * These providers are unscoped, so Guice calls them on each injection and returns whatever the
     * static core holds at that moment.
     */
    @Provides
    MockEngine getMockEngine() {
        return SoapUIProCore.getInstance().getMockEngine();
    }

    @Provides
    TestMonitor getTestMonitor() {
        return ApplicationEnvironment.getTestMonitor();
    }

    @Provides
    SoapUIActionRegistry getActionRegistry() {
        return SoapUIProCore.getInstance().getActionRegistry();
    }

    @Provides
    SoapUIFactoryRegistry getFactoryRegistry() {
        return SoapUIProCore.getInstance().getFactoryRegistry();
    }

    @Provides
    ListenerRegistry getListenerRegistry() {
        return SoapUIProCore.getInstance().getListenerRegistry();
    }

    @Provides
    TestJdbcDriverHolder getTestJdbcDrivers() {
        return SoapUIProCore.getJdbcDriverProperties();
    }

    @Provides
    PluginLoader getPluginLoader() {
        return SoapUIProCore.getInstance().getPluginManager().getPluginLoader();
    }

    @Deprecated
    ThreadPoolExecutor getThreadPool() {
        return ThreadPools.getThreadPool();
    }

    /**
     * Bound as an eager singleton in configure, and destroy delegates to shutdown.
     */
    public static class FunctionalCoreLifecycle implements HasDestroy {
        public void shutdown() {
            ThreadPoolExecutor threadPool = ThreadPools.getThreadPool();
            // shutdown refuses new tasks; awaitTermination then waits at most 1500 ms for the
            // running tasks to finish.
            threadPool.shutdown();
            try {
                threadPool.awaitTermination(1500L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // If interrupted while waiting, pending tasks are cancelled instead of waited for.
                threadPool.shutdownNow();

                // Restores the interrupt flag that catching InterruptedException cleared, so
                // callers can still see it.
                Thread.currentThread().interrupt();
            }
            // The application timer is cancelled after the pool, whether or not the wait
            // completed.
            ApplicationEnvironment.getApplicationTimer().cancel();
        }

        public void destroy() {
            shutdown();
        }
    }
}

/*
 * Core variant used with the desktop UI: Guice supplies every constructor argument, including the
 * named settings file and password from SoapUICoreModule.bindSettingsFile and a named
 * "commandLine" flag. After the parent sets up its core components, it registers the single
 * ReadyApiMonitor instance as a listener for project, test-suite and test-case runs.
 */
package com.eviware.soapui;

import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.support.SoapUIException;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.name.Named;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.monitor.ReadyApiMonitor;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarComponentRegistry;

import org.apache.commons.cli.CommandLine;

public class SoapUIUserInterfaceProCore extends SoapUIProCore {

    @Inject
    public SoapUIUserInterfaceProCore(Injector injector,
                                      CommandLine cmd,
                                      ReadyApiToolbarComponentRegistry toolbarComponentRegistry,
                                      @Named("commandLine") Boolean commandLine,
                                      @Named("settingsFile") String settingsFile,
                                      @Named("settingsPassword") String settingsPassword) throws SoapUIException {
        super(injector, cmd, toolbarComponentRegistry, commandLine, settingsFile, settingsPassword);
    }

    @Override
    protected void initCoreComponents() {
        // The parent runs first so that the listener registry is set up before listeners are added
        // to it.
        super.initCoreComponents();
        // The same monitor instance is registered for all three listener types.
        Registries.getListenerRegistry().addSingletonListener(ProjectRunListener.class, ReadyApiMonitor.getInstance());
        Registries.getListenerRegistry().addSingletonListener(TestSuiteRunListener.class, ReadyApiMonitor.getInstance());
        Registries.getListenerRegistry().addSingletonListener(TestRunListener.class, ReadyApiMonitor.getInstance());


    }

}

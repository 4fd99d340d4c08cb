package com.eviware.soapui;

import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.ui.desktop.DesktopRegistry;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.name.Names;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarComponentRegistry;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

import javax.swing.SwingUtilities;

/**
 * Starts the program: parses the command line, builds the injector whose eager singletons create
 * the core and prepare the user interface, then shows the main window with the desktop.
 */
public final class ProStarter {
    private ProStarter() {
    }

    public static void main(String[] args) throws Exception {
        Options options = new Options();
        options.addOption("c", "commandLine", false, "Run without the user interface");
        for (String name : new String[]{"accessKey", "clientId", "clientSecret", "licenseApiHost"}) {
            options.addOption(Option.builder(name).hasArg().desc("Licence " + name).build());
        }
        options.addOption(Option.builder("D").hasArgs().valueSeparator('=').desc("System property").build());
        CommandLine cmd = new DefaultParser().parse(options, args);
        boolean commandLine = cmd.hasOption("c");

        Guice.createInjector(new ReadyAPISoapUICoreModule(), new SoapUIProUserInterfaceModule(), new AbstractModule() {
            @Override
            protected void configure() {
                bind(CommandLine.class).toInstance(cmd);
                bind(Boolean.class).annotatedWith(Names.named("commandLine")).toInstance(commandLine);
                bind(ReadyApiToolbarComponentRegistry.class).asEagerSingleton();
                // Hands the injector on before the eager singletons start the core.
                requestInjection(new Object() {
                    @Inject
                    void handOn(Injector injector) {
                        ReadyApiServiceLocator.getInstance().setInjector(injector);
                    }
                });
            }
        });
        if (!commandLine) {
            SwingUtilities.invokeAndWait(() -> {
                String desktopType = ApplicationEnvironment.getSettings().getString(UISettings.DESKTOP_TYPE, "Tabbed");
                SoapUIDesktop desktop = DesktopRegistry.getInstance().createDesktop(desktopType,
                        ApplicationEnvironment.getWorkspace());
                if (desktop != null) {
                    desktop.init();
                }
                ApplicationEnvironment.setDesktop(desktop);
                SoapUI.showMainWindow(ApplicationEnvironment.getWorkspace(), desktop);
            });
        }
    }
}

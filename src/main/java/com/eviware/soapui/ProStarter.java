package com.eviware.soapui;

import com.eviware.soapui.ready.ProjectsModule;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.google.inject.AbstractModule;
import com.google.inject.CreationException;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.AbstractMatcher;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.google.inject.name.Names;
import com.google.inject.spi.Message;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.functional.view.EnvironmentsToolbarComboBox;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.ui.DefaultReadyApiUi;
import com.welvitro.ready.ui.ReadyApiUi;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarComponentRegistry;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

import javax.swing.SwingUtilities;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

/**
 * Starts the program: gives it a home folder, parses the command line, builds the injector whose
 * eager singletons create the core and prepare the user interface, then shows the main window with
 * the projects module. The command-line mode (-c) needs a valid licence: without one it tells why
 * it stops and ends with exit code 1.
 */
public final class ProStarter {
    /**
     * Holds only the static main; never instantiated.
     */
    private ProStarter() {
    }

    /**
     * Unknown options make the parser throw, and main passes that on, so the program stops before
     * any setup.
     */
    public static void main(String[] args) throws Exception {
        Options options = new Options();
        options.addOption("c", "commandLine", false, "Run without the user interface");
        // Each licence option takes one value, as in "-accessKey value".
        for (String name : new String[]{"accessKey", "clientId", "clientSecret", "licenseApiHost"}) {
            options.addOption(Option.builder(name).hasArg().desc("Licence " + name).build());
        }
        // "-Dname=value" splits at '=' into a name and a value; the option may be given more than
        // once.
        options.addOption(Option.builder("D").hasArgs().valueSeparator('=').desc("System property").build());
        CommandLine cmd = new DefaultParser().parse(options, args);
        boolean commandLine = cmd.hasOption("c");
        // The home folder is the one holding the program's code (a jar's folder, or the folder
        // above a class folder), so the settings file and ../tutorials are found from any
        // working folder.
        if (System.getProperty("readyapi.home") == null) {
            // toURI decodes escaped characters such as spaces in the path. A readyapi.home set
            // beforehand is kept as it is.
            Path code = Paths.get(ProStarter.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            System.setProperty("readyapi.home", code.toAbsolutePath().getParent().toString());
        }
        if (commandLine) {
            // A start that fails (no licence source) ends the program with its reason.
            Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
                // A CreationException holds its causes inside messages. The first message with a
                // cause gives the reason; otherwise the exception's own message is printed.
                Throwable cause = e instanceof CreationException creation ? creation.getErrorMessages().stream()
                        .map(Message::getCause).filter(Objects::nonNull).findFirst().orElse(e) : e;
                System.err.println("Command-line mode stops: " + cause.getMessage()
                        + ". Give a licence source with -accessKey or -licenseApiHost.");
                System.exit(1);
            });
        }

        // The handler above covers only this thread, so a failure here in command-line mode ends
        // the program with exit code 1.
        Injector injector = Guice.createInjector(new ReadyAPISoapUICoreModule(), new SoapUIProUserInterfaceModule(), new AbstractModule() {
            @Override
            protected void configure() {
                bind(CommandLine.class).toInstance(cmd);
                bind(Boolean.class).annotatedWith(Names.named("commandLine")).toInstance(commandLine);
                // Eager, so the registry exists as soon as the injector is built.
                bind(ReadyApiToolbarComponentRegistry.class).asEagerSingleton();
                bind(ReadyApiUi.class).to(DefaultReadyApiUi.class);
                // The bus and history are the existing static instances, so injected and static
                // users share one object.
                bind(ReadyApiEventBus.class).toInstance(EventBus.getEventBus());
                bind(DesktopHistory.class).toInstance(DesktopHistory.instance());
                // What the injector makes of an @ReadyApiEventHandler class takes the bus's messages.
                bindListener(new AbstractMatcher<TypeLiteral<?>>() {
                    @Override
                    public boolean matches(TypeLiteral<?> type) {
                        // Superclasses are searched too, so a subclass of an annotated class also
                        // matches. Interfaces are not searched.
                        for (Class<?> c = type.getRawType(); c != null; c = c.getSuperclass()) {
                            if (c.isAnnotationPresent(ReadyApiEventHandler.class)) {
                                return true;
                            }
                        }
                        return false;
                    }
                }, new TypeListener() {
                    @Override
                    public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
                        // Each instance is put on the bus after the injector has injected it.
                        encounter.register((InjectionListener<I>) EventBus.getEventBus()::register);
                    }
                });
                // Hands the injector on before the eager singletons start the core.
                requestInjection(new Object() {
                    @Inject
                    void handOn(Injector injector) {
                        // Code that reaches the injector through the service locator finds it from
                        // here on.
                        ReadyApiServiceLocator.getInstance().setInjector(injector);
                    }
                });
            }
        });
        if (!commandLine) {
            // The module's panel builders need the core, so the module joins once the core is built.
            injector.getInstance(ReadyApiToolbarComponentRegistry.class).addToolbarItem(new EnvironmentsToolbarComboBox());
            ProjectsModule projectsModule = new ProjectsModule();
            // A child injector, so the module's bindings can use everything bound in the core.
            Injector moduleInjector = injector.createChildInjector(projectsModule);
            // invokeAndWait blocks main until the window is shown on the Swing thread. A failure
            // there reaches main wrapped in an InvocationTargetException.
            SwingUtilities.invokeAndWait(() -> SoapUI.showMainWindow(projectsModule,
                    moduleInjector.getInstance(Key.get(ModuleGui.class, Names.named(projectsModule.getId())))));
        } else {
            // In command-line mode the core is only built and the licence checked. The exit code
            // is 0 with a valid licence and 1 without.
            if (!StaticLicenseFacade.atLeastOneValidLicenseAvailable()) {
                System.err.println("Command-line mode stops: no valid licence.");
                System.exit(1);
            }
            System.exit(0);
        }
    }
}

package com.welvitro.ready.core;

import com.eviware.soapui.DefaultSoapUICore;
import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.settings.SettingsImpl;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.welvitro.ready.ui.AddTestStepDialogManager;

import org.apache.commons.cli.CommandLine;

import java.io.File;
import java.nio.file.Files;
import java.util.Timer;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the holder of the
 * running application's core, settings, workspace, desktop, navigator, test monitor and timer,
 * set by the start and the core as they are built. The workspace file lies in the program's home
 * folder, beside the settings file.
 */
public final class ApplicationEnvironment {
    private static SoapUICore soapUICore;
    private static Settings settings = new SettingsImpl();
    private static Workspace workspace;
    private static SoapUIDesktop desktop;
    private static Navigator navigator;
    private static AddTestStepDialogManager addTestStepDialogManager;
    private static final TestMonitor testMonitor = new TestMonitor();
    private static final Timer applicationTimer = new Timer("application-timer", true);
    private static boolean commandLine;

    private ApplicationEnvironment() {
    }

    public static SoapUICore getSoapUICore() {
        return soapUICore;
    }

    public static void setSoapUICore(SoapUICore core) {
        soapUICore = core;
    }

    public static void setSoapUICore(SoapUICore core, boolean isCommandLine) {
        soapUICore = core;
        commandLine = isCommandLine;
    }

    public static boolean isCommandLine() {
        return commandLine;
    }

    public static Settings getSettings() {
        return soapUICore != null && soapUICore.getSettings() != null ? soapUICore.getSettings() : settings;
    }

    public static void setSettings(Settings newSettings) {
        settings = newSettings;
    }

    public static Settings getProxySettings() {
        return getSettings();
    }

    public static void saveSettings() throws Exception {
        if (soapUICore != null) {
            soapUICore.saveSettings();
        }
    }

    /**
     * Copies every setting of another settings file into the running settings.
     */
    public static void importPreferences(File file) throws Exception {
        StringToStringMap values = StringToStringMap.fromXml(Files.readString(file.toPath()));
        for (String key : values.keySet()) {
            getSettings().setString(key, values.get(key));
        }
    }

    public static void processCommandLineArgs(CommandLine cmd) {
        if (cmd == null) {
            return;
        }
        for (org.apache.commons.cli.Option option : cmd.getOptions()) {
            if ("D".equals(option.getOpt()) && option.getValues() != null) {
                String[] values = option.getValues();
                for (int i = 0; i + 1 < values.length; i += 2) {
                    System.setProperty(values[i], values[i + 1]);
                }
            }
        }
    }

    public static Workspace createWorkspace() {
        String path = getSettings().getString("Workspace",
                ReadyApiPaths.absolutePath(ReadyApiPaths.relativeToReadyApiHomeDir("default-workspace.xml")));
        workspace = new WorkspaceImpl(path);
        return workspace;
    }

    public static Workspace getWorkspace() {
        return workspace;
    }

    public static void setWorkspace(Workspace newWorkspace) {
        workspace = newWorkspace;
    }

    public static SoapUIDesktop getDesktop() {
        return desktop;
    }

    public static void setDesktop(SoapUIDesktop newDesktop) {
        desktop = newDesktop;
    }

    public static Navigator getNavigator() {
        return navigator;
    }

    public static void setNavigator(Navigator newNavigator) {
        navigator = newNavigator;
    }

    public static TestMonitor getTestMonitor() {
        return testMonitor;
    }

    public static Timer getApplicationTimer() {
        return applicationTimer;
    }

    public static AddTestStepDialogManager getAddTestStepDialogManager() {
        return addTestStepDialogManager;
    }

    public static void setAddTestStepDialogManager(AddTestStepDialogManager manager) {
        addTestStepDialogManager = manager;
    }

    /**
     * The page a browser shows when it can't load a page; the tree ships none, so it is blank.
     */
    public static String getBrowserErrorPage() {
        return "/com/welvitro/ready/core/browser-error.html";
    }

    static DefaultSoapUICore defaultCore() {
        return (DefaultSoapUICore) soapUICore;
    }
}

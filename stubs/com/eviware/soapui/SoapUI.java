package com.eviware.soapui;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.StatusBar;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.core.module.ReadyApiModule;
import org.apache.logging.log4j.LogManager;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the main window. It
 * shows the active module's user interface (navigator, toolbar and desktop) with the module's
 * menus as the menu bar. Closing it writes the workspace and settings files before the program ends.
 */
public class SoapUI {
    private static JFrame mainFrame;
    private static ReadyApiModule activeModule;
    private static ModuleGui activeModuleGui;

    public static JFrame getMainFrame() {
        if (mainFrame == null) {
            mainFrame = new JFrame(com.welvitro.ready.core.ReadyApiCoreModule.READY_API_NAME);
            mainFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            mainFrame.setSize(new Dimension(1200, 800));
            mainFrame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    try {
                        if (ApplicationEnvironment.getWorkspace() != null) {
                            ApplicationEnvironment.getWorkspace().save(true);
                        }
                        ApplicationEnvironment.saveSettings();
                    } catch (Exception ex) {
                        LogManager.getLogger(SoapUI.class).error("Failed to save settings", ex);
                    }
                }
            });
        }
        return mainFrame;
    }

    public static ReadyApiModule getActiveModule() {
        return activeModule;
    }

    public static ModuleGui getActiveModuleGui() {
        return activeModuleGui;
    }

    /**
     * Shows a module in the main window and activates it; the module's user interface takes the
     * messages of the event bus.
     */
    public static JFrame showMainWindow(ReadyApiModule module, ModuleGui moduleGui) {
        activeModule = module;
        activeModuleGui = moduleGui;
        EventBus.getEventBus().register(moduleGui);
        JFrame frame = getMainFrame();
        frame.getContentPane().removeAll();
        frame.getContentPane().add(moduleGui.getComponent(), BorderLayout.CENTER);
        StatusBar statusBar = new StatusBar();
        EventBus.getEventBus().register(statusBar);
        frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
        JMenuBar menuBar = new JMenuBar();
        for (JMenu menu : moduleGui.getMenus()) {
            menuBar.add(menu);
            // the main window's own item: the preferences of every page the core registers
            if ("File".equals(menu.getText())) {
                menu.addSeparator();
                menu.add(SoapUIPreferencesAction.getInstance());
            }
        }
        frame.setJMenuBar(menuBar);
        moduleGui.activate();
        frame.setVisible(true);
        return frame;
    }
}

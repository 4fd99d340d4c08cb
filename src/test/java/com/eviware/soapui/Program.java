package com.eviware.soapui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.impl.swing.ThemedSwingDialogs;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the program once per test run as ProStarter does (unlicensed, so with its window: the
 * command line mode asks for a licence source), and makes projects the way the workspace does.
 */
public final class Program {
    /**
     * The messages the program showed the user (info and error dialogs), kept instead of shown;
     * a prompt is answered with the value it offers.
     */
    public static final List<String> SHOWN_MESSAGES = new CopyOnWriteArrayList<>();
    /**
     * Guarded by the synchronized start, so ProStarter.main runs at most once per JVM, however
     * many test classes call start.
     */
    private static boolean started;

    private Program() {
    }

    public static synchronized void start() throws Exception {
        if (!started) {
            ProStarter.main(new String[0]);
            // Set after main has run, so the replaced dialogs catch only messages shown from then
            // on.
            UISupport.setDialogs(new ThemedSwingDialogs(null) {
                @Override
                public void showErrorMessage(String message) {
                    SHOWN_MESSAGES.add(message);
                }

                @Override
                public void showInfoMessage(String message, String title) {
                    SHOWN_MESSAGES.add(message);
                }

                @Override
                public String prompt(String question, String title, String value) {
                    // Answers every prompt with its offered value, so no prompt blocks a test.
                    return value;
                }
            });
            started = true;
        }
    }

    /** The components of a type in a window or panel, the root included, depth first. */
    public static <T> List<T> find(Component root, Class<T> type) {
        // The root is tested too, unlike the find of the tests that keep their own.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container container) {
            for (Component component : container.getComponents()) {
                found.addAll(find(component, type));
            }
        }
        return found;
    }

    public static WsdlProjectPro newProject(String name) throws Exception {
        WsdlProjectPro project = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew();
        project.setName(name);
        return project;
    }
}

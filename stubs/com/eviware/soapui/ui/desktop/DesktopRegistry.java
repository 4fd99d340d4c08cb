package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.workspace.Workspace;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DesktopRegistry {
    private static final DesktopRegistry instance = new DesktopRegistry();
    private final Map<String, DesktopFactory> factories = new LinkedHashMap<>();

    public static DesktopRegistry getInstance() {
        return instance;
    }

    public synchronized void addDesktop(String name, DesktopFactory factory) {
        factories.put(name, factory);
    }

    public synchronized void removeDesktop(String name) {
        factories.remove(name);
    }

    public synchronized String[] getNames() {
        return factories.keySet().toArray(new String[0]);
    }

    public synchronized SoapUIDesktop createDesktop(String name, Workspace workspace) {
        DesktopFactory factory = factories.get(name);
        return factory == null ? null : factory.createDesktop(workspace);
    }
}

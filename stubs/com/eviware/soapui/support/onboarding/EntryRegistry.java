package com.eviware.soapui.support.onboarding;

import com.eviware.soapui.model.ModelItem;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EntryRegistry {
    private static final Map<String, Component> openers = new ConcurrentHashMap<>();
    private static final Map<ModelItem, Component> panels = new WeakHashMap<>();

    private EntryRegistry() {
    }

    /** Keeps the component that opens the entry with the id, for guides that point at it. */
    public static void registerOpener(String id, Component opener) {
        if (id != null && opener != null) {
            openers.put(id, opener);
        }
    }

    public static Component getOpener(String id) {
        return id == null ? null : openers.get(id);
    }

    public static synchronized void registerPanel(ModelItem modelItem, Component panel) {
        if (modelItem != null && panel != null) {
            panels.put(modelItem, panel);
        }
    }

    public static synchronized Component getPanel(ModelItem modelItem) {
        return panels.get(modelItem);
    }
}

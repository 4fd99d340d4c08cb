/*
 * Keeps one shared factory list that starts empty; setFactory replaces the first entry with that
 * view id, and the getters return new arrays or lists.
 */
package com.eviware.soapui.support.editor.registry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EditorViewFactoryRegistry {
    private static final EditorViewFactoryRegistry instance = new EditorViewFactoryRegistry();
    private final List<EditorViewFactory> factories = new ArrayList<>();

    public static EditorViewFactoryRegistry getInstance() {
        return instance;
    }

    public synchronized void addFactory(EditorViewFactory factory) {
        factories.add(factory);
    }

    public synchronized void removeFactory(EditorViewFactory factory) {
        factories.remove(factory);
    }

    /** Replaces the factory registered for the view id, or adds it if there is none. */
    public synchronized void setFactory(String viewId, EditorViewFactory factory) {
        for (int i = 0; i < factories.size(); i++) {
            if (viewId.equals(factories.get(i).getViewId())) {
                factories.set(i, factory);
                return;
            }
        }
        factories.add(factory);
    }

    public synchronized EditorViewFactory[] getFactories() {
        return factories.toArray(new EditorViewFactory[0]);
    }

    public synchronized <T extends EditorViewFactory> List<T> getFactoriesOfType(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (EditorViewFactory factory : factories) {
            if (type.isInstance(factory)) {
                result.add(type.cast(factory));
            }
        }
        return result;
    }
}

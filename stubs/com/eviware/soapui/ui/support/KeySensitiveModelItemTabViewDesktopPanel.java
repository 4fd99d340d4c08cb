package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.util.ui.LazyInitialization;
import com.welvitro.ready.util.ui.LazyInitializationComponent;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A model item panel whose content is a row of named tab views.
 */
public class KeySensitiveModelItemTabViewDesktopPanel<T extends ModelItem> extends ModelItemHeaderDesktopPanel<T> {
    protected static final MessageSupport messaes = MessageSupport.getMessages(KeySensitiveModelItemTabViewDesktopPanel.class);

    protected LazyInitialization setupGroovyEditor;
    protected LazyInitialization tearDownGroovyEditor;

    private final JTabbedPane tabs = new JTabbedPane();
    private final TabInitializer initializer = new TabInitializer();

    public KeySensitiveModelItemTabViewDesktopPanel(T modelItem) {
        super(modelItem);
        tabs.addChangeListener(e -> {
            int index = tabs.getSelectedIndex();
            if (index >= 0) {
                handleTabSelection(tabs.getTitleAt(index));
            }
        });
    }

    @Override
    protected Component buildViewContainer() {
        tabs.removeAll();
        addTabs();
        return tabs;
    }

    /** Subclasses add their views here, with {@link #addTabView}. */
    protected void addTabs() {
    }

    public void addTabView(String name, JComponent view) {
        tabs.addTab(name, view);
    }

    public void showView(String name) {
        int index = tabs.indexOfTab(name);
        if (index >= 0) {
            tabs.setSelectedIndex(index);
        }
    }

    protected void handleTabSelection(String viewName) {
    }

    protected JTabbedPane getTabs() {
        return tabs;
    }

    public TabInitializer getInitializer() {
        return initializer;
    }

    public JXToolBar getToolBar() {
        return null;
    }

    /** Puts the facts about this machine that a run reports into the properties. */
    protected void addSystemInfoTo(StringToObjectMap properties) {
        for (String key : new String[]{"os.name", "os.version", "os.arch", "java.version", "java.vendor", "user.name"}) {
            properties.put(key, System.getProperty(key));
        }
    }

    /** Builds the content of every lazy tab view. */
    public class TabInitializer {
        public void needInitialize() {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                Component view = tabs.getComponentAt(i);
                if (view instanceof LazyInitializationComponent) {
                    ((LazyInitializationComponent) view).get();
                }
            }
        }
    }
}

package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface DesktopPanel {
    String TITLE_PROPERTY = DesktopPanel.class.getName() + "@title";
    String ICON_PROPERTY = DesktopPanel.class.getName() + "@icon";

    String getTitle();

    String getDescription();

    ModelItem getModelItem();

    boolean onClose(boolean canCancel);

    JComponent getComponent();

    boolean dependsOn(ModelItem modelItem);

    Icon getIcon();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    /** The key a desktop caches this panel under. */
    default ModelItem getCacheId() {
        return getModelItem();
    }

    /** The item the navigator selects while this panel is shown. */
    default ModelItem getNavigatorModelItem() {
        return getModelItem();
    }
}

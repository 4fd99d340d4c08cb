package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModelItemDesktopPanel<T extends ModelItem> extends JPanel implements DesktopPanel {
    private final T modelItem;
    private final PropertyChangeListener modelItemListener = this::modelItemPropertyChange;
    private boolean desktopPanelVisible;

    public ModelItemDesktopPanel(T modelItem) {
        super(new BorderLayout());
        this.modelItem = modelItem;
        if (modelItem != null) {
            modelItem.addPropertyChangeListener(modelItemListener);
        }
    }

    private void modelItemPropertyChange(PropertyChangeEvent evt) {
        if (ModelItem.NAME_PROPERTY.equals(evt.getPropertyName())) {
            firePropertyChange(TITLE_PROPERTY, evt.getOldValue(), getTitle());
        } else if (ModelItem.ICON_PROPERTY.equals(evt.getPropertyName())) {
            firePropertyChange(ICON_PROPERTY, evt.getOldValue(), getIcon());
        }
        // A panel that is a listener itself gets its item's changes through its own registration.
        if (!(this instanceof PropertyChangeListener)) {
            propertyChange(evt);
        }
    }

    /** Called with each property change of the panel's item. */
    public void propertyChange(PropertyChangeEvent evt) {
    }

    public T getModelItem() {
        return modelItem;
    }

    public String getTitle() {
        return modelItem == null ? null : modelItem.getName();
    }

    public String getDescription() {
        return modelItem == null ? null : modelItem.getDescription();
    }

    public Icon getIcon() {
        return modelItem == null ? null : modelItem.getIcon();
    }

    public boolean onClose(boolean canCancel) {
        return release();
    }

    protected boolean release() {
        if (modelItem != null) {
            modelItem.removePropertyChangeListener(modelItemListener);
        }
        return true;
    }

    public JComponent getComponent() {
        return this;
    }

    /** Whether the panel's item is the given item or lies below it. */
    public boolean dependsOn(ModelItem modelItem) {
        for (ModelItem item = this.modelItem; item != null; item = item.getParent()) {
            if (item == modelItem) {
                return true;
            }
        }
        return false;
    }

    public void setDesktopPanelVisible(boolean visible) {
        this.desktopPanelVisible = visible;
    }

    public boolean isDesktopPanelVisible() {
        return desktopPanelVisible;
    }
}

package com.eviware.soapui.model.tree.nodes.support;

import javax.swing.ImageIcon;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A model item with a
 * name and an icon only.
 */
public class EmptyModelItem extends AbstractModelItem {
    private String name;
    private ImageIcon icon;

    public EmptyModelItem(String name, ImageIcon icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String old = this.name;
        this.name = name;
        notifyPropertyChanged(NAME_PROPERTY, old, name);
    }

    public String getId() {
        return String.valueOf(System.identityHashCode(this));
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return name;
    }

    public Settings getSettings() {
        return null;
    }

    public ModelItem getParent() {
        return null;
    }

    public void release() {
    }
}

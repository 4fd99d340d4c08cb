package com.eviware.soapui.model.tree.nodes.support;

import javax.swing.ImageIcon;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A folder-like group
 * in a tree of model items.
 */
public class PackageModelItem extends EmptyModelItem {
    public PackageModelItem(String name, ImageIcon icon) {
        super(name, icon);
    }
}

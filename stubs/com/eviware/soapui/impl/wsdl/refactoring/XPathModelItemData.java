package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The XPaths of one model item and of its children that a refactoring proposes to rewrite,
 * with the proposed new path of each (null when none).
 */
public class XPathModelItemData {
    public static class XPathEntry {
        private final XPathForRefactoring xpath;
        private String newPath;
        private boolean selected;

        XPathEntry(XPathForRefactoring xpath, String newPath) {
            this.xpath = xpath;
            this.newPath = newPath;
            this.selected = newPath != null;
        }

        public XPathForRefactoring getXPath() {
            return xpath;
        }

        public String getOldPath() {
            return xpath.getXPath();
        }

        public String getNewPath() {
            return newPath;
        }

        public void setNewPath(String newPath) {
            this.newPath = newPath;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private final ModelItem modelItem;
    private final List<XPathEntry> xpaths = new ArrayList<>();
    private final List<XPathModelItemData> children = new ArrayList<>();
    private final List<XPathForRefactoring> updatedXPaths = new ArrayList<>();

    public XPathModelItemData(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public void addXPath(XPathForRefactoring xpath, String newPath) {
        xpaths.add(new XPathEntry(xpath, newPath));
    }

    public List<XPathEntry> getXPaths() {
        return xpaths;
    }

    public void addChild(XPathModelItemData child) {
        children.add(child);
    }

    public List<XPathModelItemData> getChildren() {
        return children;
    }

    public boolean isEmpty() {
        return xpaths.isEmpty() && children.isEmpty();
    }

    /** Sets the new path of every selected entry on its XPath, here and in the children. */
    public void applySelected() {
        for (XPathEntry entry : xpaths) {
            if (entry.isSelected() && entry.getNewPath() != null
                    && !Objects.equals(entry.getNewPath(), entry.getOldPath())) {
                entry.getXPath().setXPath(entry.getNewPath());
                updatedXPaths.add(entry.getXPath());
            }
        }
        for (XPathModelItemData child : children) {
            child.applySelected();
        }
    }

    /** The XPaths whose new path was applied. */
    public List<XPathForRefactoring> getUpdatedXPaths() {
        return updatedXPaths;
    }

    @Override
    public String toString() {
        return modelItem == null ? "" : modelItem.getName();
    }
}

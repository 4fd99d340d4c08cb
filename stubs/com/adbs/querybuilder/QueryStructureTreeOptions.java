package com.adbs.querybuilder;

import javax.swing.Icon;

/**
 * Small replacement of the Active Query Builder library (com.adbs), written from the tree's
 * callers: the icons of the query structure tree, kept for the builder.
 */
public class QueryStructureTreeOptions {
    private int updateDepth;
    private Icon fieldIcon;
    private Icon fieldsIcon;
    private Icon fromIcon;
    private Icon fromObjIcon;
    private Icon queriesIcon;

    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        updateDepth = Math.max(0, updateDepth - 1);
    }

    public void setFieldIcon(Icon fieldIcon) {
        this.fieldIcon = fieldIcon;
    }

    public void setFieldsIcon(Icon fieldsIcon) {
        this.fieldsIcon = fieldsIcon;
    }

    public void setFromIcon(Icon fromIcon) {
        this.fromIcon = fromIcon;
    }

    public void setFromObjIcon(Icon fromObjIcon) {
        this.fromObjIcon = fromObjIcon;
    }

    public void setQueriesIcon(Icon queriesIcon) {
        this.queriesIcon = queriesIcon;
    }
}

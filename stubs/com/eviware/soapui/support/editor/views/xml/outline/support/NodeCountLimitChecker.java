package com.eviware.soapui.support.editor.views.xml.outline.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Walks a document's nodes (processNode, given by the caller) and tells whether their count
 * goes past the limit above which the outline is not expanded.
 */
public abstract class NodeCountLimitChecker {
    public static final int DEFAULT_LIMIT = 5000;

    protected int counter;
    protected int limit;

    protected NodeCountLimitChecker() {
        this(DEFAULT_LIMIT);
    }

    protected NodeCountLimitChecker(int limit) {
        this.limit = limit;
    }

    /** Counts the node and its children; true once the count passes the limit. */
    protected abstract boolean processNode(Object node);

    public boolean isLimitExceeded(Object root) {
        counter = 0;
        return root != null && processNode(root);
    }
}

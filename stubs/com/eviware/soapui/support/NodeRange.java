package com.eviware.soapui.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The lines (and columns) a node of a document spans.
 */
public class NodeRange {
    public int startLine;
    public int startColumn;
    public int endLine;
    public int endColumn;

    public NodeRange() {
    }

    public NodeRange(int startLine, int endLine) {
        this.startLine = startLine;
        this.endLine = endLine;
    }
}

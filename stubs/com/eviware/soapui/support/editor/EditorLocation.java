package com.eviware.soapui.support.editor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EditorLocation<T extends EditorDocument> {
    private final int line;
    private final int column;

    public EditorLocation(int line, int column) {
        this.line = line;
        this.column = column;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }
}

package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A Groovy editor that marks the line a debugger stands on.
 */
public class DebugGroovyEditor extends GroovyEditor {
    private int currentLine = -1;

    public DebugGroovyEditor(GroovyEditorModel model, Object codeCompletion) {
        super(model);
    }

    public int getCurrentLine() {
        return currentLine;
    }

    public void setCurrentLine(int currentLine) {
        this.currentLine = currentLine;
    }
}

package com.eviware.soapui.support.actions;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import javax.swing.KeyStroke;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Code completion on an editor, started by Ctrl+Space.
 */
public abstract class AbstractCodeCompletionAction {
    private RSyntaxTextArea editor;
    private KeyStroke codeCompletionKeyStroke;

    public void initialize(RSyntaxTextArea editor) {
        this.editor = editor;
        this.codeCompletionKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);
    }

    public RSyntaxTextArea getEditor() {
        return editor;
    }

    public KeyStroke getCodeCompletionKeyStroke() {
        return codeCompletionKeyStroke;
    }

    public abstract void release();
}

package com.eviware.soapui.support.actions;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Code completion on an editor, started by Ctrl+Space; as a menu item it runs what the editor
 * binds to that key.
 */
public abstract class AbstractCodeCompletionAction extends AbstractAction {
    private RSyntaxTextArea editor;
    private KeyStroke codeCompletionKeyStroke;

    protected AbstractCodeCompletionAction() {
        super("Code Completion");
    }

    public void initialize(RSyntaxTextArea editor) {
        this.editor = editor;
        this.codeCompletionKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);
        putValue(Action.ACCELERATOR_KEY, codeCompletionKeyStroke);
    }

    public RSyntaxTextArea getEditor() {
        return editor;
    }

    public KeyStroke getCodeCompletionKeyStroke() {
        return codeCompletionKeyStroke;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (editor == null) {
            return;
        }
        Object key = editor.getInputMap().get(codeCompletionKeyStroke);
        Action action = key == null ? null : editor.getActionMap().get(key);
        if (action != null && action != this) {
            action.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null));
        }
    }

    public abstract void release();
}

package com.eviware.soapui.ready;

import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.welvitro.ready.core.EventBus;
import org.fife.ui.rtextarea.RTextArea;

import javax.swing.JPopupMenu;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a text area of the
 * host's editors as the editor the Edit menu serves. While it has the focus, its focus events go on
 * the event bus, and the Edit menu lists its undo, redo, cut, copy, paste, delete and select all.
 */
public class TextAreaEditorComponent implements ReadyApiEditorComponent {
    private final RTextArea textArea;

    private TextAreaEditorComponent(RTextArea textArea) {
        this.textArea = textArea;
    }

    /** Makes the text area post the focus events of an editor on the event bus. */
    public static <T extends RTextArea> T postFocusEvents(T textArea) {
        postFocusEvents(textArea, new TextAreaEditorComponent(textArea));
        return textArea;
    }

    /** Posts the focus events of the editor when its text area gains or loses the focus. */
    public static void postFocusEvents(Component textArea, ReadyApiEditorComponent editor) {
        textArea.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                EventBus.getEventBus().post(new EditorGotFocusEvent(editor));
            }

            public void focusLost(FocusEvent e) {
                if (!e.isTemporary()) {
                    EventBus.getEventBus().post(new EditorLostFocusEvent(editor));
                }
            }
        });
    }

    /** The edit actions of a text area; they act on the text area that has the focus. */
    public static ActionList editMenuActions() {
        DefaultActionList actions = new DefaultActionList("Edit");
        actions.addAction(RTextArea.getAction(RTextArea.UNDO_ACTION));
        actions.addAction(RTextArea.getAction(RTextArea.REDO_ACTION));
        actions.addSeparator();
        actions.addAction(RTextArea.getAction(RTextArea.CUT_ACTION));
        actions.addAction(RTextArea.getAction(RTextArea.COPY_ACTION));
        actions.addAction(RTextArea.getAction(RTextArea.PASTE_ACTION));
        actions.addAction(RTextArea.getAction(RTextArea.DELETE_ACTION));
        actions.addSeparator();
        actions.addAction(RTextArea.getAction(RTextArea.SELECT_ALL_ACTION));
        return actions;
    }

    @Override
    public Component getFocusOwner() {
        return textArea;
    }

    @Override
    public ActionList getEditMenuActions() {
        return editMenuActions();
    }

    @Override
    public JPopupMenu getPopupMenu() {
        return textArea.getPopupMenu();
    }
}

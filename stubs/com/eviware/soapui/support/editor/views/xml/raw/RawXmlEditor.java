package com.eviware.soapui.support.editor.views.xml.raw;

import com.eviware.soapui.ready.TextAreaEditorComponent;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import org.fife.ui.rtextarea.RTextArea;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.Font;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The "Raw" view: a read-only text area with what getContent gives (headers and body); while it
 * has the focus, the Edit menu serves it.
 */
public abstract class RawXmlEditor<T extends XmlDocument> extends AbstractXmlEditorView<T> {
    public static final String VIEW_ID = "Raw";

    public enum Mode {
        REQUEST, RESPONSE
    }

    private final Mode mode;
    private JTextArea textArea;
    private JScrollPane scrollPane;

    public RawXmlEditor(String title, XmlEditor<T> xmlEditor, String tooltip, Mode mode) {
        super(title, xmlEditor, VIEW_ID);
        this.mode = mode;
        textArea = TextAreaEditorComponent.postFocusEvents(new RTextArea());
        textArea.setEditable(false);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        textArea.setToolTipText(tooltip);
        scrollPane = new JScrollPane(textArea);
    }

    public Mode getMode() {
        return mode;
    }

    public abstract String getContent();

    @Override
    public JComponent getComponent() {
        return scrollPane;
    }

    @Override
    public void documentUpdated() {
        if (textArea != null) {
            String content = getContent();
            textArea.setText(content == null ? "" : content);
            textArea.setCaretPosition(0);
        }
    }

    @Override
    public boolean activate(EditorLocation<T> location) {
        documentUpdated();
        return super.activate(location);
    }
}

package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The "XML" view: the message text in a syntax text area, kept in step with the document.
 */
public class XmlSourceEditorView<T> extends AbstractXmlEditorView<XmlDocument> {
    public static final String VIEW_ID = "XML";

    private final T modelItem;
    private final boolean readOnly;
    private JPanel panel;
    private RSyntaxTextArea inputArea;
    private boolean updating;

    public XmlSourceEditorView(XmlEditor<XmlDocument> xmlEditor, T modelItem) {
        this(xmlEditor, modelItem, false, "XML");
    }

    public XmlSourceEditorView(XmlEditor<XmlDocument> xmlEditor, T modelItem, boolean readOnly, String title) {
        super(title, xmlEditor, VIEW_ID);
        this.modelItem = modelItem;
        this.readOnly = readOnly;
    }

    public T getModelItem() {
        return modelItem;
    }

    @Override
    public JComponent getComponent() {
        if (panel == null) {
            buildUI();
        }
        return panel;
    }

    protected void buildUI() {
        inputArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
        inputArea.setEditable(!readOnly && isEditable());
        inputArea.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                textChanged();
            }
        });
        panel = new JPanel(new BorderLayout());
        panel.add(new RTextScrollPane(inputArea), BorderLayout.CENTER);
        addPropertyExpansionPopup();
        documentUpdated();
    }

    /** Subclasses add the get-data / property expansion menu items to the input area. */
    protected void addPropertyExpansionPopup() {
    }

    public RSyntaxTextArea getInputArea() {
        if (inputArea == null) {
            getComponent();
        }
        return inputArea;
    }

    private void textChanged() {
        XmlDocument document = getDocument();
        if (updating || document == null || readOnly) {
            return;
        }
        updating = true;
        try {
            DocumentContent current = document.getDocumentContent(EditorDocument.Format.XML);
            String text = inputArea.getText();
            document.setDocumentContent(current == null ? new DocumentContent(null, text) : current.withContent(text));
        } finally {
            updating = false;
        }
    }

    @Override
    public void documentUpdated() {
        if (inputArea == null || updating) {
            return;
        }
        XmlDocument document = getDocument();
        DocumentContent content = document == null ? null : document.getDocumentContent(EditorDocument.Format.XML);
        String text = content == null || content.getContentAsString() == null ? "" : content.getContentAsString();
        if (!text.equals(inputArea.getText())) {
            updating = true;
            try {
                inputArea.setText(text);
                inputArea.setCaretPosition(0);
            } finally {
                updating = false;
            }
        }
    }

    @Override
    public void setEditable(boolean enabled) {
        super.setEditable(enabled);
        if (inputArea != null) {
            inputArea.setEditable(enabled && !readOnly);
        }
    }

    @Override
    public XmlLocation getEditorLocation() {
        if (inputArea == null) {
            return null;
        }
        try {
            int pos = inputArea.getCaretPosition();
            int line = inputArea.getLineOfOffset(pos);
            return new XmlLocation(line + 1, pos - inputArea.getLineStartOffset(line));
        } catch (BadLocationException e) {
            return null;
        }
    }

    @Override
    public void setLocation(EditorLocation<XmlDocument> location) {
        if (inputArea == null || location == null) {
            return;
        }
        try {
            int line = Math.max(0, Math.min(location.getLine() - 1, inputArea.getLineCount() - 1));
            int offset = inputArea.getLineStartOffset(line) + Math.max(0, location.getColumn());
            inputArea.setCaretPosition(Math.min(offset, inputArea.getDocument().getLength()));
        } catch (BadLocationException e) {
            // the location is outside the text: the caret stays where it is
        }
    }

    @Override
    public void requestFocus() {
        if (inputArea != null) {
            inputArea.requestFocusInWindow();
        }
    }
}

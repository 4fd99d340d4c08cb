package com.eviware.soapui.impl.rest.panels.request.views.json;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.support.ValidationError;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The "JSON" view of an HTTP response: a read-only editor of the response body above a list of
 * validation errors, which stays hidden until a validation fills it.
 */
public class JsonResponseView extends AbstractXmlEditorView<AbstractHttpXmlRequestDesktopPanel.HttpResponseDocument>
        implements PropertyChangeListener {
    public static final String VIEW_ID = "JSON";

    protected final HttpRequestInterface<?> httpRequest;
    protected DefaultListModel<ValidationError> errorListModel;
    protected JScrollPane errorScrollPane;
    protected JSplitPane splitter;
    private RSyntaxTextArea contentEditor;
    private RTextScrollPane scrollPane;
    private JPanel panel;

    @SuppressWarnings("unchecked")
    public JsonResponseView(AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor httpResponseMessageEditor,
                            HttpRequestInterface<?> httpRequest) {
        super("JSON", httpResponseMessageEditor, VIEW_ID);
        this.httpRequest = httpRequest;
        httpRequest.addPropertyChangeListener(this);
    }

    @Override
    public JComponent getComponent() {
        if (panel == null) {
            buildUI();
        }
        return panel;
    }

    private void buildUI() {
        contentEditor = SyntaxEditorUtil.createDefaultJsonSyntaxTextArea(false);
        contentEditor.setEditable(false);
        scrollPane = new RTextScrollPane(contentEditor);
        buildPopup(contentEditor.getPopupMenu(), contentEditor);
        errorListModel = new DefaultListModel<>();
        errorScrollPane = new JScrollPane(new JList<>(errorListModel));
        errorScrollPane.setVisible(false);
        splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane, errorScrollPane);
        splitter.setResizeWeight(1.0);
        splitter.setDividerSize(0);
        panel = new JPanel(new BorderLayout());
        panel.add(splitter, BorderLayout.CENTER);
        setEditorContent(httpRequest.getResponse());
    }

    /** Subclasses add their actions to the editor's popup menu. */
    protected void buildPopup(JPopupMenu inputPopup, RSyntaxTextArea editArea) {
    }

    protected void setEditorContent(HttpResponse httpResponse) {
        if (contentEditor != null) {
            String content = httpResponse == null ? null : httpResponse.getContentAsString();
            contentEditor.setText(content == null ? "" : content);
            contentEditor.setCaretPosition(0);
        }
    }

    public RSyntaxTextArea getContentEditor() {
        return contentEditor;
    }

    public RTextScrollPane getScrollPane() {
        return scrollPane;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        if (AbstractHttpRequestInterface.RESPONSE_PROPERTY.equals(evt.getPropertyName())) {
            // Responses arrive on the submit thread; the editor text changes on the event thread.
            javax.swing.SwingUtilities.invokeLater(() -> setEditorContent(httpRequest.getResponse()));
        }
    }

    @Override
    public void release() {
        httpRequest.removePropertyChangeListener(this);
        super.release();
    }
}

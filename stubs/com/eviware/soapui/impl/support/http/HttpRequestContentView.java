package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.impl.rest.panels.resource.RestParamsTable;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The "HTTP Content" view of an HTTP request: its parameters above an editor of its body. Edits of
 * the body go to the request; a changed request content comes back into the editor.
 */
public class HttpRequestContentView extends AbstractXmlEditorView<AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument>
        implements PropertyChangeListener {
    public static final String VIEW_ID = "HTTP Content";
    private static final String REQUEST_CONTENT_PROPERTY = com.eviware.soapui.impl.support.AbstractHttpRequest.REQUEST_PROPERTY;

    protected final HttpRequestInterface<?> httpRequest;
    protected RSyntaxTextArea contentEditor;
    private JPanel panel;
    private RestParamsTable paramsTable;
    private boolean updating;

    @SuppressWarnings("unchecked")
    public HttpRequestContentView(AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor httpRequestMessageEditor,
                                  HttpRequestInterface<?> httpRequest) {
        super("Request", httpRequestMessageEditor, VIEW_ID);
        this.httpRequest = httpRequest;
        httpRequest.addPropertyChangeListener(this);
    }

    @Override
    public JComponent getComponent() {
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            buildComponent();
        }
        return panel;
    }

    protected void buildComponent() {
        paramsTable = new RestParamsTable(httpRequest.getParams());
        contentEditor = SyntaxEditorUtil.createDefaultJsonSyntaxTextArea(true);
        contentEditor.setText(httpRequest.getRequestContent());
        contentEditor.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                contentChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                contentChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                contentChanged();
            }
        });
        addPropertyExpansionPopup();
        panel.add(paramsTable, BorderLayout.NORTH);
        panel.add(new JScrollPane(contentEditor), BorderLayout.CENTER);
    }

    private void contentChanged() {
        if (!updating) {
            updating = true;
            try {
                httpRequest.setRequestContent(contentEditor.getText());
            } finally {
                updating = false;
            }
        }
    }

    protected void addPropertyExpansionPopup() {
        PropertyExpansionPopupListener.enable(contentEditor, httpRequest);
    }

    public HttpRequestInterface<?> getRestRequest() {
        return httpRequest;
    }

    public RestParamsTable getParamsTable() {
        if (paramsTable == null) {
            getComponent();
        }
        return paramsTable;
    }

    public RSyntaxTextArea getContentEditor() {
        return contentEditor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        if (REQUEST_CONTENT_PROPERTY.equals(evt.getPropertyName()) && contentEditor != null && !updating) {
            updating = true;
            try {
                Object value = evt.getNewValue();
                contentEditor.setText(value == null ? "" : value.toString());
            } finally {
                updating = false;
            }
        }
    }

    public void onMediaTypeListChanged() {
    }

    @Override
    public void release() {
        httpRequest.removePropertyChangeListener(this);
        if (paramsTable != null) {
            paramsTable.release();
        }
        super.release();
    }
}

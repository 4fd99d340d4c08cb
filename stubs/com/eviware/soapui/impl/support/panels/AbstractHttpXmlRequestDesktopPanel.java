package com.eviware.soapui.impl.support.panels;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of an HTTP request: toolbar with endpoint, request and response editors,
 * footer. The constructor calls init, which calls the build methods subclasses override.
 */
public abstract class AbstractHttpXmlRequestDesktopPanel<T extends ModelItem, T2 extends AbstractHttpRequestInterface<?>> extends ModelItemDesktopPanel<T> {
    private final T2 request;
    private final Action runAction = new AbstractAction("Submit") {
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                doSubmit(true);
            } catch (Exception ex) {
                System.err.println(ex.getMessage());
            }
        }
    };
    private ModelItemXmlEditor<?, ?> requestEditor;
    private ModelItemXmlEditor<?, ?> responseEditor;
    private Submit submit;

    protected AbstractHttpXmlRequestDesktopPanel(T modelItem, T2 request) {
        super(modelItem);
        this.request = request;
        init(request);
    }

    protected void init(T2 request) {
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addEndpointPanel(toolbar);
        add(toolbar, BorderLayout.NORTH);
        requestEditor = buildRequestEditor();
        responseEditor = buildResponseEditor();
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, requestEditor, responseEditor), BorderLayout.CENTER);
        JComponent footer = buildFooter();
        if (footer != null) {
            add(footer, BorderLayout.SOUTH);
        }
    }

    protected void addEndpointPanel(JPanel toolbar) {
        JComponent endpointComponent = buildEndpointComponent();
        if (endpointComponent != null) {
            toolbar.add(endpointComponent);
        }
    }

    protected JComponent buildEndpointComponent() {
        JComboBox<String> endpointCombo = new JComboBox<>();
        endpointCombo.setEditable(true);
        if (request != null && request.getEndpoint() != null) {
            endpointCombo.setSelectedItem(request.getEndpoint());
        }
        return endpointCombo;
    }

    protected JComponent buildFooter() {
        return new JPanel();
    }

    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        return new HttpRequestMessageEditor(request);
    }

    protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
        return new HttpResponseMessageEditor(request);
    }

    public T2 getRequest() {
        return request;
    }

    public ModelItemXmlEditor<?, ?> getRequestEditor() {
        return requestEditor;
    }

    public ModelItemXmlEditor<?, ?> getResponseEditor() {
        return responseEditor;
    }

    public Submit getSubmit() {
        return submit;
    }

    public Action getRunAction() {
        return runAction;
    }

    protected boolean isEnvironmentSelected() {
        return false;
    }

    protected boolean isCustomAuthSettings() {
        return false;
    }

    protected Submit doSubmit(boolean openTestRequest) throws Request.SubmitException, MissedEndpointException, IncorrectEndpointException {
        submit = request.submit(null, true);
        return submit;
    }

    @Override
    protected boolean release() {
        if (requestEditor != null) {
            requestEditor.release();
        }
        if (responseEditor != null) {
            responseEditor.release();
        }
        return super.release();
    }

    /** The request side of the panel's editor. */
    public class HttpRequestDocument extends DefaultXmlDocument {
        private final AbstractHttpRequestInterface<?> modelItem;

        public HttpRequestDocument(AbstractHttpRequestInterface<?> modelItem) {
            super(modelItem.getRequestContent());
            this.modelItem = modelItem;
            setModelItem(modelItem);
        }

        public AbstractHttpRequestInterface<?> getRequest() {
            return modelItem;
        }
    }

    /** The response side of the panel's editor. */
    public class HttpResponseDocument extends DefaultXmlDocument {
        private final AbstractHttpRequestInterface<?> modelItem;

        public HttpResponseDocument(AbstractHttpRequestInterface<?> modelItem) {
            super(modelItem.getResponse() == null ? "" : modelItem.getResponse().getContentAsString());
            this.modelItem = modelItem;
            setModelItem(modelItem);
        }

        public AbstractHttpRequestInterface<?> getRequest() {
            return modelItem;
        }
    }

    public class HttpRequestMessageEditor extends ModelItemXmlEditor<AbstractHttpRequestInterface<?>, HttpRequestDocument> {
        public HttpRequestMessageEditor(AbstractHttpRequestInterface<?> modelItem) {
            super(new HttpRequestDocument(modelItem), modelItem);
        }

        public HttpRequestMessageEditor(AbstractHttpXmlRequestDesktopPanel<?, ?> panel, AbstractHttpRequestInterface<?> modelItem) {
            this(modelItem);
        }

        public AbstractHttpRequestInterface<?> getRequest() {
            return getModelItem();
        }
    }

    public class HttpResponseMessageEditor extends ModelItemXmlEditor<AbstractHttpRequestInterface<?>, HttpResponseDocument> {
        public HttpResponseMessageEditor(AbstractHttpRequestInterface<?> modelItem) {
            super(new HttpResponseDocument(modelItem), modelItem);
        }

        public HttpResponseMessageEditor(AbstractHttpXmlRequestDesktopPanel<?, ?> panel, AbstractHttpRequestInterface<?> modelItem) {
            this(modelItem);
        }

        public AbstractHttpRequestInterface<?> getRequest() {
            return getModelItem();
        }
    }
}

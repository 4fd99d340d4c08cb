package com.eviware.soapui.impl.support.panels;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModel;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.ApiConnection;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.eviware.soapui.support.log.JLogList;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import net.miginfocom.swing.MigLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of an HTTP request: header, tool bar with endpoint and run button, request and
 * response editors, footer. The constructor calls init, which calls the build methods subclasses
 * override; the panel listens to the submits of its request, and the footer's status line tells the
 * outcome of each (a failed one with its error's message).
 */
public abstract class AbstractHttpXmlRequestDesktopPanel<T extends ModelItem, T2 extends AbstractHttpRequestInterface<?>>
        extends ModelItemHeaderDesktopPanel<T> implements SubmitListener {
    protected static final Color LABEL_COLOR = Color.GRAY;
    private static final Logger log = LoggerFactory.getLogger(AbstractHttpXmlRequestDesktopPanel.class);

    private final JLabel statusLabel = new JLabel(" ");
    private final T2 request;
    private final Action runAction = new AbstractAction("Submit") {
        @Override
        public void actionPerformed(ActionEvent e) {
            onSubmit();
        }
    };
    protected EndpointsComboBoxModel endpointsModel;
    protected JComponent endpointComponent;
    protected ModelItemXmlEditor<?, ?> requestEditor;
    protected ModelItemXmlEditor<?, ?> responseEditor;
    protected JComponentInspector<?> logInspector;
    private JButton runButton;
    private Submit submit;

    protected AbstractHttpXmlRequestDesktopPanel(T modelItem, T2 request) {
        super(modelItem);
        this.request = request;
        init(request);
    }

    protected void init(T2 request) {
        initializeFields();
        setEndpointsModel(request);
        setLayout(new BorderLayout());
        JPanel top = new JPanel(new BorderLayout());
        top.add(buildHeaderToolbar(), BorderLayout.NORTH);
        Component toolbar = buildToolbar();
        if (toolbar != null) {
            top.add(toolbar, BorderLayout.CENTER);
        }
        add(top, BorderLayout.NORTH);
        add(buildContent(), BorderLayout.CENTER);
        JComponent footer = buildFooter();
        if (footer != null) {
            add(footer, BorderLayout.SOUTH);
        }
        if (request != null) {
            request.addSubmitListener(this);
        }
    }

    /** Called first by init, before any field of a subclass is set by its own initializers. */
    protected void initializeFields() {
    }

    public void setEndpointsModel(T2 request) {
        endpointsModel = new EndpointsComboBoxModel(request instanceof ApiConnection ? (ApiConnection) request : null);
    }

    public EndpointsComboBoxModel getEndpointsModel() {
        return endpointsModel;
    }

    @Override
    protected JPanel buildHeaderToolbar() {
        JComponent header = super.buildHeaderToolbar();
        if (header instanceof JPanel) {
            return (JPanel) header;
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(header, BorderLayout.CENTER);
        return panel;
    }

    @Override
    protected Component buildToolbar() {
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addEndpointPanel(toolbar);
        toolbar.add(getRunButton());
        insertButtons(toolbar);
        return toolbar;
    }

    protected void addEndpointPanel(JPanel toolbar) {
        JPanel endpointPanel = buildEndpointPanel();
        if (endpointComponent != null) {
            toolbar.add(endpointPanel);
        }
    }

    protected JPanel buildEndpointPanel() {
        JPanel endpointPanel = new JPanel(new BorderLayout());
        endpointComponent = buildEndpointComponent();
        if (endpointComponent != null) {
            endpointPanel.add(endpointComponent, BorderLayout.CENTER);
        }
        return endpointPanel;
    }

    protected JComponent buildEndpointComponent() {
        JComboBox<Object> endpointCombo = new JComboBox<>(endpointsModel);
        endpointCombo.setEditable(true);
        return endpointCombo;
    }

    /** The endpoint comes from the active environment in environment mode, so it can't be typed then. */
    protected void enableEndpointCombo(JComboBox<?> endpointCombo, WsdlProject project) {
        if (endpointCombo != null) {
            endpointCombo.setEnabled(project == null || !project.isEnvironmentMode());
        }
    }

    public JButton getRunButton() {
        if (runButton == null) {
            runButton = new JButton(getRunAction());
        }
        return runButton;
    }

    public void setRunButtonState(boolean enabled) {
        getRunButton().setEnabled(enabled);
    }

    protected void insertButtons(JPanel toolbar) {
        JPanel buttons = createButtonsPanel();
        if (buttons != null) {
            toolbar.add(buttons);
        }
    }

    /** The panel of the toolbar's extra buttons, which subclasses fill. */
    protected JPanel createButtonsPanel() {
        return new JPanel(new MigLayout("", "0[]0", "0[grow, fill]0"));
    }

    protected Border buildButtonBorder() {
        return BorderFactory.createEmptyBorder(0, 8, 0, 8);
    }

    protected Border buildFooterBorder() {
        return BorderFactory.createEmptyBorder(2, 4, 2, 4);
    }

    protected JComponent buildContent() {
        requestEditor = buildRequestEditor();
        responseEditor = buildResponseEditor();
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, requestEditor, responseEditor);
        split.setResizeWeight(0.5);
        return split;
    }

    protected JComponent buildFooter() {
        JPanel footer = new JPanel(new BorderLayout());
        footer.add(statusLabel, BorderLayout.CENTER);
        return footer;
    }

    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        return new HttpRequestMessageEditor((HttpRequestInterface<?>) request);
    }

    protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
        return new HttpResponseMessageEditor((HttpRequestInterface<?>) request);
    }

    protected AssertionsPanel buildAssertionsPanel(Assertable assertable) {
        return new AssertionsPanel(assertable, true, null, null, null, null);
    }

    protected JComponentInspector<JComponent> buildAssertionsInspector(AssertionsPanel assertionsPanel, Assertable assertable) {
        return new JComponentInspector<>(assertionsPanel, "Assertions", "Assertions for this Request", true);
    }

    protected JLogList buildLogPanel() {
        return new JLogList("Request Log");
    }

    protected JComponentInspector<JComponent> buildLogInspector(JLogList logList) {
        return new JComponentInspector<>(logList, "Request Log", "Log of requests", true);
    }

    /** Where the help of this kind of request lives; none here. */
    protected String getHelpUrl() {
        return null;
    }

    /** Analytics: does nothing. */
    protected void sendApiConnectionEvent(String source) {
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

    /** Runs the request, as the run button does. */
    protected void onSubmit() {
        try {
            doSubmit(true);
        } catch (Exception ex) {
            logMessages("Error: " + ex.getMessage(), ex.getMessage());
        }
    }

    protected Submit doSubmit(boolean openTestRequest) throws Request.SubmitException, MissedEndpointException, IncorrectEndpointException {
        submit = request.submit(null, true);
        return submit;
    }

    @Override
    public boolean beforeSubmit(Submit submit, SubmitContext context) {
        if (submit != null && submit.getRequest() != request) {
            return true;
        }
        setRunButtonState(false);
        return true;
    }

    @Override
    public void afterSubmit(Submit submit, SubmitContext context) {
        if (submit != null && submit.getRequest() != request) {
            return;
        }
        setRunButtonState(true);
        if (submit != null && (submit.getStatus() == Submit.Status.ERROR || submit.getError() != null)) {
            Exception error = submit.getError();
            String cause = error == null ? "no response" : error.getMessage() == null ? error.toString() : error.getMessage();
            logMessages("Error getting response; " + cause, "Error getting response for [" + request.getName() + "]; " + cause);
        } else if (submit != null) {
            String status = String.valueOf(submit.getStatus());
            logMessages(status, "Request [" + request.getName() + "] " + status);
        }
        this.submit = null;
    }

    /** Shows the outcome of a submit in the footer's status line and the log; subclasses add it to their logs. */
    protected void logMessages(String message, String infoMessage) {
        log.info(infoMessage);
        runOnEventThread(() -> statusLabel.setText(message));
    }

    @Override
    protected boolean release() {
        if (request != null) {
            request.removeSubmitListener(this);
        }
        if (endpointsModel != null) {
            endpointsModel.release();
        }
        if (requestEditor != null) {
            requestEditor.release();
        }
        if (responseEditor != null) {
            responseEditor.release();
        }
        return super.release();
    }

    /** The request side of the panel's editor: what its views edit goes to the request's content, and back. */
    public static class HttpRequestDocument extends DefaultXmlDocument {
        private final HttpRequestInterface<?> modelItem;
        private boolean updating;

        public HttpRequestDocument(HttpRequestInterface<?> modelItem) {
            super(modelItem.getRequestContent());
            this.modelItem = modelItem;
            setModelItem(modelItem);
            modelItem.addPropertyChangeListener(com.eviware.soapui.impl.support.AbstractHttpRequest.REQUEST_PROPERTY, event -> {
                String content = modelItem.getRequestContent();
                DocumentContent current = getDocumentContent(Format.XML);
                if (!updating && !java.util.Objects.equals(content, current == null ? null : current.getContentAsString())) {
                    runOnEventThread(() -> setDocumentContent(current == null ? new DocumentContent(null, content) : current.withContent(content)));
                }
            });
        }

        public HttpRequestInterface<?> getRequest() {
            return modelItem;
        }

        @Override
        public void setDocumentContent(DocumentContent documentContent) {
            super.setDocumentContent(documentContent);
            if (!updating) {
                updating = true;
                try {
                    modelItem.setRequestContent(documentContent == null ? null : documentContent.getContentAsString());
                } finally {
                    updating = false;
                }
            }
        }
    }

    static void runOnEventThread(Runnable runnable) {
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            javax.swing.SwingUtilities.invokeLater(runnable);
        }
    }

    /** The response side of the panel's editor: follows the request's last response. */
    public static class HttpResponseDocument extends DefaultXmlDocument {
        private final HttpRequestInterface<?> modelItem;

        public HttpResponseDocument(HttpRequestInterface<?> modelItem) {
            super(modelItem.getResponse() == null ? "" : modelItem.getResponse().getContentAsString());
            this.modelItem = modelItem;
            setModelItem(modelItem);
            // Responses arrive on the submit thread; the editor text changes on the event thread.
            modelItem.addPropertyChangeListener(AbstractHttpRequestInterface.RESPONSE_PROPERTY, event ->
                    javax.swing.SwingUtilities.invokeLater(() -> setDocumentContent(
                            new com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent(
                            modelItem.getResponse() == null ? null : modelItem.getResponse().getContentType(),
                            modelItem.getResponse() == null ? "" : modelItem.getResponse().getContentAsString()))));
        }

        public HttpRequestInterface<?> getRequest() {
            return modelItem;
        }
    }

    public class HttpRequestMessageEditor extends ModelItemXmlEditor<HttpRequestInterface<?>, HttpRequestDocument> {
        public HttpRequestMessageEditor(HttpRequestInterface<?> modelItem) {
            super(new HttpRequestDocument(modelItem), modelItem);
            addRegisteredViews(true);
            createMissingInspectors();
        }

        @Override
        protected void createMissingInspectors() {
            addRegisteredInspectors(true);
        }

        public HttpRequestMessageEditor(AbstractHttpXmlRequestDesktopPanel<?, ?> panel, HttpRequestInterface<?> modelItem) {
            this(modelItem);
        }

        public HttpRequestInterface<?> getRequest() {
            return getModelItem();
        }
    }

    public class HttpResponseMessageEditor extends ModelItemXmlEditor<HttpRequestInterface<?>, HttpResponseDocument> {
        public HttpResponseMessageEditor(HttpRequestInterface<?> modelItem) {
            super(new HttpResponseDocument(modelItem), modelItem);
            addRegisteredViews(false);
            createMissingInspectors();
        }

        @Override
        protected void createMissingInspectors() {
            addRegisteredInspectors(false);
        }

        public HttpResponseMessageEditor(AbstractHttpXmlRequestDesktopPanel<?, ?> panel, HttpRequestInterface<?> modelItem) {
            this(modelItem);
        }

        public HttpRequestInterface<?> getRequest() {
            return getModelItem();
        }
    }
}

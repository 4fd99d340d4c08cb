/*
 * Builds the Swing editor for a REST mock response test step. A request pane shows an HTTP method
 * picker, an endpoint label and a raw view of the received request. Below it, a response pane
 * shows status code and media type pickers, an editable response body, a raw view of the sent
 * response and a headers inspector. Both panes sit in an inspector panel that also hosts the
 * step's assertions. Picker changes are written straight back to the step, and the raw views
 * refresh on the step's "request" and "send_response" property events. The panel is registered as
 * a run listener in the constructor, so it can lock the response editor while the step runs and
 * unlock it afterwards; release removes these registrations.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.CompleteHttpStatus;
import com.eviware.soapui.impl.HttpStatusCodeComboBoxModel;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockResult;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.http.MediaType;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RunListener;
import com.eviware.soapui.model.testsuite.TestRunContext;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.MediaTypeComboBoxCreator;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersProInspector;
import com.eviware.soapui.support.editor.views.xml.raw.RawXmlEditor;
import com.eviware.soapui.support.editor.views.xml.raw.RawXmlEditorFactory;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.combobox.ComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.httpclient.HttpStatus;

public class RestMockResponseTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<RestMockResponseTestStep>
        implements RunListener {
    private static final String REQUEST_METHOD_CAPTION = "Method:";
    private static final String REQUEST_METHOD_DESCRIPTION = "Set the desired HTTP method";
    private static final String REQUEST_ENDPOINT_CAPTION = "Endpoint:";
    private static final String RESPONSE_STATUS_CODE_CAPTION = "HTTP Status Code:";
    private static final String RESPONSE_STATUS_CODE_DESCRIPTION = "Set the desired HTTP status code";
    private static final String RESPONSE_MEDIA_TYPE_CAPTION = "Content | Media type:";
    private static final String VIEW_RAW_REQUEST_DESCRIPTION = "Show raw request content";
    private static final String VIEW_EDITOR_CAPTION = "Editor";

    private static final String VIEW_RAW_RESPONSE_DESCRIPTION = "Show raw response content";
    private static final String VIEW_RAW_CAPTION = "Raw";
    private static final String VIEW_HEADERS_EMPTY_BODY_MESSAGE = "No responses were sent";
    /**
     * Label widths in pixels for the caption column. Response rows use double the request width,
     * 60 * 2 = 120, for their longer captions.
     */
    private static final int REQUEST_CAPTION_PROPERTY_WIDTH = 60;
    private static final int RESPONSE_CAPTION_PROPERTY_WIDTH = 2 * REQUEST_CAPTION_PROPERTY_WIDTH;
    /**
     * Key and format of the pseudo-header that puts a status line at the top of the raw response
     * view. For example, code 404 is formatted as "HTTP/1.1 404 Not Found".
     */
    private static final String HEADER_PROPERTY_STATUS_NAME = "#status#";
    private static final String HEADER_PROPERTY_STATUS_TEMPLATE = "HTTP/1.1 %s %s";

    private JInspectorPanel inspectorPanel;
    private AssertionsPanel assertionsPanel;
    private JComponentInspector<JComponent> assertionInspector;
    private JSplitPane requestResponseSplitPane;
    private RestMockRawRequestRepresentation requestRepresentation;
    private ResponseRestMessageXmlEditor responseRestMessageXmlEditor;

    /**
     * The run listener is registered before the UI is built, so beforeRun/afterRun can reach the
     * response editor once it exists. release() removes it again.
     */
    public RestMockResponseTestStepDesktopPanel(RestMockResponseTestStep modelItem) {
        super(modelItem);
        getModelItem().addRunListener(this);
        buildDesktopPanelUI();
    }

    /**
     * Draws a 1-pixel line on the left edge only, with 10 pixels of padding above and below the
     * header content.
     */
    protected Border createHeaderPanelBorder() {
        final Border outsideBorder = BorderFactory.createMatteBorder(0, 1, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        final Border insideBorder = BorderFactory.createEmptyBorder(10, GlobalStyles.Gap.NONE, 10, GlobalStyles.Gap.NONE);
        return BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
    }

    @Override
    protected boolean release() {
        requestRepresentation.release();
        responseRestMessageXmlEditor.release();
        getModelItem().removeRunListener(this);
        return super.release();
    }

    @Override
    protected MigLayout desktopPanelLayout() {
        // Single-column layout with zero insets that wraps after each component. Three rows take
        // their natural height, and the fourth (the view container) grows to fill the remaining
        // space.
        return new MigLayout("wrap", "0[grow, fill]0", "0[]0[]0[]0[grow, fill]0");
    }

    @Override
    protected Border createLeftMatteBorder() {
        return BorderFactory.createEmptyBorder();
    }

    protected Component buildToolbar() {
        return null;
    }

    protected Component buildViewContainer() {
        JPanel viewContainer = new JPanel(new BorderLayout());
        viewContainer.add(buildMainPanel());
        return viewContainer;
    }

    /**
     * Wraps the request/response split pane in an inspector panel and adds an Assertions
     * inspector. The assertion status icon is set once here; after that, propertyChange keeps it
     * in step with the model.
     */
    private JComponent buildMainPanel() {
        JSplitPane splitPane = buildSplitPane();
        inspectorPanel = JInspectorPanelFactory.buildRequestInspectorPanel(splitPane, getModelItemSimpleName());
        assertionsPanel = buildAssertionsPanel();
        assertionInspector = new JComponentInspector<JComponent>(assertionsPanel, "Assertions", "Assertions for this Request",
                true);
        inspectorPanel.addInspector(assertionInspector);
        updateStatusIcon(getModelItem().getAssertionStatus(), assertionInspector, inspectorPanel);

        return inspectorPanel.getComponent();
    }

    /**
     * Built lazily and cached in the field, so repeated calls return the same split pane and do
     * not rebuild the editors. A resize weight of 0.5 shares extra space equally between the
     * request (top) and response (bottom) editors.
     */
    private JSplitPane buildSplitPane() {
        if (requestResponseSplitPane == null) {
            requestResponseSplitPane = UISupport.createHorizontalSplit();
            requestResponseSplitPane.setResizeWeight(0.5);

            JComponent requestEditor = buildRequestEditor();
            requestEditor.setBorder(BorderFactory.createLineBorder(GlobalStyles.Borders.DEFAULT_COLOR));

            JComponent responseEditor = buildResponseEditor();
            responseEditor.setBorder(BorderFactory.createLineBorder(GlobalStyles.Borders.DEFAULT_COLOR));

            requestResponseSplitPane.setTopComponent(requestEditor);
            requestResponseSplitPane.setBottomComponent(responseEditor);

            requestResponseSplitPane.setDividerLocation(0.5);
        }

        return requestResponseSplitPane;
    }

    /**
     * Also assigns the field, as buildMainPanel does with the return value. Selecting an assertion
     * error moves focus to the raw request view, which therefore must already exist;
     * buildSplitPane runs first in buildMainPanel.
     */
    private AssertionsPanel buildAssertionsPanel() {
        assertionsPanel = new AssertionsPanel((Assertable) getModelItem(), true, ReadyApiActions.APPLY_ASSERTION,
                ReadyApiActions.CONFIGURE_ASSERTION, ReadyApiActions.REMOVE_ASSERTION, ReadyApiActions.REMOVE_ASSERTIONS) {
            protected void selectError(com.eviware.soapui.model.testsuite.AssertionError error) {
                requestRepresentation.requestFocus();
            }
        };
        return assertionsPanel;
    }

    /**
     * Method picker row. Swing fires itemStateChanged for both the deselected and the newly
     * selected item. Each call writes the combo's current selection, so the step ends up holding
     * the new method.
     */
    private JPanel createMethodComboBoxRow() {
        JLabel methodLabel = new JLabel(REQUEST_METHOD_CAPTION);
        methodLabel.setPreferredSize(new Dimension(REQUEST_CAPTION_PROPERTY_WIDTH, 20));

        final JComboBox methodCombo = new JComboBox(RestRequestInterface.HttpMethod.getMethods());
        methodCombo.setSelectedItem(getModelItem().getMethod());
        methodCombo.setToolTipText(REQUEST_METHOD_DESCRIPTION);
        methodCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                getModelItem().setMethod((RestRequestInterface.HttpMethod) methodCombo.getSelectedItem());
            }
        });

        JPanel comboPanel = new JPanel(new BorderLayout());
        comboPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
        comboPanel.add(methodLabel, BorderLayout.WEST);
        comboPanel.add(methodCombo);

        return comboPanel;
    }

    private JPanel createEndpointRow() {
        JLabel captionLabel = new JLabel(REQUEST_ENDPOINT_CAPTION);
        captionLabel.setPreferredSize(new Dimension(REQUEST_CAPTION_PROPERTY_WIDTH, 20));

        String endpoint = "http://" + getModelItem().getHost();
        int port = getModelItem().getPort();
        if (port > 0)
            endpoint += ":" + String.valueOf(port);
        endpoint += "/";
        String path = getModelItem().getPath();
        if (path.startsWith("/") || path.startsWith("\\"))
            path = path.substring(1);
        endpoint += path;

        JLabel endpointLabel = new JLabel(endpoint);

        JPanel resultPanel = new JPanel(new BorderLayout());
        resultPanel.setBorder(new EmptyBorder(5, 10, 5, 10));
        resultPanel.add(captionLabel, BorderLayout.WEST);
        resultPanel.add(endpointLabel);

        return resultPanel;
    }

    /**
     * The step stores the status as an int code. It is wrapped with CompleteHttpStatus.from to
     * preselect the matching combo entry, and unwrapped with getStatusCode when the user picks
     * another.
     */
    private JPanel createStatusCodeComboRow() {
        JLabel caption = new JLabel(RESPONSE_STATUS_CODE_CAPTION);
        caption.setPreferredSize(new Dimension(RESPONSE_CAPTION_PROPERTY_WIDTH, 20));

        ComboBoxModel httpStatusCodeComboBoxModel = new HttpStatusCodeComboBoxModel();
        final JComboBox statusCodeCombo = new JComboBox(httpStatusCodeComboBoxModel);
        statusCodeCombo.setSelectedItem(CompleteHttpStatus.from(getModelItem().getResponseHttpStatus()));
        statusCodeCombo.setToolTipText(RESPONSE_STATUS_CODE_DESCRIPTION);
        statusCodeCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                getModelItem().setResponseHttpStatus(((CompleteHttpStatus) statusCodeCombo.getSelectedItem()).getStatusCode());
            }
        });

        JPanel comboPanel = new JPanel(new BorderLayout());
        comboPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
        comboPanel.add(caption, BorderLayout.WEST);
        comboPanel.add(statusCodeCombo);

        return comboPanel;
    }

    /**
     * Searchable media type picker created from the step itself, viewed as a MediaType. On each
     * item event, the string form of the event's item is stored as the step's media type.
     */
    private JPanel createMediaTypeComboRow() {
        JLabel caption = new JLabel(RESPONSE_MEDIA_TYPE_CAPTION);
        caption.setPreferredSize(new Dimension(RESPONSE_CAPTION_PROPERTY_WIDTH, 20));

        ComboBox mediaTypeComboBox = MediaTypeComboBoxCreator.createComboBox((MediaType) getModelItem()).withSearch();
        mediaTypeComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                RestMockResponseTestStepDesktopPanel.this.getModelItem().setMediaType(e.getItem().toString());
            }
        });

        JPanel comboPanel = new JPanel(new BorderLayout());
        comboPanel.setBorder(new EmptyBorder(5, 10, 0, 10));
        comboPanel.add(caption, BorderLayout.WEST);
        comboPanel.add(mediaTypeComboBox);

        return comboPanel;
    }

    /**
     * Puts basePanel at NORTH and additionalPanel in CENTER. Chained calls therefore stack rows
     * from the top, and the last component added takes all the leftover height.
     */
    private JPanel addComponent(JPanel basePanel, JComponent additionalPanel) {
        JPanel resultPanel = new JPanel(new BorderLayout());
        resultPanel.add(basePanel, BorderLayout.NORTH);
        resultPanel.add(additionalPanel);

        return resultPanel;
    }

    /**
     * The raw view is created without an XmlEditor and refreshed once right away, so it shows the
     * current request before any "request" event arrives. Rows from top to bottom: method,
     * endpoint, raw request.
     */
    protected JComponent buildRequestEditor() {
        requestRepresentation = new RestMockRawRequestRepresentation(VIEW_RAW_CAPTION, null, VIEW_RAW_REQUEST_DESCRIPTION);
        requestRepresentation.documentUpdated();

        JPanel jResultPanel = createMethodComboBoxRow();
        jResultPanel = addComponent(jResultPanel, createEndpointRow());
        jResultPanel = addComponent(jResultPanel, requestRepresentation.getComponent());
        return jResultPanel;
    }

    /**
     * A null response is replaced by an empty string before it is wrapped in the document. Rows
     * from top to bottom: status code, media type, then the response editor filling the rest.
     */
    protected JComponent buildResponseEditor() {
        RestMockResponseTestStep testStep = getModelItem();
        String response = testStep.getResponse();
        if (response == null) {
            response = "";
        }
        DefaultXmlDocument defaultXmlDocument = new DefaultXmlDocument(response);
        responseRestMessageXmlEditor = new ResponseRestMessageXmlEditor<DefaultXmlDocument>(defaultXmlDocument, testStep);

        JPanel responsePanel = createStatusCodeComboRow();
        responsePanel = addComponent(responsePanel, createMediaTypeComboRow());
        responsePanel = addComponent(responsePanel, responseRestMessageXmlEditor);

        return responsePanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // Only status changes refresh the assertion icon. Every other property is left to the
        // superclass handler.
        if (evt.getPropertyName().equals(RestMockResponseTestStep.STATUS_PROPERTY)) {
            updateStatusIcon(getModelItem().getAssertionStatus(), assertionInspector, inspectorPanel);
        }
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // The null checks guard against closing before buildMainPanel has assigned these fields.
        // The superclass still decides whether closing goes ahead.
        if (assertionsPanel != null) {
            assertionsPanel.release();
        }

        if (inspectorPanel != null) {
            inspectorPanel.release();
        }

        return super.onClose(canCancel);
    }

    @Override
    public void beforeRun(TestRunner testRunner, TestRunContext runContext) {
        // The response body stays read-only for the whole run and becomes editable again in
        // afterRun.
        responseRestMessageXmlEditor.setEditable(false);
    }

    @Override
    public void afterRun(TestRunner testRunner, TestRunContext runContext) {
        responseRestMessageXmlEditor.setEditable(true);
    }

    /**
     * Response editor with three parts: a source view whose edits are copied into the step, a raw
     * view of the last response actually sent, and a headers inspector backed by a headers model
     * of the step.
     */
    protected class ResponseRestMessageXmlEditor<T2 extends XmlDocument> extends ModelItemXmlEditor<RestMockResponseTestStep, T2> {
        public ResponseRestMessageXmlEditor(T2 xmlDocument, RestMockResponseTestStep modelItem) {
            super(xmlDocument, modelItem);

            XmlSourceEditorView responseEditor = new XmlSourceEditorView(null, getModelItem(), false, VIEW_EDITOR_CAPTION) {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    super.propertyChange(evt);
                    // When the view reports a document change, the current text area content is
                    // saved as the step's response, so edits reach the model without a separate
                    // save.
                    if (evt.getPropertyName().equals(EditorDocument.DOCUMENT_PROPERTY)) {
                        ((RestMockResponseTestStep) getModelItem()).setResponse(getInputArea().getText());
                    }
                }

                protected void addPropertyExpansionPopup() {
                    // The property expansion popup offers the "get data" menu item, bound to this
                    // editor's model item, on the text area.
                    PropertyExpansionUI.addGetDataMenuItem(getInputArea(), modelItem);
                }
            };
            addEditorView(responseEditor);

            final RestMockRawResponseRepresentation rawResponseRepresentation = new RestMockRawResponseRepresentation(
                    VIEW_RAW_CAPTION, null, VIEW_RAW_RESPONSE_DESCRIPTION);
            addEditorView((EditorView) rawResponseRepresentation);

            HttpHeadersInspector inspector = new HttpHeadersProInspector(
                    new RestMockResponseHeadersModel(getModelItem()));
            inspector.setEnabled(true);
            addInspector((EditorInspector) inspector);
        }

        @Override
        public void addEditorView(EditorView<T2> editorView) {
            super.addEditorView(editorView);
        }
    }

    /**
     * Read-only raw view of the request received by the mock, kept current by listening to the
     * step's "request" property.
     */
    protected class RestMockRawRequestRepresentation extends RawXmlEditor<XmlDocument> {
        public RestMockRawRequestRepresentation(String title, XmlEditor<XmlDocument> xmlEditor, String tooltip) {
            super(title, xmlEditor, tooltip, RawXmlEditor.Mode.REQUEST);
            RestMockResponseTestStepDesktopPanel.this.getModelItem().addPropertyChangeListener("request", this);
        }

        /**
         * Combines the step's request headers with the request body encoded by String.getBytes(),
         * which uses the platform default charset. A null body is passed on as null bytes.
         */
        public String getContent() {
            String requestBody = RestMockResponseTestStepDesktopPanel.this.getModelItem().getRequest();
            byte[] rawRequest = requestBody != null ? requestBody.getBytes() : null;

            return RawXmlEditorFactory.buildRawContent(RestMockResponseTestStepDesktopPanel.this.getModelItem().getRequestHeaders(),
                    rawRequest);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The listener is registered for "request" only. This check keeps any other event from
            // triggering a refresh.
            if (evt.getPropertyName().equals("request")) {
                documentUpdated();
            }
        }

        @Override
        public void release() {
            RestMockResponseTestStepDesktopPanel.this.getModelItem().removePropertyChangeListener("request", this);
            super.release();
        }
    }

    /**
     * Raw view of the response the mock last sent, refreshed on the step's "send_response"
     * property.
     */
    protected class RestMockRawResponseRepresentation extends RawXmlEditor<XmlDocument> {
        public RestMockRawResponseRepresentation(String title, XmlEditor<XmlDocument> xmlEditor, String tooltip) {
            super(title, xmlEditor, tooltip, RawXmlEditor.Mode.REQUEST);
            RestMockResponseTestStepDesktopPanel.this.getModelItem().addPropertyChangeListener("send_response", this);
        }

        public String getContent() {
            RestMockResult mockResult = RestMockResponseTestStepDesktopPanel.this.getModelItem().getRestMockResult();
            // Before any response has been sent there is no mock result, so a fixed message is
            // shown instead of headers and body.
            if (mockResult == null) {
                return VIEW_HEADERS_EMPTY_BODY_MESSAGE;
            }

            RestMockResponse mockResponse = (RestMockResponse) mockResult.getMockResponse();
            int responseStatusCode = mockResponse.getResponseHttpStatus();
            StringToStringsMap headers = mockResult.getResponseHeaders();
            // Adds the status line under the "#status#" key. For example, code 200 gives "HTTP/1.1
            // 200 OK", using the commons-httpclient reason phrase. The value is put into the
            // header map returned by the mock result, and the content is then built from those
            // headers and the response body bytes.
            headers.put(HEADER_PROPERTY_STATUS_NAME, String.format(HEADER_PROPERTY_STATUS_TEMPLATE,
                    String.valueOf(responseStatusCode), HttpStatus.getStatusText(responseStatusCode)));

            return RawXmlEditorFactory.buildRawContent(headers, mockResponse.getResponseContent().getBytes());
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("send_response")) {
                documentUpdated();
            }
        }

        @Override
        public void release() {
            RestMockResponseTestStepDesktopPanel.this.getModelItem().removePropertyChangeListener("send_response", this);
            super.release();
        }
    }
}

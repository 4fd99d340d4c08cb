/*
 * Shows a side-by-side view of a REST multi-configuration test step, with the sent request on one
 * side and the received response on the other. Each side sits under a header panel that offers
 * message type and view choices. The pane listens to the test step and pushes new message content
 * and metadata parameters into the request panel. It also listens to the request header, so that a
 * message-type change refreshes the view list, switches the request editor and is passed on to
 * this pane's own property change listeners. Responses arrive through setRestResponse, which swaps
 * an empty-state panel for a response panel that is built only when the first response arrives.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest;

import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.panels.content.header.ContentHeaderPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.ComponentCursorManager;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.listeners.DataChangedListener;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.splitpane.ReadyApiSplitPane;
import com.eviware.soapui.ui.support.MediaTypesChangeListener;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.emptystatepanel.EmptyStatePanelBuilder;
import com.welvitro.soapui.ui.components.emptystatepanel.advicepanel.AdvicePanelBuilder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Objects;
import java.util.Vector;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import net.miginfocom.swing.MigLayout;

public class RestPanel extends ReadyApiSplitPane implements PropertyChangeListener, Releasable, MediaTypesChangeListener {

    private static final String EMPTY_STATE_REST_DESCRIPTION = "No received data";
    private static final String EMPTY_STATE_REST_ADVICE_CLICK_TEXT = "Click the \"Connect\" button to receive data";

    /**
     * Supplies the request message, metadata, message types and stored response, and is listened
     * to from construction until release.
     */
    private RestMultiConfigurationTestStep multiConfigurationTestStep;

    private JPanel sentDataPanel;
    private JPanel receivedDataPanel;
    private RestRequestMessagePanel restRequestPanel;
    private ContentHeaderPanel requestContentHeaderPanel;
    private ContentHeaderPanel responseContentHeaderPanel;
    private JPanel emptyStatePanel;
    private ComponentCursorManager splitPaneCursorManager;

    private CommonJScrollPane restResponseScrollPane;
    /**
     * Stays null until the first non-null response arrives, then is reused for every later
     * response; setRestResponse and release both check it for null.
     */
    private RestResponsePanel restResponsePanel;
    /**
     * Supplied by the owner and attached to the response panel once that panel is built; release
     * detaches it again.
     */
    private DataChangedListener restResponsePanelDataChangedListener;

    public RestPanel(RestMultiConfigurationTestStep testStep,
                     DataChangedListener restResponsePanelDataChangedListener) {
        super(JSplitPane.HORIZONTAL_SPLIT);
        multiConfigurationTestStep = testStep;
        this.restResponsePanelDataChangedListener = restResponsePanelDataChangedListener;
        // This registration is undone in release; the null checks on restRequestPanel in
        // propertyChange cover any event that arrives while the request panel does not exist yet.
        testStep.addPropertyChangeListener(this);
        createRestPanel();
    }

    private void createRestPanel() {
        createRequestResponseSplitPane();
        createSentDataPanel();
        createReceivedDataPanel();

        // Both data panels must already exist here, because setRestResponse edits
        // receivedDataPanel and the response header. A step with no stored response keeps the
        // empty-state panel that createReceivedDataPanel added.
        HttpResponse response = multiConfigurationTestStep.getRestResponse();
        if (response != null) {
            setRestResponse(response);
        }

        // The sent side is added before the received side, so on a horizontal split the request
        // comes first and the response second.
        add(sentDataPanel);
        add(receivedDataPanel);
    }

    private void createRequestResponseSplitPane() {
        // A weight of 0.5 gives each side half of any extra width when the pane is resized.
        this.setResizeWeight(0.5);
        this.setBorder(null);
        // The cast expects the split pane's UI to be a BasicSplitPaneUI, whose divider is handed
        // to the cursor manager together with the east-west resize cursor.
        BasicSplitPaneUI basicSplitPaneUI = (BasicSplitPaneUI) this.getUI();
        BasicSplitPaneDivider basicSplitPaneDivider = basicSplitPaneUI.getDivider();
        splitPaneCursorManager = new ComponentCursorManager(basicSplitPaneDivider,
                Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    }

    private void createSentDataPanel() {
        // The layout is one column with zero insets: the first row holds the header at its natural
        // height, and the second row grows, so the scroll pane fills all the space under the
        // header.
        sentDataPanel = new JPanel(new MigLayout("wrap", "0[fill,grow]0", "0[]0[fill,grow]0"));
        sentDataPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 1, 1, 1, GlobalStyles.Borders.DEFAULT_COLOR),
                BorderFactory.createEmptyBorder(0, 10, 10, 10))
        );

        createRequestContentHeaderPanel();
        sentDataPanel.add(requestContentHeaderPanel);

        createRestRequestPanel();

        // Placing the request panel at NORTH of a BorderLayout keeps it at its preferred height
        // inside the scroll pane instead of stretching it to the viewport.
        JPanel rootRequestPanel = new JPanel(new BorderLayout());
        rootRequestPanel.add(restRequestPanel, BorderLayout.NORTH);

        CommonJScrollPane requestScrollPane = new CommonJScrollPane(rootRequestPanel);
        requestScrollPane.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR));

        sentDataPanel.add(requestScrollPane);
    }

    private void createRestRequestPanel() {
        restRequestPanel = new RestRequestMessagePanel(multiConfigurationTestStep);
        restRequestPanel.setName("api_connection_test_step_request_message_panel");
        restRequestPanel.setBorder(null);
    }

    private void createRequestContentHeaderPanel() {
        requestContentHeaderPanel = createContentHeaderPanel(true, "Sent Data");
    }

    private void createReceivedDataPanel() {
        receivedDataPanel = new JPanel(new MigLayout("wrap", "0[fill,grow]0", "0[]0[fill,grow]0"));

        createResponseContentHeaderPanel();
        receivedDataPanel.add(responseContentHeaderPanel);
        receivedDataPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 1, 1, 1, GlobalStyles.Borders.DEFAULT_COLOR),
                BorderFactory.createEmptyBorder(0, 10, 10, 10))
        );

        // The empty state becomes the second row; setRestResponse later swaps it with the response
        // scroll pane.
        createEmptyStatePanel();
        receivedDataPanel.add(emptyStatePanel);
    }

    private ContentHeaderPanel createContentHeaderPanel(boolean isRequest, String title) {
        // The request header selects the step's stored message type and falls back to its default.
        // The response header selects the type derived from the stored response, yet always lists
        // the views of the Text type.
        MessageType selectedRequestMessageType = MessageType.get(multiConfigurationTestStep.getMessageType(), multiConfigurationTestStep.getDefaultMessageType());
        MessageType responseMessageType = determineMessageTypeOfResponse(multiConfigurationTestStep.getRestResponse());
        MessageType textMessageType = MessageType.getByDisplayValue("Text");

        Vector<String> messageTypesVector = new Vector<>(multiConfigurationTestStep.getPossibleMessageTypes(isRequest));
        Vector<String> messageViewList = new Vector<>(multiConfigurationTestStep.getViewAsListForMessageType(isRequest ? selectedRequestMessageType : textMessageType));

        ContentHeaderPanel result = new ContentHeaderPanel(isRequest);
        result.initialize(messageTypesVector, messageViewList);
        result.setProperty("selected_message_type", isRequest ? selectedRequestMessageType.getDisplayValue() : responseMessageType.getDisplayValue());
        result.setTitle(title);

        // Only the request header reports changes back to this pane, so selections in the response
        // header never reach propertyChange.
        if (isRequest) {
            result.setPropertyChangeListener(this);
        }

        result.setBorder(BorderFactory.createEmptyBorder(GlobalStyles.Gap.BASE_AND_HALF, 0, GlobalStyles.Gap.BASE_AND_HALF, 0));

        return result;
    }

    private void createResponseContentHeaderPanel() {
        responseContentHeaderPanel = createContentHeaderPanel(false, "Received Data");
        // The response type is derived from the content, so its selector is switched off.
        responseContentHeaderPanel.setProperty("enable_message_type", Boolean.FALSE);
    }

    private void createEmptyStatePanel() {
        emptyStatePanel = new EmptyStatePanelBuilder()
                .withDescription(EMPTY_STATE_REST_DESCRIPTION)
                .withAdvicePanel(
                        new AdvicePanelBuilder()
                                .withLabel(EMPTY_STATE_REST_ADVICE_CLICK_TEXT)
                                .build()
                )
                .build();
        emptyStatePanel.setBorder(null);
    }

    /**
     * A null response shows the empty state again. A non-null response updates the response
     * header's type, refreshes the step's custom properties view and shows the response panel.
     */
    public void setRestResponse(@Nullable Response response) {
        if (response == null) {
            // The scroll pane exists only once a response panel has been built, so nothing is
            // removed before the first response.
            if (restResponsePanel != null) {
                receivedDataPanel.remove(restResponseScrollPane);
            }
            receivedDataPanel.add(emptyStatePanel);
        } else {
            receivedDataPanel.remove(emptyStatePanel);
            updateMessageType(response);
            multiConfigurationTestStep.updateCustomPropertiesView();

            // The first response builds the panel, with its type taken from that response; every
            // later response goes through setResponse on the same panel.
            if (restResponsePanel == null) {

                MessageType responseMessageType = determineMessageTypeOfResponse(response);

                restResponsePanel = new RestResponsePanel(response, responseMessageType);
                restResponsePanel.setName("api_connection_test_step_response_message_panel");
                restResponsePanel.addDataChangedListener(restResponsePanelDataChangedListener);

                JPanel rootResponsePanel = new JPanel(new BorderLayout());
                rootResponsePanel.add(restResponsePanel, BorderLayout.NORTH);

                restResponseScrollPane = new CommonJScrollPane(rootResponsePanel);
                restResponseScrollPane.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR));
                receivedDataPanel.add(restResponseScrollPane);
            } else {
                restResponsePanel.setResponse(response);
                // After a null response the scroll pane was removed, so it is added back here, but
                // only when the panel is not already inside receivedDataPanel.
                if (!UISupport.isComponentChild(restResponsePanel, receivedDataPanel)) {
                    receivedDataPanel.add(restResponseScrollPane);
                }
            }
        }

        // force refresh
        receivedDataPanel.repaint();
    }

    /**
     * Null, empty content and content that fails the JSON check all give PLAIN_TEXT; anything else
     * stays JSON. For example, a body such as {"a":1} that passes the check yields JSON, and an
     * empty body yields PLAIN_TEXT.
     */
    private MessageType determineMessageTypeOfResponse(Response response) {
        MessageType messageType = MessageType.JSON;
        if (response == null) {
            messageType = MessageType.PLAIN_TEXT;
            return messageType;
        }

        String content = response.getContentAsString();
        if (StringUtils.isNullOrEmpty(content)) {
            messageType = MessageType.PLAIN_TEXT;
            return messageType;
        }

        if (!JsonUtil.isValidJsonEx(content, true)) {
            messageType = MessageType.PLAIN_TEXT;
            return messageType;
        }

        return messageType;
    }

    private void updateMessageType(Response response) {
        MessageType messageType = determineMessageTypeOfResponse(response);
        setMessageType(messageType.getDisplayValue());
    }

    /**
     * Only the response header changes; the request header keeps whatever the user selected.
     */
    private void setMessageType(String value) {
        responseContentHeaderPanel.setProperty("selected_message_type", value);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        if (ProMultiConfigurationTestStep.UPDATE_TEST_STEP_UI_CONTENT.equals(propertyName)) {
            String message = multiConfigurationTestStep.getMessageContent();
            if (restRequestPanel != null) {
                restRequestPanel.setMessage(message);
            }
        } else if (ProMultiConfigurationTestStep.UPDATE_TEST_STEP_UI_METADATA.equals(propertyName)) {
            if (restRequestPanel != null) {
                restRequestPanel.setParameters(multiConfigurationTestStep.getMetadataParameters());
            }
        } else if ("selected_message_type".equals(propertyName)) {
            // The new value is the display string chosen in the request header, mapped back to a
            // MessageType to fetch its list of views.
            Vector<String> viewAsListForMessageType = multiConfigurationTestStep.getViewAsListForMessageType(MessageType.getByDisplayValue((String) evt.getNewValue()));
            requestContentHeaderPanel.updateViewAs(viewAsListForMessageType);
            restRequestPanel.updateView(evt);
            // The same event is re-fired to every listener registered on this pane, so outer
            // panels also see request message-type changes.
            Arrays.stream(getPropertyChangeListeners())
                    .forEach(e -> e.propertyChange(evt));
        }
    }

    @Override
    public void release() {
        // Set to null afterwards, so a repeated release skips it.
        if (splitPaneCursorManager != null) {
            splitPaneCursorManager.release();
            splitPaneCursorManager = null;
        }
        if (restResponsePanel != null) {
            restResponsePanel.removeDataChangedListener(restResponsePanelDataChangedListener);
        }
        multiConfigurationTestStep.removePropertyChangeListener(this);
    }

    @Override
    public void onMediaTypeListChanged() {
        // Media type updates matter only to the request editor, and are dropped while it has not
        // been built.
        if (Objects.nonNull(restRequestPanel)) {
            restRequestPanel.onMediaTypeListChanged();
        }
    }
}

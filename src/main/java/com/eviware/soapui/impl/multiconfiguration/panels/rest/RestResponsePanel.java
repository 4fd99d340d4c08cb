/*
 * Shows a received REST response as a collapsible metadata table above a scrollable message area.
 * The table rows come from getResponseParameters: the status code when the response is an
 * HttpResponse, then one row per header value. The message area shows the body, pretty-printed
 * when the content type looks like JSON. setResponse swaps the shown response and refreshes both
 * parts, so it relies on the table model that buildCollapsableMetadataTablePanel creates.
 * Data-change events from the collapsible panel reach this panel, which passes them on to its own
 * listeners, and release detaches the wheel and data listeners again.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest;

import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.panels.content.message.BaseReceiverMessagePanel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.EventDrivenParamsTablePanel;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.rest.RestParameterType;
import com.eviware.soapui.impl.rest.panels.request.views.json.actions.FormatJsonAction;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.listeners.DataChangedListener;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.panel.CollapsiblePanel;
import com.welvitro.soapui.ui.components.scrollpane.JScrollPaneMouseWheelRedirector;
import com.welvitro.soapui.ui.components.textarea.CustomSyntaxTextArea;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RestResponsePanel extends BaseReceiverMessagePanel implements Releasable {

    /**
     * Placeholder shown when the content type is JSON but the body is null or empty.
     */
    private static final String EMPTY_JSON_CONTENT_MESSAGE = "<Empty JSON content>";
    private static final String INCORRECT_JSON_MESSAGE = "The content you are trying to view is not valid JSON.";
    private static final String EMPTY_MESSAGE = "";
    private static final String STATUS_ITEM_TITLE = "Status Code";
    private static final Logger logger = LogManager.getLogger(RestResponsePanel.class);

    private RestMetadataTableModel restMetadataTableModel;
    private CommonJScrollPane scrollableMessageContent;
    private JScrollPaneMouseWheelRedirector mouseWheelRedirector;
    private Response response;

    /**
     * Listeners told after each dataChanged; being a set, a listener added twice is still notified
     * once, and the notify order is not fixed.
     */
    private final Set<DataChangedListener> dataChangedListeners = new HashSet<>();

    /**
     * Height comes from the superclass and width from the metadata panel, so a long body line does
     * not widen the panel; until the metadata panel exists the superclass size is returned as is.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension dimension = super.getPreferredSize();
        if (metadataPanel != null) {
            Dimension metadataDimension = metadataPanel.getPreferredSize();
            dimension.width = metadataDimension.width;
        }

        return dimension;
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        // One-pixel matte border on the left, right and bottom edges only, with no top line.
        rootPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, GlobalStyles.Borders.DEFAULT_COLOR));
    }

    @Override
    protected void initMessageArea() {
        super.initMessageArea();
        // The extra height of 8 applies only when the area is a CustomSyntaxTextArea; other area
        // types are left as they are.
        if (messageArea instanceof CustomSyntaxTextArea) {
            CustomSyntaxTextArea customSyntaxTextArea = (CustomSyntaxTextArea) messageArea;
            customSyntaxTextArea.setAdditionalHeight(8);
        }

        scrollableMessageContent = createScrollableContent(messageArea);
        // Wheel scrolling is turned off on this pane and the redirector registered below receives
        // the wheel events instead; release removes that listener.
        scrollableMessageContent.setWheelScrollingEnabled(false);

        mouseWheelRedirector = new JScrollPaneMouseWheelRedirector();
        scrollableMessageContent.addMouseWheelListener(mouseWheelRedirector);
    }

    /**
     * The response is assigned only after the superclass constructor has run, so any overridden
     * hook that constructor calls sees a null response, which initializeMessageControl guards
     * against; fillMessageArea runs once the field is set.
     */
    public RestResponsePanel(Response response, MessageType messageType) {
        super(messageType);
        this.response = response;
        fillMessageArea();
    }

    public void addDataChangedListener(DataChangedListener dataChangedListener) {
        dataChangedListeners.add(dataChangedListener);
    }

    public void removeDataChangedListener(DataChangedListener dataChangedListener) {
        if (dataChangedListener != null) {
            dataChangedListeners.remove(dataChangedListener);
        }
    }

    @Override
    public void dataChanged() {
        // The superclass handling runs first, then each registered listener is told in turn.
        super.dataChanged();
        notifyUpdateDataListeners();
    }

    private void notifyUpdateDataListeners() {
        for (DataChangedListener dataChangedListener : dataChangedListeners) {
            dataChangedListener.dataChanged();
        }
    }

    /**
     * Needs restMetadataTableModel, which exists only after buildCollapsableMetadataTablePanel has
     * run. The body is redrawn first, then the table gets a fresh parameter list and
     * fireTableDataChanged repaints all rows.
     */
    public void setResponse(Response response) {
        this.response = response;
        setMessagePanelContent();
        restMetadataTableModel.setMetaDataParameters(getResponseParameters());
        restMetadataTableModel.fireTableDataChanged();
    }

    @Override
    public void release() {
        super.release();

        // Both must be set for the removal; the redirector is then dropped, so a second release
        // skips this block.
        if (scrollableMessageContent != null && mouseWheelRedirector != null) {
            scrollableMessageContent.removeMouseWheelListener(mouseWheelRedirector);
            mouseWheelRedirector = null;
        }

        if (collapsiblePanel != null) {
            collapsiblePanel.removeUpdateDataListener(this);
        }
    }

    /**
     * The status row comes first and only for an HttpResponse; each header value then gets its own
     * row, so a 200 response with a header holding two values yields three rows: Status
     * Code/HTTP/"200" and two HEADER rows with the same name. The response must be non-null, since
     * its headers are read unconditionally.
     */
    private List<RestMetadataParameter> getResponseParameters() {
        List<RestMetadataParameter> restMetadataParameters = new ArrayList<>();

        if (response instanceof HttpResponse) {
            HttpResponse httpResponse = (HttpResponse) response;
            RestMetadataParameter metadataParameter =
                    new RestMetadataParameter(STATUS_ITEM_TITLE, RestParameterType.HTTP,
                            String.valueOf(httpResponse.getStatusCode()), false);
            restMetadataParameters.add(metadataParameter);
        }

        StringToStringsMap metadataParameters = response.getResponseHeaders();
        for (Map.Entry<String, List<String>> entry : metadataParameters.entrySet()) {
            List<String> valuesList = entry.getValue();
            for (String value : valuesList) {
                RestMetadataParameter metadataParameter =
                        new RestMetadataParameter(entry.getKey(), RestParameterType.HEADER, value, false);
                restMetadataParameters.add(metadataParameter);
            }
        }

        return restMetadataParameters;
    }

    @Override
    protected void buildCollapsableMetadataTablePanel() {
        // The table is filled from the current response at build time; later responses reach it
        // through setResponse. This panel registers for the collapsible panel's data updates, and
        // release unregisters it.
        restMetadataTableModel = new RestMetadataTableModel(getResponseParameters(), false);
        JPanel metadataTablePanel = new EventDrivenParamsTablePanel(new RestMetadataTable(restMetadataTableModel));
        collapsiblePanel = new CollapsiblePanel(metadataTablePanel);
        collapsiblePanel.addUpdateDataListener(this);
        metadataPanel.add(collapsiblePanel);
    }

    @Override
    protected void initializeMessageControl() {
        // Nothing is built without a response. Order matters: initMessageArea creates the scroll
        // pane that setMessagePanelContent adds to dataPanel, and applyStyles dereferences
        // dataHeader and collapsiblePanel, so those must already be set.
        if (response != null) {
            initMessageArea();
            setMessagePanelContent();
            applyStyles();
        }
    }

    private void applyStyles() {
        setBorder(BorderFactory.createEmptyBorder());
        dataHeader.setBackground(GlobalStyles.Table.HEADER_BACKGROUND_COLOR);
        collapsiblePanel.setTitleBackgroundColor(GlobalStyles.Table.HEADER_BACKGROUND_COLOR);

        if (messageArea != null) {
            messageArea.setBackground(GlobalStyles.MultiConfigurationMessagePanel.MESSAGE_AREA_BACKGROUND_COLOR);
        }

        dataPanel.setBackground(GlobalStyles.MultiConfigurationMessagePanel.MESSAGE_AREA_BACKGROUND_COLOR);
    }

    @Override
    protected void setMessagePanelContent() {
        // A missing response and a null body both leave the area empty.
        if (response == null || response.getContentAsString() == null) {
            messageArea.setText(EMPTY_MESSAGE);
        } else {
            // Only content types JsonUtil judges to be JSON go through validation and formatting;
            // anything else is shown as raw text.
            if (JsonUtil.seemsToBeJsonContentType(response.getContentType())) {
                String content;
                JsonNode json = null;
                String responseAsString = response.getContentAsString();
                if (StringUtils.isNullOrEmpty(responseAsString)) {
                    content = EMPTY_JSON_CONTENT_MESSAGE;
                } else {
                    try {
                        JsonUtil.ensureJsonValid(responseAsString);
                    } catch (IOException e) {
                        String errorMessage;
                        // A JsonProcessingException yields its message without location details
                        // through getOriginalMessage; other IOExceptions yield their plain
                        // message.
                        if (e instanceof JsonProcessingException) {
                            errorMessage = ((JsonProcessingException) e).getOriginalMessage();
                        } else {
                            errorMessage = e.getMessage();
                        }
                        messageArea.setText(INCORRECT_JSON_MESSAGE);
                        logger.error(errorMessage);
                    }

                    // Parsing is tried whether or not validation passed; a null parse result or a
                    // parse failure falls back to the raw body text.
                    try {
                        json = JsonUtil.parseTrimmedText(response.getContentAsString());
                        if (json != null) {
                            content = JsonUtil.format(json);
                        } else {
                            content = responseAsString;
                        }
                    } catch (IOException e) {
                        content = responseAsString;
                    }
                }

                if (content != null) {
                    messageArea.setText(content);

                    // FormatJsonAction runs only when parsing produced a node, and it is invoked
                    // directly with a null event.
                    if (json != null) {
                        new FormatJsonAction(messageArea).actionPerformed(null);
                    }
                }
            } else {
                messageArea.setText(response.getContentAsString());
            }
        }

        // Runs on every call, including each setResponse; Swing moves a component that is already
        // inside a container, so dataPanel keeps a single copy of the scroll pane.
        dataPanel.add(scrollableMessageContent);
    }
}

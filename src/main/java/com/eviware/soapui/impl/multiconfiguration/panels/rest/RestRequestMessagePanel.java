/*
 * Edits the request message of a multi-configuration test step by replacing the base panel's data
 * area with a card panel. That card panel holds the base editor and a file/binary attachment
 * panel. The visible card follows the message type: first the stored type at build time, then each
 * type change passed into updateView, which also drops an attachment when the type leaves
 * file/binary. For REST steps, the panel listens to the HTTP request's attachments and keeps a
 * Content-Type metadata row matched to the attached file's content type.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest;

import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.panels.PublishMessagePanel;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.file.AttachmentController;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.file.FileBinaryPanel;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.rest.RestParameterType;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.support.RequestFileAttachment;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RestRequestMessagePanel extends PublishMessagePanel implements PropertyChangeListener {

    /**
     * Card names under which the two data panels are registered and shown.
     */
    private static final String JSON_CARD_STATE = "json";
    private static final String FILE_BINARY_CARD_STATE = "file-binary";
    private static final Logger logger = LogManager.getLogger(RestRequestMessagePanel.class);
    private static final String CONTENT_TYPE_METADATA_PARAMETER = "Content-Type";
    public static final String ATTACHMENT_REMOVED_MESSAGE = "The attachment was removed";

    private JPanel cardLayoutDataPanel;
    private FileBinaryPanel fileBinaryPanel;

    private CardLayout dataCardLayout;

    @Override
    protected void buildUI() {
        // The superclass build runs first, so that rootPanel exists before its border is set.
        super.buildUI();
        rootPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, GlobalStyles.Borders.DEFAULT_COLOR));
        setListeners();
    }


    public RestRequestMessagePanel(ProMultiConfigurationTestStep testStep) {
        super(testStep);
    }

    @Override
    protected JPanel buildDataPanel() {
        initializeSwitchableDataPanel();
        setupSwitchableDataPanels();
        // Both cards must be in place before the switch. A type other than JSON or FILE_BINARY
        // leaves CardLayout's default visible, which is the first card added, json.
        String messageTypeAsString = testStep.getMessageType();
        MessageType messageType = MessageType.get(messageTypeAsString, testStep.getDefaultMessageType());
        switchPanelByMessageType(messageType);
        return cardLayoutDataPanel;
    }

    private void initializeSwitchableDataPanel() {
        cardLayoutDataPanel = new JPanel();
        cardLayoutDataPanel.setLayout(dataCardLayout = new CardLayout());
    }

    private void setupSwitchableDataPanels() {
        // The superclass supplies the ordinary message editor, which becomes the json card.
        JPanel dataPanel = super.buildDataPanel();
        cardLayoutDataPanel.add(dataPanel, JSON_CARD_STATE);
        cardLayoutDataPanel.add(createFileBinaryPanel(), FILE_BINARY_CARD_STATE);
    }

    private void setListeners() {
        // Only REST steps have an HTTP request to watch. Because other steps never register this
        // listener, the cast in propertyChange holds.
        if (testStep instanceof RestMultiConfigurationTestStep) {
            ((RestMultiConfigurationTestStep) testStep).getHttpRequest().addAttachmentsChangeListener(this);
        }
    }

    private FileBinaryPanel createFileBinaryPanel() {
        fileBinaryPanel = new FileBinaryPanel(testStep);
        return fileBinaryPanel;
    }

    private void switchPanelByMessageType(MessageType messageType) {
        switch (messageType) {
            case JSON:
                dataCardLayout.show(cardLayoutDataPanel, JSON_CARD_STATE);
                break;
            case FILE_BINARY:
                dataCardLayout.show(cardLayoutDataPanel, FILE_BINARY_CARD_STATE);
                break;
            default:
                break;
        }
    }

    private void removeAttachmentIfNeeded() {
        AttachmentController controller = fileBinaryPanel.getAttachmentController();
        // When the request has no attachment, nothing is removed or logged.
        if (controller.isRequestContainsAttachments()) {
            fileBinaryPanel.getAttachmentController().removeFile();
            fileBinaryPanel.fileRemoved();
            logger.info(ATTACHMENT_REMOVED_MESSAGE);
        }
    }

    /**
     * For example, moving from a type that maps to FILE_BINARY to JSON removes any attached file
     * and then shows the json card; moving between other types only switches the card.
     */
    public void updateView(PropertyChangeEvent event) {
        if (MessageType.getByDisplayValue((String) event.getOldValue()) == MessageType.FILE_BINARY) {
            removeAttachmentIfNeeded();
        }

        MessageType messageType = MessageType.getByDisplayValue((String) event.getNewValue());
        switchPanelByMessageType(messageType);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (AbstractHttpRequest.ATTACHMENTS_PROPERTY.equals(evt.getPropertyName())) {
            if (evt.getNewValue() instanceof RequestFileAttachment) {
                RequestFileAttachment requestFileAttachment = (RequestFileAttachment) evt.getNewValue();
                // The name must match exactly, with case, and the first matching row is updated;
                // when no row matches, a new HEADER row is appended.
                List<RestMetadataParameter> metadataParams = tableModel.getMetadataParameters();
                RestMetadataParameter contentTypeParam = metadataParams.stream()
                                .filter(param -> param.getName().equals(CONTENT_TYPE_METADATA_PARAMETER))
                                .findFirst()
                                .orElse(null);
                if (contentTypeParam != null) {
                    contentTypeParam.setValue(requestFileAttachment.getContentType());
                } else {
                    tableModel.addMetadataParameter(new RestMetadataParameter(CONTENT_TYPE_METADATA_PARAMETER, RestParameterType.HEADER, requestFileAttachment.getContentType()));
                }
                // handed on to the step's parameters, so the project file keeps the row
                ((RestMultiConfigurationTestStep) testStep).getParamsHolder().fireParametersUpdated(metadataParams);
            }
            // Runs for every attachments event, including those whose new value is not a file
            // attachment, so the table redraws either way.
            tableModel.fireTableDataChanged();
        }
    }

}

package com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish;

import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublisherStep;
import com.eviware.soapui.impl.multiconfiguration.panels.PublishMessagePanel;
import com.eviware.soapui.model.Releasable;

import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.util.List;
import java.util.Optional;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Body of a Kafka publish step: the tree's message editor with its metadata table.
 */
public class KafkaPublishPanel extends JPanel implements Releasable {
    private final KafkaPublisherStep testStep;
    private final PublishMessagePanel messagePanel;

    public KafkaPublishPanel(KafkaPublisherStep testStep) {
        super(new BorderLayout());
        this.testStep = testStep;
        messagePanel = new PublishMessagePanel(testStep);
        add(messagePanel, BorderLayout.CENTER);
    }

    public String getMessage() {
        return messagePanel.getMessage();
    }

    public List<KafkaMetadataParameter> getParameters() {
        return messagePanel.getParameters();
    }

    /** The display value of the step's message type. */
    public String getMessageType() {
        return MessageType.get(testStep.getMessageType(), testStep.getDefaultMessageType()).getDisplayValue();
    }

    /** The display value of the step's key type, if it has one. */
    public Optional<String> getKeyType() {
        return Optional.ofNullable(MessageType.get(testStep.getKeyType(), null)).map(MessageType::getDisplayValue);
    }

    @Override
    public void release() {
        messagePanel.release();
    }
}

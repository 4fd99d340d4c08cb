package com.eviware.soapui.impl.multiconfiguration.panels.kafka.subscribe;

import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscriberStep;
import com.eviware.soapui.impl.multiconfiguration.panels.top.EndpointModelProvider;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.assertions.AssertionFilterHandler;
import com.eviware.soapui.model.Releasable;

import org.apache.kafka.clients.consumer.ConsumerRecord;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Body of a Kafka subscribe step: the list of messages the step has received.
 */
public class KafkaSubscribePanel extends JPanel implements Releasable {
    private final KafkaSubscriberStep testStep;
    private final DefaultListModel<String> messages = new DefaultListModel<>();
    private final AssertionFilterHandler filterHandler = new AssertionFilterHandler();
    private EndpointModelProvider endpointModelProvider;
    private AssertionsPanel assertionFilterStateListener;

    public KafkaSubscribePanel(KafkaSubscriberStep testStep) {
        super(new BorderLayout());
        this.testStep = testStep;
        add(new JScrollPane(new JList<>(messages)), BorderLayout.CENTER);
        synchronizeMessages();
    }

    public void synchronizeMessages() {
        messages.clear();
        List<ConsumerRecord<Object, Object>> records = testStep.getCurrentMessages();
        if (records != null) {
            for (ConsumerRecord<Object, Object> record : records) {
                messages.addElement(String.valueOf(record.value()));
            }
        }
    }

    public void setEndpointModelListener(EndpointModelProvider endpointModelProvider) {
        this.endpointModelProvider = endpointModelProvider;
    }

    public EndpointModelProvider getEndpointModelListener() {
        return endpointModelProvider;
    }

    public AssertionFilterHandler getFilterHandler() {
        return filterHandler;
    }

    public void setAssertionFilterStateListener(AssertionsPanel assertionFilterStateListener) {
        this.assertionFilterStateListener = assertionFilterStateListener;
    }

    public AssertionsPanel getAssertionFilterStateListener() {
        return assertionFilterStateListener;
    }

    @Override
    public void release() {
        endpointModelProvider = null;
        assertionFilterStateListener = null;
    }
}

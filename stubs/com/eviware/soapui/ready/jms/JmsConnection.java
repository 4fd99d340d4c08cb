package com.eviware.soapui.ready.jms;

import com.eviware.soapui.model.iface.SubmitContext;

import jakarta.jms.Connection;
import jakarta.jms.Destination;
import jakarta.jms.JMSException;
import jakarta.jms.MessageConsumer;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: an open JMS
 * connection with its session and the destinations to send to and receive from.
 */
public class JmsConnection {
    private final Connection connection;
    private final Session session;
    private final Destination sendDestination;
    private final Destination receiveDestination;
    private final String messageSelector;
    private final String durableSubscriptionName;
    private MessageProducer producer;
    private MessageConsumer consumer;

    public JmsConnection(Connection connection, Session session, Destination sendDestination,
                         Destination receiveDestination, String messageSelector, String durableSubscriptionName) {
        this.connection = connection;
        this.session = session;
        this.sendDestination = sendDestination;
        this.receiveDestination = receiveDestination;
        this.messageSelector = messageSelector;
        this.durableSubscriptionName = durableSubscriptionName;
    }

    public Session getSession() {
        return session;
    }

    /** The destination replies come to: the receive destination, if one is set. */
    public Destination getDefaultReplyToDestination() {
        return receiveDestination;
    }

    public synchronized MessageProducer getProducer() throws JMSException {
        if (producer == null && sendDestination != null) {
            producer = session.createProducer(sendDestination);
        }
        return producer;
    }

    public synchronized MessageConsumer getConsumer(SubmitContext submitContext) throws JMSException {
        if (consumer == null && receiveDestination != null) {
            if (durableSubscriptionName != null && !durableSubscriptionName.isEmpty()
                    && receiveDestination instanceof jakarta.jms.Topic topic) {
                consumer = session.createDurableSubscriber(topic, durableSubscriptionName, messageSelector, false);
            } else {
                consumer = session.createConsumer(receiveDestination, messageSelector);
            }
        }
        return consumer;
    }

    public synchronized void release() {
        try {
            connection.close();
        } catch (JMSException e) {
            // closing a broken connection: nothing more to do
        }
    }
}

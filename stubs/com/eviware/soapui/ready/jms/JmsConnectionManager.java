package com.eviware.soapui.ready.jms;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

import jakarta.jms.Connection;
import jakarta.jms.ConnectionFactory;
import jakarta.jms.Destination;
import jakarta.jms.JMSException;
import jakarta.jms.Session;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: makes JMS
 * connections for one model item through JNDI (the initial context factory, provider URL and
 * names of the configuration; the item's scripts may give the context or the connection factory
 * instead).
 */
public class JmsConnectionManager {
    private final JmsConfigurationProducer jmsModelItem;
    private volatile boolean closed;

    public JmsConnectionManager(JmsConfigurationProducer jmsModelItem) {
        this.jmsModelItem = jmsModelItem;
    }

    public JmsConfigurationProducer getJmsModelItem() {
        return jmsModelItem;
    }

    public boolean isClosed() {
        return closed;
    }

    public void release() {
        closed = true;
    }

    /** Opens and closes a connection; throws when the server can't be reached. */
    public void testConnection(ManualJmsConfiguration configuration, Properties extraProperties) throws NamingException, JMSException {
        Context context = createContext(configuration, extraProperties);
        try {
            Connection connection = createConnectionFactory(configuration, context).createConnection(
                    configuration.getUserName(), configuration.getPassword());
            connection.close();
        } finally {
            context.close();
        }
    }

    public JmsConnection createConnection(ManualJmsConfiguration configuration, Properties extraProperties,
                                          boolean transacted, String messageSelector, JmsClientIdWrapper clientId,
                                          String durableSubscriptionName) throws NamingException, JMSException {
        closed = false;
        Context context = createContext(configuration, extraProperties);
        try {
            ConnectionFactory factory = createConnectionFactory(configuration, context);
            Connection connection = configuration.getUserName() == null || configuration.getUserName().isEmpty()
                    ? factory.createConnection() : factory.createConnection(configuration.getUserName(), configuration.getPassword());
            if (clientId != null && clientId.getClientId() != null && !clientId.getClientId().isEmpty()) {
                connection.setClientID(clientId.getClientId());
            }
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Destination send = lookupDestination(context, configuration.getSendDestinationJndiName());
            Destination receive = lookupDestination(context, configuration.getReceiveDestinationJndiName());
            connection.start();
            return new JmsConnection(connection, session, send, receive, messageSelector, durableSubscriptionName);
        } finally {
            context.close();
        }
    }

    private Context createContext(ManualJmsConfiguration configuration, Properties extraProperties) throws NamingException {
        if (jmsModelItem != null && jmsModelItem.getContextProducer() != null) {
            return jmsModelItem.getContextProducer().call();
        }
        Hashtable<Object, Object> environment = new Hashtable<>();
        if (extraProperties != null) {
            environment.putAll(extraProperties);
        }
        putIfSet(environment, Context.INITIAL_CONTEXT_FACTORY, configuration.getInitialContextFactoryClass());
        putIfSet(environment, Context.PROVIDER_URL, configuration.getProviderUrl());
        putIfSet(environment, Context.SECURITY_PRINCIPAL, configuration.getUserName());
        putIfSet(environment, Context.SECURITY_CREDENTIALS, configuration.getPassword());
        return new InitialContext(environment);
    }

    private ConnectionFactory createConnectionFactory(ManualJmsConfiguration configuration, Context context) throws NamingException {
        if (jmsModelItem != null && jmsModelItem.getConnectionFactoryProducer() != null) {
            return jmsModelItem.getConnectionFactoryProducer().call();
        }
        return (ConnectionFactory) context.lookup(configuration.getConnectionFactoryJndiName());
    }

    private static Destination lookupDestination(Context context, String name) throws NamingException {
        return name == null || name.isEmpty() ? null : (Destination) context.lookup(name);
    }

    private static void putIfSet(Hashtable<Object, Object> environment, String key, String value) {
        if (value != null && !value.isEmpty()) {
            environment.put(key, value);
        }
    }

    /** One manager for each model item. */
    public static final class Factory {
        private static final Factory INSTANCE = new Factory();

        private final Map<JmsConfigurationProducer, JmsConnectionManager> managers = new WeakHashMap<>();

        private Factory() {
        }

        public static Factory getInstance() {
            return INSTANCE;
        }

        public synchronized JmsConnectionManager getJmsConnectionManager(JmsConfigurationProducer producer) {
            return managers.computeIfAbsent(producer, JmsConnectionManager::new);
        }
    }
}

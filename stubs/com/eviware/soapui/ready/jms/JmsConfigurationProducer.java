package com.eviware.soapui.ready.jms;

import com.eviware.soapui.model.project.Project;

import groovy.lang.Closure;
import jakarta.jms.Connection;
import jakarta.jms.ConnectionFactory;

import javax.naming.Context;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a model item (a JMS
 * test step) that JMS connections are made for; it may give scripts that make the JNDI context
 * or the connection factory.
 */
public interface JmsConfigurationProducer {
    Project getProject();

    Closure<Context> getContextProducer();

    Closure<ConnectionFactory> getConnectionFactoryProducer();

    default Closure<Connection> getConnectionProducer() {
        return null;
    }
}

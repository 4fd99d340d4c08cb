package com.welvitro.ready.jms;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a JMS provider a
 * plugin brings, with the templates of its connection settings and the class loader of its jars.
 */
public interface JmsConnector {
    String getLabel();

    String getInitialContextClassName();

    String getProviderUrlTemplate();

    String getConnectionFactoryNameTemplate();

    ClassLoader getClassLoader();
}

package com.eviware.soapui.ready.jms;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a JMS server reached
 * through JNDI, as the user configured it.
 */
public class ManualJmsConfiguration implements JmsConnectionConfiguration {
    private String connectorLabel;
    private String initialContextFactoryClass;
    private String providerUrl;
    private String connectionFactoryJndiName;
    private String sendDestinationJndiName;
    private String receiveDestinationJndiName;
    private String userName;
    private String password;

    @Override
    public String getConnectorLabel() {
        return connectorLabel;
    }

    public void setConnectorLabel(String connectorLabel) {
        this.connectorLabel = connectorLabel;
    }

    public String getInitialContextFactoryClass() {
        return initialContextFactoryClass;
    }

    public void setInitialContextFactoryClass(String initialContextFactoryClass) {
        this.initialContextFactoryClass = initialContextFactoryClass;
    }

    public String getProviderUrl() {
        return providerUrl;
    }

    public void setProviderUrl(String providerUrl) {
        this.providerUrl = providerUrl;
    }

    public String getConnectionFactoryJndiName() {
        return connectionFactoryJndiName;
    }

    public void setConnectionFactoryJndiName(String connectionFactoryJndiName) {
        this.connectionFactoryJndiName = connectionFactoryJndiName;
    }

    public String getSendDestinationJndiName() {
        return sendDestinationJndiName;
    }

    public void setSendDestinationJndiName(String sendDestinationJndiName) {
        this.sendDestinationJndiName = sendDestinationJndiName;
    }

    public String getReceiveDestinationJndiName() {
        return receiveDestinationJndiName;
    }

    public void setReceiveDestinationJndiName(String receiveDestinationJndiName) {
        this.receiveDestinationJndiName = receiveDestinationJndiName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

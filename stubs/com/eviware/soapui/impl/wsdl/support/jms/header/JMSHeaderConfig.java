package com.eviware.soapui.impl.wsdl.support.jms.header;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JMSHeaderConfig {
    private String durableSubscriptionName;
    private String clientID;
    private String messageSelector;
    private boolean sendAsBytesMessage;
    private boolean soapActionAdd;

    public String getDurableSubscriptionName() {
        return durableSubscriptionName;
    }

    public void setDurableSubscriptionName(String durableSubscriptionName) {
        this.durableSubscriptionName = durableSubscriptionName;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getMessageSelector() {
        return messageSelector;
    }

    public void setMessageSelector(String messageSelector) {
        this.messageSelector = messageSelector;
    }

    public boolean getSendAsBytesMessage() {
        return sendAsBytesMessage;
    }

    public void setSendAsBytesMessage(boolean sendAsBytesMessage) {
        this.sendAsBytesMessage = sendAsBytesMessage;
    }

    public boolean getSoapActionAdd() {
        return soapActionAdd;
    }

    public void setSoapActionAdd(boolean soapActionAdd) {
        this.soapActionAdd = soapActionAdd;
    }
}

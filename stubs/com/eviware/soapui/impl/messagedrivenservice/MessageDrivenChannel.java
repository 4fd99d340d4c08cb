package com.eviware.soapui.impl.messagedrivenservice;

import com.eviware.soapui.config.ChannelConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A channel (topic) of an event-driven API, holding at most one publish and one subscribe
 * operation, kept in its config.
 */
public class MessageDrivenChannel extends AbstractWsdlModelItem<ChannelConfig> implements Operation {
    private MessageDrivenPublishOperation publishOperation;
    private MessageDrivenSubscribeOperation subscribeOperation;

    public MessageDrivenChannel(ChannelConfig config, MessageDrivenService service) {
        super(config, service, "/kafka_channel.png");
        if (config.isSetPublishOperation()) {
            publishOperation = new MessageDrivenPublishOperation(config.getPublishOperation(), this);
        }
        if (config.isSetSubscribeOperation()) {
            subscribeOperation = new MessageDrivenSubscribeOperation(config.getSubscribeOperation(), this);
        }
    }

    public MessageDrivenService getInterface() {
        return (MessageDrivenService) getParent();
    }

    public String getChannelName() {
        return getName();
    }

    @Override
    public void setName(String name) {
        String old = getName();
        super.setName(name);
        notifyPropertyChanged("renameChannel", old, name);
    }

    public MessageDrivenPublishOperation getPublishOperation() {
        return publishOperation;
    }

    public MessageDrivenSubscribeOperation getSubscribeOperation() {
        return subscribeOperation;
    }

    public MessageDrivenPublishOperation addNewPublishOperation(String name) {
        MessageDrivenPublishOperation operation = new MessageDrivenPublishOperation(getConfig().addNewPublishOperation(), this);
        operation.setName(name);
        setPublishOperation(operation);
        return operation;
    }

    public MessageDrivenSubscribeOperation addNewSubscribeOperation(String name) {
        MessageDrivenSubscribeOperation operation = new MessageDrivenSubscribeOperation(getConfig().addNewSubscribeOperation(), this);
        operation.setName(name);
        setSubscribeOperation(operation);
        return operation;
    }

    public void setPublishOperation(MessageDrivenPublishOperation operation) {
        MessageDrivenPublishOperation old = publishOperation;
        publishOperation = operation;
        notifyPropertyChanged("childMessageDrivenChannel", old, operation);
    }

    public void setSubscribeOperation(MessageDrivenSubscribeOperation operation) {
        MessageDrivenSubscribeOperation old = subscribeOperation;
        subscribeOperation = operation;
        notifyPropertyChanged("childMessageDrivenChannel", old, operation);
    }

    public void deletePublishOperation() {
        if (publishOperation != null) {
            MessageDrivenPublishOperation old = publishOperation;
            publishOperation = null;
            notifyPropertyChanged("childMessageDrivenChannel", old, null);
            getInterface().fireOperationRemoved(old);
            old.release();
            if (getConfig().isSetPublishOperation()) {
                getConfig().unsetPublishOperation();
            }
        }
    }

    public void deleteSubscribeOperation() {
        if (subscribeOperation != null) {
            MessageDrivenSubscribeOperation old = subscribeOperation;
            subscribeOperation = null;
            notifyPropertyChanged("childMessageDrivenChannel", old, null);
            getInterface().fireOperationRemoved(old);
            old.release();
            if (getConfig().isSetSubscribeOperation()) {
                getConfig().unsetSubscribeOperation();
            }
        }
    }

    public List<BaseMessageDrivenOperation<?>> getOperationList() {
        List<BaseMessageDrivenOperation<?>> result = new ArrayList<>();
        if (publishOperation != null) {
            result.add(publishOperation);
        }
        if (subscribeOperation != null) {
            result.add(subscribeOperation);
        }
        return result;
    }

    public BaseMessageDrivenOperation<?> getOperationByName(String name) {
        for (BaseMessageDrivenOperation<?> operation : getOperationList()) {
            if (name != null && name.equals(operation.getName())) {
                return operation;
            }
        }
        return null;
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getOperationList();
    }

    public int getRequestCount() {
        return 0;
    }

    public Request getRequestAt(int index) {
        return null;
    }

    public Request getRequestByName(String requestName) {
        return null;
    }

    public List<? extends Request> getRequestList() {
        return Collections.emptyList();
    }

    public boolean isUnidirectional() {
        return true;
    }

    public boolean isBidirectional() {
        return false;
    }
}

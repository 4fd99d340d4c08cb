package com.eviware.soapui.impl.messagedrivenservice;

import com.eviware.soapui.config.MessageDrivenServiceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An event-driven (Kafka) API: its operations are channels, kept in its config.
 */
public class MessageDrivenService extends AbstractInterface<MessageDrivenServiceConfig, MessageDrivenChannel> {
    public MessageDrivenService(MessageDrivenServiceConfig config, ModelItem parent) {
        super(config, parent, "/kafka_service.png");
        for (com.eviware.soapui.config.ChannelConfig channelConfig : config.getChannelList()) {
            operations.add(new MessageDrivenChannel(channelConfig, this));
        }
    }

    public String getInterfaceType() {
        return "messagedriven";
    }

    public MessageDrivenChannel addNewChannel(String name) {
        MessageDrivenChannel channel = new MessageDrivenChannel(getConfig().addNewChannel(), this);
        channel.setName(name);
        operations.add(channel);
        notifyPropertyChanged("childMessageDrivenChannel", null, channel);
        fireOperationAdded(channel);
        return channel;
    }

    public void removeChannel(MessageDrivenChannel channel) {
        if (operations.remove(channel)) {
            notifyPropertyChanged("childMessageDrivenChannel", channel, null);
            fireOperationRemoved(channel);
            channel.release();
            getConfig().removeChannel(getConfig().getChannelList().indexOf(channel.getConfig()));
        }
    }
}

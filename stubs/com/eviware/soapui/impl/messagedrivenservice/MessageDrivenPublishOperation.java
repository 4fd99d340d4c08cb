package com.eviware.soapui.impl.messagedrivenservice;

import com.eviware.soapui.config.MessageDrivenPublishOperationConfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The publish operation of a channel.
 */
public class MessageDrivenPublishOperation extends BaseMessageDrivenOperation<MessageDrivenPublishOperationConfig> {
    public MessageDrivenPublishOperation(MessageDrivenPublishOperationConfig config, MessageDrivenChannel channel) {
        super(config, channel, "/kafka_publish.png");
    }
}

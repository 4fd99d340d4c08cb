package com.eviware.soapui.impl.messagedrivenservice;

import com.eviware.soapui.config.MessageDrivenSubscribeOperationConfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The subscribe operation of a channel.
 */
public class MessageDrivenSubscribeOperation extends BaseMessageDrivenOperation<MessageDrivenSubscribeOperationConfig> {
    public MessageDrivenSubscribeOperation(MessageDrivenSubscribeOperationConfig config, MessageDrivenChannel channel) {
        super(config, channel, "/kafka_subscribe.png");
    }
}

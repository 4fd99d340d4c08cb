package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Event bus message: a channel of an event-driven API changed.
 */
public record ChannelUpdatedMessage(MessageDrivenChannel channel) {
}

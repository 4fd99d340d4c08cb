package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.iface.MessageExchange;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MessageExchangeModelItem extends AbstractWsdlModelItem<ModelItemConfig> {
    public static final String MESSAGE_EXCHANGE = "messageExchange";

    private final String title;
    private MessageExchange messageExchange;

    public MessageExchangeModelItem(String title, MessageExchange messageExchange) {
        super(null, null, null);
        this.title = title;
        this.messageExchange = messageExchange;
    }

    public MessageExchange getMessageExchange() {
        return messageExchange;
    }

    public void setMessageExchange(MessageExchange messageExchange) {
        MessageExchange old = this.messageExchange;
        this.messageExchange = messageExchange;
        notifyPropertyChanged(MESSAGE_EXCHANGE, old, messageExchange);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getName() {
        return title;
    }
}

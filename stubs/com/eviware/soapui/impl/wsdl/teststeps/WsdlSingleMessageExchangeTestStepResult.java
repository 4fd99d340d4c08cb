package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.iface.MessageExchange;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A step result holding the one message exchange the step saw.
 */
public class WsdlSingleMessageExchangeTestStepResult extends WsdlTestStepResult {
    private MessageExchange messageExchange;
    private boolean waiting;

    public WsdlSingleMessageExchangeTestStepResult(WsdlTestStep step) {
        super(step);
    }

    public void setMessageExchange(MessageExchange messageExchange) {
        this.messageExchange = messageExchange;
    }

    public MessageExchange getMessageExchange() {
        return messageExchange;
    }

    public MessageExchange[] getMessageExchanges() {
        return messageExchange == null ? new MessageExchange[0] : new MessageExchange[]{messageExchange};
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }
}

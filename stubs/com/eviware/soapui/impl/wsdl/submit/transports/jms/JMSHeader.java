package com.eviware.soapui.impl.wsdl.submit.transports.jms;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.ready.jms.JmsConnection;
import jakarta.jms.Message;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The JMS headers and properties a request carries; the host reads them from the request's
 * JMS config, which is not here, so nothing is set.
 */
public class JMSHeader {
    private long timeTolive = Message.DEFAULT_TIME_TO_LIVE;

    public void setMessageHeaders(Message message, Request request, JmsConnection connection,
                                  SubmitContext submitContext) {
    }

    public static void setMessageProperties(Message message, Request request, SubmitContext submitContext) {
    }

    public long getTimeTolive() {
        return timeTolive;
    }
}

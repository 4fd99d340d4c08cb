package com.eviware.soapui.impl.wsdl.submit.transports.jms;

import com.eviware.soapui.impl.rest.RestRequest;
import jakarta.jms.Message;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A JMS response to a RestRequest.
 */
public class JMSResponseFromRestService extends JMSResponse {
    public JMSResponseFromRestService(String payload, Message messageSend, Message messageReceive, RestRequest request, long timeStarted) {
        super(payload, messageSend, messageReceive, request, timeStarted);
    }
}

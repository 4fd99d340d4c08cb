package com.eviware.soapui.impl.wsdl.submit.transports.jms;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.WsdlResponse;
import jakarta.jms.Message;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A JMS response to a WsdlRequest.
 */
public class JMSResponseFromWsdlService extends JMSResponse implements WsdlResponse {
    public JMSResponseFromWsdlService(String payload, Message messageSend, Message messageReceive, WsdlRequest request, long timeStarted) {
        super(payload, messageSend, messageReceive, request, timeStarted);
    }

    @Override
    public WsdlRequest getRequest() {
        return (WsdlRequest) super.getRequest();
    }
}

/*
 * Creates the JMS endpoint for the JMS step factory by running ProAddJMSEndpointAction on the
 * given interface and returning the endpoint the action reports.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.actions.iface.ProAddJMSEndpointAction;
import com.eviware.soapui.model.iface.Interface;

public class ProJMSTestStepFactory extends JMSTestStepFactory {

    @Override
    protected String addJmsEndpoint( Interface iface ) {
        ProAddJMSEndpointAction action = new ProAddJMSEndpointAction();
        if( iface instanceof WsdlInterface ) {
            action.perform ((AbstractInterface) (WsdlInterface)iface, null);
        }
        else if( iface instanceof AbstractRestService ) {
            action.perform ((AbstractInterface) (AbstractRestService)iface, null);
        }
        // For an interface that is neither a WSDL interface nor a REST service, perform is never
        // called, and whatever getNewEndpoint holds at that point is returned.
        return action.getNewEndpoint();
    }
}

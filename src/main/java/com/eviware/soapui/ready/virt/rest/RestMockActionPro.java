/*
 * Makes REST mock actions create data-source-aware responses: the factory hook below returns
 * RestMockResponsePro, and construction is otherwise passed straight to RestMockAction.
 */
package com.eviware.soapui.ready.virt.rest;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveClientPool;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveResponseBuilder;

public class RestMockActionPro extends RestMockAction
{
    public RestMockActionPro( RESTMockServicePro restMockServicePro,
                              RESTMockActionConfig restActionConfig, RouteToLiveClientPool routeToLiveClientPool,
                              RouteToLiveResponseBuilder routeToLiveResponseBuilder )
    {
        super( restMockServicePro, restActionConfig, routeToLiveClientPool, routeToLiveResponseBuilder );
    }

    /**
     * Overrides the base factory hook; each response it returns is bound to this action and
     * registers itself with the action's mock service.
     */
    protected RestMockResponse buildRestMockResponse( RESTMockResponseConfig responseConfig )
    {
        return new RestMockResponsePro( this, responseConfig );
    }
}

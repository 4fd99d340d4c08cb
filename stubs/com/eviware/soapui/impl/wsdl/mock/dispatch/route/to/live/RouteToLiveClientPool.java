package com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live;

import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveClient;

import java.util.Optional;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Hands out the clients that forward mock requests to a live endpoint.
 */
public interface RouteToLiveClientPool {
    Optional<RouteToLiveClient> lease(String endpoint);
}

package com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl;

import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveClientPool;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One client per live endpoint, shared by all virtual services.
 */
public class RouteToLiveClientPoolImpl implements RouteToLiveClientPool {
    private static final RouteToLiveClientPoolImpl INSTANCE = new RouteToLiveClientPoolImpl();
    private final Map<String, RouteToLiveClient> clients = new ConcurrentHashMap<>();

    public static RouteToLiveClientPoolImpl singleton() {
        return INSTANCE;
    }

    @Override
    public Optional<RouteToLiveClient> lease(String endpoint) {
        if (endpoint == null || endpoint.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(clients.computeIfAbsent(endpoint, RouteToLiveClient::new));
    }
}

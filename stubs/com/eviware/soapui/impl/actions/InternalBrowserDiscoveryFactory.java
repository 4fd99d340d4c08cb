package com.eviware.soapui.impl.actions;

import com.eviware.soapui.actions.DiscoverRestResourcesProAction;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Discovery through
 * the internal browser: the tree's discovery action makes the project and drives the method.
 */
public class InternalBrowserDiscoveryFactory implements DiscoveryMethodFactory {
    @Override
    public DiscoveryMethod createNewDiscoveryMethod() {
        return new DiscoveryMethod() {
            @Override
            public boolean isSynchronous() {
                return false;
            }

            @Override
            public void discoverResources(Workspace workspace) {
                DiscoverRestResourcesProAction.createProjectFromDiscovery(workspace, getRestDiscoveryMethod());
            }

            @Override
            public List<DiscoveredRequest> discoverResourcesSynchronously(Workspace workspace) {
                throw new UnsupportedOperationException("Discovery through the internal browser is asynchronous");
            }

            @Override
            public String getLabel() {
                return "Internal browser";
            }

            @Override
            public String getDescription() {
                return RestDiscoveryMethod.INTERNAL_BROWSER.toString();
            }

            @Override
            public RestDiscoveryMethod getRestDiscoveryMethod() {
                return RestDiscoveryMethod.INTERNAL_BROWSER;
            }
        };
    }
}

/*
 * Contract for a labeled way to discover resources in a workspace. One call returns nothing and
 * another returns the discovered requests as a list; it also gives a description, the matching
 * RestDiscoveryMethod and a synchronous flag.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.List;

public interface DiscoveryMethod extends Labeled {

    boolean isSynchronous();

    void discoverResources( Workspace workspace );

    List<DiscoveredRequest> discoverResourcesSynchronously( Workspace workspace );

    String getDescription();

    RestDiscoveryMethod getRestDiscoveryMethod();
}

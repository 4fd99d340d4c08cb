package com.eviware.soapui.impl.wsdl.support.connections;

/**
 * Callbacks that observers use to hear about resources being added to, removed from or updated in
 * a container.
 */
public interface ResourceContainerListener<Resource extends ExternalResource> {

	void resourceAdded(Resource resource);

	void resourceRemoved(Resource resource);

	void resourceUpdated(Resource resource);
}

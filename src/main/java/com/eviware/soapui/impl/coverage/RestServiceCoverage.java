/*
 * Tracks coverage for a REST service as a parent node with one RestResourceCoverage child per
 * resource, kept in a map keyed by the resource. The constructor registers this node as a listener
 * on the service, so resources added or removed later get their coverage child created or dropped
 * and the project tree is told to refresh. The init and clear calls pass down to every resource
 * coverage, and release unregisters the listener before releasing the children. Tree access goes
 * through the service's current resource list and then looks up the matching child in the map.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;

import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;

public class RestServiceCoverage extends InterfaceCoverage<RestResourceCoverage> implements InterfaceListener {
	private AbstractRestService restService;
	private CoverageConfig config;
	private ProjectCoverage projectCoverage;
	/**
	 * Iteration order is construction order (the getAllResources order), then later additions.
	 * Lookups match by resource object.
	 */
	private LinkedHashMap<RestResource, RestResourceCoverage> resources = new LinkedHashMap<RestResource, RestResourceCoverage>();

	public RestServiceCoverage(AbstractRestService restService, CoverageConfig config) throws Exception {
		// This constructor leaves projectCoverage null, so a later operationAdded or
		// operationRemoved event fires no tree change.
		this(null, restService, true, config);
	}

	public RestServiceCoverage(ProjectCoverage projectCoverage, AbstractRestService restService,
			boolean initialize, CoverageConfig config) throws Exception {
		super(restService, Type.RESTSERVICE);
		this.projectCoverage = projectCoverage;
		this.restService = restService;
		this.config = config;

		// The listener stays registered until release is called, because that is the only place it
		// is removed.
		restService.addInterfaceListener(this);

		for (RestResource restResource : restService.getAllResources()) {
			addResource(restResource, initialize);
		}
		// When initialize is true, each child is built with that flag and then init runs over
		// every resource coverage in map order.
		if (initialize) {
			init(config);
		}
	}

	@Override
	public void release() {
		// Unregistering first stops add and remove events from reaching this node while its
		// children are being released.
		restService.removeInterfaceListener(this);
		for (RestResourceCoverage cov : resources.values()) {
			cov.release();
		}
		super.release();
	}

	private void addResource(RestResource resource, boolean initialize) throws Exception {
		// Every child gets this node as its owner and shares the same config.
		RestResourceCoverage coverage = new RestResourceCoverage(this, resource, initialize, config);
		resources.put(resource, coverage);
		add(coverage);
	}

	private void removeResource(RestResource resource) {
		// The entry leaves the map before the child is detached and released, so later lookups for
		// this resource return null.
		RestResourceCoverage res = resources.remove(resource);
		remove(res);
		res.release();
	}

	@Override
	void init(CoverageConfig config) throws Exception {
		for (RestResourceCoverage c : resources.values()) {
			c.init(config);
		}

	}

	@Override
	void clear() {
		for (RestResourceCoverage resourceCoverage : resources.values()) {
			resourceCoverage.clear();
		}
	}

	@Override
	public AbstractRestService getModelItem() {
		return restService;
	}

	@Override
	public String getText() {
		return restService.getName();
	}

	@Override
	public ImageIcon getIcon() {
		return restService.getIcon();
	}

	@Override
	public Collection<RestResourceCoverage> getOperations() {
		return resources.values();
	}

	@Override
	public RestResourceCoverage getOperationCoverage(Operation restResource) {
		return resources.get(restResource);
	}

	@Override
	public int getChildCount() {
		// The count comes from the live service model, not the map, so it follows the model's own
		// order and size.
		return restService.getAllResources().size();
	}

	@Override
	public Object getChildAt(int i) {
		// Index i refers to the service's resource list. The result is null if that resource has
		// no entry in the map.
		RestResource restResource = restService.getAllResources().get(i);
		return getOperationCoverage(restResource);
	}

	public ProjectCoverage getProjectCoverage() {
		return projectCoverage;
	}

	@Override
	public void operationAdded(Operation operation) {
		try {
			// Resources added at runtime start uninitialized. If creation fails, the stack trace
			// is printed and the tree event still fires.
			addResource((RestResource) operation, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (projectCoverage != null) {
			projectCoverage.fireTreeStructureChanged(restService);
		}
	}

	@Override
	public void operationRemoved(Operation operation) {
		removeResource((RestResource) operation);
		if (projectCoverage != null) {
			projectCoverage.fireTreeStructureChanged(restService);
		}
	}

	/**
	 * The remaining listener callbacks do nothing, because only operation add and remove change
	 * this node's set of children.
	 */
	@Override
	public void operationUpdated(Operation operation) {
	}

	@Override
	public void operationMoved(Operation operation, int fromIndex, int offset) {
	}

	@Override
	public void requestAdded(Request request) {
	}

	@Override
	public void requestRemoved(Request request) {
	}

	@Override
	public void requestMoved(Request request, int fromIndex, int offset) {
	}

	@Override
	public void methodAdded(RestMethod method) {
	}

	@Override
	public void methodRemoved(RestMethod method) {
	}
}

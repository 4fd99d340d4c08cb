/*
 * Holds an environment's services in five lists, one per service type. `addService` picks the list
 * from the service's type code, and lookups by type go to that list alone. Iteration walks the
 * lists as one sequence: SOAP, then REST, GraphQL, message-driven and gRPC. For example, with SOAP
 * service A and REST services B and C, the iterator yields A, B, C, and `getServiceAt(REST, 1)`
 * returns C. The lists are owned here and change only through `addService` and `removeService`.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.support.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class EnvironmentServiceList implements Iterable<ServiceImpl> {
	/**
	 * Chains the five per-type iterators without copying. It moves to the next list only when
	 * every earlier list is used up.
	 */
	private class ServiceListIterator implements Iterator<ServiceImpl> {
		private final Iterator<ServiceImpl> soapIterator;
		private final Iterator<ServiceImpl> restIterator;
		private final Iterator<ServiceImpl> graphQLIterator;
		private final Iterator<ServiceImpl> messageDrivenIterator;
		private final Iterator<ServiceImpl> grpcIterator;

		private ServiceListIterator() {
			this.soapIterator = soapServices.iterator();
			this.restIterator = restServices.iterator();
			this.graphQLIterator = graphQLServices.iterator();
			this.messageDrivenIterator = messageDrivenService.iterator();
			this.grpcIterator = grpcServices.iterator();
		}

		@Override
		public boolean hasNext() {
			// Returns true if any of the five iterators still has an element, checking them in the
			// same order that `next` uses.
			if (soapIterator.hasNext()) {
				return true;
			} else if (!restIterator.hasNext()) {
				return graphQLIterator.hasNext() || messageDrivenIterator.hasNext() || grpcIterator.hasNext();
			}
			return true;
		}

		@Override
		public ServiceImpl next() {
			if (soapIterator.hasNext()) {
				return soapIterator.next();
			} else if (restIterator.hasNext()) {
				return restIterator.next();
			} else if (graphQLIterator.hasNext()) {
				return graphQLIterator.next();
			} else if (messageDrivenIterator.hasNext()) {
				return messageDrivenIterator.next();
			} else if (grpcIterator.hasNext()) {
				return grpcIterator.next();
			} else {
				throw new NoSuchElementException();
			}
		}
	}

	private final List<ServiceImpl> soapServices;
	private final List<ServiceImpl> restServices;
	private final List<ServiceImpl> graphQLServices;
	private final List<ServiceImpl> messageDrivenService;
	private final List<ServiceImpl> grpcServices;

	public EnvironmentServiceList() {
		super();
		this.soapServices = new ArrayList<>();
		this.restServices = new ArrayList<>();
		this.graphQLServices = new ArrayList<>();
		this.messageDrivenService = new ArrayList<>();
		this.grpcServices = new ArrayList<>();
	}

	/**
	 * Duplicates are not checked, so adding the same service twice puts it in its list twice.
	 */
	public void addService(ServiceImpl newService) {
		getServices(newService.getType()).add(newService);
	}

	public void removeService(Service service) {
		// The service must be in the list for its type. Equality uses `equals`, and only the first
		// match is removed.
		List<ServiceImpl> serviceList = getServices(service.getType());
		int index = serviceList.indexOf(service);
		serviceList.remove(index);
	}

	public int getServiceCount(ServiceConfig.Type.Enum type) {
		return getServices(type).size();
	}

	public Service getServiceAt(ServiceConfig.Type.Enum type, int index) {
		// The index counts within one type only, so index 0 is the first service of that type.
		return getServices(type).get(index);
	}

	public ServiceImpl getServiceByName(String name) {
		ServiceImpl service = null;
		ServiceConfig.Type.Enum[] serviceTypes = EnvironmentUtils.getServiceTypes();
		// Types are searched in the order `EnvironmentUtils.getServiceTypes` gives, and the first
		// service whose name matches wins. When the name is in no list, the result is null.
		for (ServiceConfig.Type.Enum serviceType : serviceTypes) {
			service = getServiceByName(serviceType, name);
			if (service != null) {
				break;
			}
		}
		return service;
	}

	public ServiceImpl getServiceByName(ServiceConfig.Type.Enum type, String name) {
		List<ServiceImpl> serviceList = getServices(type);
		for (ServiceImpl service : serviceList) {
			String serviceName = service.getName();
			if (StringUtils.sameString(serviceName, name)) {
				return service;
			}
		}
		return null;
	}

	// Type codes: 1 SOAP, 2 REST, 3 GraphQL, 4 message driven, 5 gRPC
	private List<ServiceImpl> getServices(ServiceConfig.Type.Enum type) {
		// Any other type code maps to an empty list, so the count is zero and name lookups return
		// null.
		switch (type.intValue()) {
		case 1:
			return this.soapServices;
		case 2:
			return this.restServices;
		case 3:
			return this.graphQLServices;
		case 4:
			return this.messageDrivenService;
		case 5:
			return this.grpcServices;
		default:
			return Collections.emptyList();
		}
	}

	@Override
	public Iterator<ServiceImpl> iterator() {
		return new ServiceListIterator();
	}
}

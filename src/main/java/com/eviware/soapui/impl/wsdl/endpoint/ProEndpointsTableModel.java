/*
 * Table model for an interface's endpoints that adds rows after the base ones: one per project
 * environment holding a service with the interface's name and service type and an endpoint. It
 * listens to the project for environment changes and to each environment for service and endpoint
 * changes, and every such event calls refresh. The project listener is registered in initialize
 * and, like the service listeners, removed in release.
 */
package com.eviware.soapui.impl.wsdl.endpoint;

import com.eviware.soapui.impl.AuthRepository.BuiltInProfileHelper;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentEventSupport;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.environment.ServiceListener;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ProEndpointsTableModel extends EndpointsTableModel {
    private ServiceListener serviceListener;
    private ProjectListener projectListener;
    private WsdlProjectPro project;

    /**
     * Holds the services found in the last rebuild, one per matching environment; removeEndpoint
     * searches this list.
     */
    private List<Service> serviceList;

    public ProEndpointsTableModel(Interface<? extends Operation> iface) {
        super(iface);
    }

    private void initServiceList() {
        // Listeners are removed from each current environment and the list is replaced before they
        // are added again, which keeps one registration per environment across rebuilds.
        clearServiceList();
        for (Environment environment : project.getEnvironmentList()) {
            // The listener is registered on every environment that supports events, even one
            // without a matching service, so a service added later also triggers refresh.
            if (environment instanceof EnvironmentEventSupport) {
                ((EnvironmentEventSupport) environment).addServiceListener(serviceListener);
            }

            Service service = environment.getService(iface.getName(), EnvironmentUtils.getInterfaceServiceType(iface));
            if (service != null) {
                serviceList.add(service);
            }
        }
    }

    private void clearServiceList() {
        for (Environment environment : project.getEnvironmentList()) {
            if (environment instanceof EnvironmentEventSupport) {
                ((EnvironmentEventSupport) environment).removeServiceListener(serviceListener);
            }
        }

        serviceList = new ArrayList<>();
    }

    protected void initialize() {
        projectListener = new EndpointsTabProjectListener();
        serviceListener = new EndpointsTabServiceListener();

        // The project is read before refreshing because the environment rows depend on it; when it
        // is null, only the base rows are built.
        project = (WsdlProjectPro) iface.getProject();
        if (project != null) {
            project.addProjectListener(projectListener);
        }
        refreshInternalEndpointRecords();
    }

    @Override
    protected void refreshInternalEndpointRecords() {
        super.refreshInternalEndpointRecords();

        if (project != null) {
            initServiceList();
            // Each service maps to a record of its endpoint element, its environment name and the
            // display name of its built-in auth profile. Services without an endpoint yield an
            // empty Optional and are skipped.
            List<EndpointRecord> endpointRecords = serviceList.stream().map(service -> Optional
                    .ofNullable(service.getEndpoint()).map(Endpoint::getConfig)
                    .map(endpointConfig -> new EndpointRecord(endpointConfig, service.getEnvironment().getName(),
                            BuiltInProfileHelper.getBuiltInProfileDisplayName(endpointConfig.getAuthProfile()))))
                    .filter(Optional::isPresent).map(Optional::get).toList();

            internalEndpointRecords.addAll(endpointRecords);
        }
    }

    @Override
    public void removeEndpoint(int index) {
        // The record is read before the base removal, because afterwards the index may point at
        // another row.
        EndpointRecord ep = getEndpointEntryAt(index);
        boolean isSimpleEndpoint = ep.isSimpleEndpoint();
        super.removeEndpoint(index);
        if (isSimpleEndpoint) {
            return;
        }

        // Removes the first service whose environment name matches the record's, then stops;
        // simple endpoints have already returned above.
        for (Service service : serviceList) {
            Environment environment = service.getEnvironment();
            if (environment.getName().equals(ep.getEnvironment())) {
                environment.removeService(service);
                break;
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (project != null) {
            project.removeProjectListener(projectListener);
        }

        clearServiceList();
    }

    private class EndpointsTabServiceListener implements ServiceListener {
        public void serviceAdded() {
            refresh();
        }

        public void serviceRemoved() {
            refresh();
        }

        public void endpointChanged(Endpoint oldEndpoint, Endpoint newEndpoint) {
            refresh();
        }

        @Override
        public void endpointDataChanged(Endpoint endpoint) {
            refresh();
        }
    }

    private class EndpointsTabProjectListener extends ProjectListenerAdapter {

        public void environmentAdded(Environment env) {
            refresh();
        }

        public void environmentRemoved(Environment env, int index) {
            refresh();
        }

        public void environmentRenamed(Environment environment, String oldName, String newName) {
            refresh();
        }
    }
}

/*
 * Endpoint overview panel for an interface that replaces the add and edit toolbar actions with
 * ones able to store endpoints either on the interface itself or on a service inside a named
 * environment. Both actions fill a ServiceEndpointData, show the add/edit dialog, which leaves its
 * result in that object, and then apply it; a null serviceConfig afterwards changes nothing. While
 * an environment's service is updated, the project's active environment is overridden and then
 * reset in a finally block, and the table model is refreshed.
 */
package com.eviware.soapui.impl.wsdl.endpoint;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.EndpointImpl;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.soapui.ui.environment.endpoint.AddAndEditEndpointDialog;
import com.welvitro.soapui.ui.environment.endpoint.ServiceEndpointData;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ProApiEndpointOverviewPanel extends ApiEndpointOverviewPanel {

    public ProApiEndpointOverviewPanel(Interface iface) {
        super(iface);
    }

    @Override
    protected ProEndpointsTableModel getEndpointsTableModel(Interface<? extends Operation> iface) {
        return new ProEndpointsTableModel(iface);
    }

    @Override
    protected void initActions() {
        // Both fields are set before the base initActions runs, so that method already finds these
        // instances in place.
        addAction = new AddAction();
        editAction = new EditAction();
        super.initActions();
    }

    private class AddAction extends AbstractAction {
        private static final String ADD_BUTTON_TOOLTIP = "Adds a new endpoint to the list";

        public AddAction() {
            putValue(SMALL_ICON, ADD_ITEM_ICON);
            putValue("rolloverIcon", ADD_ITEM_ICON_HOVERED);
            putValue("disabledIcon", ADD_ITEM_ICON_DISABLED);
            putValue(SHORT_DESCRIPTION, ADD_BUTTON_TOOLTIP);
        }

        public void actionPerformed(ActionEvent e) {
            // The type is computed once and used both for the dialog data and for finding or
            // creating the environment service, so both see the same kind.
            ServiceConfig.Type.Enum serviceType = EnvironmentUtils.getInterfaceServiceType(iface);

            // A fresh config named after the interface seeds the dialog; the endpoint itself is
            // entered in the dialog.
            ServiceConfig serviceConfig = ServiceConfig.Factory.newInstance();
            serviceConfig.setName(iface.getName());
            ServiceEndpointData serviceEndpointData = new ServiceEndpointData((WsdlProject) iface.getProject(),
                    serviceConfig, serviceType);
            String environmentName;
            EnvironmentSpecController environmentSpecController = null;
            try {
                AddAndEditEndpointDialog addAndEditEndpointDialog = new AddAndEditEndpointDialog(serviceEndpointData);
                UISupport.showDialog(addAndEditEndpointDialog);

                // The dialog leaves its result in serviceEndpointData; a null config there means
                // nothing is stored.
                serviceConfig = serviceEndpointData.serviceConfig;
                if (serviceConfig != null) {
                    environmentName = serviceEndpointData.environmentName;
                    // With no environment name, or the default environment, the endpoint string is
                    // added straight to the interface; any other name routes it to that
                    // environment's service.
                    if (!StringUtils.hasContent(environmentName)
                            || EnvironmentUtils.isDefaultEnvironment(environmentName)) {
                        iface.addEndpoint(serviceConfig.getEndpoint().getStringValue());
                    } else {
                        WsdlProjectPro project = (WsdlProjectPro) iface.getProject();
                        Environment environment = project.getEnvironmentByName(environmentName);
                        // Only an environment with an id is made active, and the override lasts
                        // until the finally block resets it.
                        if (environment.getId() != null) {
                            environmentSpecController = project.getEnvironmentSpecController();
                            environmentSpecController.overrideActiveEnvironment(environment.getId());
                        }
                        Service service = environment.getService(serviceConfig.getName(), serviceType);

                        // If the environment has no service with this name and type yet, one is
                        // created together with an empty endpoint element that the copy below
                        // fills in.
                        if (service == null) {
                            service = environment.addNewService(serviceConfig.getName(), serviceType);
                            service.setEndpoint(new EndpointImpl(((ServiceImpl) service).getConfig().addNewEndpoint(),
                                    service));
                        }
                        // Copies the whole endpoint element entered in the dialog, so every value
                        // in it, including the auth profile, replaces the service's old endpoint
                        // data.
                        service.getEndpoint().getConfig().set(serviceConfig.getEndpoint());
                        // When the dialog data asks for it, the endpoint's auth profile is applied
                        // for the service name through EnvironmentUtils.
                        if (serviceEndpointData.needApplyAuthProfile && serviceEndpointData.serviceConfig != null) {
                            EnvironmentUtils.applyServiceAuthProfile(project, serviceEndpointData.serviceConfig.getName(),
                                    service.getEndpoint().getConfig().getAuthProfile());
                        }
                        // Refreshed here so the table shows the changed environment service.
                        tableModel.refresh();
                    }
                }
                // Tracked whenever the try block completes, including when the dialog returned no
                // config.
                Analytics.trackAction(ReadyApiActions.ADD_ENDPOINT_FROM_INTERFACE);
            } finally {
                // Reset runs even if the update throws, so the project does not stay on the
                // overridden environment.
                if (environmentSpecController != null) {
                    environmentSpecController.reset();
                }
            }
        }
    }

    private class EditAction extends AbstractAction {
        private static final String EDIT_BUTTON_TOOLTIP = "Edits the selected endpoint";
        public EditAction() {
            putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/rename.svg", SVGIconState.DEFAULT));
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/rename.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/rename.svg", SVGIconState.DISABLED));
            putValue(SHORT_DESCRIPTION, EDIT_BUTTON_TOOLTIP);
        }

        public void actionPerformed(ActionEvent e) {
            int selectedRowIndex = table.getSelectedRow();
            // A value of -1 means no row is selected, and the action then does nothing.
            if (selectedRowIndex == -1) {
                return;
            }

            EndpointRecord selectedEndpoint = tableModel.getEndpointEntryAt(selectedRowIndex);

            ServiceConfig serviceConfig = ServiceConfig.Factory.newInstance();
            // A simple record holds only an endpoint string. Other records carry the full endpoint
            // element of an environment service, which is copied so the dialog starts from its
            // current values.
            if (selectedEndpoint.isSimpleEndpoint()) {
                serviceConfig.setName(iface.getName());
                serviceConfig.addNewEndpoint().setStringValue(selectedEndpoint.getEndpoint());
            } else {
                serviceConfig.addNewEndpoint().set(selectedEndpoint.getEndpointConfig());
                serviceConfig.setName(iface.getName());
            }
            WsdlProjectPro project = (WsdlProjectPro) iface.getProject();
            ServiceEndpointData serviceEndpointData = new ServiceEndpointData(project, serviceConfig,
                    EnvironmentUtils.getInterfaceServiceType(iface));
            // These fields pass the selected record's environment and kind into the dialog data,
            // together with editing mode.
            serviceEndpointData.environmentName = selectedEndpoint.getEnvironment();
            serviceEndpointData.simpleEndpoint = selectedEndpoint.isSimpleEndpoint();
            serviceEndpointData.editing = true;
            EnvironmentSpecController environmentSpecController = null;
            try {
                AddAndEditEndpointDialog addAndEditEndpointDialog = new AddAndEditEndpointDialog(serviceEndpointData);
                UISupport.showDialog(addAndEditEndpointDialog);
                if (serviceEndpointData.serviceConfig != null) {
                    serviceConfig = serviceEndpointData.serviceConfig;
                    if (selectedEndpoint.isSimpleEndpoint()) {
                        // A simple endpoint is replaced on the interface, from its old string
                        // value to the new one.
                        iface.changeEndpoint(selectedEndpoint.getEndpoint(), serviceConfig.getEndpoint().getStringValue());
                    } else {
                        // The record's endpoint element is changed in place, which updates the
                        // environment service it was read from.
                        selectedEndpoint.getEndpointConfig().set(serviceConfig.getEndpoint());
                        Environment environment = project.getEnvironmentByName(serviceEndpointData.environmentName);
                        // The override applies only when an environment with this name exists and
                        // has an id.
                        if (environment != null && environment.getId() != null) {
                            environmentSpecController = project.getEnvironmentSpecController();
                            environmentSpecController.overrideActiveEnvironment(environment.getId());
                        }

                        if (serviceEndpointData.needApplyAuthProfile && serviceEndpointData.serviceConfig != null) {
                            EnvironmentUtils.applyServiceAuthProfile(project, serviceEndpointData.serviceConfig.getName(),
                                    serviceConfig.getEndpoint().getAuthProfile());
                        }
                        tableModel.refresh();
                    }
                    // Reselects the edited record where it now sits. A negative result means it is
                    // no longer found, so the old row index is used instead. Example: old row 4 in
                    // a table that now holds 3 rows is clamped to row 2.
                    int tempRowCount = tableModel.getEndpointRow(selectedEndpoint);
                    if (tempRowCount < 0) {
                        // Selects a single row, clamped to the last row. If the table is empty
                        // after the edit, this throws.
                        int row = Math.min(selectedRowIndex, table.getRowCount() - 1);
                        table.setRowSelectionInterval(row, row);
                    } else {
                        int row = Math.min(tempRowCount, table.getRowCount() - 1);
                        table.setRowSelectionInterval(row, row);
                    }
                }
            } finally {
                if (environmentSpecController != null) {
                    environmentSpecController.reset();
                }
            }
        }
    }
}

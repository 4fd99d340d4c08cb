/*
 * Extends the GraphQL request panel so that its endpoint combo box follows the project's active
 * environment. Building the endpoint component registers a project listener. On each environment
 * switch, that listener refreshes the combo's model and recomputes whether the combo is enabled.
 * release unregisters the listener, so the two calls must pair up.
 */
package com.eviware.soapui.impl.graphql.panels.request;

import com.eviware.soapui.config.GraphQLBaseRequestConfig;
import com.eviware.soapui.impl.graphql.GraphQLRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.FilteredEndpointsComboBoxModel;
import com.eviware.soapui.impl.support.components.NonManualJmsEndpointFilter;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public abstract class AbstractGraphQLRequestDesktopPanelWithEnv<T extends ModelItem, T2 extends GraphQLRequestInterface<? extends GraphQLBaseRequestConfig>>
    extends AbstractGraphQLRequestDesktopPanel<T, T2> {

private ProjectListener projectListener;
/**
 * Set only when buildEndpointComponent runs, and release uses it to find the project to unregister
 * from.
 */
private WsdlProjectPro project;

public AbstractGraphQLRequestDesktopPanelWithEnv(T modelItem, T2 requestItem) {
    super(modelItem, requestItem);
}

@Override
public void setEndpointsModel(T2 requestItem) {
    // The environment listener below casts the combo's model to EndpointsComboBoxModelPro, so any
    // model set here has to be of that type.
    this.endpointsModel = new FilteredEndpointsComboBoxModel(requestItem, new NonManualJmsEndpointFilter());
}

@Override
protected JComponent buildEndpointComponent() {
    JComboBox endpointCombo = (JComboBox) super.buildEndpointComponent();
    // The project is reached through the request's operation and interface, and the cast requires
    // a WsdlProjectPro.
    project = (WsdlProjectPro)getRequest().getOperation().getInterface().getProject();
    // The enabled state is set once now and again on every environment switch.
    enableEndpointCombo(endpointCombo, project);

    // The listener is kept in a field so release can remove it. Only the listener stored here is
    // removed.
    projectListener = new ProjectListenerAdapter() {
        @Override
        public void environmentSwitched(Environment environment) {
            EndpointsComboBoxModelPro endpointsComboBoxModel = (EndpointsComboBoxModelPro) endpointCombo.getModel();
            endpointsComboBoxModel.refresh();
            enableEndpointCombo(endpointCombo, project);
        }
    };
    project.addProjectListener(projectListener);

    return endpointCombo;
}

@Override
protected boolean release() {
    // project is still null if the endpoint component was never built, and in that case no
    // listener was registered.
    if (project != null) {
        project.removeProjectListener(projectListener);
    }
    return super.release();
}
}

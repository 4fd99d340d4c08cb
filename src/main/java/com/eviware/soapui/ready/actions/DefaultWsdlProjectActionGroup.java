/*
 * Chooses the action list for a project's menu from the project's state, and falls back to the
 * default group's mappings for an open project or a null project. Disabled is checked before open
 * state, so a disabled project gets the disabled actions even when it is closed or encrypted. The
 * three alternate groups are looked up by id in the injected registry on first use and cached in
 * fields. The registry must therefore be injected before getActionMappings runs for a disabled or
 * non-open project.
 */
package com.eviware.soapui.ready.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;
import com.google.inject.Inject;

/**
 * Special ActionGroup to handle Closed/Encrypted/Disabled projects
 */

public class DefaultWsdlProjectActionGroup extends DefaultSoapUIActionGroup<WsdlProjectPro> {
    private SoapUIActionGroup closedProjectActions;
    private SoapUIActionGroup disabledProjectActions;
    private SoapUIActionGroup encryptedProjectActions;

    @Inject
    private SoapUIActionRegistry actionRegistry;

    public DefaultWsdlProjectActionGroup(String id, String name) {
        super(id, name);
    }

    @Override
    public SoapUIActionMappingList<WsdlProjectPro> getActionMappings(WsdlProjectPro project) {
        if (project != null) {
            if (project.isDisabled()) {
                return getDisabledProjectActions().getActionMappings(project);
            }
            if (!project.isOpen()) {
                // A closed project with any encryption status other than NOT_ENCRYPTED gets the
                // encrypted-project actions, and a closed unencrypted one gets the closed-project
                // actions.
                if (project.getEncryptionStatus() != WsdlProject.ProjectEncryptionStatus.NOT_ENCRYPTED) {
                    return getEncryptedProjectActions().getActionMappings(project);
                } else {
                    return getClosedProjectActions().getActionMappings(project);
                }
            }
        }
        return super.getActionMappings(project);
    }

    protected SoapUIActionGroup getClosedProjectActions() {
        if (closedProjectActions == null) {
            closedProjectActions = actionRegistry.getActionGroup("DefaultTopLevelClosedProjectActions");
        }
        return closedProjectActions;
    }

    protected SoapUIActionGroup getEncryptedProjectActions() {
        if (encryptedProjectActions == null) {
            encryptedProjectActions = actionRegistry.getActionGroup("DefaultTopLevelEncryptedProjectActions");
        }
        return encryptedProjectActions;
    }

    protected SoapUIActionGroup getDisabledProjectActions() {
        if (disabledProjectActions == null) {
            disabledProjectActions = actionRegistry.getActionGroup("DefaultTopLevelDisabledProjectActions");
        }
        return disabledProjectActions;
    }
}

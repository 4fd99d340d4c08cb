/*
 * Offers WADL import as a plugin ApiImporter by delegating to AddWadlAction.GenerateService, using
 * the dialog given to setOwner.
 */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.project.AddWadlAction;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.plugins.ApiImporter;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

public class WadlApiImporter implements ApiImporter {
    private JDialog owner;

    @Override
    public List<Interface> importApis(Project project) {
        Interface result = (Interface) new AddWadlAction().GenerateService((WsdlProject) project, owner);
        // Wraps the single generated interface in a list, or returns an empty list when nothing
        // was generated, so callers never receive null.
        return result != null ? Lists.newArrayList(result) : new ArrayList<Interface>();
    }

    @Override
    public void setOwner(JDialog owner) {
        this.owner = owner;
    }
}

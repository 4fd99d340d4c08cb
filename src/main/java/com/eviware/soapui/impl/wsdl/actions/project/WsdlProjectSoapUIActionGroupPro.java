/*
 * Picks which registered action group supplies the actions for a project, based on the project's
 * state. Disabled projects are checked first, then closed ones (split by encryption status), then
 * open ones (split by whether the path is composite). Only the two open branches change the
 * result: they turn a null list into an empty one and enable the save action only for projects
 * that are not remote.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.AbstractSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;
import com.welvitro.ready.core.Registries;

public class WsdlProjectSoapUIActionGroupPro extends AbstractSoapUIActionGroup<WsdlProjectPro>
{

	public WsdlProjectSoapUIActionGroupPro( String id, String name )
	{
		super( id, name );
	}

	public SoapUIActionMappingList<WsdlProjectPro> getActionMappings( WsdlProjectPro project )
	{
	    SoapUIActionMappingList<WsdlProjectPro> mappingList;
        // The disabled check comes before the open check, so a disabled project gets the disabled
        // group whether or not it is open.
        if (project.isDisabled()) {
            SoapUIActionGroup<WsdlProjectPro> g = Registries.getActionRegistry().getActionGroup("DisabledWsdlProjectActions");
            return g.getActionMappings(project);
        } else {
            if (!project.isOpen()) {
                // Any status other than NOT_ENCRYPTED selects the encrypted group, not just one
                // particular value.
                if ( project.getEncryptionStatus() != WsdlProject.ProjectEncryptionStatus.NOT_ENCRYPTED){
                	// If the project is encrypted return only the EncryptedWsdlProjectActions
                    SoapUIActionGroup<WsdlProjectPro> g = Registries.getActionRegistry().getActionGroup("EncryptedWsdlProjectActions");
                    return g.getActionMappings( project ) ;
                 } else {
                    SoapUIActionGroup<WsdlProjectPro> g = Registries.getActionRegistry().getActionGroup("ClosedWsdlProjectActions");
                    return g.getActionMappings( project ) ;
                }
            }
            else if (CompositeProjects.isComposite(project.getPath())) {
                // Whether a project is composite is judged from its path, not from the project
                // object.
                SoapUIActionGroup<WsdlProjectPro> g = Registries.getActionRegistry().getActionGroup(
                        "CompositeWsdlProjectActions");
                mappingList = g.getActionMappings(project);
                // A null result becomes an empty list, so the open branches never return null; the
                // closed and disabled branches return the group's result as is.
                if (mappingList == null) {
                    mappingList = new SoapUIActionMappingList<WsdlProjectPro>();
                } else {
                    SoapUIActionMapping<WsdlProjectPro> actionMapping = mappingList.getMapping("SaveProjectAction");
                    if (actionMapping != null) {
                        // The mapping is changed in place on the list the group returned; a remote
                        // project gets Save disabled and any other project gets it enabled.
                        actionMapping.setEnabled(!project.isRemote());
                    }
                }
                return mappingList;
            } else {
                SoapUIActionGroup<WsdlProjectPro> g = Registries.getActionRegistry().getActionGroup(
                        "CommonProjectActions");
                mappingList = g.getActionMappings(project);
                if (mappingList == null) {
                    mappingList = new SoapUIActionMappingList<WsdlProjectPro>();
                } else {
                    SoapUIActionMapping<WsdlProjectPro> actionMapping = mappingList.getMapping("SaveProjectAction");
                    if (actionMapping != null) {
                        actionMapping.setEnabled(!project.isRemote());
                    }
                }
                return mappingList;
            }
        }
	 }

}

/*
 * Workspace action that performs the same import as its parent and tags the tracking of
 * non-composite imports as "Regular".
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;

@ActionConfiguration( targetType = Workspace.class )
public class ProImportWsdlProjectAction extends InternalProImportWsdlProjectAction
{

	@Override
	public void perform( Workspace workspace, Object param )
	{
		super.perform( workspace, param );
	}

	/**
	 * The parent calls this one-argument overload for non-composite projects, so those imports are
	 * recorded with the "Regular" tag.
	 */
	@Override
	protected void trackAction( WsdlProject project )
	{
		super.trackAction( project, "Regular" );
	}
}

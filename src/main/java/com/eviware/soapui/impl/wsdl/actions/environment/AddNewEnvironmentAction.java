/*
 * Toolbar action that asks for a name in a create-environment dialog and, once the dialog is
 * approved, builds the environment through the shared base logic. It reports whether endpoints
 * were copied or left empty, then copies the project's interface endpoints into the environment
 * when asked.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.environment.CreateEnvironmentDialog;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.welvitro.analytics.api.ParameterType;

import java.awt.event.ActionEvent;

public class AddNewEnvironmentAction extends AbstractNewEnvironmentAction
{

	private final WsdlProjectPro project;

	public AddNewEnvironmentAction( WsdlProjectPro project )
	{
		SVGIconUtils.setStateImagesToAction( this, "/add_item.svg" );
		putValue( SHORT_DESCRIPTION, "Adds a new Environment for the Project" );
		this.project = project;
	}

	public void actionPerformed( ActionEvent arg0 )
	{
		CreateEnvironmentDialog dialog = new CreateEnvironmentDialog( project );
		UISupport.showDialog( dialog );
		if( dialog.isApproved() )
		{
			String environmentName = dialog.getEnvironmentName();
			// Endpoints are copied only after addEnvironment succeeds, since copyEndpoints looks
			// the new environment up by name.
			if( addEnvironment( project, environmentName ) )
			{
				boolean copyEndpointsFromProject = dialog.isCopyEndpointsFromProject();
				sendAddEnvironmentAction( project,
				                          copyEndpointsFromProject ? ParameterType.EnvironmentSetupOptions.COPY :
				                          ParameterType.EnvironmentSetupOptions.EMPTY );
				if( copyEndpointsFromProject )
					copyEndpoints( project, environmentName );

			}
		}
	}
}

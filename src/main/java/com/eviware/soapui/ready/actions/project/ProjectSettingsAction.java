/*
 * Adds a project action that opens a dialog whose content is a ProjectSettingsPanel built for the
 * target project. Pressing OK disposes the dialog and then releases the panel's two script
 * editors.
 */
package com.eviware.soapui.ready.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.awt.Component;

@ActionConfiguration( targetType = WsdlProjectPro.class )
public class ProjectSettingsAction extends AbstractSoapUIAction<WsdlProjectPro>
{
	public ProjectSettingsAction()
	{
		super( "Project Settings", "Project settings and scripts" );
	}

	@Override
	public void perform( final WsdlProjectPro target, Object param )
	{
		SimpleDialog simpleDialog = new SimpleDialog( getName(), getDescription(), null )
		{
			private ProjectSettingsPanel settingsPanel;

			@Override
			protected Component buildContent()
			{
				settingsPanel = new ProjectSettingsPanel( target );
				return settingsPanel;
			}

			@Override
			protected boolean handleOk()
			{
				// settingsPanel is assigned only in buildContent, so this release depends on the
				// content having been built before OK is pressed.
				dispose();
				settingsPanel.release();
				return false;
			}
		};
		UISupport.showDialog( simpleDialog );
	}
}

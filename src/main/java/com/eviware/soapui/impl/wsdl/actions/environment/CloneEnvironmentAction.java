/*
 * Action that clones the environment selected in the environments panel under a name the user
 * enters. It starts disabled. The loop re-prompts until the name is not taken by any project
 * environment, and cancelling or entering an empty name at any prompt stops without cloning.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanelSelectionProvider;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import java.awt.event.ActionEvent;

import javax.annotation.CheckForNull;
import javax.swing.AbstractAction;

public class CloneEnvironmentAction extends AbstractAction
{
	/**
	 * May be null; actionPerformed then ends after the first prompt without cloning.
	 */
	@CheckForNull
	WsdlProjectPro project;
	EnvironmentsPanelSelectionProvider selectionProvider;

	public CloneEnvironmentAction( WsdlProjectPro project, EnvironmentsPanelSelectionProvider selectionProvider )
	{
		putValue( AbstractAction.SMALL_ICON,
		          SVGCollectionManager.getOrCreateImage( "/clone.svg", SVGIconState.DEFAULT ) );
		putValue( "rolloverIcon",
		          SVGCollectionManager.getOrCreateImage( "/clone.svg", SVGIconState.HOVERED ) );
		putValue( "disabledIcon",
		          SVGCollectionManager.getOrCreateImage( "/clone.svg", SVGIconState.DISABLED ) );
		putValue( SHORT_DESCRIPTION, "Clones selected Environment" );
		this.project = project;
		this.selectionProvider = selectionProvider;
		setEnabled( false );
	}

	@Override
	public void actionPerformed( ActionEvent arg0 )
	{

		String newEnvName = UISupport.prompt( "Specify name of Environment", "Clone Environment", "" );
		if( StringUtils.isNullOrEmpty( newEnvName ) )
		{
			return;
		}
		if( project != null )
		{
			// Example: if "QA" already exists, entering "QA" re-prompts with "QA" prefilled, and
			// entering "QA2" then clones the selected environment as "QA2".
			do
			{
				if( null == project.getEnvironmentByName( newEnvName ) )
				{

					EnvironmentImpl selectedEnv = selectionProvider.getEnvironmentImpl();
					// With no selected environment the action ends without cloning, even when the
					// name is free.
					if( selectedEnv == null )
						return;

					selectedEnv.clone( newEnvName );

					return;
				}
				newEnvName = UISupport.prompt( "Specify unique name of Environment", "Rename Environment",
				                               newEnvName );

			}
			while( !StringUtils.isNullOrEmpty( newEnvName ) );
		}
	}
}

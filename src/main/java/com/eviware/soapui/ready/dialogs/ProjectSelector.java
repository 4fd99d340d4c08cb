/*
 * Picks one project from the workspace's projects that are open and not disabled. With none it
 * shows an info message, with exactly one it takes that project without asking, and with several
 * it opens a ProjectSelectorDialog. Callers run selectProject, then check projectWasSelected
 * before calling getSelectedProject, which throws IllegalStateException when nothing was chosen.
 */
package com.eviware.soapui.ready.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;

public class ProjectSelector
{
	private Workspace workspace;
	private String text;
	private WsdlProjectPro project;

	public ProjectSelector( Workspace workspace, String text )
	{
		this.workspace = workspace;
		this.text = text;
	}

	public void selectProject()
	{
		List<Project> projectList = getEnabledOpenProjects();

		if( projectList.size() < 1 )
		{
			UISupport.showInfoMessage( "You need to create a project first" );
			return;
		}
		else if( projectList.size() == 1 )
		{
			// The cast expects the single listed project to be a WsdlProjectPro.
			project = ( WsdlProjectPro )projectList.get( 0 );
		}
		else
		{
			ProjectSelectorDialog dialog = new ProjectSelectorDialog( projectList, "Select Project", text );

			dialog.show();
			if( !dialog.projectWasSelected() )
			{
				// Cancelling leaves the project field unchanged, so a project chosen by an earlier
				// call on this instance stays selected.
				return;
			}

			this.project = dialog.getProject();

		}
	}

	private List<Project> getEnabledOpenProjects()
	{
		List<? extends Project> allProjects = workspace.getProjectList();
		List<Project> projects = new ArrayList<>();

		for (Project proj : allProjects )
		{
			if( proj.isOpen() && !proj.isDisabled() )
			{
				projects.add( proj );
			}
		}
		return projects;
	}

	public boolean projectWasSelected()
	{
		if( project != null)
		{
			return true;
		}
		return false;
	}

	public WsdlProjectPro getSelectedProject()
	{
		if( !projectWasSelected() )
		{
			throw new IllegalStateException( "No Project was selected" );
		}
		return project;
	}
}

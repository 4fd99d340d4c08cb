/*
 * Keeps one lazily created shared instance that caches a WsdlProjectRequirements per project,
 * building it from the project's config on first request and returning the same object afterwards.
 * As a workspace listener, it drops a project's entry when that project is removed and empties the
 * whole cache on a workspace switch, so later calls rebuild from the current config.
 */
package com.eviware.soapui.impl.wsdl.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.HashMap;
import java.util.Map;

public class RequirementsManager extends WorkspaceListenerAdapter {
	
	private Map<Project, WsdlProjectRequirements> requirements = new HashMap<Project, WsdlProjectRequirements>();
	private static RequirementsManager instance;
	
	public void projectRemoved(Project project) {
		requirements.remove(project);
	}
	
	public void workspaceSwitched(Workspace workspace) {
		requirements.clear();
	}
	
	public static WsdlProjectRequirements getRequirements(WsdlProject project) {
		return getInstance().getProjectRequirements( project );
	}

	private WsdlProjectRequirements getProjectRequirements(WsdlProject project) {
		if( !requirements.containsKey( project )) {
			requirements.put( project, new WsdlProjectRequirements( project ));
		}
		
		return requirements.get( project );
	}
	
	/**
	 * The instance joins the workspace's listeners only if a workspace exists on this first call;
	 * with none, later project removals and switches never reach it.
	 */
	private static RequirementsManager getInstance() {
		if( instance == null ) {
			instance = new RequirementsManager();
			if( ApplicationEnvironment.getWorkspace() != null)
				ApplicationEnvironment.getWorkspace().addWorkspaceListener( instance );
		}
		
		return instance;
	}
}

/*
 * Mirrors environment renames into the dashboard database.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.welvitro.ready.db.DashboardRepositoryRegistry;
import com.welvitro.ready.db.repository.EnvironmentRepository;
import com.welvitro.ready.db.repository.ProjectRepository;

public class EnvironmentDbListener extends ProjectListenerAdapter {

	private EnvironmentRepository environmentRepository;
	private ProjectRepository projectRepository;

	public EnvironmentDbListener(DashboardRepositoryRegistry dashboardRepositoryRegistry) {
		this.environmentRepository = dashboardRepositoryRegistry.getEnvironmentRepository();
		this.projectRepository = dashboardRepositoryRegistry.getProjectRepository();
	}

	public void environmentRenamed(Environment environment, String oldName, String newName) {
		WsdlProject project = (WsdlProject) environment.getProject();
		// The rename is written only when the project has a dashboard id and the repository
		// already holds this environment id under that project. Environments that were never
		// stored are skipped. The project must be a `WsdlProject` for the cast above.
		if (project.getDashboardDbId() != null && environmentRepository
				.containsEnvironmentWithId(environment.getId(), project.getDashboardDbId())) {
			environmentRepository
					.renameEnvironmentWithProjectId(environment.getId(), newName, project.getDashboardDbId());
		}
	}
}

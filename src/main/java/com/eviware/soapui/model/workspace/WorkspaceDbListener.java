/*
 * Keeps the stored workspace record in step with renames of the current workspace. A single
 * instance is registered on the EventBus the first time initialize is called. It takes its
 * WorkspaceRepository from the registry passed on that call, and later calls change nothing. Each
 * name-change message looks up a record by the old name plus the current workspace's cid and path,
 * and renames it only if that record exists.
 */
package com.eviware.soapui.model.workspace;

import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.WorkspaceUpdateMessage;
import com.welvitro.ready.db.DashboardRepositoryRegistry;
import com.welvitro.ready.db.repository.WorkspaceRepository;

import net.engio.mbassy.listener.Handler;

public class WorkspaceDbListener {

	private static WorkspaceDbListener instance;
	/**
	 * Static, and written once by the constructor, so it always holds the repository from the
	 * first registry passed.
	 */
	private static WorkspaceRepository workspaceRepository;
	private static final String NAME = "name";


	private WorkspaceDbListener(DashboardRepositoryRegistry dashboardRepositoryRegistry) {
		EventBus.getEventBus().register(this);
		workspaceRepository = dashboardRepositoryRegistry.getWorkspaceRepository();
	}

	@Handler
	public void workspaceUpdated(WorkspaceUpdateMessage workspaceUpdateMessage) {
		// The property name is matched case-insensitively, so "Name" and "NAME" also trigger a
		// rename. Any other property is ignored.
		if(workspaceUpdateMessage.getPropertyName().equalsIgnoreCase(NAME)){
			Workspace workspace = ApplicationEnvironment.getWorkspace();
			// Old and new values are turned into strings with toString, so a null value in the
			// message throws here.
			if(workspaceRepository.hasWorkspace(workspaceUpdateMessage.getOldValue().toString(), workspace.getCid(), workspace.getPath())){
				workspaceRepository.renameWorkspace(workspace.getCid(), workspace.getPath(), workspaceUpdateMessage.getOldValue().toString(), workspaceUpdateMessage.getNewValue().toString());
			}

		}
	}

	private static WorkspaceDbListener getInstance(DashboardRepositoryRegistry dashboardRepositoryRegistry) {
		if (instance == null) {
			instance = new WorkspaceDbListener(dashboardRepositoryRegistry);
		}
		return instance;
	}

	public static void initialize(DashboardRepositoryRegistry dashboardRepositoryRegistry) {
		getInstance(dashboardRepositoryRegistry);
	}
}

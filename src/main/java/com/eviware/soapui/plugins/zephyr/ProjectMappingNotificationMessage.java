/*
 * Immutable ReadyApiMessage payload that pairs a mapped-or-not flag with a project id; the
 * constructor fixes both values and the getters only read them back.
 */
package com.eviware.soapui.plugins.zephyr;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class ProjectMappingNotificationMessage implements ReadyApiMessage {
	private final boolean projectMapped;
	private final String projectId;

	public ProjectMappingNotificationMessage(boolean projectMapped, String projectId) {
		this.projectMapped = projectMapped;
		this.projectId = projectId;
	}

	public boolean isProjectMapped() {
		return projectMapped;
	}

	public String getProjectId() {
		return projectId;
	}
}

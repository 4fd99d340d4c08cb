/*
 * Tracks which of a project's environments is active by storing its id. A temporary override id
 * takes precedence over that id until `reset` runs. The environment itself is looked up from the
 * project's list on each call. When there is no id or no match, `DefaultEnvironment.getInstance()`
 * is returned, so the result is never null.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.StringUtils;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nullable;

public class EnvironmentSpecControllerImpl implements EnvironmentSpecController {

	private final WsdlProjectPro project;
	private String activeEnvironmentId = null;
	private String overriddenEnvironmentId = null;

	public EnvironmentSpecControllerImpl(WsdlProjectPro project) {
		this.project = project;
	}

	@Override
	public String getActiveEnvironmentName() {
		Environment environment = getActiveEnvironment();
		return environment.getName();
	}

	@Nullable
	public String getActiveEnvironmentId() {
		// An override that is null or empty falls through to the active id. For example, with
		// active "a1" and override "b2", the result is "b2".
		String result = overriddenEnvironmentId;
		if (StringUtils.isNullOrEmpty(result)) {
			result = activeEnvironmentId;
		}
		return result;
	}

	@Override
	@NotNull
	public Environment getActiveEnvironment() {
		String environmentId = getActiveEnvironmentId();
		if (StringUtils.hasContent(environmentId)) {
			for (Environment environment : project.getEnvironmentList()) {
				if (StringUtils.sameText(environmentId, environment.getId())) {
					return environment;
				}
			}
		}
		return DefaultEnvironment.getInstance();
	}

	public boolean setActiveEnvironment(Environment environment) {
		String environmentId;
		// A null environment clears the active id. The return value reports whether the id
		// actually changed. Any override stays in place.
		if (environment == null) {
			environmentId = null;
		} else {
			environmentId = environment.getId();
		}
		if (!StringUtils.sameString(environmentId, activeEnvironmentId)) {
			activeEnvironmentId = environmentId;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void overrideActiveEnvironment(String environmentId) {
		// Throws on null. An id equal to the active one clears any earlier override.
		if (!environmentId.equals(activeEnvironmentId)) {
			overriddenEnvironmentId = environmentId;
		} else {
			overriddenEnvironmentId = null;
		}
	}

	@Override
	public void reset() {
		// Only the override is cleared. The active id is kept.
		overriddenEnvironmentId = null;
	}

	public boolean isActiveEnvironmentOverriden() {
		if (overriddenEnvironmentId != null) {
			return true;
		}
		return false;
	}

}

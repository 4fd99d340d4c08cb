/*
 * Lets the shared auth-profile holder logic read and write the environment spec kept on a
 * multi-configuration step's REST request. The base class drives the calls. These overrides only
 * find, create and remove that spec and its entries under
 * getConfig().getRestRequestStep().getRestRequest().
 */
package com.eviware.soapui.impl.multiconfiguration.rest;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.RequestEnvironmentSpecConfig;
import com.eviware.soapui.config.RequestEnvironmentSpecEntryConfig;
import com.eviware.soapui.environmentspec.AuthProfileHolderConfigAdapterImpl;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class RestStepAuthProfileHolderConfigAdapter
	extends AuthProfileHolderConfigAdapterImpl<MultiConfigurationStepConfig, RequestEnvironmentSpecConfig, RequestEnvironmentSpecEntryConfig> {

	RestStepAuthProfileHolderConfigAdapter(MultiConfigurationStepConfig config) {
		super( config );
	}

	/**
	 * Name given to the profile that is not stored as an entry: the text form of the
	 * no-authorization entry type.
	 */
	protected String getNonStoredAuthProfile() {
		return AuthEntryTypeConfig.NO_AUTHORIZATION.toString();
	}

	@Nullable
	@Override
	protected RequestEnvironmentSpecConfig getEnvironmentSpec() {
		return getConfig().getRestRequestStep().getRestRequest().getEnvironmentSpec();
	}

	@Nonnull
	@Override
	protected RequestEnvironmentSpecConfig addNewEnvironmentSpec() {
		return getConfig().getRestRequestStep().getRestRequest().addNewEnvironmentSpec();
	}

	protected void removeEnvironmentSpec() {
		// The guard calls unsetEnvironmentSpec only when a spec is present.
		if ( getEnvironmentSpec() != null ) {
			getConfig().getRestRequestStep().getRestRequest().unsetEnvironmentSpec();
		}
	}

	@Nonnull
	protected List<RequestEnvironmentSpecEntryConfig> getEntryList() {
		RequestEnvironmentSpecConfig specConfig = getEnvironmentSpec();
		return specConfig.getEntryList();
	}

	@Nonnull
	@Override
	protected RequestEnvironmentSpecEntryConfig addNewEntry() {
		RequestEnvironmentSpecConfig specConfig = getEnvironmentSpec();
		return specConfig.addNewEntry();
	}

	protected void removeEntry( int entryIdx ) {
		RequestEnvironmentSpecConfig specConfig = getEnvironmentSpec();
		// With no spec, or an index outside 0 to size minus 1, the call does nothing instead of
		// passing the index to removeEntry. For example, with 2 entries, index 2 returns early.
		if ( specConfig == null ) {
			return;
		}
		if ( entryIdx < 0 || entryIdx >= specConfig.sizeOfEntryArray() ) {
			return;
		}
		specConfig.removeEntry( entryIdx );
	}
}

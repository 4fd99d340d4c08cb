/*
 * Adapts a multi-configuration step config to the auth profile holder base class with no
 * environment spec behind it. getEnvironmentSpec returns null here, so each entry method takes its
 * null branch: getEntryList returns a new empty list, addNewEntry returns null, and removeEntry
 * returns at once. addNewEnvironmentSpec throws UnsupportedOperationException, and
 * removeEnvironmentSpec does nothing. The profile reported when none is stored is
 * NO_AUTHORIZATION.
 */
package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.KafkaStepEnvironmentSpecConfig;
import com.eviware.soapui.config.KafkaStepEnvironmentSpecEntryConfig;
import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.environmentspec.AuthProfileHolderConfigAdapterImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MultiConfigurationTestStepConfigAdapter
		extends AuthProfileHolderConfigAdapterImpl<MultiConfigurationStepConfig, KafkaStepEnvironmentSpecConfig, KafkaStepEnvironmentSpecEntryConfig> {

	public MultiConfigurationTestStepConfigAdapter(MultiConfigurationStepConfig config) {
		super(config);
	}

	@Override
	protected String getNonStoredAuthProfile() {
		// The fallback profile is the toString of the NO_AUTHORIZATION constant.
		return AuthEntryTypeConfig.NO_AUTHORIZATION.toString();
	}

	@Override
	@Nullable
	protected KafkaStepEnvironmentSpecConfig getEnvironmentSpec() {
		return null;
	}

	@Override
	@Nonnull
	protected KafkaStepEnvironmentSpecConfig addNewEnvironmentSpec() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void removeEnvironmentSpec() {
	}

	@Override
	protected List<KafkaStepEnvironmentSpecEntryConfig> getEntryList() {
		// The null check matters if a subclass overrides getEnvironmentSpec to return a real spec.
		KafkaStepEnvironmentSpecConfig specConfig = getEnvironmentSpec();
		if (specConfig != null) {
			return specConfig.getEntryList();
		} else {
			// A fresh list on each call, so anything added to it is not stored in the config.
			return new ArrayList<>();
		}
	}

	@Override
	protected KafkaStepEnvironmentSpecEntryConfig addNewEntry() {
		KafkaStepEnvironmentSpecConfig specConfig = getEnvironmentSpec();
		if (specConfig != null) {
			return specConfig.addNewEntry();
		}
		// Returns null rather than a new entry when there is no spec, so callers must handle null.
		return null;
	}

	@Override
	protected void removeEntry(int entryIdx) {
		KafkaStepEnvironmentSpecConfig specConfig = getEnvironmentSpec();
		if (specConfig == null) {
			return;
		}

		// An index out of range, such as -1 or one equal to sizeOfEntryArray (for example 3 when
		// there are 3 entries), is ignored instead of reaching removeEntry.
		if (entryIdx >= 0 && entryIdx < specConfig.sizeOfEntryArray()) {
			specConfig.removeEntry(entryIdx);
		}
	}

	@Override
	protected void setConfig(MultiConfigurationStepConfig config) {
		// Adds nothing to the base class behaviour.
		super.setConfig(config);
	}
}

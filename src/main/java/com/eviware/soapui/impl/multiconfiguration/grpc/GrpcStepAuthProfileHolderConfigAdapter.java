/*
 * Keeps the gRPC step's auth profile data in the environment spec element nested in the step's
 * gRPC config. The spec and its entries are created, listed and removed there, and the base class
 * works through these hooks. GrpcStep builds one in createAuthProfileHolder.
 */
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.GrpcStepEnvironmentSpecConfig;
import com.eviware.soapui.config.GrpcStepEnvironmentSpecEntryConfig;
import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.environmentspec.AuthProfileHolderConfigAdapterImpl;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class GrpcStepAuthProfileHolderConfigAdapter
        extends AuthProfileHolderConfigAdapterImpl<MultiConfigurationStepConfig, GrpcStepEnvironmentSpecConfig, GrpcStepEnvironmentSpecEntryConfig> {

    public GrpcStepAuthProfileHolderConfigAdapter(MultiConfigurationStepConfig config) {
        super(config);
    }

    @Nullable
    @Override
    protected GrpcStepEnvironmentSpecConfig getEnvironmentSpec() {
        return getConfig().getGrpcStep().getEnvironmentSpec();
    }

    @Override
    protected GrpcStepEnvironmentSpecConfig addNewEnvironmentSpec() {
        return getConfig().getGrpcStep().addNewEnvironmentSpec();
    }

    protected void removeEnvironmentSpec() {
        // Unsets the spec only when one exists, so calling this without a spec does nothing.
        if (getEnvironmentSpec() != null) {
            getConfig().getGrpcStep().unsetEnvironmentSpec();
        }
    }

    protected List<GrpcStepEnvironmentSpecEntryConfig> getEntryList() {
        // Needs an existing spec: with none, getEnvironmentSpec returns null and this call throws
        // NullPointerException. addNewEnvironmentSpec has to run first.
        GrpcStepEnvironmentSpecConfig specConfig = getEnvironmentSpec();
        return specConfig.getEntryList();
    }

    @Override
    protected GrpcStepEnvironmentSpecEntryConfig addNewEntry() {
        // Has the same precondition: a spec must exist before entries are added.
        GrpcStepEnvironmentSpecConfig specConfig = getEnvironmentSpec();
        return specConfig.addNewEntry();
    }

    protected void removeEntry(int entryIdx) {
        GrpcStepEnvironmentSpecConfig specConfig = getEnvironmentSpec();
        // Unlike the entry getters, this returns quietly when there is no spec.
        if (specConfig == null) {
            return;
        }
        // Out-of-range indexes, negatives included, are ignored. With 2 entries, only 0 and 1
        // remove anything.
        if (entryIdx >= 0 && entryIdx < specConfig.sizeOfEntryArray()) {
            specConfig.removeEntry(entryIdx);
        }
    }

    protected String getNonStoredAuthProfile() {
        // The no-authorization type is reported as the profile that is not stored.
        return AuthEntryTypeConfig.NO_AUTHORIZATION.toString();
    }
}

package com.eviware.soapui.impl.AuthRepository;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The authorization profiles of a project.
 */
public interface AuthRepository {
    AuthEntries.BaseAuthEntry createEntry(AuthEntryTypeConfig.Enum type, String name);

    AuthEntries.BaseAuthEntry getEntry(String name);

    List<AuthEntries.BaseAuthEntry> getEntryList();

    void removeEntry(String name);

    List<String> getRequestBuiltInProfiles();

    List<String> getSupportedProfileTypes(ServiceConfig.Type.Enum serviceType);

    PropertyExpansion[] getPropertyExpansions();

    void addListener(AuthRepositoryListener listener);

    void removeListener(AuthRepositoryListener listener);
}

package com.eviware.soapui.impl.AuthRepository;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface AuthRepositoryListener {
    void entryAdded(AuthEntries.BaseAuthEntry entry);

    void entryRemoved(String entryName);

    void entryRenamed(String oldName, String newName);
}

/*
 * Keeps credentials in memory under random UUID keys and stops two entries from sharing the same
 * name and type, showing an error dialog when a clash is found. Subclasses supply saveSettings,
 * which the public add, set and delete operations call after changing the map. The protected add
 * and set overloads can skip saving so several changes can be persisted together. Lookups by name
 * and type scan every entry.
 */
package com.welvitro.ready.core.credentials.storage;

import com.eviware.soapui.support.UISupport;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsName;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsType;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public abstract class AccountCredentialsStorage<T extends HasCredentialsName & HasCredentialsType<T2>, T2 extends Enum<T2>> {
    /**
     * Protected so subclasses can fill it directly; writes made that way bypass the duplicate
     * check.
     */
    protected Map<UUID, T> credentialsMap = new HashMap<>();

    private boolean credentialExist(T credential) {
        return getCredentialsMapEntry(credential.getName(), credential.getType()) != null;
    }

    /**
     * A match on the entry being edited does not count: giving id X a name and type held only by X
     * is allowed, while one held by another id is rejected.
     */
    private boolean isCredentialNameDuplicated(UUID id, T credential) {
        Map.Entry<UUID, T> entry = getCredentialsMapEntry(credential.getName(), credential.getType());
        return entry != null && !entry.getKey().equals(id);
    }

    protected abstract void saveSettings();

    @Nullable
    protected Map.Entry<UUID, T> getCredentialsMapEntry(String name, T2 credentialsType) {
        for (Map.Entry<UUID, T> entry : credentialsMap.entrySet()) {
            if (entry.getValue().getName().equals(name) && entry.getValue().getType().equals(credentialsType)) {
                return entry;
            }
        }
        return null;
    }

    public UUID addCredentials(T credential) {
        return addCredentials(credential, true);
    }

    /**
     * Saves even when the id was not present.
     */
    public void deleteCredentials(UUID id) {
        credentialsMap.remove(id);
        saveSettings();
    }

    public T getCredentials(UUID id) {
        return credentialsMap.get(id);
    }

    public int getTotalProfilesCount() {
        return credentialsMap.size();
    }

    /**
     * Returns the map's live key view, so it reflects later additions and removals.
     */
    public Collection<UUID> getCredentialsIdList() {
        return credentialsMap.keySet();
    }

    public Collection<T> getCredentialsList() {
        // Builds a new list ordered by name ignoring case, e.g. alpha, Beta, gamma.
        return credentialsMap.values().stream().sorted(Comparator.comparing(T::getName, String.CASE_INSENSITIVE_ORDER)).collect(Collectors.toList());
    }

    /**
     * Returns false without changing or saving anything when another id already holds this name
     * and type.
     */
    public boolean setCredentials(UUID id, T credential) {
        if (isCredentialNameDuplicated(id, credential)) {
            UISupport.showErrorMessage(AccountCredentialsStorageMessages.CREDENTIAL_EXIST_ERROR);
            return false;
        }
        setCredentials(id, credential, true);

        return true;
    }

    /**
     * The predicate sees each UUID and credential pair; surviving ids come back in the same
     * case-insensitive name order as getCredentialsList.
     */
    public Collection<UUID> getFilteredCredentialsIdList(Predicate<Map.Entry<UUID, T>> predicate) {
        return credentialsMap.entrySet().stream()
                .filter(predicate)
                .sorted(Comparator.comparing(x -> x.getValue().getName(), String.CASE_INSENSITIVE_ORDER))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    @Nullable
    protected UUID addCredentials(T credential, boolean saveSettings) {
        if (credentialExist(credential)) {
            UISupport.showErrorMessage(AccountCredentialsStorageMessages.CREDENTIAL_EXIST_ERROR);
            return null;
        }

        UUID newId = UUID.randomUUID();
        setCredentials(newId, credential, saveSettings);

        return newId;
    }

    /**
     * Replaces any existing value at this id without a duplicate check.
     */
    protected void setCredentials(UUID id, T credential, boolean saveSettings) {
        credentialsMap.put(id, credential);
        if (saveSettings) {
            saveSettings();
        }
    }
}

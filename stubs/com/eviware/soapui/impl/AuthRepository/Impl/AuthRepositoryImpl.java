package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.config.AuthEntryConfig;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.AuthRepositoryConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.AuthRepository.AuthRepositoryListener;
import com.eviware.soapui.impl.AuthRepository.BuiltInProfileHelper;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;

import javax.swing.ImageIcon;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A project's auth repository: its profiles are kept in the project config, each with a user
 * name, password and domain (the Basic kind of profile, which also serves NTLM, Digest and
 * SPNEGO/Kerberos).
 */
public class AuthRepositoryImpl implements AuthRepository {
    private final ModelItem project;
    private final AuthRepositoryConfig config;
    private final List<AuthEntries.BaseAuthEntry> entries = new ArrayList<>();
    private final List<AuthRepositoryListener> listeners = new CopyOnWriteArrayList<>();

    public AuthRepositoryImpl(ModelItem project, AuthRepositoryConfig config) {
        this.project = project;
        this.config = config;
        for (AuthEntryConfig entryConfig : config.getAuthEntryList()) {
            entries.add(new AuthEntry(entryConfig));
        }
    }

    public AuthEntries.BaseAuthEntry createEntry(AuthEntryTypeConfig.Enum type, String name) {
        AuthEntryConfig entryConfig = config.addNewAuthEntry();
        entryConfig.setName(name);
        entryConfig.setType(type);
        AuthEntry entry = new AuthEntry(entryConfig);
        entries.add(entry);
        for (AuthRepositoryListener listener : listeners) {
            listener.entryAdded(entry);
        }
        return entry;
    }

    public AuthEntries.BaseAuthEntry getEntry(String name) {
        for (AuthEntries.BaseAuthEntry entry : entries) {
            if (entry.getName().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    public List<AuthEntries.BaseAuthEntry> getEntryList() {
        return new ArrayList<>(entries);
    }

    public void removeEntry(String name) {
        AuthEntries.BaseAuthEntry entry = getEntry(name);
        if (entry != null) {
            config.removeAuthEntry(entries.indexOf(entry));
            entries.remove(entry);
            for (AuthRepositoryListener listener : listeners) {
                listener.entryRemoved(name);
            }
        }
    }

    public List<String> getRequestBuiltInProfiles() {
        return List.of(BuiltInProfileHelper.NO_AUTHORIZATION, BuiltInProfileHelper.INHERIT_FROM_PARENT);
    }

    /** The profile types a service's requests can use: every type but the built-in ones. */
    public List<String> getSupportedProfileTypes(ServiceConfig.Type.Enum serviceType) {
        List<String> result = new ArrayList<>();
        for (int i = 1; i <= AuthEntryTypeConfig.Enum.table.lastInt(); i++) {
            String type = AuthEntryTypeConfig.Enum.forInt(i).toString();
            if (!getRequestBuiltInProfiles().contains(type)) {
                result.add(type);
            }
        }
        return result;
    }

    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<>();
        for (AuthEntries.BaseAuthEntry entry : entries) {
            for (String property : new String[]{"username", "password", "domain"}) {
                result.addAll(PropertyExpansionUtils.extractPropertyExpansions(project, entry, property));
            }
        }
        return result.toArray(new PropertyExpansion[0]);
    }

    public void addListener(AuthRepositoryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AuthRepositoryListener listener) {
        listeners.remove(listener);
    }

    /** A profile, read from and written to its config element. */
    private class AuthEntry extends AbstractModelItem implements AuthEntries.BasicAuthEntry {
        private final AuthEntryConfig entryConfig;

        AuthEntry(AuthEntryConfig entryConfig) {
            this.entryConfig = entryConfig;
        }

        public String getName() {
            return entryConfig.getName();
        }

        public void setName(String name) {
            String old = getName();
            entryConfig.setName(name);
            notifyPropertyChanged(NAME_PROPERTY, old, name);
            for (AuthRepositoryListener listener : listeners) {
                listener.entryRenamed(old, name);
            }
        }

        public String getId() {
            return getName();
        }

        public ImageIcon getIcon() {
            return null;
        }

        public String getDescription() {
            return getType() == null ? null : getType().toString();
        }

        public Settings getSettings() {
            return project.getSettings();
        }

        public ModelItem getParent() {
            return project;
        }

        public AuthEntryTypeConfig.Enum getType() {
            return entryConfig.getType();
        }

        public String getUsername() {
            return entryConfig.getUsername();
        }

        public void setUsername(String username) {
            if (username == null) {
                entryConfig.unsetUsername();
            } else {
                entryConfig.setUsername(username);
            }
        }

        public String getPassword() {
            return entryConfig.getPassword();
        }

        public void setPassword(String password) {
            if (password == null) {
                entryConfig.unsetPassword();
            } else {
                entryConfig.setPassword(password);
            }
        }

        public String getDomain() {
            return entryConfig.getDomain();
        }

        public void setDomain(String domain) {
            if (domain == null) {
                entryConfig.unsetDomain();
            } else {
                entryConfig.setDomain(domain);
            }
        }

        public boolean getPreemptive() {
            return entryConfig.getPreemptive();
        }

        public void setPreemptive(boolean preemptive) {
            entryConfig.setPreemptive(preemptive);
        }

        public void release() {
        }
    }
}

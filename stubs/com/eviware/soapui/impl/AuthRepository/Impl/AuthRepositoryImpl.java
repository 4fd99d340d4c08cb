/*
 * Keeps a project's auth profiles as wrappers over the entry elements of one repository config,
 * picking each wrapper class by the entry's type and telling listeners of adds, removals and
 * renames. Each profile reads and writes its fields as attributes of its own config element. The
 * wrapper list has to stay in the same order as the config list, because removal finds the config
 * element to delete by the wrapper's index.
 */
package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.config.AuthEntryConfig;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.AuthRepositoryConfig;
import com.eviware.soapui.config.OAuth2FlowConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.AuthRepository.AuthRepositoryListener;
import com.eviware.soapui.impl.AuthRepository.BuiltInProfileHelper;
import com.eviware.soapui.impl.jwt.JwtEntry;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import org.apache.xmlbeans.XmlCursor;

import javax.swing.ImageIcon;
import javax.xml.namespace.QName;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A project's auth repository: its profiles are kept in the project config. The Basic kind of
 * profile (user name, password and domain) also serves NTLM and Digest; the OAuth 2.0 kinds keep
 * their token endpoint, client, flow and the tokens they got. SPNEGO/Kerberos profiles (from a
 * project file or a copied environment) load, but none is offered: the transport has no Kerberos
 * login for a profile's user and password.
 */
public class AuthRepositoryImpl implements AuthRepository {
    private final ModelItem project;
    private final AuthRepositoryConfig config;
    private final List<AuthEntries.BaseAuthEntry> entries = new ArrayList<>();
    private final List<AuthRepositoryListener> listeners = new CopyOnWriteArrayList<>();
    private static final AuthEntryTypeConfig.Enum[] SUPPORTED_TYPES = {AuthEntryTypeConfig.BASIC,
            AuthEntryTypeConfig.NTLM, AuthEntryTypeConfig.DIGEST,
            AuthEntryTypeConfig.O_AUTH_2_0, AuthEntryTypeConfig.O_AUTH_2_0_AZURE};

    public AuthRepositoryImpl(ModelItem project, AuthRepositoryConfig config) {
        this.project = project;
        this.config = config;
        for (AuthEntryConfig entryConfig : config.getAuthEntryList()) {
            entries.add(newEntry(entryConfig));
        }
    }

    public AuthEntries.BaseAuthEntry createEntry(AuthEntryTypeConfig.Enum type, String name) {
        AuthEntryConfig entryConfig = config.addNewAuthEntry();
        entryConfig.setName(name);
        entryConfig.setType(type);
        AuthEntry entry = newEntry(entryConfig);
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

    /** The profile types a service's requests can use: those the HTTP transport sends. */
    public List<String> getSupportedProfileTypes(ServiceConfig.Type.Enum serviceType) {
        List<String> result = new ArrayList<>();
        for (AuthEntryTypeConfig.Enum type : SUPPORTED_TYPES) {
            result.add(type.toString());
        }
        return result;
    }

    public ModelItem getProject() {
        return project;
    }

    private AuthEntry newEntry(AuthEntryConfig entryConfig) {
        if (entryConfig.getType() == AuthEntryTypeConfig.O_AUTH_2_0_AZURE) {
            return new OAuth2AzureEntry(entryConfig);
        }
        if (entryConfig.getType() == AuthEntryTypeConfig.O_AUTH_2_0
                || entryConfig.getType() == AuthEntryTypeConfig.O_AUTH_2_0_JWT_BEARER) {
            return new OAuth2Entry(entryConfig);
        }
        return new BasicEntry(entryConfig);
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
    public class AuthEntry extends AbstractModelItem implements AuthEntries.BaseAuthEntry {
        protected final AuthEntryConfig entryConfig;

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

        /** The value of one of the profile's attributes in the project file, or null. */
        protected String get(String attribute) {
            try (XmlCursor cursor = entryConfig.newCursor()) {
                return cursor.getAttributeText(new QName(attribute));
            }
        }

        /** Sets (or with null, removes) one of the profile's attributes and tells the listeners. */
        protected void set(String attribute, String value) {
            String old = get(attribute);
            try (XmlCursor cursor = entryConfig.newCursor()) {
                if (value == null) {
                    cursor.removeAttribute(new QName(attribute));
                } else {
                    cursor.setAttributeText(new QName(attribute), value);
                }
            }
            notifyPropertyChanged(attribute, old, value);
        }

        protected boolean getBoolean(String attribute) {
            return Boolean.parseBoolean(get(attribute));
        }

        protected void setBoolean(String attribute, boolean value) {
            set(attribute, String.valueOf(value));
        }

        public void release() {
        }
    }

    public class BasicEntry extends AuthEntry implements AuthEntries.BasicAuthEntry {
        BasicEntry(AuthEntryConfig entryConfig) {
            super(entryConfig);
        }

        public String getUsername() {
            return get("username");
        }

        public void setUsername(String username) {
            set("username", username);
        }

        public String getPassword() {
            return get("password");
        }

        public void setPassword(String password) {
            set("password", password);
        }

        public String getDomain() {
            return get("domain");
        }

        public void setDomain(String domain) {
            set("domain", domain);
        }

        public boolean getPreemptive() {
            return getBoolean("preemptive");
        }

        public void setPreemptive(boolean preemptive) {
            setBoolean("preemptive", preemptive);
        }
    }

    /** An OAuth 2.0 profile; without a flow set it uses the Authorization Code Grant. */
    public class OAuth2Entry extends AuthEntry implements AuthEntries.OAuth20AuthEntry {
        private JwtEntry jwtEntry;

        OAuth2Entry(AuthEntryConfig entryConfig) {
            super(entryConfig);
        }

        public String getAuthorizationURI() {
            return get("authorizationURI");
        }

        public void setAuthorizationURI(String authorizationURI) {
            set("authorizationURI", authorizationURI);
        }

        public String getAccessTokenURI() {
            return get("accessTokenURI");
        }

        public void setAccessTokenURI(String accessTokenURI) {
            set("accessTokenURI", accessTokenURI);
        }

        public String getRedirectURI() {
            return get("redirectURI");
        }

        public void setRedirectURI(String redirectURI) {
            set("redirectURI", redirectURI);
        }

        public String getAccessToken() {
            return get("accessToken");
        }

        public void setAccessToken(String accessToken) {
            set("accessToken", accessToken);
        }

        public String getManualAccessTokenExpirationTime() {
            return get("manualAccessTokenExpirationTime");
        }

        public void setManualAccessTokenExpirationTime(String manualAccessTokenExpirationTime) {
            set("manualAccessTokenExpirationTime", manualAccessTokenExpirationTime);
        }

        public String getManualAccessTokenExpirationTimeUnit() {
            return get("manualAccessTokenExpirationTimeUnit");
        }

        public void setManualAccessTokenExpirationTimeUnit(String manualAccessTokenExpirationTimeUnit) {
            set("manualAccessTokenExpirationTimeUnit", manualAccessTokenExpirationTimeUnit);
        }

        public String getAccessTokenPosition() {
            return get("accessTokenPosition");
        }

        public void setAccessTokenPosition(String accessTokenPosition) {
            set("accessTokenPosition", accessTokenPosition);
        }

        public String getClientID() {
            return get("clientID");
        }

        public void setClientID(String clientID) {
            set("clientID", clientID);
        }

        public String getClientSecret() {
            return get("clientSecret");
        }

        public void setClientSecret(String clientSecret) {
            set("clientSecret", clientSecret);
        }

        public String getResourceOwnerName() {
            return get("resourceOwnerName");
        }

        public void setResourceOwnerName(String resourceOwnerName) {
            set("resourceOwnerName", resourceOwnerName);
        }

        public String getResourceOwnerPassword() {
            return get("resourceOwnerPassword");
        }

        public void setResourceOwnerPassword(String resourceOwnerPassword) {
            set("resourceOwnerPassword", resourceOwnerPassword);
        }

        public String getRefreshAccessTokenMethod() {
            return get("refreshAccessTokenMethod");
        }

        public void setRefreshAccessTokenMethod(String refreshAccessTokenMethod) {
            set("refreshAccessTokenMethod", refreshAccessTokenMethod);
        }

        public String getRefreshToken() {
            return get("refreshToken");
        }

        public void setRefreshToken(String refreshToken) {
            set("refreshToken", refreshToken);
        }

        public String getScope() {
            return get("scope");
        }

        public void setScope(String scope) {
            set("scope", scope);
        }

        public String getResponseType() {
            return get("responseType");
        }

        public void setResponseType(String responseType) {
            set("responseType", responseType);
        }

        public String getState() {
            return get("state");
        }

        public void setState(String state) {
            set("state", state);
        }

        public String getPKCECodeChallengeMethod() {
            return get("PKCECodeChallengeMethod");
        }

        public void setPKCECodeChallengeMethod(String method) {
            set("PKCECodeChallengeMethod", method);
        }

        public String getJwtAssertion() {
            return get("jwtAssertion");
        }

        public void setJwtAssertion(String jwtAssertion) {
            set("jwtAssertion", jwtAssertion);
        }

        public String getAudience() {
            return get("audience");
        }

        public void setAudience(String audience) {
            set("audience", audience);
        }

        public boolean useManualAccessTokenExpirationTime() {
            return getBoolean("useManualAccessTokenExpirationTime");
        }

        public void setUseManualAccessTokenExpirationTime(boolean use) {
            setBoolean("useManualAccessTokenExpirationTime", use);
        }

        public long getAccessTokenExpirationTime() {
            String time = get("accessTokenExpirationTime");
            return time == null ? 0 : Long.parseLong(time);
        }

        public void setAccessTokenExpirationTime(long time) {
            set("accessTokenExpirationTime", time == 0 ? null : String.valueOf(time));
        }

        public OAuth2FlowConfig.Enum getOAuth2Flow() {
            String flow = get("oAuth2Flow");
            return flow == null ? OAuth2FlowConfig.AUTHORIZATION_CODE_GRANT : OAuth2FlowConfig.Enum.forString(flow);
        }

        public void setOAuth2Flow(OAuth2FlowConfig.Enum flow) {
            set("oAuth2Flow", flow == null ? null : flow.toString());
        }

        public List<String> getAutomationJavaScripts() {
            return new ArrayList<>(entryConfig.getAutomationJavaScriptList());
        }

        public void setAutomationJavaScripts(List<String> scripts) {
            entryConfig.setAutomationJavaScriptArray(scripts.toArray(new String[0]));
        }

        public boolean getUseNonce() {
            return getBoolean("useNonce");
        }

        public void setUseNonce(boolean value) {
            setBoolean("useNonce", value);
        }

        public boolean getUseAuthHeader() {
            return getBoolean("useAuthHeader");
        }

        public void setUseAuthHeader(boolean value) {
            setBoolean("useAuthHeader", value);
        }

        public boolean getApplyJwtAssertion() {
            return getBoolean("applyJwtAssertion");
        }

        public void setApplyJwtAssertion(boolean value) {
            setBoolean("applyJwtAssertion", value);
        }

        public boolean isEnablePKCE() {
            return getBoolean("enablePKCE");
        }

        public void setEnablePKCE(boolean enable) {
            setBoolean("enablePKCE", enable);
        }

        public JwtEntry getJwtEntry() {
            if (jwtEntry == null) {
                jwtEntry = new JwtEntry(project instanceof WsdlProject wsdlProject ? wsdlProject.getWssContainer() : null);
            }
            return jwtEntry;
        }
    }

    public class OAuth2AzureEntry extends OAuth2Entry implements AuthEntries.OAuth20AzureAuthEntry {
        OAuth2AzureEntry(AuthEntryConfig entryConfig) {
            super(entryConfig);
        }

        public String getResponseMode() {
            return get("responseMode");
        }

        public void setResponseMode(String responseMode) {
            set("responseMode", responseMode);
        }

        public String getResource() {
            return get("resource");
        }

        public void setResource(String resource) {
            set("resource", resource);
        }

        public String getPrompt() {
            return get("prompt");
        }

        public void setPrompt(String prompt) {
            set("prompt", prompt);
        }

        public String getLoginHint() {
            return get("loginHint");
        }

        public void setLoginHint(String loginHint) {
            set("loginHint", loginHint);
        }

        public String getDomainHint() {
            return get("domainHint");
        }

        public void setDomainHint(String domainHint) {
            set("domainHint", domainHint);
        }
    }
}

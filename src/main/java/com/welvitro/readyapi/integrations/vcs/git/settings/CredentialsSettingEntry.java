/*
 * Holds one saved Git credential and converts it between two forms: a Credentials object from the
 * authentication code, and a RepositoryCredentialsConfig record for settings storage. The
 * Credentials constructor copies only the fields the credential type uses. The config constructor
 * reads every field and decrypts four of them with AESCipher: password, access token, endpoint and
 * refresh token. toConfig reverses that constructor, encrypting the same four fields and writing
 * only values that are not null.
 */
package com.welvitro.readyapi.integrations.vcs.git.settings;

import com.eviware.soapui.config.RepositoryCredentialsConfig;
import com.eviware.soapui.settings.AESCipher;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;

import java.util.Calendar;
import java.util.UUID;

public class CredentialsSettingEntry {
    private final UUID id;
    private final CredentialsType type;
    private final String name;
    /**
     * Holds a private key path for GIT_SSH and a user name for the other types that set it; it is
     * also the fallback display name.
     */
    private String userNameOrKeyPath;
    private String password;
    private String accessToken;
    private String endpoint;
    private String refreshToken;
    private String email;
    /**
     * From a Credentials object only BITBUCKET fills this, while the config constructor reads it
     * for every type.
     */
    private Calendar accessTokenExpirationTime;

    public CredentialsSettingEntry(UUID id, Credentials credentials) {
        this.id = id;
        this.type = credentials.getType();
        this.name = credentials.getName();
        this.email = credentials.getEmail();

        // Each case copies just the fields its type needs, and fields it does not set stay null;
        // name and email are already copied above for every type.
        switch (type) {
            case GIT_SSH:
                userNameOrKeyPath = credentials.getPrivateKeyPath();
                password = credentials.getPassword();
                break;
            case GIT_HTTPS:
                userNameOrKeyPath = credentials.getUserName();
                password = credentials.getPassword();
                break;
            case GITHUB_ENTERPRISE:
                endpoint = credentials.getEndpoint();
                // falls through: the enterprise variant also keeps the access token
            case GITHUB:
            case GITLAB:
                accessToken = credentials.getAccessToken();
                break;
            case BITBUCKET:
                accessToken = credentials.getAccessToken();
                refreshToken = credentials.getRefreshToken();
                accessTokenExpirationTime = credentials.getAccessTokenExpirationTime();
                break;
            // These two types keep access token, endpoint and user name together, so
            // userNameOrKeyPath holds a user name here.
            case BITBUCKET_SERVER:
            case GITLAB_ENTERPRISE:
                accessToken = credentials.getAccessToken();
                endpoint = credentials.getEndpoint();
                userNameOrKeyPath = credentials.getUserName();
                break;
        }
    }

    /**
     * A malformed id makes UUID.fromString throw IllegalArgumentException, and any
     * AESCipher.decrypt failure propagates as the declared Exception.
     */
    public CredentialsSettingEntry(RepositoryCredentialsConfig repositoryCredentialsConfig) throws Exception {
        this.id = UUID.fromString(repositoryCredentialsConfig.getId());
        this.type = CredentialsType.parse(repositoryCredentialsConfig.getType());
        this.userNameOrKeyPath = repositoryCredentialsConfig.getUserNameOrKeyPath();
        var customName = repositoryCredentialsConfig.getName();
        // An empty or missing stored name falls back to the user name or key path, and toConfig
        // omits a name equal to that value; so name "alice" with user "alice" is saved without a
        // name and reloads as "alice".
        this.name = StringUtils.isNullOrEmpty(customName) ? userNameOrKeyPath : customName;
        var encryptedPassword = repositoryCredentialsConfig.getPassword();
        // Null means nothing was stored, so the field stays null instead of being passed to
        // decrypt.
        this.password = encryptedPassword == null ? null : AESCipher.decrypt(encryptedPassword);
        var encryptedAccessToken = repositoryCredentialsConfig.getAccessToken();
        this.accessToken = encryptedAccessToken == null ? null : AESCipher.decrypt(encryptedAccessToken);
        var endpoint = repositoryCredentialsConfig.getEndpoint();
        this.endpoint = endpoint == null ? null : AESCipher.decrypt(endpoint);

        var refreshToken = repositoryCredentialsConfig.getRefreshToken();
        this.refreshToken = refreshToken == null ? null : AESCipher.decrypt(refreshToken);
        // Expiration time, email and userNameOrKeyPath are read in plain form, unlike the four
        // decrypted fields.
        this.accessTokenExpirationTime = repositoryCredentialsConfig.getAccessTokenExpirationTime();
        this.email = repositoryCredentialsConfig.getEmail();
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CredentialsType getType() {
        return type;
    }

    public String getUserNameOrKeyPath() {
        return userNameOrKeyPath;
    }

    public String getPassword() {
        return password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Calendar getAccessTokenExpirationTime() {
        return accessTokenExpirationTime;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Null fields are skipped, so their setters are never called and the config keeps whatever it
     * already held for them.
     */
    public void toConfig(RepositoryCredentialsConfig repositoryCredentialsConfig) throws Exception {
        repositoryCredentialsConfig.setId(id.toString());
        repositoryCredentialsConfig.setType(type.getName());
        if (!name.equals(userNameOrKeyPath)) {
            repositoryCredentialsConfig.setName(name);
        }
        repositoryCredentialsConfig.setUserNameOrKeyPath(userNameOrKeyPath);
        if (password != null) {
            repositoryCredentialsConfig.setPassword(AESCipher.encrypt(password));
        }
        if (accessToken != null) {
            repositoryCredentialsConfig.setAccessToken(AESCipher.encrypt(accessToken));
        }
        if (endpoint != null) {
            repositoryCredentialsConfig.setEndpoint(AESCipher.encrypt(endpoint));
        }
        if (refreshToken != null) {
            repositoryCredentialsConfig.setRefreshToken(AESCipher.encrypt(refreshToken));
        }
        if (accessTokenExpirationTime != null) {
            repositoryCredentialsConfig.setAccessTokenExpirationTime(accessTokenExpirationTime);
        }
        if (email != null) {
            repositoryCredentialsConfig.setEmail(email);
        }
    }
}

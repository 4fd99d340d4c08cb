package com.welvitro.readyapi.integrations.vcs.git.auth;

/**
 * A user name and password for a Git remote reached over HTTPS.
 */
public class HttpCredentials extends LoginPasswordCredentials {
    /**
     * Only these two fields back the getters below. The superclass is given null in their place,
     * so nothing it holds takes part.
     */
    private final String userName;
    private final String password;

    public HttpCredentials(String name, String userName, String password) {
        super(CredentialsType.GIT_HTTPS, name, null);
        this.userName = userName;
        this.password = password;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getPassword() {
        return password;
    }
}

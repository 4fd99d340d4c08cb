/*
 * Holds an immutable account identity made of login, display name and email. getName returns the
 * display name when it has content and falls back to the login otherwise.
 */
package com.welvitro.readyapi.integrations.vcs.git.providers.model;

import com.eviware.soapui.support.StringUtils;

public class Account {
    private final String login;
    private final String displayName;
    private final String email;

    public Account( String login, String displayName, String email ) {
        this.login = login;
        this.displayName = displayName;
        this.email = email;
    }

    public String getName() {
        return StringUtils.hasContent( displayName ) ? displayName : getLogin();
    }

    public String getLogin() {
        return login;
    }

    public String getEmail() {
        return email;
    }
}

package com.welvitro.readyapi.integrations.vcs.git.providers.model;

import com.eviware.soapui.support.StringUtils;

public class Account {
    private final String login;
    private final String displayName;

    public Account( String login, String displayName ) {
        this.login = login;
        this.displayName = displayName;
    }

    public String getName() {
        return StringUtils.hasContent( displayName ) ? displayName : getLogin();
    }

    public String getLogin() {
        return login;
    }
}

package com.welvitro.readyapi.integrations.vcs.git.providers.gitlab;

import com.welvitro.readyapi.integrations.vcs.git.auth.AccessTokenParams;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.OAuth2Base;

import java.util.Calendar;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the GitLab sign-in.
 * The sign-in service can't be had here, so the flow names no provider address and gets no token.
 */
public class GitLabOAuth2 extends OAuth2Base {
    public GitLabOAuth2() {
        super("", "", 0);
    }

    @Override
    protected CredentialsType getCredentialsType() {
        return CredentialsType.GITLAB;
    }

    @Override
    protected String getAccessTokenUrl() {
        return null;
    }

    @Override
    protected String getAccessTokenQuery(String code) {
        return null;
    }

    @Override
    protected String getAuthorizationUrl() {
        return null;
    }

    @Override
    protected String getAuthorizationBrowserTitle() {
        return "GitLab authorization";
    }

    @Override
    protected AccessTokenParams getAccessTokenParams(String responseText, Calendar requestTime) {
        return null;
    }
}

/*
 * Contract for an interactive OAuth 2 login: authorize runs it, getAccessTokenParams returns the
 * result, and release frees its resources.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.eviware.soapui.model.Releasable;
import com.welvitro.readyapi.integrations.vcs.git.AuthException;

public interface OAuth2 extends Releasable {
	AccessTokenParams getAccessTokenParams();

	void authorize() throws AuthException;
}

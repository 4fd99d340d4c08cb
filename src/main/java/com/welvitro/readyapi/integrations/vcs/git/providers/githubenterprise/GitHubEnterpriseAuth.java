/*
 * Opens the user's browser on a GitHub Enterprise server's new-token page, with the repo scope and
 * a ReadyApi description preset, so the user can create an access token there. The page address is
 * the server URL from the constructor followed by a fixed relative path. Any failure while opening
 * the browser is rethrown as an AuthException.
 */
package com.welvitro.readyapi.integrations.vcs.git.providers.githubenterprise;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.readyapi.integrations.vcs.git.AuthException;
import com.welvitro.readyapi.integrations.vcs.git.auth.AuthHelper;

public class GitHubEnterpriseAuth {

    private static final MessageSupport messages = MessageSupport.getMessages( GitHubEnterpriseAuth.class );
    private static final String tokenPagePath = "settings/tokens/new?scopes=repo" + "&description=ReadyApi";
    private final String serverUrl;

    public GitHubEnterpriseAuth( String serverUrl ) {
        this.serverUrl = serverUrl;
    }

    public void generateToken() throws AuthException {
        try {
            new AuthHelper().openBrowser( buildTokenUrl(), messages.get( "GitHubEnterpriseAuth.AuthorizationBrowserTitle" ), null );
        } catch( Exception e ) {
            throw new AuthException( e );
        }
    }

    private String buildTokenUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append( serverUrl );
        // A slash is added only when missing, so a server URL with or without a trailing slash
        // yields exactly one separator.
        if( !serverUrl.endsWith( "/" ) ) {
            builder.append( "/" );
        }
        builder.append( tokenPagePath );
        return builder.toString();
    }
}

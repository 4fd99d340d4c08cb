/*
 * A scripts editor panel for OAuth 2 Azure profiles. It passes fixed title and description
 * strings, the Azure profile and the token type to the generic automation scripts panel.
 */
package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;

public class OAuth2AzureScriptsDesktopPanel extends OAuth2AutomationScriptsDesktopPanel {
    private static final String TITLE = "Automation scripts for OAuth 2.0 Azure profile";
    private static final String DESCRIPTION = "A panel used to edit JavaScript fragments that automate user interactions in an OAuth 2.0 Azure flow";

    public OAuth2AzureScriptsDesktopPanel(AuthEntries.OAuth20AzureAuthEntry profile, TokenType tokenType) {
        super(TITLE, DESCRIPTION, profile, tokenType);
    }
}

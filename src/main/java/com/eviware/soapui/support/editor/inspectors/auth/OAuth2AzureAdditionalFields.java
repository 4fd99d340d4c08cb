/*
 * Label texts for the Azure-only OAuth 2 fields, shared by the Azure access-token and ID-token
 * forms that implement this interface.
 */
package com.eviware.soapui.support.editor.inspectors.auth;

public interface OAuth2AzureAdditionalFields {
    static final String RESPONSE_MODE_TITLE = "Response Mode";
    static final String RESOURCE_TITLE = "Resource";
    static final String PROMPT_TITLE = "Prompt";
    static final String LOGIN_HINT_TITLE = "Login Hint";
    static final String DOMAIN_HINT_TITLE = "Domain Hint";
}

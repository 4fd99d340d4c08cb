package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.OAuth2FlowConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.DataEntry.ConfigEnumDisplayStrings;
import com.eviware.soapui.impl.rest.actions.oauth.GetOAuth2AccessTokenAction;
import com.eviware.soapui.impl.rest.actions.oauth.GetOAuth2AzureAccessTokenAction;
import com.eviware.soapui.support.components.SimpleBindingForm;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The get-access-token dialog of an OAuth 2 profile: its endpoints, client and resource owner,
 * and the button that gets the token (through the Azure action for an Azure profile).
 */
public class OAuth2GetAccessTokenForm extends OAuthGetTokenForm {
    protected final AuthEntries.OAuth20AuthEntry profile;
    protected final ConfigEnumDisplayStrings enumStrings = ConfigEnumDisplayStrings.getInstance();

    public OAuth2GetAccessTokenForm(AuthEntries.OAuth20AuthEntry profile) {
        this.profile = profile;
    }

    @Override
    protected Object getProfile() {
        return profile;
    }

    @Override
    protected boolean hasFlows() {
        return true;
    }

    private JTextField authorizationUriField;
    private JTextField accessTokenUriField;
    private JTextField redirectUriField;
    private JTextField clientSecretField;
    private JTextField resourceOwnerNameField;
    private JTextField resourceOwnerPasswordField;
    private JTextField jwtAssertionField;

    @Override
    protected String getSelectedFlow() {
        return enumStrings.oAuth2Flow.toDisplayString(profile.getOAuth2Flow());
    }

    @Override
    protected void setSelectedFlow(String flow) {
        profile.setOAuth2Flow(OAuth2FlowConfig.Enum.forString(flow));
    }

    @Override
    protected void addProfileFields(SimpleBindingForm tokenForm) {
        authorizationUriField = tokenForm.appendTextField("authorizationURI", "Authorization URI", "The authorization endpoint");
        accessTokenUriField = tokenForm.appendTextField("accessTokenURI", "Access Token URI", "The token endpoint");
        redirectUriField = tokenForm.appendTextField("redirectURI", "Redirect URI", "Where the authorization server sends the browser back");
        tokenForm.appendTextField("clientID", "Client ID", "The client's identifier");
        clientSecretField = tokenForm.appendTextField("clientSecret", "Client Secret", "The client's secret");
        resourceOwnerNameField = tokenForm.appendTextField("resourceOwnerName", "Resource Owner Name", "The user's name");
        resourceOwnerPasswordField = tokenForm.appendTextField("resourceOwnerPassword", "Resource Owner Password", "The user's password");
        jwtAssertionField = tokenForm.appendTextField("jwtAssertion", "JWT Assertion", "The signed JWT sent as the grant");
        tokenForm.appendTextField("scope", "Scope", "The scope asked for");
    }

    @Override
    protected void changeFieldsVisibility(boolean isResourceOwnerPasswordCredentials, boolean isImplicitGrant,
                                          boolean isClientCredentialsGrant, boolean isAuthorizationCodeGrant,
                                          boolean isJwtGrant) {
        authorizationUriField.setVisible(isAuthorizationCodeGrant || isImplicitGrant);
        redirectUriField.setVisible(isAuthorizationCodeGrant || isImplicitGrant);
        accessTokenUriField.setVisible(!isImplicitGrant);
        clientSecretField.setVisible(!isImplicitGrant);
        resourceOwnerNameField.setVisible(isResourceOwnerPasswordCredentials);
        resourceOwnerPasswordField.setVisible(isResourceOwnerPasswordCredentials);
        jwtAssertionField.setVisible(isJwtGrant);
    }

    @Override
    protected void addGetTokenButton(SimpleBindingForm tokenForm) {
        String label = getTokenType() == TokenType.ID ? "Get ID Token" : "Get Access Token";
        tokenForm.append(new JButton(profile.getType() == AuthEntryTypeConfig.O_AUTH_2_0_AZURE
                ? new GetOAuth2AzureAccessTokenAction(profile, label, getTokenType())
                : new GetOAuth2AccessTokenAction(profile, label, getTokenType())));
    }

    @Override
    protected String getFormDialogTitle() {
        return "Get Access Token";
    }

    @Override
    protected String getFormDialogDescription() {
        return "Get an access token from the authorization server";
    }

    protected OAuth2AutomationScriptsDesktopPanel createScriptsDesktopPanel(AuthEntries.OAuth20AuthEntry profile) {
        return new OAuth2AutomationScriptsDesktopPanel("Automation scripts for OAuth 2.0 profile",
                "Scripts that fill in the authorization pages", profile, getTokenType());
    }
}

/*
 * Adds Azure fields to the generic OAuth 2 ID-token form, alongside the access-token variant.
 * addAdditionalFields appends response mode, resource, prompt, login hint and domain hint, and
 * changeFieldsVisibility toggles the four flow-specific fields when the flow changes. The resource
 * field is not kept in a member, so nothing in this class changes its visibility. When no flow is
 * selected, the flow-specific fields count as visible. The dialog title and description are read
 * from the message bundle.
 */
package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.config.OAuth2FlowConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.rest.actions.oauth.OAuth2AzureParameters;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.SimpleBindingForm;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class OAuth2AzureGetIdTokenForm extends OAuth2GetIdTokenForm implements OAuth2AzureAdditionalFields {
    private JComboBox responseModeComboBox;
    private JComboBox promptField;
    private JTextField loginHintField;
    private JTextField domainHintField;

    public OAuth2AzureGetIdTokenForm(AuthEntries.OAuth20AuthEntry profile) {
        super(profile);
    }

    @Override
    protected void addAdditionalFields(SimpleBindingForm accessTokenForm, boolean modalMode) {
        Object selectedFlowItem = oauth2FlowComboBox.getSelectedItem();

        responseModeComboBox = accessTokenForm.appendComboBox("responseMode", RESPONSE_MODE_TITLE, StringUtils.toStringArray(OAuth2AzureParameters.ResponseMode.values()), "");
        // With no flow selected (null) the field starts visible; otherwise only the implicit and
        // authorization code grants show it. Example: with client credentials selected, the result
        // is false.
        responseModeComboBox.setVisible(selectedFlowItem == null
                || selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.IMPLICIT_GRANT))
                || selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.AUTHORIZATION_CODE_GRANT)));

        // The resource field is appended but not stored, so changeFieldsVisibility below never
        // touches it.
        accessTokenForm.appendTextField("resource", RESOURCE_TITLE, "");

        promptField = accessTokenForm.appendComboBox("prompt", PROMPT_TITLE, StringUtils.toStringArray(OAuth2AzureParameters.Prompt.values()), "");
        promptField.setVisible(selectedFlowItem == null
                || selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.IMPLICIT_GRANT))
                || selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.AUTHORIZATION_CODE_GRANT)));

        loginHintField = accessTokenForm.appendTextField("loginHint", LOGIN_HINT_TITLE, "");
        loginHintField.setVisible(selectedFlowItem == null
                || selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.IMPLICIT_GRANT))
                || selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.AUTHORIZATION_CODE_GRANT)));

        domainHintField = accessTokenForm.appendTextField("domainHint", DOMAIN_HINT_TITLE, "");
        domainHintField.setVisible(selectedFlowItem == null
                || selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.IMPLICIT_GRANT))
                || selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.AUTHORIZATION_CODE_GRANT)));
        accessTokenForm.addSpace(20);
    }

    @Override
    protected void changeFieldsVisibility(boolean isResourceOwnerPasswordCredentials, boolean isImplicitGrant, boolean isClientCredentialsGrant, boolean isAuthorizationCodeGrant, boolean isJwtGrant) {
        // Base rules run before the Azure toggles. The four fields must already exist, so
        // addAdditionalFields has to run first.
        super.changeFieldsVisibility(isResourceOwnerPasswordCredentials, isImplicitGrant, isClientCredentialsGrant, isAuthorizationCodeGrant, isJwtGrant);
        // Example: the implicit grant gives true and shows all four fields, while resource owner
        // password credentials gives false and hides them.
        boolean visibilityForFlowSpecificFields = isAuthorizationCodeGrant || isImplicitGrant;

        responseModeComboBox.setVisible(visibilityForFlowSpecificFields);
        promptField.setVisible(visibilityForFlowSpecificFields);
        loginHintField.setVisible(visibilityForFlowSpecificFields);
        domainHintField.setVisible(visibilityForFlowSpecificFields);
    }

    @Override
    protected String getFormDialogTitle() {
        // The title and description are looked up by key in the inherited message bundle.
        return messages.get("OAuth2AzureGetIdTokenForm.Dialog.Title");
    }

    @Override
    protected String getFormDialogDescription() {
        return messages.get("OAuth2AzureGetIdTokenForm.Dialog.Description");
    }

    @Override
    protected OAuth2AutomationScriptsDesktopPanel createScriptsDesktopPanel(AuthEntries.OAuth20AuthEntry profile) {
        // The cast requires the profile to be an OAuth20AzureAuthEntry.
        return new OAuth2AzureScriptsDesktopPanel((AuthEntries.OAuth20AzureAuthEntry) profile, getTokenType());
    }
}

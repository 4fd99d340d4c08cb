/*
 * Extends the generic OAuth 2 access-token form with five Azure fields: response mode, resource,
 * prompt, login hint and domain hint. addAdditionalFields creates them and sets their starting
 * visibility from the flow currently selected in oauth2FlowComboBox. changeFieldsVisibility
 * applies the same rules again when the flow changes, so it relies on those fields already
 * existing. The JWT grant is removed from this form's flow choices, and the scripts panel is built
 * for the Azure profile type.
 */
package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.config.OAuth2FlowConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.DataEntry.ConfigEnumDisplayStrings;
import com.eviware.soapui.impl.rest.actions.oauth.OAuth2AzureParameters;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.SimpleBindingForm;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class OAuth2AzureGetAccessTokenForm extends OAuth2GetAccessTokenForm implements OAuth2AzureAdditionalFields {

    private static final String DIALOG_TITLE = "Get Access Token (Azure)";
    private static final String DIALOG_DESCRIPTION = "Get an access token from the authorization server (Azure)";

    private JComboBox responseModeComboBox;
    private JTextField resourceField;
    private JComboBox promptField;
    private JTextField loginHintField;
    private JTextField domainHintField;

    public OAuth2AzureGetAccessTokenForm(AuthEntries.OAuth20AuthEntry profile) {
        super(profile);
    }

    protected void addAdditionalFields(SimpleBindingForm accessTokenForm, boolean modalMode) {
        ConfigEnumDisplayStrings enumStrings = ConfigEnumDisplayStrings.getInstance();
        // The selected item is compared against display strings, because the flow combo box holds
        // display strings rather than config enum values.
        Object selectedFlowItem = oauth2FlowComboBox.getSelectedItem();

        // Response mode, prompt, login hint and domain hint are shown only for the implicit or
        // authorization code grant. Resource is shown for every flow except JWT.
        responseModeComboBox = accessTokenForm.appendComboBox("responseMode", RESPONSE_MODE_TITLE, StringUtils.toStringArray(OAuth2AzureParameters.ResponseMode.values()), "");
        responseModeComboBox.setVisible(selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.IMPLICIT_GRANT))
                || selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.AUTHORIZATION_CODE_GRANT)));

        resourceField = accessTokenForm.appendTextField("resource", RESOURCE_TITLE, "");
        resourceField.setVisible(!selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.JWT_GRANT)));


        // The prompt choices come from the OAuth2AzureParameters.Prompt values, turned into
        // strings by StringUtils.toStringArray.
        promptField = accessTokenForm.appendComboBox("prompt", PROMPT_TITLE, StringUtils.toStringArray(OAuth2AzureParameters.Prompt.values()), "");
        promptField.setVisible(selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.IMPLICIT_GRANT))
                || selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.AUTHORIZATION_CODE_GRANT)));

        loginHintField = accessTokenForm.appendTextField("loginHint", LOGIN_HINT_TITLE, "");
        loginHintField.setVisible(selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.IMPLICIT_GRANT))
                || selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.AUTHORIZATION_CODE_GRANT)));

        domainHintField = accessTokenForm.appendTextField("domainHint", DOMAIN_HINT_TITLE, "");
        domainHintField.setVisible(selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.IMPLICIT_GRANT))
                || selectedFlowItem.equals(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.AUTHORIZATION_CODE_GRANT)));

        // Adds a spacer of 20 below the last Azure field.
        accessTokenForm.addSpace(20);
    }

    @Override
    protected void changeFieldsVisibility(boolean isResourceOwnerPasswordCredentials, boolean isImplicitGrant, boolean isClientCredentialsGrant, boolean isAuthorizationCodeGrant, boolean isJwtGrant) {
        super.changeFieldsVisibility(isResourceOwnerPasswordCredentials, isImplicitGrant, isClientCredentialsGrant, isAuthorizationCodeGrant, isJwtGrant);
        boolean visibilityForFlowSpecificFields = isAuthorizationCodeGrant || isImplicitGrant;

        resourceField.setVisible(!isJwtGrant);
        responseModeComboBox.setVisible(visibilityForFlowSpecificFields);
        promptField.setVisible(visibilityForFlowSpecificFields);
        loginHintField.setVisible(visibilityForFlowSpecificFields);
        domainHintField.setVisible(visibilityForFlowSpecificFields);
    }

    @Override
    protected String getFormDialogTitle() {
        return DIALOG_TITLE;
    }

    @Override
    protected String getFormDialogDescription() {
        return DIALOG_DESCRIPTION;
    }

    @Override
    protected JComboBox appendOAuth2ComboBox(SimpleBindingForm tokenForm) {
        // After the base class fills the shared flows model, the JWT grant entry is removed by its
        // display string. The cast requires oauth2FlowsModel to be a DefaultComboBoxModel.
        JComboBox oauth2ComboBox = super.appendOAuth2ComboBox(tokenForm);

        //Jwt flow is not supported for Azure
        ConfigEnumDisplayStrings enumStrings = ConfigEnumDisplayStrings.getInstance();
        ((DefaultComboBoxModel<String>) oauth2FlowsModel).removeElement(enumStrings.oAuth2Flow.toDisplayString(OAuth2FlowConfig.JWT_GRANT));

        return oauth2ComboBox;
    }

    @Override
    protected OAuth2AutomationScriptsDesktopPanel createScriptsDesktopPanel(AuthEntries.OAuth20AuthEntry profile) {
        return new OAuth2AzureScriptsDesktopPanel((AuthEntries.OAuth20AzureAuthEntry) profile, getTokenType());
    }
}

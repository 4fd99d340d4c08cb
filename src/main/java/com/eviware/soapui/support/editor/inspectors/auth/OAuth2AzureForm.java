/*
 * Azure variant of the OAuth 2 editor form. It plugs in Azure-specific dialogs for getting access
 * and ID tokens, and rebuilds the access-token section. That section holds a token row, a
 * disclosure button that opens the get-token dialog, an advanced-options button, and focus
 * listeners on both the dialog and the main window.
 */
package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;

import java.awt.Point;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OAuth2AzureForm extends OAuth2Form {
    public OAuth2AzureForm(AuthEntries.OAuth20AzureAuthEntry oAuth2ProfileContainer, AbstractXmlInspector inspector) {
        super(oAuth2ProfileContainer, inspector);
    }

    @Override
    protected OAuth2GetAccessTokenForm getAccessTokenForm() {
        return new OAuth2AzureGetAccessTokenForm(profile);
    }

    @Override
    protected OAuthGetTokenForm getIdTokenForm() {
        return new OAuth2AzureGetIdTokenForm(profile);
    }

    @Override
    protected void addAccessTokenPanelToOAuthForm(SimpleBindingForm oAuth2SimpleForm) {
        JTextField tokenField = createTokenField("accessToken");
        JLabel tokenStatusIcon = createTokenStatusIcon();
        JLabel tokenStatusText = createTokenStatusText();
        JButton refreshAccessTokenButton = createRefreshButton();

        // The row bundles the token field, its status icon and text, and the refresh button.
        accessTokenRow = new OAuth2TokenRow(
                TokenType.ACCESS,
                tokenField,
                tokenStatusIcon,
                tokenStatusText,
                refreshAccessTokenButton, null);

        final JPanel accessTokenPanel = accessTokenRow.getComponent();

        oAuth2SimpleForm.append(messages.get("OAuthForm.AccessToken.Title"), accessTokenPanel);
        oAuth2SimpleForm.addInputFieldHintText(messages.get("OAuthForm.AccessToken.HintLabel"));

        // The dialog must exist before the disclosure button is built, because the button is
        // constructed around it.
        accessTokenForm = getAccessTokenForm();
        final JDialog accessTokenFormDialog = accessTokenForm.getComponent();

        accessTokenDisclosureButton = new OAuth2TokenDisclosureButton(messages.get("OAuthForm.GetAccessTokenButton.Label"), "oAuth2DisclosureButton", accessTokenFormDialog) {
            @Override
            protected void setAccessTokenFormDialogBoundsBelowTheButton(Point p, JDialog accessTokenFormDialog, int accessTokenDisclosureButtonHeight) {
                // The dialog is shifted 120 px left and 200 px up from the point below the button,
                // e.g. p=(500,300) with a 30 px button gives (380,130).
                accessTokenFormDialog.setLocation((int) p.getX() - 120, (int) p.getY() + accessTokenDisclosureButtonHeight - 200);
                accessTokenFormDialog.toFront();
            }

            @Override
            protected void setAccessTokenFormDialogBoundsAboveTheButton(Point p, JDialog accessTokenFormDialog) {
                // The dialog sits above the button, with its bottom 200 px below p, e.g.
                // p=(500,300) with a 400 px dialog gives (380,100).
                accessTokenFormDialog.setLocation((int) p.getX() - 120, (int) p.getY() - accessTokenFormDialog.getHeight() + 200);
                accessTokenFormDialog.toFront();
            }
        };

        oAuth2SimpleForm.addComponentWithoutLabel(accessTokenDisclosureButton);

        // This listener and the main-frame listener below both receive this form, the dialog and
        // the disclosure button.
        accessTokenFormDialog.addWindowFocusListener(new TokenFormDialogWindowListener(this, accessTokenFormDialog, accessTokenDisclosureButton));

        final JPanel advancedButtonPanel = new JPanel();
        advancedButtonPanel.setLayout(new BoxLayout(advancedButtonPanel, BoxLayout.X_AXIS));
        advancedButtonPanel.setBackground(CARD_BACKGROUND_COLOR);
        final JButton profileButton = new JButton(messages.get("OAuthForm.AdvancedButton.Label"));
        // The advanced-button listener is given the refresh button built for this row.
        profileButton.addActionListener(getAdvanceButtonListener(refreshAccessTokenButton));

        // A fixed 403 px strut pushes the advanced button to the right edge of the row.
        advancedButtonPanel.add(Box.createHorizontalStrut(403));
        advancedButtonPanel.add(profileButton);
        oAuth2SimpleForm.append(advancedButtonPanel);

        accessTokenMainWindowFocusListener = new SoapUIMainWindowFocusListener(this, accessTokenFormDialog, accessTokenDisclosureButton);
        UISupport.getMainFrame().addWindowFocusListener(accessTokenMainWindowFocusListener);
    }
}

/*
 * An OAuth 1.0 profile editor built on the shared OAuthFormEx layout. It shows one "Profile
 * parameters" tab and adds a token secret row beside the access token row. Token retrieval opens
 * an OAuth1GetTokenForm, and the advance button opens an advanced options dialog. buildUI
 * registers statusChangeManager and release unregisters it, so the two calls come in pairs. While
 * registered, token secret status changes update the secret row's icon and text.
 */
package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.config.AccessTokenStatusConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.jgoodies.binding.PresentationModel;
import com.welvitro.soapui.ui.components.tabbedpane.DialogTabbedPaneUI;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class OAuth3FormEx extends OAuthFormEx implements OAuth1TokenStatusChangeListener {

    private static final MessageSupport messages = MessageSupport.getMessages(OAuth3FormEx.class);

    /**
     * The OAuth 1.0 profile that the form binds to and whose token statuses it reads and resets.
     */
    private AuthEntries.OAuth10AuthEntry profile;
    /**
     * Built with this form as its listener.
     */
    private final OAuth1TokenStatusChangeManager statusChangeManager;

    /**
     * Set in addIdTokenPanelToOAuth2Form and then used for token secret status feedback.
     */
    protected OAuth2TokenRow tokenSecretRow;

    public OAuth3FormEx(AuthEntries.OAuth10AuthEntry profile, AbstractXmlInspector inspector) {
        super(inspector);
        this.profile = profile;
        statusChangeManager = new OAuth1TokenStatusChangeManager(this);
    }

    @Override
    protected void addPropertyExpansionUI(JTextField accessTokenField) {
        PropertyExpansionUI.addGetDataMenuItem(accessTokenField, profile);
    }

    @Override
    public void onTokenSecretStatusChanged(@NotNull AccessTokenStatusConfig.Enum status) {
        setTokenStatusFeedback(tokenSecretRow, status);
    }

    @NotNull
    public AuthEntries.OAuth10AuthEntry getProfile() {
        return profile;
    }

    @Override
    protected JLabel getOAuthDocumentationLink() {
        return UISupport.createLabelLink("/projects/requests/auth/types/oauth1/about.html", messages.get("OAuth1Form.Form.LearnAbout"));
    }

    @Override
    protected SimpleBindingForm createOAuthForm() {
        // Fields are bound to the profile's properties through a JGoodies PresentationModel.
        return new SimpleBindingForm(new PresentationModel<Object>(getProfile()));
    }

    @Override
    protected void addIdTokenPanelToOAuth2Form(SimpleBindingForm oAuth2Form) {
        // Add token secret row
        JTextField accessTokenField = createTokenField("tokenSecret");
        JLabel accessTokenStatusIcon = createTokenStatusIcon();
        JLabel accessTokenStatusText = createTokenStatusText();
        tokenSecretRow = new OAuth2TokenRow(TokenType.ACCESS, accessTokenField, accessTokenStatusIcon, accessTokenStatusText, null, null);
        JPanel idTokenRowPanel = tokenSecretRow.getComponent();
        oAuth2Form.append(messages.get("OAuth1Form.TokenSecret.Title"), idTokenRowPanel);
        setHintForLabelOfLastAddedComponent(oAuth2Form, messages.get("OAuth1Form.TokenSecret.Tooltip"));
        oAuth2Form.addInputFieldHintText(messages.get("OAuth1Form.TokenSecret.HintLabel"));
    }


    @Override
    protected OAuthGetTokenForm getAccessTokenForm() {
        return new OAuth1GetTokenForm(profile);
    }

    @Override
    protected ActionListener getAdvanceButtonListener(JButton refreshAccessTokenButton) {
        return new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Constructing the dialog is all this listener does.
                new OAuth1AdvancedOptionsDialog(profile);
            }
        };
    }

    @Override
    protected JButton createRefreshButton() {
        // This form supplies no refresh button.
        return null;
    }

    @Override
    protected AccessTokenStatusConfig.Enum getTokenStartingStatus(TokenType tokenType) {
        // The same starting status is returned for every token type.
        return profile.getAccessTokenStartingStatus();
    }

    @Override
    protected JPanel buildUI() {
        JTabbedPane tabbedPanel = new TabbedPane();
        DialogTabbedPaneUI dialogTabbedPaneUI = new DialogTabbedPaneUI();
        tabbedPanel.setUI(dialogTabbedPaneUI);

        tabbedPanel.addTab("Profile parameters", buildOAuth2Panel());
        // Status listening starts only once the profile panel has been built.
        statusChangeManager.register();

        // A RETRIEVAL_CANCELED status is kept and shown as is. Any other status is reset to the
        // profile's starting status before it is shown.
        if (profile.getAccessTokenStatus() != AccessTokenStatusConfig.RETRIEVAL_CANCELED) {
            profile.resetAccessTokenStatusToStartingStatus();
        }
        setTokenStatusFeedback(accessTokenRow, profile.getAccessTokenStatus());

        // The same rule applies to the token secret, whose status is shown on tokenSecretRow.
        if (profile.getTokenSecretStatus() != AccessTokenStatusConfig.RETRIEVAL_CANCELED) {
            profile.resetTokenSecretStatusToStartingStatus();
        }
        setTokenStatusFeedback(tokenSecretRow, profile.getTokenSecretStatus());

        return createTabPanel(tabbedPanel);
    }

    @Override
    public void release() {
        // The base release runs before the status listener is unregistered.
        super.release();
        statusChangeManager.unregister();
    }
}

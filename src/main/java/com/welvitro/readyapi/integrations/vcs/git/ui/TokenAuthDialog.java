/*
 * Base dialog that asks for an enterprise server address and an access token and turns them into
 * Credentials. Subclasses supply the token-generation URL and the factory that builds credentials
 * from the two values. Credentials passed to the constructor prefill the fields when buildContent
 * runs and are then cleared, so getCredentials returns non-null only after Connect passes its
 * checks and disposes the dialog. Generate Token and Connect both require a server address that
 * parses as a URL and converts to a URI.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.AuthException;
import com.welvitro.readyapi.integrations.vcs.git.auth.AuthHelper;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import jakarta.validation.constraints.NotNull;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public abstract class TokenAuthDialog extends ReadyApiBaseDialog {
    private static final String SERVER_ADDRESS_FIELD_NAME_LABEL = "Enterprise server address";
    private static final String TOKEN_FIELD_NAME_LABEL = "Token";
    private static final String GENERATE_TOKEN_BUTTON_TEXT = "Generate Token";
    private static final String CANCEL_BUTTON_TEXT = "Cancel";
    private static final String CONNECT_BUTTON_TEXT = "Connect";
    private static final String INCORRECT_SERVER_ADDRESS_FIELD_VALUE =
            "The Enterprise server address field should not be empty and should have a valid value.";
    private static final String TOKEN_TEXT_FIELD_MUST_BE_NOT_EMPTY =
            "The Token field should not be empty.";
    private static final int DESCRIPTION_FONT_SIZE = 16;
    private static final Dimension DIALOG_SIZE = new Dimension(600, 305);

    private TextField serverAddressTextField;
    private TextField tokenTextField;
    /**
     * Protected so subclasses can read it; holds prefill values until buildContent, then only what
     * ConnectAction creates.
     */
    protected Credentials credentials = null;

    public TokenAuthDialog(String title, @Nullable Credentials credentials) {
        super(title, DIALOG_SIZE);
        this.credentials = credentials;
    }

    @Override
    public JComponent buildContent() {
        // Single-column wrap layout with no outer gaps, and a 1-pixel line drawn above and below
        // the content.
        JPanel contentPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[grow, fill]0"));
        contentPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.Common.LIGHT_BORDER_COLOR));
        contentPanel.add(buildAuthenticationPanel());
        addBottomButtons();

        // Prefill needs the text fields built by buildAuthenticationPanel above; clearing
        // afterwards keeps the prefill from being reported as a new result.
        if (credentials != null) {
            initializeTextFields(credentials);
            credentials = null;
        }

        return contentPanel;
    }

    private JPanel buildAuthenticationPanel() {
        // Rows in order: heading, address label, address field fixed at 28 pixels, token label,
        // token panel; wrap puts each added component on its own row, with 20-pixel side margins.
        JPanel panel = new JPanel(new MigLayout("wrap, novisualpadding",
                "20[grow, fill]20",
                "16[]20[]4[28!,grow,fill]20[]4[]0"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        // The heading reuses the dialog title passed by the subclass.
        JLabel descriptionLabel = new JLabel(getTitle());
        descriptionLabel.setFont(FontFactory.createSemibold(DESCRIPTION_FONT_SIZE));
        descriptionLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        panel.add(descriptionLabel);

        JLabel serverAddressFieldNameLabel = buildFieldNameLabel(SERVER_ADDRESS_FIELD_NAME_LABEL);
        panel.add(serverAddressFieldNameLabel);

        serverAddressTextField = TextFieldFactory.createTextField();
        panel.add(serverAddressTextField);

        JLabel tokenFieldNameLabel = buildFieldNameLabel(TOKEN_FIELD_NAME_LABEL);
        panel.add(tokenFieldNameLabel);
        panel.add(buildTokenPanel());

        return panel;
    }

    private JLabel buildFieldNameLabel(String text) {
        JLabel fieldNameLabel = new JLabel(text);
        fieldNameLabel.setFont(FontFactory.createRegular());
        fieldNameLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);

        return fieldNameLabel;
    }

    /**
     * Replaces the base bottom panel border with the inherited defaultEmptyBorder.
     */
    @Override
    protected Border getDefaultBottomPanelBorder() {
        return defaultEmptyBorder;
    }

    private void addBottomButtons() {
        addButton(buildConnectButton());
        addButton(buildCancelButton());
    }

    private JPanel buildTokenPanel() {
        // The token field takes the free width; 8 pixels separate it from the Generate Token
        // button, which has 40 pixels after it.
        JPanel panel = new JPanel(new MigLayout("", "0[grow, fill]8[]40", "0[28!,grow, fill]0"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        tokenTextField = TextFieldFactory.createTextField();
        panel.add(tokenTextField);

        Button generateTokenButton = ButtonFactory.createWhiteButton()
                .withAction(new GenerateTokenAction())
                .withSSize()
                .withText(GENERATE_TOKEN_BUTTON_TEXT);

        panel.add(generateTokenButton);

        return panel;
    }

    /**
     * Cancel uses the base dialog's default cancel action, so credentials stay null unless Connect
     * succeeded earlier.
     */
    private Button buildCancelButton() {
        return ButtonFactory.createWhiteButton()
                .withAction(new ReadyApiBaseDialog.DefaultCancelButtonAction(this))
                .withSSize()
                .withText(CANCEL_BUTTON_TEXT);
    }

    private Button buildConnectButton() {
        return ButtonFactory.screenLevelActionButton(new ConnectAction(), CONNECT_BUTTON_TEXT)
                .withSSize();
    }

    public Credentials getCredentials() {
        return this.credentials;
    }

    /**
     * Fills the address from the endpoint and the token from the access token of the prefill
     * credentials.
     */
    private void initializeTextFields(@NotNull Credentials credentials) {
        this.serverAddressTextField.setText(credentials.getEndpoint());
        this.tokenTextField.setText(credentials.getAccessToken());
    }

    protected abstract String getGenerateTokenUrl();
    protected abstract Credentials createCredentials(String serverAddress, String token);

    /**
     * Checks only the server address, not the token, then passes the address, the subclass URL and
     * the dialog title to AuthHelper.generateToken; an AuthException is shown as an error and the
     * dialog stays open.
     */
    private class GenerateTokenAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (!isServerAddressValid()) {
                UISupport.showErrorMessage(INCORRECT_SERVER_ADDRESS_FIELD_VALUE);
                return;
            }

            try {
                new AuthHelper().generateToken(serverAddressTextField.getText(), getGenerateTokenUrl(), TokenAuthDialog.this.getTitle());
            } catch (AuthException ex) {
                UISupport.showErrorMessage(ex);
            }
        }
    }

    private class ConnectAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Checks run in order, address then token, and stop at the first failure with an error
            // message; only when both pass does the subclass build the credentials and the dialog
            // get disposed.
            if (!isServerAddressValid()) {
                UISupport.showErrorMessage(INCORRECT_SERVER_ADDRESS_FIELD_VALUE);
                return;
            }

            String token = tokenTextField.getText();
            if (StringUtils.isNullOrEmpty(token)) {
                UISupport.showErrorMessage(TOKEN_TEXT_FIELD_MUST_BE_NOT_EMPTY);
                return;
            }

            credentials = createCredentials(serverAddressTextField.getText(), token);

            TokenAuthDialog.this.dispose();
        }
    }

    private boolean isServerAddressValid() {
        try {
            new URL(serverAddressTextField.getText()).toURI();
        } catch (MalformedURLException | URISyntaxException e) {
            return false;
        }
        return true;
    }
}

/*
 * Swing dialog that collects a SwaggerHub username, an API key and, for on-premise use, a server
 * URL, then runs a live connection test before storing them. Given an id, the constructor loads
 * the stored entry, which later prefills the fields and picks the radio button; without one, cloud
 * login is the default. An anonymous URL holder reads the chosen type and the on-prem text on
 * every call, so the manager built on Connect sees what is on screen at click time. On success the
 * entry replaces the one under the id or is added under a new id, and the dialog is approved.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.manage;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.PlatformUtils;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceManager;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceUtils;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubURLHolder;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.textfield.PasswordField;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class ConnectionDialog extends ReadyApiBaseDialog {
    /**
     * Web app base for the cloud case, used only by the API key link; connection addresses come
     * from the URL holder instead.
     */
    private static final String SWAGGERHUB_APP_ENDPOINT = "https://app.swaggerhub.com/";
    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 346;

    private TextField userNameField;
    private PasswordField apiKeyField;
    private TextField onPremServerField;
    /**
     * Written by the radio button listeners and read by the URL holder. When no stored entry
     * exists it starts as cloud.
     */
    private SwaggerHubCredentialType credentialsType;
    /**
     * Null for a new connection until the first successful save stores the id returned by the
     * storage. Any later Connect then updates that entry instead of adding another.
     */
    private UUID credentialsId;
    /**
     * Loaded once in the constructor and used only to prefill fields; ConnectAction saves a new
     * object rather than modifying this one.
     */
    private final SwaggerHubCredentials credentials;
    /**
     * Rebuilt from the builder on each Connect after the builder receives the key and URL holder.
     * The constructor builds it before any such configuration.
     */
    private SwaggerHubServiceManager swaggerHubServiceManager;
    private SwaggerHubServiceManager.Builder builder;

    /**
     * Computes from credentialsType and onPremServerField on each call instead of caching. In the
     * on-prem case the URL getters need onPremServerField, which exists only once
     * buildCredentialsTypeRadioGroup has run.
     */
    private final SwaggerHubURLHolder swaggerHubURLHolder = new SwaggerHubURLHolder() {
        @Override
        public boolean isOnPrem() {
            if (credentialsType == SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE) {
                return true;
            }
            return false;
        }

        @Override
        public String getSwaggerHubUrlValue() {
            // Trims the typed on-prem URL. Cloud use gets the fixed API address with a trailing
            // slash, while getSwaggerHubHost below returns the bare host name.
            return isOnPrem() ? onPremServerField.getText().trim() : "https://api.swaggerhub.com/";
        }

        @Override
        public String getSwaggerHubHost() {
            return isOnPrem() ? onPremServerField.getText().trim() : "api.swaggerhub.com";
        }
    };

    public ConnectionDialog() {
        // Delegates with a null id, giving an empty form for a new connection.
        this(null);
    }

    public ConnectionDialog(UUID credentialsId) {
        super(ConnectionDialogMessages.TITLE, new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        this.credentialsId = credentialsId;
        // The lookup must come first because credentialsType on the next line depends on the
        // loaded entry.
        this.credentials = credentialsId != null ? SwaggerHubCredentialsStorage.instance().getCredentials(credentialsId) : null;
        this.credentialsType = credentials != null ? credentials.getType() : SwaggerHubCredentialType.SWAGGER_HUB;
        this.builder = new SwaggerHubServiceManager.Builder();
        this.swaggerHubServiceManager = builder.build();
    }

    /**
     * Draws a one-pixel line on the top edge only, outside the default empty padding, to separate
     * the button bar from the content.
     */
    protected Border getDefaultBottomPanelBorder() {
        return BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.Common.LIGHT_BORDER_COLOR),
                defaultEmptyBorder);
    }

    public JComponent buildContent() {
        // Single column with 20-pixel side margins; the four row slots hold the type label, radio
        // group, username panel and API key panel in that order.
        JPanel contentPanel = new JPanel(new MigLayout("wrap", "20[grow,fill]20", "20[]16[]20[]20[]20"));
        contentPanel.setOpaque(true);

        JLabel selectCredentialsTypeLabel = createLabel(ConnectionDialogMessages.SELECT_CREDENTIALS_TYPE);
        contentPanel.add(selectCredentialsTypeLabel);

        contentPanel.add(buildCredentialsTypeRadioGroup());
        contentPanel.add(buildUserNamePanel());
        contentPanel.add(buildApiKeyPanel());

        addButton(ButtonFactory.createModalDialogButton(true).withSSize().withAction(new ConnectAction()));
        addButton(ButtonFactory.createWhiteButton().withSSize().withAction(new DefaultCancelButtonAction(this)));

        return contentPanel;
    }

    private JPanel buildCredentialsTypeRadioGroup() {
        // Created before the radio buttons because their listeners toggle its visibility. It is
        // prefilled only for a stored on-prem entry, since isOnPrem still reflects the type loaded
        // in the constructor.
        onPremServerField = createTextField(ConnectionDialogMessages.ON_PREM_URL_FIELD);
        if (credentials != null && swaggerHubURLHolder.isOnPrem()) {
            onPremServerField.setText(credentials.getUrlHolder().getSwaggerHubUrlValue());
        }

        JPanel panel = new JPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]4[]0"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        ButtonGroup credentialsRadioGroup = new ButtonGroup();
        JRadioButton loginToSHRadioButton = createRadioButton(ConnectionDialogMessages.LOGIN_TO_SWAGGER_HUB, SwaggerHubCredentialType.SWAGGER_HUB);
        credentialsRadioGroup.add(loginToSHRadioButton);
        panel.add(loginToSHRadioButton);

        JPanel useOnPremPanel = new JPanel(new MigLayout("", "0[]8[grow,fill]0", "0[]0"));
        useOnPremPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        JRadioButton useOnPremRadioButton = createRadioButton(ConnectionDialogMessages.USE_ON_PREM_URL, SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE);
        useOnPremPanel.add(useOnPremRadioButton);
        useOnPremPanel.add(onPremServerField);

        credentialsRadioGroup.add(useOnPremRadioButton);
        panel.add(useOnPremPanel);

        // Selecting a button fires its item listener, which sets credentialsType and shows or
        // hides the URL field. A cloud start therefore hides the field from the outset.
        if (swaggerHubURLHolder.isOnPrem()) {
            useOnPremRadioButton.setSelected(true);
        } else {
            loginToSHRadioButton.setSelected(true);
        }

        return panel;
    }

    private JPanel buildUserNamePanel() {
        JPanel panel = new JPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]4[]0"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        panel.add(createLabel(ConnectionDialogMessages.USER_NAME_FIELD));
        this.userNameField = createTextField(ConnectionDialogMessages.USER_NAME_FIELD);
        if (credentials != null) {
            this.userNameField.setText(credentials.getName());
        }

        panel.add(userNameField);
        return panel;
    }

    private JPanel buildApiKeyPanel() {
        JPanel panel = new JPanel(new MigLayout("wrap", "0[grow,fill]8[]0", "0[]4[]0"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        panel.add(createLabel(ConnectionDialogMessages.API_KEY_FIELD), "span");

        apiKeyField = TextFieldFactory.createPasswordField(ConnectionDialogMessages.API_KEY_FIELD).withHidePassword(true);
        if (credentials != null) {
            apiKeyField.setText(credentials.getAPIKey());
        }

        panel.add(apiKeyField);

        JLabel apiKeyLink = createApiKeyLink();
        panel.add(apiKeyLink);

        return panel;
    }

    private static JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        label.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        label.setFont(FontFactory.createRegular());
        return label;
    }

    /**
     * Fixes the preferred height at 24 pixels, keeps the factory width, and sets the component
     * name shown in the empty-field error.
     */
    private static TextField createTextField(String name) {
        TextField textField = TextFieldFactory.createTextField();
        textField.setPreferredSize(new Dimension(textField.getPreferredSize().width, 24));
        textField.setName(name);
        return textField;
    }

    private JRadioButton createRadioButton(String text, SwaggerHubCredentialType type) {
        JRadioButton radioButton = ButtonFactory.createRadioButton(text);
        radioButton.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);

        // Acts only on SELECTED, so the deselect event from the other grouped button cannot
        // overwrite the type. The URL field is shown only for on-prem.
        radioButton.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                credentialsType = type;
                onPremServerField.setVisible(type == SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE);
            }
        });

        return radioButton;
    }

    private JLabel createApiKeyLink() {
        JLabel apiKeyLink = new JLabel(ConnectionDialogMessages.GET_API_KEY_LINK);
        apiKeyLink.setFont(FontFactory.createSemibold());
        apiKeyLink.setForeground(GlobalStyles.Button.EXTERNAL_LINK_COLOR);
        apiKeyLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        apiKeyLink.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // An on-prem settings page needs the URL, so an empty visible URL field shows an
                // error and stops here. When the field is hidden, as in the cloud case, this check
                // passes.
                if (isPasswordFieldEmpty(onPremServerField)) {
                    return;
                }
                // A malformed URI from the typed text, or any other failure while opening, shows
                // the same generic error.
                try {
                    PlatformUtils.openDefaultBrowser(new URI(getApiKeySettingsUrl()));
                } catch (Exception error) {
                    UISupport.showErrorMessage(ConnectionDialogMessages.OPEN_API_KEY_PAGE_ERROR);
                }
            }

            public void mouseEntered(MouseEvent e) {
                apiKeyLink.setForeground(GlobalStyles.Button.EXTERNAL_LINK_HOVERED_COLOR);
            }

            public void mouseExited(MouseEvent e) {
                apiKeyLink.setForeground(GlobalStyles.Button.EXTERNAL_LINK_COLOR);
            }
        });
        return apiKeyLink;
    }

    private String getApiKeySettingsUrl() {
        String swaggerHubUrl = swaggerHubURLHolder.isOnPrem() ? swaggerHubURLHolder.getSwaggerHubHost() : SWAGGERHUB_APP_ENDPOINT;
        return new StringBuilder(swaggerHubUrl.endsWith("/") ? swaggerHubUrl : swaggerHubUrl + "/").append("settings/apiKey").toString();
    }

    /**
     * Counts a null, hidden or filled field as not empty. An empty visible field first shows an
     * error naming the field, then returns true.
     */
    private static boolean isPasswordFieldEmpty(TextField textField) {
        if (textField != null && textField.isVisible() && StringUtils.isNullOrEmpty(textField.getText())) {
            UISupport.showErrorMessage(String.format(ConnectionDialogMessages.FIELD_IS_EMPTY_ERROR, textField.getName()));
            return true;
        }
        return false;
    }

    /**
     * Applies the same visibility and emptiness rule, with the same error, to a password field.
     */
    private static boolean isPasswordFieldEmpty(PasswordField passwordField) {
        if (passwordField != null && passwordField.isVisible() && StringUtils.isNullOrEmpty(passwordField.getText())) {
            UISupport.showErrorMessage(String.format(ConnectionDialogMessages.FIELD_IS_EMPTY_ERROR, passwordField.getName()));
            return true;
        }
        return false;
    }

    private class ConnectAction extends DefaultOkButtonAction {
        public ConnectAction() {
            // Labels the approve button Connect. actionPerformed below is overridden and calls
            // dialogApproved itself only after a successful save.
            super(ConnectionDialog.this, ConnectionDialogMessages.CONNECT_BUTTON);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Returns before any builder or network work, so incomplete input never reaches a
            // connection test.
            if (areTextFieldsEmpty()) {
                return;
            }

            // The connection test below runs on this thread while this cursor shows, so each exit
            // after this point restores the default cursor.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            String userName = userNameField.getText();
            String apiKey = apiKeyField.getText();

            // Gives the shared builder the typed key and the URL holder, then builds a fresh
            // manager, so each click tests the values currently on screen.
            SwaggerHubServiceUtils.initializeServiceManagerBuilder(builder, apiKey, swaggerHubURLHolder);
            swaggerHubServiceManager = builder.build();
            TestConnectionResult result = swaggerHubServiceManager.getApiService().testConnection();

            // Any result other than SUCCESS aborts without saving and shows the result's own
            // message.
            if (result != TestConnectionResult.SUCCESS) {
                setCursor(Cursor.getDefaultCursor());
                UISupport.showErrorMessage(result.getMessage());
                return;
            }

            // Saves the holder's URL value, which is the trimmed on-prem text or the fixed cloud
            // API address, not the host form.
            SwaggerHubCredentials credentials = new SwaggerHubCredentials(swaggerHubURLHolder.getSwaggerHubUrlValue(), userName, apiKey);
            // An existing id is overwritten in place; otherwise the storage assigns an id, which
            // is kept for any later save from this dialog.
            if (credentialsId != null) {
                SwaggerHubCredentialsStorage.instance().setCredentials(credentialsId, credentials);
            } else {
                credentialsId = SwaggerHubCredentialsStorage.instance().addCredentials(credentials);
            }

            setCursor(Cursor.getDefaultCursor());
            // Approves only when an id is available; if addCredentials returned null, the dialog
            // stays open and no message is shown.
            if (credentialsId != null) {
                dialogApproved();
            }
        }

        private boolean areTextFieldsEmpty() {
            // Short-circuits in the order URL, username, key, so one click shows at most one
            // error. The URL check passes whenever the cloud choice hides that field.
            if (isPasswordFieldEmpty(onPremServerField) || isPasswordFieldEmpty(userNameField) || isPasswordFieldEmpty(apiKeyField)) {
                return true;
            }
            return false;
        }
    }
}

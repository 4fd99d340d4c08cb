/*
 * Collects Git credentials from the user: either HTTP user name and password, or SSH profile name,
 * key path and passphrase. It turns them into a Credentials object. Two radio buttons in one
 * ButtonGroup switch a CardLayout between the HTTP and SSH field panels. buildContent creates
 * every field and button, so setCredentials can only run after it; credentials passed to the
 * constructor are held until then, used to prefill the form and cleared. getCredentials stays null
 * until the Connect action validates the visible card, builds new credentials and disposes the
 * dialog.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.HttpCredentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.SshPassphraseCredentials;
import com.welvitro.soapui.ui.common.GridBagConstraintsHelper;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FileTextField;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.textfield.PasswordField;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import jakarta.validation.constraints.NotNull;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class SimpleGitAuthenticationDialog extends GitBaseDialog {
    private static final String DIALOG_TITLE = "Git Authentication";
    private static final String FIELD_MUST_NOT_BE_EMPTY_MESSAGE = "The \"%s\" field cannot be empty.";
    private static final String PROFILE_NAME = "Profile name:";
    private static final String USER_NAME = "User name:";
    private static final String PASSWORD = "Password:";
    private static final String PASSPHRASE = "Passphrase:";
    private static final String SSH_KEY_PATH = "SSH key path:";
    private static final String CONNECT_BUTTON_CAPTION = "Connect";
    private static final String RADIO_BUTTON_HTTP_CAPTION = "HTTP";
    private static final String RADIO_BUTTON_SSH_CAPTION = "SSH";
    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 400;
    private static final String HTTP_LAYOUT_NAME = "HTTP";
    private static final String SSH_LAYOUT_NAME = "SSH";

    /**
     * Shared with the radio button listeners, which switch the card shown in authOptionsPanel by
     * the names HTTP_LAYOUT_NAME and SSH_LAYOUT_NAME.
     */
    private CardLayout authOptionsLayout = new CardLayout();
    private JPanel authOptionsPanel = new JPanel(authOptionsLayout);
    private JRadioButton httpRadioButton;
    private JRadioButton sshRadioButton;
    private TextField userNameTextField;
    private PasswordField passwordTextField;
    private TextField profileNameTextField;
    private TextField sshKeyPathTextField;
    private PasswordField passphraseTextField;

    /**
     * Holds the prefill credentials from the constructor until buildContent uses them, then null;
     * after that only ConnectAction sets it, so a null result means the dialog closed without a
     * successful Connect.
     */
    private Credentials credentials = null;

    public SimpleGitAuthenticationDialog() {
        this(null);
    }

    public SimpleGitAuthenticationDialog(@Nullable Credentials credentials) {
        super(DIALOG_TITLE, new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        this.credentials = credentials;
    }

    @Override
    protected Border buildContentBorder() {
        // Keeps the base border on the outside and adds inner padding of DOUBLE at the top and
        // DOUBLE_AND_HALF on the left, bottom and right.
        Border outside = super.buildContentBorder();
        Border internal = BorderFactory.createEmptyBorder(GlobalStyles.Gap.DOUBLE, GlobalStyles.Gap.DOUBLE_AND_HALF,
                GlobalStyles.Gap.DOUBLE_AND_HALF, GlobalStyles.Gap.DOUBLE_AND_HALF);
        return BorderFactory.createCompoundBorder(outside, internal);
    }

    @Override
    public JComponent buildContent() {
        // Connect is added as the default action button; its ConnectAction validates the selected
        // card and fills credentials.
        addButton(ButtonFactory.createDefaultActionButton().withAction(new ConnectAction()));

        JPanel contentPanel = (JPanel)super.buildContent();
        contentPanel.setLayout(new GridBagLayout());

        JLabel gitAuthLabel = new JLabel(DIALOG_TITLE);
        gitAuthLabel.setFont(FontFactory.createSemibold(16));

        JPanel authTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        authTypePanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        ButtonGroup authButtonGroup = new ButtonGroup();
        // Each button's listener shows its matching card when selected, and the ButtonGroup keeps
        // only one of the two selected.
        this.httpRadioButton = buildAuthRadioButton(RADIO_BUTTON_HTTP_CAPTION, HTTP_LAYOUT_NAME);
        this.sshRadioButton = buildAuthRadioButton(RADIO_BUTTON_SSH_CAPTION, SSH_LAYOUT_NAME);
        authButtonGroup.add(this.httpRadioButton);
        authButtonGroup.add(this.sshRadioButton);
        authTypePanel.add(this.httpRadioButton);
        authTypePanel.add(Box.createHorizontalStrut(GlobalStyles.Gap.TRIPLE));
        authTypePanel.add(this.sshRadioButton);

        // Card names must equal the layout names given to the radio buttons, since CardLayout.show
        // with an unknown name does nothing.
        this.authOptionsPanel.add(buildHttpOptionsPanel(), HTTP_LAYOUT_NAME);
        this.authOptionsPanel.add(buildSshOptionsPanel(), SSH_LAYOUT_NAME);

        // Single-column grid: horizontal weight 1 lets each row fill the width, vertical weight 0
        // keeps rows at their preferred height.
        GridBagConstraintsHelper constraintsHelper = new GridBagConstraintsHelper();
        constraintsHelper.fillHorizontally()
                .setAnchor(GridBagConstraints.LINE_START)
                .setWeights(1.0F, 0);

        contentPanel.add(gitAuthLabel, constraintsHelper);

        // Inserts a blank spacer row of DOUBLE_AND_HALF height, then advances so the next
        // component lands below it.
        constraintsHelper.insertEmptyRow(contentPanel, GlobalStyles.Gap.DOUBLE_AND_HALF);
        constraintsHelper.nextRow();

        contentPanel.add(authTypePanel, constraintsHelper);

        constraintsHelper.insertEmptyRow(contentPanel, GlobalStyles.Gap.DOUBLE_AND_HALF);
        constraintsHelper.nextRow();

        contentPanel.add(authOptionsPanel, constraintsHelper);

        // Prefill must run here, after the buttons and fields above exist; the stored value is
        // then cleared so getCredentials does not report the prefill as a result. Without prefill
        // HTTP is selected, which fires its listener and shows the HTTP card.
        if (credentials != null) {
            setCredentials(credentials);
            credentials = null;
        } else {
            this.httpRadioButton.setSelected(true);
        }

        return contentPanel;
    }

    /**
     * The listener reacts only to the SELECTED transition, so the DESELECTED event of the other
     * button in the group does not switch the card.
     */
    private JRadioButton buildAuthRadioButton(String text, String layoutName) {
        JRadioButton authRadioButton = ButtonFactory.createRadioButton(text);
        authRadioButton.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        authRadioButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    authOptionsLayout.show(authOptionsPanel, layoutName);
                }
            }
        });

        return authRadioButton;
    }

    /**
     * The three builders differ only in the flags passed to TextFieldPanel: plain, password
     * (isPassword) or file chooser (isFile).
     */
    private TextFieldPanel buildTextFieldPanel(String title) {
        return new TextFieldPanel(title, false, false);
    }

    private TextFieldPanel buildPasswordTextFieldPanel(String title) {
        return new TextFieldPanel(title, true, false);
    }

    private TextFieldPanel buildFileTextFieldPanel(String title) {
        return new TextFieldPanel(title, false, true);
    }

    /**
     * Builds the HTTP card with user name and password rows and stores both fields for
     * ConnectAction and setCredentials.
     */
    private JPanel buildHttpOptionsPanel() {
        JPanel httpOptionsPanel = new JPanel();
        httpOptionsPanel.setLayout(new GridBagLayout());
        httpOptionsPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        TextFieldPanel userNamePanel = buildTextFieldPanel(USER_NAME);
        this.userNameTextField = userNamePanel.getTextField();
        TextFieldPanel passwordPanel = buildPasswordTextFieldPanel(PASSWORD);
        this.passwordTextField = passwordPanel.getPasswordField();

        GridBagConstraintsHelper constraintsHelper = new GridBagConstraintsHelper();
        constraintsHelper.fillHorizontally()
                .setAnchor(GridBagConstraints.LINE_START)
                .setWeights(1.0F, 0);

        httpOptionsPanel.add(userNamePanel, constraintsHelper);

        constraintsHelper.insertEmptyRow(httpOptionsPanel, GlobalStyles.Gap.DOUBLE_AND_HALF);
        constraintsHelper.nextRow();

        httpOptionsPanel.add(passwordPanel, constraintsHelper);

        // Wrapping in BorderLayout.NORTH pins the rows to the top; CardLayout can give this card
        // more height than two rows need, and a bare GridBagLayout with zero vertical weights
        // would centre them in it.
        JPanel result = new JPanel(new BorderLayout());
        result.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        result.add(httpOptionsPanel, BorderLayout.NORTH);

        return result;
    }

    /**
     * Builds the SSH card with profile name, key path and passphrase rows; the key path panel uses
     * a file text field, so getTextField returns the text field inside it.
     */
    private JPanel buildSshOptionsPanel() {
        JPanel sshOptionsPanel = new JPanel();
        sshOptionsPanel.setLayout(new GridBagLayout());
        sshOptionsPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        TextFieldPanel profileNamePanel = buildTextFieldPanel(PROFILE_NAME);
        this.profileNameTextField = profileNamePanel.getTextField();

        TextFieldPanel sshKeyPathPanel = buildFileTextFieldPanel(SSH_KEY_PATH);
        this.sshKeyPathTextField = sshKeyPathPanel.getTextField();

        TextFieldPanel passphrasePanel = buildPasswordTextFieldPanel(PASSPHRASE);
        this.passphraseTextField = passphrasePanel.getPasswordField();

        GridBagConstraintsHelper constraintsHelper = new GridBagConstraintsHelper();
        constraintsHelper.fillHorizontally()
                .setAnchor(GridBagConstraints.LINE_START)
                .setWeights(1.0F, 0);

        sshOptionsPanel.add(profileNamePanel, constraintsHelper);

        constraintsHelper.insertEmptyRow(sshOptionsPanel, GlobalStyles.Gap.DOUBLE_AND_HALF);
        constraintsHelper.nextRow();

        sshOptionsPanel.add(sshKeyPathPanel, constraintsHelper);

        constraintsHelper.insertEmptyRow(sshOptionsPanel, GlobalStyles.Gap.DOUBLE_AND_HALF);
        constraintsHelper.nextRow();

        sshOptionsPanel.add(passphrasePanel, constraintsHelper);

        return sshOptionsPanel;
    }

    @Nullable
    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * Selects the radio button for the credential type, which switches the card, and copies the
     * stored values into that card's fields, leaving the other card untouched. Requires
     * buildContent to have run, since the buttons and fields are null before it. Types other than
     * GIT_SSH and GIT_HTTPS throw IllegalArgumentException carrying the type name. The stored
     * credentials are cleared afterwards, so getCredentials reflects only a later Connect.
     */
    public void setCredentials(@NotNull Credentials credentials) {
        switch(credentials.getType()) {
            case GIT_SSH:
                this.sshRadioButton.setSelected(true);
                this.profileNameTextField.setText(credentials.getName());
                this.sshKeyPathTextField.setText(credentials.getPrivateKeyPath());
                this.passphraseTextField.setText(credentials.getPassword());
                break;
            case GIT_HTTPS:
                this.httpRadioButton.setSelected(true);
                this.userNameTextField.setText(credentials.getUserName());
                this.passwordTextField.setText(credentials.getPassword());
                break;
            default:
                throw new IllegalArgumentException(credentials.getType().getName());
        }

        this.credentials = null;
    }

    /**
     * Labelled input row: a regular 12-point title, a HALF-height spacer row, then one input
     * component.
     */
    private static class TextFieldPanel extends JPanel {
        private TextField textField;
        private PasswordField passwordField;

        public TextFieldPanel(String title, boolean isPassword, boolean isFile) {
            buildUI(title, isPassword, isFile);
        }

        private void buildUI(String title, boolean isPassword, boolean isFile) {
            this.setLayout(new GridBagLayout());
            this.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

            GridBagConstraintsHelper constraintsHelper = new GridBagConstraintsHelper();
            constraintsHelper.fillHorizontally()
                    .setAnchor(GridBagConstraints.LINE_START)
                    .setWeights(1.0F, 0);

            JLabel titleLabel = new JLabel(title);
            titleLabel.setFont(FontFactory.createRegular(12));

            this.add(titleLabel, constraintsHelper);

            constraintsHelper.insertEmptyRow(this, GlobalStyles.Gap.HALF);
            constraintsHelper.nextRow();

            // A FileTextField is always created and its text and password fields become the
            // defaults, but only the file case adds it to the panel. The password and plain cases
            // replace one of the two with a new standalone field and add that instead, so the
            // getter for the other kind returns a field from the unused FileTextField.
            FileTextField fileTextField = TextFieldFactory.createFileTextField();
            this.textField = fileTextField.getTextField();
            this.passwordField = fileTextField.getPasswordField();

            if (isFile) {
                this.add(fileTextField, constraintsHelper);
            } else if (isPassword) {
                this.passwordField = TextFieldFactory.createPasswordTextField();
                this.add(passwordField, constraintsHelper);
                // Keeps the current preferred width and fixes the preferred height at 24 pixels.
                this.passwordField.setPreferredSize(new Dimension((int)this.passwordField.getPreferredSize().getWidth(), 24));
            } else {
                this.textField = TextFieldFactory.createTextField();
                this.add(this.textField, constraintsHelper);
                this.textField.setPreferredSize(new Dimension((int)this.textField.getPreferredSize().getWidth(), 24));
            }
        }

        public TextField getTextField() {
            return this.textField;
        }

        public PasswordField getPasswordField() {
            return this.passwordField;
        }
    }

    /**
     * Validates the card chosen by the radio buttons, builds the matching credentials and disposes
     * the dialog; on a failed check it shows an error and returns, leaving the dialog open and
     * credentials unchanged.
     */
    private class ConnectAction extends AbstractAction {
        public ConnectAction() {
            super(SimpleGitAuthenticationDialog.CONNECT_BUTTON_CAPTION);
        }

        public void actionPerformed(ActionEvent e) {
            // Profile name and key path must be non-empty; the passphrase is not checked, so an
            // empty one is accepted.
            if (sshRadioButton.isSelected()) {
                if (isFieldEmpty(PROFILE_NAME, profileNameTextField.getText())) {
                    return;
                }

                if (isFieldEmpty(SSH_KEY_PATH, sshKeyPathTextField.getText())) {
                    return;
                }

                credentials = new SshPassphraseCredentials(profileNameTextField.getText(),
                        passphraseTextField.getText(), sshKeyPathTextField.getText());
            } else {
                // Only the user name is checked here; an empty password is accepted.
                if (isFieldEmpty(USER_NAME, userNameTextField.getText())) {
                    return;
                }

                credentials = new HttpCredentials(userNameTextField.getText(), userNameTextField.getText(),
                        passwordTextField.getText());
            }

            SimpleGitAuthenticationDialog.this.dispose();
        }

        /**
         * Returns true after showing an error when the value is null or empty. A trailing colon is
         * dropped from the label for the message, so "User name:" gives: The "User name" field
         * cannot be empty.
         */
        private boolean isFieldEmpty(String fieldName, String fieldValue) {
            if (StringUtils.isNullOrEmpty(fieldValue)) {
                if (fieldName.endsWith(":")) {
                    fieldName = fieldName.substring(0, fieldName.length() - 1);
                }

                UISupport.showErrorMessage(String.format(FIELD_MUST_NOT_BE_EMPTY_MESSAGE, fieldName));

                return true;
            } else {
                return false;
            }
        }
    }
}

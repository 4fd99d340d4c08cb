package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.config.AccessTokenStatusConfig;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.jgoodies.binding.adapter.Bindings;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The form of an OAuth profile: its token rows (bound to the profile) and the button that opens
 * the get-token dialog.
 */
public abstract class OAuthForm {
    protected static final MessageSupport messages = MessageSupport.getMessages(OAuthForm.class);
    protected static final Color CARD_BACKGROUND_COLOR = Color.WHITE;

    protected final AbstractXmlInspector inspector;
    protected OAuth2TokenRow accessTokenRow;
    protected OAuthGetTokenForm accessTokenForm;
    protected OAuth2TokenDisclosureButton accessTokenDisclosureButton;
    protected SoapUIMainWindowFocusListener accessTokenMainWindowFocusListener;
    private JPanel component;
    private SimpleBindingForm form;

    protected OAuthForm(AbstractXmlInspector inspector) {
        this.inspector = inspector;
    }

    public AbstractXmlInspector getInspector() {
        return inspector;
    }

    public JPanel getComponent() {
        if (component == null) {
            component = buildUI();
        }
        return component;
    }

    protected JPanel buildUI() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(buildOAuth2Panel(), BorderLayout.CENTER);
        return panel;
    }

    protected JComponent buildOAuth2Panel() {
        form = createOAuthForm();
        addAccessTokenPanelToOAuthForm(form);
        addIdTokenPanelToOAuth2Form(form);
        JLabel link = getOAuthDocumentationLink();
        if (link != null) {
            form.append(link);
        }
        return form.getPanel();
    }

    protected JPanel createTabPanel(JTabbedPane tabbedPane) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tabbedPane, BorderLayout.CENTER);
        return panel;
    }

    protected abstract SimpleBindingForm createOAuthForm();

    protected abstract OAuthGetTokenForm getAccessTokenForm();

    protected OAuthGetTokenForm getIdTokenForm() {
        return null;
    }

    protected void addAccessTokenPanelToOAuthForm(SimpleBindingForm form) {
        JTextField tokenField = createTokenField("accessToken");
        JButton refreshButton = createRefreshButton();
        accessTokenRow = new OAuth2TokenRow(TokenType.ACCESS, tokenField, createTokenStatusIcon(), createTokenStatusText(),
                refreshButton, null);
        form.append("Access Token", accessTokenRow.getComponent());
        accessTokenForm = getAccessTokenForm();
        if (accessTokenForm != null) {
            JDialog dialog = accessTokenForm.getComponent();
            accessTokenDisclosureButton = new OAuth2TokenDisclosureButton("Get Token", "oAuthDisclosureButton", dialog);
            form.append(accessTokenDisclosureButton);
            dialog.addWindowFocusListener(new TokenFormDialogWindowListener(this, dialog, accessTokenDisclosureButton));
        }
        ActionListener advancedListener = getAdvanceButtonListener(refreshButton);
        if (advancedListener != null) {
            JButton advancedButton = new JButton("Advanced...");
            advancedButton.addActionListener(advancedListener);
            form.append(advancedButton);
        }
    }

    protected void addIdTokenPanelToOAuth2Form(SimpleBindingForm form) {
    }

    protected JLabel getOAuthDocumentationLink() {
        return null;
    }

    protected JTextField createTokenField(String propertyName) {
        JTextField field = new JTextField(40);
        field.setName(propertyName);
        Bindings.bind(field, form.getPresentationModel().getModel(propertyName));
        addPropertyExpansionUI(field);
        return field;
    }

    protected void addPropertyExpansionUI(JTextField field) {
    }

    protected JLabel createTokenStatusIcon() {
        return new JLabel();
    }

    protected JLabel createTokenStatusText() {
        return new JLabel();
    }

    protected JButton createRefreshButton() {
        return new JButton("Refresh");
    }

    /** The form's advanced options; null where the kind of profile has none. */
    protected ActionListener getAdvanceButtonListener(JButton refreshAccessTokenButton) {
        return null;
    }

    protected AccessTokenStatusConfig.Enum getTokenStartingStatus(TokenType tokenType) {
        return null;
    }

    /** Shows the status of a token beside its field. */
    protected void setTokenStatusFeedback(OAuth2TokenRow row, AccessTokenStatusConfig.Enum status) {
        if (row != null && row.getStatusText() != null) {
            row.getStatusText().setText(status == null ? "" : status.toString());
        }
    }

    protected void setHintForLabelOfLastAddedComponent(SimpleBindingForm form, String hint) {
        if (form.getPanel().getComponentCount() > 0 && form.getPanel().getComponent(form.getPanel().getComponentCount() - 1) instanceof JComponent last) {
            last.setToolTipText(hint);
        }
    }

    public void release() {
        if (accessTokenMainWindowFocusListener != null && UISupport.getMainFrame() != null) {
            UISupport.getMainFrame().removeWindowFocusListener(accessTokenMainWindowFocusListener);
        }
        if (accessTokenForm != null) {
            accessTokenForm.release();
        }
    }
}

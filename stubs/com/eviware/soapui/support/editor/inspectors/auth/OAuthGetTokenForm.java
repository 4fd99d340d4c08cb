package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.jgoodies.binding.PresentationModel;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The "get token" dialog of an OAuth profile: the flow, the fields of the profile bound to it and
 * the button that gets the token; the fields a flow doesn't use are hidden.
 */
public abstract class OAuthGetTokenForm {
    protected static final MessageSupport messages = MessageSupport.getMessages(OAuthGetTokenForm.class);

    public static final String AUTHORIZATION_CODE_GRANT = "Authorization Code Grant";
    public static final String IMPLICIT_GRANT = "Implicit Grant";
    public static final String RESOURCE_OWNER_PASSWORD_CREDENTIALS = "Resource Owner Password Credentials Grant";
    public static final String CLIENT_CREDENTIALS_GRANT = "Client Credentials Grant";
    public static final String JWT_GRANT = "JWT Grant";

    protected JComboBox oauth2FlowComboBox;
    protected ComboBoxModel<String> oauth2FlowsModel;
    private JDialog dialog;
    private SimpleBindingForm tokenForm;

    /** The profile the form's fields are bound to. */
    protected abstract Object getProfile();

    public JDialog getComponent() {
        if (dialog == null) {
            tokenForm = new SimpleBindingForm(new PresentationModel<Object>(getProfile()));
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(new JLabel(getFormDialogDescription()), BorderLayout.NORTH);
            if (hasFlows()) {
                appendOAuth2ComboBox(tokenForm);
            }
            addProfileFields(tokenForm);
            addAdditionalFields(tokenForm, false);
            addGetTokenButton(tokenForm);
            panel.add(tokenForm.getPanel(), BorderLayout.CENTER);
            dialog = new JDialog();
            dialog.setTitle(getFormDialogTitle());
            dialog.setUndecorated(true);
            dialog.getContentPane().add(panel);
            if (oauth2FlowComboBox != null) {
                flowSelected(oauth2FlowComboBox.getSelectedItem());
            }
            dialog.pack();
        }
        return dialog;
    }

    protected boolean hasFlows() {
        return false;
    }

    protected JComboBox appendOAuth2ComboBox(SimpleBindingForm tokenForm) {
        oauth2FlowsModel = new DefaultComboBoxModel<>(new String[]{AUTHORIZATION_CODE_GRANT, IMPLICIT_GRANT,
                RESOURCE_OWNER_PASSWORD_CREDENTIALS, CLIENT_CREDENTIALS_GRANT, JWT_GRANT});
        oauth2FlowComboBox = tokenForm.appendComboBox("OAuth 2.0 Flow", oauth2FlowsModel, "The OAuth 2.0 authorization flow");
        oauth2FlowComboBox.setSelectedItem(getSelectedFlow());
        oauth2FlowComboBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED && dialog != null) {
                flowSelected(e.getItem());
            }
        });
        return oauth2FlowComboBox;
    }

    /** Keeps the chosen flow and shows the fields it uses, each with its label. */
    private void flowSelected(Object flow) {
        setSelectedFlow((String) flow);
        changeFieldsVisibility(RESOURCE_OWNER_PASSWORD_CREDENTIALS.equals(flow), IMPLICIT_GRANT.equals(flow),
                CLIENT_CREDENTIALS_GRANT.equals(flow), AUTHORIZATION_CODE_GRANT.equals(flow), JWT_GRANT.equals(flow));
        for (Component component : tokenForm.getPanel().getComponents()) {
            if (component instanceof JLabel label && label.getLabelFor() != null) {
                label.setVisible(label.getLabelFor().isVisible());
            }
        }
        dialog.pack();
    }

    protected String getSelectedFlow() {
        return null;
    }

    protected void setSelectedFlow(String flow) {
    }

    protected void addProfileFields(SimpleBindingForm tokenForm) {
    }

    protected void addGetTokenButton(SimpleBindingForm tokenForm) {
    }

    protected void addAdditionalFields(SimpleBindingForm tokenForm, boolean modalMode) {
    }

    protected void changeFieldsVisibility(boolean isResourceOwnerPasswordCredentials, boolean isImplicitGrant,
                                          boolean isClientCredentialsGrant, boolean isAuthorizationCodeGrant,
                                          boolean isJwtGrant) {
    }

    protected String getFormDialogTitle() {
        return "Get Token";
    }

    protected String getFormDialogDescription() {
        return "Get a token from the authorization server";
    }

    protected TokenType getTokenType() {
        return TokenType.ACCESS;
    }

    public void release() {
        if (dialog != null) {
            dialog.dispose();
        }
    }
}

package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.components.JmsServerComboBox;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultJmsServerContainer;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;

public class ProAddJMSEndpointAction extends AbstractSoapUIAction<AbstractInterface<?, ? extends Operation>> {

    /**
     * These labels are both the visible field names and the keys that getEnteredEndpoint uses to
     * read the values back, so each pair must stay identical.
     */
    private static final String MANUAL_JMS_SERVER_NAME = "JMS Server";
    private static final String MANUAL_SEND_DESTINATION_NAME = "Send Destination JNDI Name";
    private static final String MANUAL_RECEIVE_DESTINATION_NAME = "Receive Destination JNDI Name";
    private XForm manualForm;
    /**
     * Holds the result of the last OK press, including null when the input was rejected;
     * getNewEndpoint exposes it.
     */
    private String newEndpoint;

    public ProAddJMSEndpointAction() {
        super("JMS Destination", "Wizard for creating JMS endpoint");
        setIconPath("/save_to_file.svg");
    }

    @Override
    public void perform(AbstractInterface<?, ? extends Operation> iface, Object param) {
        XFormDialog dialog = buildDialog(iface);
        if (dialog.show()) {
            // Assigned before the null check, so after rejected input getNewEndpoint returns null,
            // not an earlier endpoint.
            newEndpoint = getEnteredEndpoint(dialog);
            if (newEndpoint == null) {
                UISupport.showErrorMessage("Not supported endpoint");
                return;
            }
            iface.addEndpoint(newEndpoint);
        }
    }

    private void createDialogContent(AbstractInterface<?, ? extends Operation> iface, XFormDialogBuilder builder) {
        manualForm = builder.createForm("Manual");
        // The cast throws ClassCastException for any project that is not a WsdlProjectPro.
        WsdlProjectPro project = (WsdlProjectPro) iface.getProject();
        JmsServerComboBox jmsServerComboBox = new JmsServerComboBox(project);
        jmsServerComboBox.addComponentToXForm(manualForm, MANUAL_JMS_SERVER_NAME);
        manualForm.addTextField(MANUAL_SEND_DESTINATION_NAME, "Output destination JNDI name", XForm.FieldType.SINGLE_LINE_TEXT);
        manualForm.addTextField(MANUAL_RECEIVE_DESTINATION_NAME, "Input destination JNDI name", XForm.FieldType.SINGLE_LINE_TEXT);
    }

    private String getEnteredEndpoint(XFormDialog dialog) {
        String jmsServer = dialog.getValue(MANUAL_JMS_SERVER_NAME);
        // Selecting "<None>" ends here with null, so perform shows its error.
        if (!"<None>".equals(jmsServer)) {
            jmsServer = DefaultJmsServerContainer.removeEnvironmentFromResourceName(jmsServer);
            String sendDestination = formatDestination(dialog.getValue(MANUAL_SEND_DESTINATION_NAME));
            String receiveDestination = formatDestination(dialog.getValue(MANUAL_RECEIVE_DESTINATION_NAME));
            return createEndpointString("readyjms://", jmsServer, sendDestination, receiveDestination);
        }
        return null;
    }

    private String formatDestination(String destination) {
        // Empty input becomes the "-" placeholder, which createEndpointString treats as no
        // destination.
        return StringUtils.hasContent(destination) ? destination : "-";
    }

    public String getNewEndpoint() {
        return newEndpoint;
    }

    private String createEndpointString(String prefix, String session, String send, String receive) {
        if (areBothDestinationsEmpty(send, receive)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(session + "::");
        sb.append(send);
        if (!"-".equals(receive)) {
            sb.append("::" + receive);
        }
        return sb.toString();
    }

    private boolean areBothDestinationsEmpty(String send, String receive) {
        if ("-".equals(send) && "-".equals(receive)) {
            return true;
        }
        return false;
    }

    /**
     * A null interface returns null without building anything.
     */
    private XFormDialog buildDialog(AbstractInterface<?, ? extends Operation> iface) {
        if (iface == null)
            return null;

        XFormDialogBuilder builder = XFormFactory.createDialogBuilder("Add JMS endpoint");
        createDialogContent(iface, builder);
        return builder.buildDialog(builder.buildOkCancelActions(), "create JMS endpoint by selecting proper values", null);
    }
}

package com.welvitro.soapui.ui.environment.endpoint;

import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;

import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the modal dialog that
 * adds or edits the endpoint of a service, in one of the project's environments. OK writes the
 * API, endpoint and environment back into the data it was given; Cancel leaves its service config
 * null. The API is one of the project's interfaces of the dialog's service type.
 */
public class AddAndEditEndpointDialog extends JDialog {
    private final ServiceEndpointData data;
    private final JComboBox<String> apiComboBox = new JComboBox<>();
    private final JTextField endpointField = new JTextField(40);
    private final JComboBox<String> environmentComboBox = new JComboBox<>();

    public AddAndEditEndpointDialog(ServiceEndpointData data) {
        super(UISupport.getMainFrame(), data.editing ? "Edit Endpoint" : "Add Endpoint", true);
        this.data = data;
        if (data.serviceConfig != null && data.serviceConfig.getEndpoint() != null) {
            endpointField.setText(data.serviceConfig.getEndpoint().getStringValue());
        }
        for (Interface<?> iface : data.project.getInterfaceList()) {
            if (EnvironmentUtils.getInterfaceServiceType(iface) == data.serviceType) {
                apiComboBox.addItem(iface.getName());
            }
        }
        if (data.serviceConfig != null && data.serviceConfig.getName() != null) {
            apiComboBox.setSelectedItem(data.serviceConfig.getName());
        }
        apiComboBox.setEnabled(!data.editing);
        if (data.project instanceof WsdlProjectPro projectPro) {
            for (Environment environment : projectPro.getEnvironmentList()) {
                environmentComboBox.addItem(environment.getName());
            }
        }
        if (data.environmentName != null) {
            environmentComboBox.setSelectedItem(data.environmentName);
        }
        environmentComboBox.setEnabled(!data.editing && environmentComboBox.getItemCount() > 1);

        JPanel form = new JPanel(new MigLayout("wrap 2", "12[]8[grow, fill]12", "12[]8[]12"));
        form.add(new JLabel("API:"));
        form.add(apiComboBox);
        form.add(new JLabel("Endpoint:"));
        form.add(endpointField);
        form.add(new JLabel("Environment:"));
        form.add(environmentComboBox);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> ok());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> cancel());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        JPanel content = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]0[]0"));
        content.add(form);
        content.add(buttons);
        setContentPane(content);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void ok() {
        String endpoint = endpointField.getText().trim();
        if (endpoint.isEmpty()) {
            UISupport.showErrorMessage("Specify the endpoint.");
            return;
        }
        ServiceConfig serviceConfig = data.serviceConfig == null ? ServiceConfig.Factory.newInstance() : data.serviceConfig;
        EnvironmentEndpointConfig endpointConfig = serviceConfig.getEndpoint() == null
                ? serviceConfig.addNewEndpoint() : serviceConfig.getEndpoint();
        endpointConfig.setStringValue(endpoint);
        if (apiComboBox.getSelectedItem() != null) {
            serviceConfig.setName((String) apiComboBox.getSelectedItem());
        }
        data.serviceConfig = serviceConfig;
        data.environmentName = (String) environmentComboBox.getSelectedItem();
        dispose();
    }

    private void cancel() {
        data.serviceConfig = null;
        dispose();
    }
}

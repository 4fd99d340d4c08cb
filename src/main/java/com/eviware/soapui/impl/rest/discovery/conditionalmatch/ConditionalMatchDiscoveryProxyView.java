/*
 * A Swing view that binds the proxy port, the HTTPS port and the HTTPS toggle to a
 * ConditionalMatchDiscoveryItem. The constructor assigns the controller and the discovery item
 * before building, and the overridden methods here all read the item. The port handlers use flags
 * to ignore nested calls, store a changed value that passes validation, and then notify the item.
 */
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryProxyView;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProxyController;
import com.eviware.soapui.impl.wsdl.monitor.sslproxy.SystemProxyManager;
import com.welvitro.ready.ui.validate.Validators;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;

import javax.swing.JCheckBox;

import net.miginfocom.swing.MigLayout;

public class ConditionalMatchDiscoveryProxyView extends AbstractDiscoveryProxyView {

    private ConditionalMatchDiscoveryItem discovery;

    public ConditionalMatchDiscoveryProxyView(ConditionalMatchDiscoveryItem discovery, RestDiscoveryProxyController controller) {
        super();
        this.controller = controller;
        this.discovery = discovery;
        // Zero insets and one growing cell let the built content fill the whole view.
        setLayout(new MigLayout("", "0[grow,fill]0", "0[grow,fill]0"));
        // Runs last, once both controller and discovery are assigned.
        doBuild();
    }

    @Override
    protected JCheckBox createHTTPSEnabledCheckBox() {
        final JCheckBox httpsEnabledCheckbox = ButtonFactory.createCheckBox("Discover HTTPS traffic");
        httpsEnabledCheckbox.addActionListener(e -> {
            discovery.setHttpsEnabled(httpsEnabledCheckbox.isSelected());
            httpsPortField.setEnabled(httpsEnabledCheckbox.isSelected());
            // The current HTTPS port field is reapplied, so the item's HTTPS settings refresh
            // whenever the box is toggled.
            onHttpsPortChanged(httpsPortField);
        });
        return httpsEnabledCheckbox;
    }

    @Override
    protected void addProxyStatusListeners() {
        discovery.getRestDiscoveryController().addProxyStatusListener(buildRestDiscoveryProxyStatusListener());
    }

    @Override
    protected void onPortChanged(Object source) {
        // Calls that arrive while a change is being applied return at once. The flag is cleared in
        // finally, even if parsing throws.
        if (portIsChanging) {
            return;
        }

        try {
            portIsChanging = true;
            // Empty text skips the update, but portChanged still runs. Non-numeric text makes
            // parseInt throw before portChanged is reached.
            if (source instanceof TextField textField && !"".equals(textField.getText())) {
                int enteredPort = Integer.parseInt(textField.getText());
                // With the field at "8080" and the item at 8081, setPort(8080) is called only if
                // validPort accepts it. A rejected value leaves the item unchanged.
                if (enteredPort != discovery.getPort() && Validators.validPort(enteredPort)) {
                    discovery.setPort(enteredPort);
                }
            }
            discovery.portChanged();
        } finally {
            portIsChanging = false;
        }
    }

    @Override
    protected void onHttpsPortChanged(Object source) {
        if (httpsPortIsChanging) {
            return;
        }

        try {
            httpsPortIsChanging = true;
            if (source instanceof TextField sourceField) {
                String sourceFieldText = sourceField.getText();
                if (!"".equals(sourceFieldText)) {
                    int sourceFieldPort = Integer.parseInt(sourceFieldText);
                    if (discovery.getHttpsPort() != sourceFieldPort && Validators.validPort(sourceFieldPort)) {
                        discovery.setHttpsPort(sourceFieldPort);
                    }
                }
            }
            // Called even when the field was empty or the value was rejected, so the item always
            // re-evaluates its HTTPS state.
            discovery.httpsPortChanged();
        } finally {
            httpsPortIsChanging = false;
        }

        if (removeCertButton != null) {
            // This sits outside the try block, so a parse failure skips it, and so does a nested
            // call that returned early.
            removeCertButton.setEnabled(SystemProxyManager.isSmartBearCAInstalled());
        }
    }

    @Override
    protected int getPort() {
        return discovery.getPort();
    }

    @Override
    protected int getHttpsPort() {
        return discovery.getHttpsPort();
    }
}

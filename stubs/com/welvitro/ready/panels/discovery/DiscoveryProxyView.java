package com.welvitro.ready.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryItem;
import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryProxyView;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProxyController;
import com.welvitro.ready.ui.validate.Validators;

import javax.swing.JCheckBox;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the proxy settings
 * of API discovery, written straight to the discovery item (like the tree's conditional-match
 * proxy view).
 */
public class DiscoveryProxyView extends AbstractDiscoveryProxyView {
    private final AbstractDiscoveryItem discovery;

    public DiscoveryProxyView(AbstractDiscoveryItem discovery, RestDiscoveryProxyController controller) {
        super();
        this.controller = controller;
        this.discovery = discovery;
        setLayout(new MigLayout("", "0[grow,fill]0", "0[grow,fill]0"));
        doBuild();
    }

    @Override
    protected JCheckBox createHTTPSEnabledCheckBox() {
        JCheckBox checkBox = new JCheckBox("Discover HTTPS traffic");
        checkBox.addActionListener(e -> {
            discovery.setHttpsEnabled(checkBox.isSelected());
            httpsPortField.setEnabled(checkBox.isSelected());
            onHttpsPortChanged(httpsPortField);
        });
        return checkBox;
    }

    @Override
    protected void addProxyStatusListeners() {
        discovery.getRestDiscoveryController().addProxyStatusListener(buildRestDiscoveryProxyStatusListener());
    }

    @Override
    protected void onPortChanged(Object source) {
        if (portIsChanging) {
            return;
        }
        try {
            portIsChanging = true;
            Integer port = portOf(source);
            if (port != null && port != discovery.getPort() && Validators.validPort(port)) {
                discovery.setPort(port);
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
            Integer port = portOf(source);
            if (port != null && port != discovery.getHttpsPort() && Validators.validPort(port)) {
                discovery.setHttpsPort(port);
            }
            discovery.httpsPortChanged();
        } finally {
            httpsPortIsChanging = false;
        }
    }

    private static Integer portOf(Object source) {
        if (source instanceof JTextComponent field && !field.getText().trim().isEmpty()) {
            try {
                return Integer.parseInt(field.getText().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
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

/*
 * Builds a scrollable Swing view for configuring HTTP and HTTPS recording proxies: it lets the
 * user set each port, shows each proxy's status, and lists the host addresses and ports a client
 * should use. build() creates the sub-panels in a fixed order and adds them to one main panel
 * using layout constraint strings; creating the settings panel also creates both port fields and
 * asks the subclass to register status listeners. Port numbers and status texts are kept in fields
 * that seed the labels when they are created. Later changes arrive through the listener from
 * buildRestDiscoveryProxyStatusListener, which updates those fields and rewrites the labels and
 * text fields itself. Subclasses supply the controller, the HTTPS checkbox, the starting port
 * values and the reactions to port edits.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.wsdl.monitor.sslproxy.SystemProxyManager;
import com.eviware.soapui.impl.wsdl.panels.monitor.SystemProxyPanel;
import com.eviware.soapui.support.CommonJScrollPane;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.ready.ui.style.DiscoveryProxyViewStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractDiscoveryProxyView extends ReadyApiModulePanel {

    /**
     * Texts for the labels, checkbox and buttons below, all protected so subclasses can read them.
     */
    protected static final String CONFIGURE_HTTP_SESSION_LABEL_TEXT = "Configure HTTP session recording parameters";
    protected static final String CONFIGURE_HTTPS_SESSION_LABEL_TEXT = "Configure HTTPS sessionName recording parameters";
    protected static final String DISCOVER_TRAFFIC_CHECKBOX_TEXT = "Discover HTTPS traffic";
    protected static final String HTTP_PORT_LABEL_TEXT = "HTTP Port:";
    protected static final String HTTPS_PORT_LABEL_TEXT = "HTTPS Port:";
    protected static final String STATUS_LABEL_TEXT = "Status: ";
    protected static final String EXPORT_ROOT_CERTIFICATE_BUTTON_TEXT = "Export Root Certificate...";
    protected static final String REMOVE_ROOT_CERTIFICATE_BUTTON_TEXT = "Remove Root Certificate...";
    protected static final String INTERNAL_TABLE_HTTP_LABEL_TEXT = "HTTP Port: ";
    protected static final String INTERNAL_TABLE_HTTPS_LABEL_TEXT = "HTTPS Port: ";
    protected static final String INTERNAL_TABLE_HOST_LABEL_TEXT = "Host: ";
    protected static final String CLIENT_CONFIG_INFO_LABEL_TEXT = "Client Configuration Information";
    protected static final String CLIENT_CONFIG_INFO_HINT_TEXT = "Use one of the following alternatives when you configure the client. ";
    protected static final String CLIENT_CONFIG_INFO_SECOND_HINT_TEXT = "You have to manually configure it by opening the client and enter the information. ";
    protected static final String EXTERNAL_CLIENTS_LABEL = "For external clients: ";
    protected static final String EXTERNAL_CLIENT_HINT = "Use this with an external client, such as a mobile device.";
    protected static final String NETWORK_LABEL_TEXT = "Network: ";
    protected static final String NETWORK_HINT_LABEL_TEXT = "The client and this computer must use the same network";
    protected static final String PROTOCOL_LABEL_TEXT = "Protocol: ";
    protected static final String PROTOCOL_HINT_LABEL_TEXT = "HTTP and HTTPS";
    protected static final String MULTIPLE_NETWORKS_FOUND_LABEL_TEXT = "Multiple network interfaces found. Use the one that is on the same network as the client.";
    protected static final String INTERNAL_CLIENTS_LABEL = "For internal clients: ";
    protected static final String USE_FOR_INTERNAL_LABEL = "Use this for an internal client. ";
    protected static final String USE_FOT_INTERNAL_HINT = "For example an application on this computer like Chrome or a desktop application.  ";

    /**
     * PLAIN (12 pt) is used for the second client hint, and BOLD (14 pt) for headings and table
     * keys.
     */
    protected final Font PLAIN = new Font("", Font.PLAIN, 12);
    protected final Font BOLD = new Font("", Font.BOLD, 14);


    /**
     * Defaults shown in the labels until the first status event replaces them. Before that event
     * the HTTP tables both show 8081, while the HTTPS entries differ: 8082 in the external clients
     * table and 1234 in the internal clients table.
     */
    protected int internalPort = 8081;
    protected int externalPort = 8081;
    protected int internalHttpsPort = 8082;
    protected int externalHttpsPort = 1234;
    /**
     * Initial status text. It stays "N/A" until a status event supplies a description.
     */
    protected String proxyState = "N/A";
    protected String httpsProxyState = "N/A";
    protected boolean portIsChanging = false;
    protected boolean httpsPortIsChanging = false;
    /**
     * Kept as a field rather than a local because the button's own action reads it to refresh its
     * enabled state.
     */
    protected JButton removeCertButton = null;
    protected JTextField httpPortField;
    protected JTextField httpsPortField;
    protected JLabel proxyStateLabel;
    protected JLabel httpsProxyStateLabel;
    protected JLabel httpPortLabel;
    protected JLabel httpsPortLabel;
    protected JLabel externalHttpPortLabel;
    protected JLabel externalHttpsPortLabel;
    /**
     * Passed to SystemProxyPanel in build(), so a subclass must assign it before calling build().
     */
    protected RestDiscoveryProxyController controller;


    /**
     * Returns the scroll pane that wraps mainPanel, not mainPanel itself. The status listener
     * writes to the port labels that createExternalPanel and createInternalPanel assign, so its
     * callbacks rely on build() having run to completion.
     */
    protected Component build() {
        SystemProxyPanel systemProxyPanel = new SystemProxyPanel(controller);
        systemProxyPanel.setTitleFont(BOLD);
        // A negative left inset draws the system proxy panel's content five pixels left of its
        // bounds.
        systemProxyPanel.setBorder(new EmptyBorder(0, -5, 0, 0));
        JPanel mainPanel = new JPanel();
        DiscoveryProxyViewStyle.mainPanelStyle(mainPanel);
        JScrollPane scrollPane = new CommonJScrollPane(mainPanel);
        scrollPane.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        JPanel httpSettingsPanel = createHttpSettingsPanel();
        JPanel clientConfigInfoPanel = createClientConfigInfoPanel();
        JPanel externalPanel = createExternalPanel();
        JPanel internalPanel = createInternalPanel();

        // The first three panels each take a full row. The external and internal panels share the
        // last row, top-aligned side by side.
        mainPanel.add(httpSettingsPanel, "wrap");
        mainPanel.add(systemProxyPanel, "wrap");
        mainPanel.add(clientConfigInfoPanel, "wrap");
        mainPanel.add(externalPanel, "top");
        mainPanel.add(internalPanel, "top");
        return scrollPane;
    }

    /**
     * Builds an HTTP section and an HTTPS section. Each has a heading that spans four cells, then
     * a row holding the port label, the port field, "Status:" and the live state label. The field
     * width is fixed at 50 px with a 20 px gap after it.
     */
    private JPanel createHttpSettingsPanel() {
        JPanel httpSettingsPanel = new JPanel();
        DiscoveryProxyViewStyle.httpSettingsStyle(httpSettingsPanel);

        JLabel configureHTTPSessionLabel = LabelFactory.createDefaultLabel(CONFIGURE_HTTP_SESSION_LABEL_TEXT);
        configureHTTPSessionLabel.setFont(BOLD);

        JLabel HTTPPortLabel = LabelFactory.createDefaultLabel(HTTP_PORT_LABEL_TEXT);
        httpPortField = createHttpTextField();

        JLabel statusLabel = LabelFactory.createDefaultLabel(STATUS_LABEL_TEXT);
        proxyStateLabel = LabelFactory.createDefaultLabel(proxyState);

        JLabel configureHTTPSSessionLabel = LabelFactory.createDefaultLabel(CONFIGURE_HTTPS_SESSION_LABEL_TEXT);
        configureHTTPSSessionLabel.setFont(BOLD);

        JLabel HTTPSPortLabel = LabelFactory.createDefaultLabel(HTTPS_PORT_LABEL_TEXT);
        httpsPortField = createHttpsTextField();
        JCheckBox httpsEnabledCheckbox = createHTTPSEnabledCheckBox();
        // Only the starting state is matched here: the HTTPS field begins enabled only if the
        // subclass's checkbox begins selected. Any later syncing has to come from that checkbox.
        httpsPortField.setEnabled(httpsEnabledCheckbox.isSelected());

        JLabel secondStatusLabel = LabelFactory.createDefaultLabel(STATUS_LABEL_TEXT);
        httpsProxyStateLabel = LabelFactory.createDefaultLabel(httpsProxyState);

        JPanel removeCertPanel = createCertificatePanel();
        // Called after httpPortField, httpsPortField, proxyStateLabel and httpsProxyStateLabel are
        // assigned, so listeners registered here find those four components in place.
        addProxyStatusListeners();

        httpSettingsPanel.add(configureHTTPSessionLabel, "span 4");
        httpSettingsPanel.add(HTTPPortLabel);
        httpSettingsPanel.add(httpPortField, "w 50!, gap after 20");
        httpSettingsPanel.add(statusLabel);
        httpSettingsPanel.add(proxyStateLabel);

        httpSettingsPanel.add(configureHTTPSSessionLabel, "span 4, gaptop 8");
        httpSettingsPanel.add(httpsEnabledCheckbox, "span 4");
        httpSettingsPanel.add(HTTPSPortLabel);
        httpSettingsPanel.add(httpsPortField, "w 50!, gap after 20");
        httpSettingsPanel.add(secondStatusLabel);
        httpSettingsPanel.add(httpsProxyStateLabel);
        httpSettingsPanel.add(removeCertPanel, "span 4, gaptop 4");
        return httpSettingsPanel;
    }

    private JPanel createClientConfigInfoPanel() {
        JPanel clientConfigInfoPanel = new JPanel();
        DiscoveryProxyViewStyle.clientConfigInformationStyle(clientConfigInfoPanel);
        JLabel clientConfigInfoLabel = LabelFactory
                .createDefaultLabel(CLIENT_CONFIG_INFO_LABEL_TEXT);
        clientConfigInfoLabel.setFont(BOLD);
        JLabel firstHint = LabelFactory.createDefaultLabel(CLIENT_CONFIG_INFO_HINT_TEXT);
        JLabel secondHint = LabelFactory.createDefaultLabel(CLIENT_CONFIG_INFO_SECOND_HINT_TEXT);
        secondHint.setFont(PLAIN);
        clientConfigInfoPanel.add(clientConfigInfoLabel);
        clientConfigInfoPanel.add(firstHint);
        clientConfigInfoPanel.add(secondHint);
        return clientConfigInfoPanel;
    }

    /**
     * The interface addresses are read once, when the view is built, and are not refreshed
     * afterwards.
     */
    private JPanel createExternalPanel() {
        JPanel externalPanel = new JPanel();
        DiscoveryProxyViewStyle.externalPanelStyle(externalPanel);
        JLabel externalClientsLabel = LabelFactory.createDefaultLabel(EXTERNAL_CLIENTS_LABEL);
        externalClientsLabel.setFont(BOLD);
        List<String> ips = getIpAddresses();
        JPanel internalTablePanel = createInternalTablePanel(ips);
        JLabel externalClientHint = LabelFactory.createDefaultLabel(EXTERNAL_CLIENT_HINT);
        externalPanel.add(externalClientsLabel);
        externalPanel.add(internalTablePanel);
        externalPanel.add(externalClientHint, "skip");
        // ips may have been changed by createInternalTablePanel. An empty list gets "localhost"
        // added there, giving a size of 1, so no warning appears. Two up interfaces that each have
        // an IPv4 address give a size of 2, and the multiple-network warning is shown.
        if (ips.size() > 1) {
            externalPanel.add(LabelFactory
                    .createDefaultLabel(MULTIPLE_NETWORKS_FOUND_LABEL_TEXT), "skip");
        }
        return externalPanel;
    }

    /**
     * Shows internalPort and internalHttpsPort, then the first address beside the Host key, then
     * any further addresses, and finally the network and protocol notes.
     */
    private JPanel createInternalTablePanel(List<String> ips) {
        JPanel internalTablePanel = new JPanel();
        DiscoveryProxyViewStyle.internalTablePanelStyle(internalTablePanel);
        JLabel httpLabel = LabelFactory.createDefaultLabel(INTERNAL_TABLE_HTTP_LABEL_TEXT);
        httpLabel.setFont(BOLD);
        httpPortLabel = LabelFactory.createDefaultLabel(Integer.toString(internalPort));
        JLabel httpsLabel = LabelFactory.createDefaultLabel(INTERNAL_TABLE_HTTPS_LABEL_TEXT);
        httpsLabel.setFont(BOLD);
        httpsPortLabel = LabelFactory
                .createDefaultLabel(Integer.toString(internalHttpsPort));
        JLabel hostLabel = LabelFactory.createDefaultLabel(INTERNAL_TABLE_HOST_LABEL_TEXT);
        hostLabel.setFont(BOLD);
        // Changes the caller's list in place, so createExternalPanel sees the added "localhost"
        // when it checks the list size.
        if (ips.isEmpty()) {
            ips.add("localhost");
        }
        // Safe to index because the list has at least one entry at this point.
        JLabel ipLabel = LabelFactory.createDefaultLabel(ips.get(0));

        internalTablePanel.add(httpLabel, "gap after 30");
        internalTablePanel.add(httpPortLabel);
        internalTablePanel.add(httpsLabel, "gap after 30");
        internalTablePanel.add(httpsPortLabel);
        internalTablePanel.add(hostLabel);
        internalTablePanel.add(ipLabel);

        // Starts at 1 because the first address already sits beside the Host key. "skip" leaves
        // one cell empty, so each extra address lands one cell further on and not under the key.
        for (int index = 1; index < ips.size(); index++) {
            JLabel label = LabelFactory.createDefaultLabel(ips.get(index));
            label.setFont(BOLD);
            internalTablePanel.add(label, "skip");
        }

        JLabel networkLabel = LabelFactory.createDefaultLabel(NETWORK_LABEL_TEXT);
        networkLabel.setFont(BOLD);
        JLabel networkHint = LabelFactory.createDefaultLabel(NETWORK_HINT_LABEL_TEXT);
        JLabel protocolLabel = LabelFactory.createDefaultLabel(PROTOCOL_LABEL_TEXT);
        protocolLabel.setFont(BOLD);
        JLabel protocolHint = LabelFactory.createDefaultLabel(PROTOCOL_HINT_LABEL_TEXT);

        internalTablePanel.add(networkLabel);
        internalTablePanel.add(networkHint);
        internalTablePanel.add(protocolLabel);
        internalTablePanel.add(protocolHint);


        return internalTablePanel;
    }

    /**
     * Fills a table that lists externalPort, externalHttpsPort and the fixed host "localhost".
     * After a status event both tables show the same port, because the listener writes the
     * reported port to both the internal and the external field.
     */
    private JPanel createInternalPanel() {

        JPanel internalPanel = new JPanel();
        DiscoveryProxyViewStyle.internalPanelStyle(internalPanel);
        JLabel internalClientsLabel = LabelFactory.createDefaultLabel(INTERNAL_CLIENTS_LABEL);
        internalClientsLabel.setFont(BOLD);
        JPanel internalTablePanel = new JPanel();
        DiscoveryProxyViewStyle.internalTablePanelStyle(internalTablePanel);

        JLabel httpPort = LabelFactory.createDefaultLabel(INTERNAL_TABLE_HTTP_LABEL_TEXT);
        httpPort.setFont(BOLD);
        externalHttpPortLabel = LabelFactory
                .createDefaultLabel(Integer.toString(externalPort));
        JLabel httpsPort = LabelFactory.createDefaultLabel(INTERNAL_TABLE_HTTPS_LABEL_TEXT);
        httpsPort.setFont(BOLD);
        externalHttpsPortLabel = LabelFactory.createDefaultLabel(Integer
                .toString(externalHttpsPort));
        JLabel hostLabel = LabelFactory.createDefaultLabel(INTERNAL_TABLE_HOST_LABEL_TEXT);
        hostLabel.setFont(BOLD);

        JLabel localhostLabel = LabelFactory.createDefaultLabel("localhost");
        JLabel networkLabel = LabelFactory.createDefaultLabel(NETWORK_LABEL_TEXT);
        networkLabel.setFont(BOLD);
        JLabel networkHint = LabelFactory.createDefaultLabel(NETWORK_HINT_LABEL_TEXT);

        JLabel protocolLabel = LabelFactory.createDefaultLabel(PROTOCOL_LABEL_TEXT);
        protocolLabel.setFont(BOLD);
        JLabel protocolHint = LabelFactory.createDefaultLabel(PROTOCOL_HINT_LABEL_TEXT);

        internalTablePanel.add(httpPort, "gap after 30");
        internalTablePanel.add(externalHttpPortLabel);

        internalTablePanel.add(httpsPort);
        internalTablePanel.add(externalHttpsPortLabel);

        internalTablePanel.add(hostLabel);
        internalTablePanel.add(localhostLabel);

        internalTablePanel.add(networkLabel);
        internalTablePanel.add(networkHint);

        internalTablePanel.add(protocolLabel);
        internalTablePanel.add(protocolHint);

        internalPanel.add(internalClientsLabel);
        internalPanel.add(internalTablePanel);
        // "skip" leaves the first cell empty before the first usage line. The second line follows
        // in the next cell.
        internalPanel.add(LabelFactory.createDefaultLabel(USE_FOR_INTERNAL_LABEL), "skip");
        internalPanel.add(LabelFactory.createDefaultLabel(USE_FOT_INTERNAL_HINT));
        return internalPanel;
    }

    /**
     * Holds the export and remove buttons side by side. The layout puts zero gap at the outer
     * edges of the two columns and of the single row.
     */
    private JPanel createCertificatePanel() {
        JPanel container = new JPanel(new MigLayout("", "0[][]0", "0[]0"));
        container.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);


        Button exportRootCertificateButton = ButtonFactory.createDesktopWhiteButton(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SystemProxyManager.exportSmartBearCACertificate();
            }
        })
                .withText(EXPORT_ROOT_CERTIFICATE_BUTTON_TEXT);

        removeCertButton = ButtonFactory.createDesktopWhiteButton(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SystemProxyManager.revokeSmartBearCA();
                // Checks installation again after the revoke, so the button is disabled only if
                // the certificate is actually gone and stays enabled otherwise.
                removeCertButton.setEnabled(SystemProxyManager.isSmartBearCAInstalled());
            }
        })
                .withText(REMOVE_ROOT_CERTIFICATE_BUTTON_TEXT)
                .withEnabled(SystemProxyManager.isSmartBearCAInstalled());

        container.add(exportRootCertificateButton);
        container.add(removeCertButton);
        return container;
    }

    /**
     * Each of these setters only stores the value. A label picks up the new value only if the
     * setter runs before build() creates it, or when the status listener rewrites the label
     * afterwards.
     */
    public void setProxyState(String proxyState) {
        this.proxyState = proxyState;
    }

    public void setHttpsProxyState(String httpsProxyState) {
        this.httpsProxyState = httpsProxyState;
    }

    public void setInternalPort(int internalPort) {
        this.internalPort = internalPort;
    }

    public void setExternalPort(int externalPort) {
        this.externalPort = externalPort;
    }

    public void setInternalHttpsPort(int internalHttpsPort) {
        this.internalHttpsPort = internalHttpsPort;
    }

    public void setExternalHttpsPort(int externalHttpsPort) {
        this.externalHttpsPort = externalHttpsPort;
    }

    private List<String> getIpAddresses() {
        List<String> ipAddresses = new ArrayList<>();
        try {

            // NetworkInterface.getNetworkInterfaces may throw SocketException, and so may isUp and
            // getIpv4Address; every such exception ends the scan.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) {
                    String ip = getIpv4Address(networkInterface);
                    if (ip != null && !"127.0.0.1".equals(ip)) {
                        ipAddresses.add(ip);
                    }
                }
            }
        } catch (SocketException e) {
        }
        // Returns whatever was gathered before any SocketException, possibly nothing. An empty
        // result is shown as "localhost" in the table.
        return ipAddresses;
    }

    /**
     * Returns the first IPv4 address in the interface's enumeration order. It returns null when
     * the interface has only IPv6 addresses or none at all.
     */
    private String getIpv4Address(NetworkInterface networkInterface) throws SocketException {
        for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
            if (inetAddress instanceof Inet4Address) {
                return inetAddress.getHostAddress();
            }
        }
        return null;
    }

    /**
     * The text starts at the subclass's getPort(). Both Enter (an action event) and focus loss
     * call onPortChanged with this field as the source. Confirming with Enter and then tabbing
     * away can therefore deliver the same value twice.
     */
    protected TextField createHttpTextField() {
        TextField httpPortTextField = TextFieldFactory.createTextField().withText(Integer.toString(getPort()));
        httpPortTextField.addActionListener(e -> onPortChanged(e.getSource()));
        httpPortTextField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                onPortChanged(e.getSource());
            }
        });
        return httpPortTextField;
    }

    /**
     * Mirrors createHttpTextField for HTTPS. The text starts at getHttpsPort(), and edits are
     * reported to onHttpsPortChanged.
     */
    protected TextField createHttpsTextField() {
        TextField httpsPortField = TextFieldFactory.createTextField().withText(Integer.toString(getHttpsPort()));
        httpsPortField.addActionListener(e -> onHttpsPortChanged(e.getSource()));
        httpsPortField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                onHttpsPortChanged(e.getSource());
            }
        });
        return httpsPortField;
    }

    /**
     * Each callback copies the reported port into both the internal and the external field, then
     * rewrites the table labels, the status label and the editable port field. For example, an
     * HTTPS event with port 8443 sets both HTTPS labels and httpsPortField to "8443" and shows the
     * status description. This overwrites any unconfirmed text in the field. The port is unboxed
     * for the setters, so it must not be null.
     */
    protected RestDiscoveryProxyStatusListener buildRestDiscoveryProxyStatusListener() {
        return new RestDiscoveryProxyStatusListener() {
            @Override
            public void onHttpProxyStatusChange(Integer port, ProxyStatus newStatus) {
                setProxyState(newStatus.getDescription());
                setInternalPort(port);
                setExternalPort(port);
                httpPortLabel.setText(Integer.toString(internalPort));
                externalHttpPortLabel.setText(Integer.toString(externalPort));
                proxyStateLabel.setText(proxyState);
                httpPortField.setText(Integer.toString(port));
            }

            @Override
            public void onHttpsProxyStatusChange(Integer port, ProxyStatus newStatus) {
                setHttpsProxyState(newStatus.getDescription());
                setInternalHttpsPort(port);
                setExternalHttpsPort(port);
                httpsPortLabel.setText(Integer.toString(internalHttpsPort));
                externalHttpsPortLabel.setText(Integer.toString(externalHttpsPort));
                httpsProxyStateLabel.setText(httpsProxyState);
                httpsPortField.setText(Integer.toString(port));
            }
        };
    }

    /**
     * Called once from createHttpSettingsPanel, after both port fields and both status labels
     * exist.
     */
    protected abstract void addProxyStatusListeners();

    /**
     * Its starting selection decides whether the HTTPS port field starts enabled.
     */
    protected abstract JCheckBox createHTTPSEnabledCheckBox();

    /**
     * Starting HTTP port shown in the HTTP text field.
     */
    protected abstract int getPort();

    /**
     * Starting HTTPS port shown in the HTTPS text field.
     */
    protected abstract int getHttpsPort();

    /**
     * Receives the HTTP text field as the source, on Enter and again on focus loss.
     */
    protected abstract void onPortChanged(Object source);

    /**
     * Receives the HTTPS text field as the source, on Enter and again on focus loss.
     */
    protected abstract void onHttpsPortChanged(Object source);
}

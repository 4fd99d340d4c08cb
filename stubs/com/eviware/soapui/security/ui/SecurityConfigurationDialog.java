package com.eviware.soapui.security.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.security.scan.AbstractSecurityScan;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Configures a
 * security scan: its own settings, the parameters it mutates (scans with parameters) and the
 * assertions that check its responses; OK takes over the settings.
 */
public class SecurityConfigurationDialog extends JDialog {
    private final SecurityScan securityScan;
    private final DefaultListModel<String> assertionNames = new DefaultListModel<>();

    public SecurityConfigurationDialog(SecurityScan securityScan) {
        this.securityScan = securityScan;
        setTitle("Configure " + securityScan.getName());
        setModal(true);
        getContentPane().setLayout(new BorderLayout());
        JComponent component = securityScan instanceof AbstractSecurityScan
                ? ((AbstractSecurityScan) securityScan).getComponent() : null;
        if (component != null) {
            getContentPane().add(component, BorderLayout.NORTH);
        }
        if (securityScan instanceof AbstractSecurityScanWithProperties) {
            getContentPane().add(buildParametersTable(), BorderLayout.CENTER);
        }
        JPanel south = new JPanel(new BorderLayout());
        if (securityScan instanceof Assertable) {
            south.add(buildAssertionsPanel((Assertable) securityScan), BorderLayout.CENTER);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            if (securityScan instanceof AbstractSecurityScan) {
                ((AbstractSecurityScan) securityScan).saveComponent();
            }
            setVisible(false);
        });
        buttons.add(ok);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(south, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(getOwner());
    }

    public SecurityScan getSecurityScan() {
        return securityScan;
    }

    /**
     * This stub gives an empty panel here, so a scan with parameters shows no parameters in this
     * dialog; the platform's dialog lists them for choosing.
     */
    protected Component buildParametersTable() {
        return new JPanel();
    }

    /** The scan's assertions, with buttons to add one of the types that can assert a scan and to remove one. */
    private JComponent buildAssertionsPanel(Assertable assertable) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Assertions"));
        JList<String> list = new JList<>(assertionNames);
        list.setVisibleRowCount(4);
        refreshAssertions(assertable);
        JButton add = new JButton("Add Assertion");
        add.addActionListener(e -> {
            String[] names = TestAssertionRegistry.getInstance().getAvailableAssertionNames(assertable);
            Object name = names.length == 0 ? null
                    : UISupport.prompt("Select the assertion to add", "Add Assertion", names);
            if (name != null) {
                TestAssertion assertion = assertable.addAssertion(name.toString());
                if (assertion instanceof com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion
                        && ((com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion) assertion).isConfigurable()) {
                    ((com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion) assertion).configure();
                }
                refreshAssertions(assertable);
            }
        });
        JButton remove = new JButton("Remove");
        remove.addActionListener(e -> {
            int index = list.getSelectedIndex();
            if (index >= 0 && index < assertable.getAssertionCount()) {
                assertable.removeAssertion(assertable.getAssertionAt(index));
                refreshAssertions(assertable);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(add);
        buttons.add(remove);
        panel.add(buttons, BorderLayout.NORTH);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        return panel;
    }

    private void refreshAssertions(Assertable assertable) {
        assertionNames.clear();
        for (TestAssertion assertion : assertable.getAssertionList()) {
            assertionNames.addElement(assertion.getName());
        }
    }
}

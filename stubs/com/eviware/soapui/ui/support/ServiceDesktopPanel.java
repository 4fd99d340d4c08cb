package com.eviware.soapui.ui.support;

import com.eviware.soapui.impl.wsdl.endpoint.ProApiEndpointOverviewPanel;
import com.eviware.soapui.model.iface.Interface;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ServiceDesktopPanel<T extends Interface> extends ModelItemHeaderDesktopPanel<T> {
    private JTabbedPane tabs;

    /** The service's model item; callers hand it on as an Interface. */
    @SuppressWarnings("unchecked")
    public ServiceDesktopPanel(Interface service) {
        super((T) service);
    }

    @Override
    protected Component buildViewContainer() {
        JPanel panel = new JPanel(new BorderLayout());
        tabs = new JTabbedPane();
        addTabs();
        panel.add(tabs, BorderLayout.CENTER);
        return panel;
    }

    protected void addTabs() {
    }

    protected void addTabView(String title, Component component) {
        if (tabs == null) {
            tabs = new JTabbedPane();
        }
        if (component != null) {
            tabs.addTab(title, component);
        }
    }

    protected ProApiEndpointOverviewPanel buildEndpointsTab(T service) {
        return null;
    }
}

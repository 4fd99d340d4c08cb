package com.eviware.soapui.impl.rest.mock.panels;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.support.AbstractHttpMockService;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the desktop panel of a REST or SOAP mock service: its port, buttons that start and stop it,
 * and the actions of its menu.
 */
public class RestMockServicePanelBuilder extends EmptyPanelBuilder<AbstractHttpMockService<?, ?>> {
    @Override
    public DesktopPanel buildDesktopPanel(AbstractHttpMockService<?, ?> modelItem) {
        return new RestMockServiceDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    /** A toolbar with Start and Stop over a line telling whether the service is running. */
    public static class RestMockServiceDesktopPanel extends ModelItemDesktopPanel<AbstractHttpMockService<?, ?>> {
        private final JLabel status = new JLabel();

        public RestMockServiceDesktopPanel(AbstractHttpMockService<?, ?> mockService) {
            super(mockService);
            JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JButton start = new JButton("Start");
            start.addActionListener(e -> {
                try {
                    mockService.start(null);
                } catch (Exception ex) {
                    UISupport.showErrorMessage(ex);
                }
                showStatus();
            });
            JButton stop = new JButton("Stop");
            stop.addActionListener(e -> {
                if (mockService.getMockRunner() != null) {
                    mockService.getMockRunner().stop();
                }
                showStatus();
            });
            toolbar.add(start);
            toolbar.add(stop);
            // The actions of the service's menu (the virtualization actions) as buttons.
            ActionList actions = ActionListBuilder.buildActions(mockService);
            for (int i = 0; i < actions.getActionCount(); i++) {
                toolbar.add(new JButton(actions.getActionAt(i)));
            }
            toolbar.add(status);
            add(toolbar, BorderLayout.NORTH);
            showStatus();
        }

        private void showStatus() {
            AbstractHttpMockService<?, ?> mockService = getModelItem();
            boolean running = mockService.getMockRunner() != null && mockService.getMockRunner().isRunning();
            status.setText(mockService.getName() + (running ? " running on port " + mockService.getPort()
                    : " stopped (port " + mockService.getPort() + ")") + ", path " + mockService.getPath());
        }
    }
}

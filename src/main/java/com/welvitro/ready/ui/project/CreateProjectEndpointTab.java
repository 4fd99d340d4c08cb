/*
 * Shows the project name field above the endpoints panel for creating a project from an endpoint.
 * Pressing Enter in the combo box creates the project, and the tab supplies its own help page and
 * link text.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.support.MessageSupport;

import java.awt.event.ActionListener;

import javax.annotation.Nullable;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CreateProjectEndpointTab extends EndpointTab {

    private static final MessageSupport messages = MessageSupport.getMessages(CreateProjectEndpointTab.class);

    public CreateProjectEndpointTab(Class tabClass, int historyTabIndex) {
        super(null, tabClass, historyTabIndex);
    }

    @Override
    protected JPanel buildComponent() {
        // Lays out one full-width column with no side insets, with a 20-pixel gap between the name
        // panel and the endpoints panel.
        JPanel panel = new JPanel(new MigLayout("wrap", "0[fill,grow]0", "0[]20[]5"));
        panel.add(buildProjectNamePanel());
        // Caps the endpoints panel at 238 pixels high.
        panel.add(buildEndpointsPanel(), "hmax 238");

        return panel;
    }

    @Nullable
    @Override
    public ActionListener getComboboxEnterKeyAction() {
        // The boolean result of createProject is discarded.
        return event -> createProject();
    }

    @Override
    public String getHelpUrl() {
        return "/projects/create/url.html";
    }

    @Override
    public String getHelpLink() {
        return messages.get("CreateProjectEndpointTab.HelpLink");
    }
}

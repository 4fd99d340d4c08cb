/*
 * Endpoint tab for the add-API dialog: it shows the inherited endpoints panel and lets Enter in
 * the combo box trigger addApi. It also supplies a relative help path and link text taken from its
 * messages.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Nullable;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AddApiEndpointTab extends EndpointTab {

    private static final MessageSupport messages = MessageSupport.getMessages(AddApiEndpointTab.class);

    public AddApiEndpointTab(WsdlProject project, Class tabClass, int index) {
        super(project, tabClass, index);
    }

    @Override
    protected JPanel buildComponent() {
        JPanel panel = new JPanel(new MigLayout("", "0[fill,grow]0", "0[]5"));
        panel.add(buildEndpointsPanel(), "hmax 300");//height max of the endpoints panel
        return panel;
    }

    @Nullable
    @Override
    public ActionListener getComboboxEnterKeyAction() {
        // Enter runs the same addApi call that the dialog's add button runs on this tab.
        return event -> addApi();
    }

    @Override
    public String getHelpUrl() {
        // Returns a relative path, not the full address that the definition tab returns.
        return "/apis/add.html#endpoint";
    }

    @Override
    public String getHelpLink() {
        // The link text comes from this class's message bundle, keyed by the tab's class name.
        return messages.get("AddApiEndpointTab.HelpLink");
    }
}

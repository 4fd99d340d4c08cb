package com.welvitro.ready.ui.project;

import com.welvitro.soapui.ui.dialogs.tabbed.DialogButton;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the tab that lists
 * the integrations a project can be made from. None can be had here.
 */
public class IntegrationTab extends BaseTab {
    public IntegrationTab(Class dialogModelClass, int tabIndex) {
        super(null, dialogModelClass, tabIndex);
    }

    public String getType() {
        return "integration";
    }

    public String getTitle() {
        return "Integrations";
    }

    public String getHelpUrl() {
        return null;
    }

    public String getHelpLink() {
        return null;
    }

    public Action getActionForButton(DialogButton button) {
        return null;
    }

    public boolean isButtonEnabled(DialogButton button) {
        return true;
    }

    @Override
    protected JPanel buildComponent() {
        JPanel panel = new JPanel(new MigLayout("fill"));
        panel.add(new JLabel("No integrations are available."), "center");
        return panel;
    }

    @Override
    public void addApi() {
    }

    @Override
    public String getSelectedApi() {
        return null;
    }
}

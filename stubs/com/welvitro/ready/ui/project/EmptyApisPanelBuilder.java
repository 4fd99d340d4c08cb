package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.ui.actions.NewServiceAction;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the panel shown for
 * a project without APIs, with a button that opens the Add API dialog.
 */
public final class EmptyApisPanelBuilder {
    private EmptyApisPanelBuilder() {
    }

    public static JComponent createAndImportApi(WsdlProject project) {
        JPanel panel = new JPanel(new MigLayout("wrap, fill", "[center]", "push[]8[]push"));
        panel.setBackground(Color.WHITE);
        JLabel label = new JLabel("This project has no APIs yet");
        label.setFont(GlobalStyles.subTitleFont());
        label.setForeground(GlobalStyles.getSubtleInformationColor());
        panel.add(label);
        NewServiceAction action = new NewServiceAction(project);
        JButton button = new JButton(action);
        button.setText((String) action.getValue(Action.SHORT_DESCRIPTION));
        panel.add(button);
        return panel;
    }
}

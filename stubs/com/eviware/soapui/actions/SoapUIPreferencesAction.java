package com.eviware.soapui.actions;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the preferences
 * dialog, one tab per registered {@link PrefsFactory}. OK stores the form values in the settings
 * and writes the settings file.
 */
public class SoapUIPreferencesAction extends AbstractAction {
    private static final SoapUIPreferencesAction INSTANCE = new SoapUIPreferencesAction();

    public SoapUIPreferencesAction() {
        super("Preferences");
    }

    public static SoapUIPreferencesAction getInstance() {
        return INSTANCE;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        show(null);
    }

    /** Shows the dialog on the named tab; true when the user pressed OK. */
    public boolean show(String selectedTab) {
        List<Prefs> prefsList = new ArrayList<>();
        for (PrefsFactory factory : ApplicationEnvironment.getSoapUICore().getFactoryRegistry().getFactories(PrefsFactory.class)) {
            prefsList.add(factory.createPrefs());
        }
        var settings = ApplicationEnvironment.getSettings();
        JTabbedPane tabs = new JTabbedPane();
        for (Prefs prefs : prefsList) {
            // a page builds its fields in getForm, which its setFormValues then fills
            var panel = prefs.getForm().getPanel();
            prefs.setFormValues(settings);
            tabs.addTab(prefs.getTitle(), panel);
        }
        int index = selectedTab == null ? -1 : tabs.indexOfTab(selectedTab);
        if (index >= 0) {
            tabs.setSelectedIndex(index);
        }
        JDialog dialog = new JDialog((Frame) null, "Preferences", true);
        boolean[] ok = {false};
        JButton okButton = new JButton("OK");
        okButton.addActionListener(ev -> {
            ok[0] = true;
            dialog.dispose();
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(ev -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        dialog.getContentPane().add(tabs, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        if (ok[0]) {
            for (Prefs prefs : prefsList) {
                prefs.getFormValues(settings);
            }
            try {
                ApplicationEnvironment.saveSettings();
            } catch (Exception ex) {
                UISupport.showErrorMessage("Failed to save settings: " + ex);
            }
        }
        return ok[0];
    }
}

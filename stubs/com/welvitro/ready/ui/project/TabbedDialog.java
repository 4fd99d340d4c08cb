package com.welvitro.ready.ui.project;

import com.welvitro.ready.ui.actions.ProjectCreatedListener;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.dialogs.tabbed.DialogButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the modal dialog of
 * the Create Project and Add API models, one tab per model tab and one button per model button.
 * A button runs the active tab's action for it; a cancel button closes the dialog.
 */
public class TabbedDialog extends JDialog {
    protected final TabbedDialogModel model;
    protected final JTabbedPane tabbedPane = new JTabbedPane();
    private final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    public TabbedDialog(TabbedDialogModel model) {
        super((Frame) null, model.getWindowTitle(), true);
        this.model = model;
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setLayout(new BorderLayout());
        var tabs = model.getTabsModel();
        for (int i = 0; i < tabs.size(); i++) {
            var tab = tabs.get(i);
            tabbedPane.addTab(tab.getTitle(), tab.getComponent());
        }
        var active = tabs.active().get();
        if (active != null) {
            tabbedPane.setSelectedIndex(indexOf(active));
        }
        tabbedPane.addChangeListener(e -> {
            int index = tabbedPane.getSelectedIndex();
            if (index >= 0) {
                var previous = tabs.active().get();
                if (previous != null) {
                    previous.onHide();
                }
                tabs.active().set(tabs.get(index));
                updateButtons();
            }
        });
        add(tabbedPane, BorderLayout.CENTER);

        buttonsPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.defaultBorderColor()));
        var buttons = model.getButtonsModel();
        for (int i = 0; i < buttons.size(); i++) {
            DialogButton button = buttons.get(i);
            JButton jButton = new JButton(button.getLabel());
            jButton.putClientProperty(DialogButton.class, button);
            jButton.addActionListener(e -> buttonPressed(button, e));
            buttonsPanel.add(jButton);
            if (button.isDefault()) {
                getRootPane().setDefaultButton(jButton);
            }
        }
        add(buttonsPanel, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onCancel();
                dispose();
            }
        });
        updateButtons();
        pack();
        setLocationRelativeTo(null);
    }

    private int indexOf(Object tab) {
        var tabs = model.getTabsModel();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i) == tab) {
                return i;
            }
        }
        return 0;
    }

    private void buttonPressed(DialogButton button, java.awt.event.ActionEvent event) {
        if (button.isCancel()) {
            onCancel();
            dispose();
            return;
        }
        var active = model.getTabsModel().active().get();
        Action action = active == null ? null : active.getActionForButton(button);
        if (action != null) {
            action.actionPerformed(event);
        }
    }

    private void updateButtons() {
        var active = model.getTabsModel().active().get();
        for (Component component : buttonsPanel.getComponents()) {
            if (component instanceof JButton jButton) {
                DialogButton button = (DialogButton) jButton.getClientProperty(DialogButton.class);
                jButton.setEnabled(button.isCancel() || active == null || active.isButtonEnabled(button));
            }
        }
    }

    public void setProjectCreatedListener(ProjectCreatedListener listener) {
        model.setProjectCreatedListener(listener);
    }

    /** The title of the tab being shown. */
    public String getActiveTabTitle() {
        var active = model.getTabsModel().active().get();
        return active == null ? null : active.getTitle();
    }

    /** Called when the user closes the dialog without acting. */
    void onCancel() {
    }

    @Override
    public void dispose() {
        model.removeProjectCreatedListener();
        super.dispose();
    }
}

package com.welvitro.soapui.ui.dialogs.tabbed;

import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a modal dialog with
 * one tab per model tab and one button per model button. A button runs the action the active tab
 * gives for it; a cancel button closes the dialog. Subclasses shape the layout through the
 * protected build methods.
 */
public class TabbedDialog extends JDialog {
    protected final TabbedDialogModel model;
    protected TabbedPane tabbedPane;
    private JPanel buttonsPanel;
    private boolean disposed;

    public TabbedDialog(TabbedDialogModel model) {
        super((Frame) null, model.getWindowTitle(), true);
        this.model = model;
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onCancel();
                dispose();
            }
        });
        model.setModelChangedListener(this::updateButtons);
        load();
    }

    /** Builds the content from the model. */
    protected void load() {
        setContentPane(buildContentPane());
        updateButtons();
        pack();
        setLocationRelativeTo(null);
    }

    protected JPanel buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(buildTabbedPane(), BorderLayout.CENTER);
        contentPane.add(buildBottomButtonsPanel(), BorderLayout.SOUTH);
        return contentPane;
    }

    protected TabbedPane buildTabbedPane() {
        tabbedPane = new TabbedPane();
        TabbedDialogModel.TabModel tabs = model.getTabsModel();
        for (int i = 0; i < tabs.size(); i++) {
            TabbedDialogModel.Tab tab = tabs.get(i);
            JPanel tabPanel = new JPanel();
            setTabPanelLayout(tabPanel, tab.getType());
            tabPanel.add(tab.getComponent());
            tabbedPane.addTab(tab.getTitle(), tabPanel);
            tabbedPane.setEnabledAt(i, tab.isEnabled());
        }
        TabbedDialogModel.Tab active = tabs.active().get();
        if (active != null && tabs.indexOf(active) >= 0) {
            tabbedPane.setSelectedIndex(tabs.indexOf(active));
        }
        tabbedPane.addChangeListener(e -> {
            int index = tabbedPane.getSelectedIndex();
            if (index >= 0 && tabs.get(index) != tabs.active().get()) {
                TabbedDialogModel.Tab previous = tabs.active().get();
                if (previous != null) {
                    previous.onHide();
                }
                tabs.active().set(tabs.get(index));
            }
        });
        tabs.active().addListener((observable, oldValue, newValue) -> {
            int index = tabs.indexOf(newValue);
            if (index >= 0 && tabbedPane.getSelectedIndex() != index) {
                tabbedPane.setSelectedIndex(index);
            }
            updateButtons();
        });
        return tabbedPane;
    }

    protected void setTabPanelLayout(JPanel tabPanel, String tabType) {
        tabPanel.setLayout(new MigLayout("wrap", "[fill,grow]", "[fill,grow]"));
    }

    protected void setBackgroundTabbedPaneComponents(Color color) {
        if (tabbedPane == null) {
            return;
        }
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            tabbedPane.getComponentAt(i).setBackground(color);
        }
    }

    protected JPanel buildBottomButtonsPanel() {
        buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        TabbedDialogModel.DialogButtonsModel buttons = model.getButtonsModel();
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
        return buttonsPanel;
    }

    private void buttonPressed(DialogButton button, ActionEvent event) {
        if (button.isCancel()) {
            onCancel();
            dispose();
            return;
        }
        TabbedDialogModel.Tab active = model.getTabsModel().active().get();
        Action action = active == null ? null : active.getActionForButton(button);
        if (action != null) {
            action.actionPerformed(event);
        }
    }

    private void updateButtons() {
        if (buttonsPanel == null) {
            return;
        }
        TabbedDialogModel.Tab active = model.getTabsModel().active().get();
        for (Component component : buttonsPanel.getComponents()) {
            if (component instanceof JButton jButton) {
                DialogButton button = (DialogButton) jButton.getClientProperty(DialogButton.class);
                jButton.setEnabled(button.isCancel() || active == null || active.isButtonEnabled(button));
            }
        }
    }

    /** Called when the user closes the dialog without acting. */
    protected void onCancel() {
    }

    /** The title of the tab being shown. */
    public String getActiveTabName() {
        TabbedDialogModel.Tab active = model.getTabsModel().active().get();
        return active == null ? null : active.getTitle();
    }

    @Override
    public void dispose() {
        if (disposed) {
            super.dispose();
            return;
        }
        disposed = true;
        TabbedDialogModel.TabModel tabs = model.getTabsModel();
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).onDispose();
        }
        super.dispose();
    }
}

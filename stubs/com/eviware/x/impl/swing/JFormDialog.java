package com.eviware.x.impl.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.x.form.XForm;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A modal dialog showing its title and description on top, its form (or one tab per form) in
 * the middle and one button per action below.
 */
public class JFormDialog extends SwingXFormDialog {
    private final JDialog dialog;
    private final XForm[] forms;
    private final JLabel titleLabel;
    private final JLabel descriptionLabel;

    public JFormDialog(String name, XForm[] forms, ActionList actions, String description, ImageIcon icon) {
        this(name, forms, actions, description, icon, null);
    }

    public JFormDialog(String name, XForm[] forms, ActionList actions, String description, ImageIcon icon,
                       Window owner) {
        this.forms = forms;
        dialog = new JDialog(owner != null ? owner : UISupport.getMainFrame(), name,
                Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        titleLabel = new JLabel(name);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        descriptionLabel = new JLabel(description);
        JPanel header = new JPanel(new BorderLayout(5, 2));
        header.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        header.add(titleLabel, BorderLayout.NORTH);
        header.add(descriptionLabel, BorderLayout.CENTER);
        if (icon != null) {
            header.add(new JLabel(icon), BorderLayout.EAST);
        }

        JComponent content;
        if (forms.length == 1) {
            content = formPanel(forms[0]);
        } else {
            JTabbedPane tabs = new JTabbedPane();
            for (XForm form : forms) {
                tabs.addTab(form.getName(), formPanel(form));
            }
            content = tabs;
        }

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (actions != null) {
            for (int i = 0; i < actions.getActionCount(); i++) {
                Action action = actions.getActionAt(i);
                if (action == null || action.getValue(Action.NAME) == null) {
                    continue;
                }
                JButton button = new JButton(action);
                buttons.add(button);
                if (action == actions.getDefaultAction()) {
                    dialog.getRootPane().setDefaultButton(button);
                }
            }
        }

        dialog.getContentPane().add(header, BorderLayout.NORTH);
        dialog.getContentPane().add(content, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
    }

    private static JComponent formPanel(XForm form) {
        return form instanceof SwingXFormImpl ? ((SwingXFormImpl) form).getPanel() : new JPanel();
    }

    @Override
    public JDialog getDialog() {
        return dialog;
    }

    @Override
    public XForm[] getForms() {
        return forms;
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
        titleLabel.setText(title);
    }

    public void setDescription(String description) {
        descriptionLabel.setText(description);
    }
}

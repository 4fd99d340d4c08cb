/*
 * A modal dialog base whose content is built the first time it is made visible: an optional
 * description label, the sections that subclasses supply keyed by SortingOrder, and a row of
 * buttons. Subclasses override getDialogSections, call super and add panels through
 * putPanelAccordingToOrder. The EnumMap then lays the sections out top to bottom in the enum's
 * declaration order. OK calls handleOk and closes only when it returns true; Cancel, when shown,
 * calls handleCancel and then always closes.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.EnumMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.support.components.EditColumnRenderer;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

/**
 * A dialog about the project's repository made of sections in the order of {@link SortingOrder},
 * with OK and, optionally, Cancel. Sections are asked for when the dialog is first shown, so that
 * subclasses have set their fields by then.
 */
public class VcsSimpleDialog extends JDialog {
    protected WsdlProjectPro project;
    /**
     * Every dialog shares this one integration instance, and subclasses call it directly.
     */
    protected final VcsIntegration vcsIntegration = GitIntegration.INSTANCE;
    private final String description;
    private final String helpUrl;
    private final boolean showCancel;
    private String okButtonLabel = "OK";
    /**
     * Guards build, so that showing, hiding and showing the dialog again does not add the content
     * a second time.
     */
    private boolean built;

    public VcsSimpleDialog(WsdlProjectPro project, String title, String description, String helpUrl, boolean showCancel) {
        this.project = project;
        this.description = description;
        this.helpUrl = helpUrl;
        this.showCancel = showCancel;
        setTitle(title);
        setModal(true);
        setSize(500, 400);
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    protected EnumMap<SortingOrder, JPanel> getDialogSections() {
        // An EnumMap iterates in the enum's declaration order, whatever the order of the puts.
        return new EnumMap<>(SortingOrder.class);
    }

    /** Files the panel under the section its name gives. */
    protected void putPanelAccordingToOrder(EnumMap<SortingOrder, JPanel> sections, JPanel panel) {
        // A panel with a null name makes valueOf throw NullPointerException, and a name that is
        // not a constant makes it throw IllegalArgumentException; a second panel with the same
        // name replaces the first.
        sections.put(SortingOrder.valueOf(panel.getName()), panel);
    }

    protected void setOkButtonLabel(String label) {
        // Takes effect only if called before the dialog is first shown, because build creates the
        // button.
        this.okButtonLabel = label;
    }

    /** Returns whether the dialog may close. */
    protected boolean handleOk() {
        // By default OK always closes the dialog.
        return true;
    }

    protected void handleCancel() {
    }

    /** Items show by name; the details column opens the change's diff. */
    protected JTable buildChangesTable(VcsUpdateTableModel tableModel) {
        JTable table = new JTable(tableModel);
        // Column 1 shows a model item's name, and a blank for any other value, null included.
        table.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                setText(value instanceof ModelItem ? ((ModelItem) value).getName() : "");
            }
        });
        table.getColumnModel().getColumn(VcsUpdateTableModel.VIEW_CHANGES_COLUMN_INDEX).setCellRenderer(
                new EditColumnRenderer(table, VcsUpdateTableModel.VIEW_CHANGES_COLUMN_INDEX, "View changes"));
        return table;
    }

    protected void reloadProject() {
        try {
            // On success the field points to the reloaded project; on any exception it keeps the
            // old one.
            project = (WsdlProjectPro) VcsUtils.reloadProject(project);
        } catch (Exception e) {
            // the project stays as it was
        }
    }

    private void build() {
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        if (description != null) {
            content.add(new JLabel(description));
        }
        // Sections are requested only here, after every subclass constructor has finished, so
        // subclass fields such as the message area are already set.
        for (JPanel section : getDialogSections().values()) {
            content.add(section);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(okButtonLabel);
        ok.addActionListener(e -> {
            if (handleOk()) {
                dispose();
            }
        });
        buttons.add(ok);
        if (showCancel) {
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(e -> {
                handleCancel();
                dispose();
            });
            buttons.add(cancel);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    @Override
    public void setVisible(boolean visible) {
        // Build must run before super.setVisible, because setVisible(true) on a modal dialog
        // blocks until the dialog closes.
        if (visible && !built) {
            built = true;
            build();
        }
        super.setVisible(visible);
    }
}

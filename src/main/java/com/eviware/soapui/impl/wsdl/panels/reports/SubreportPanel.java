/*
 * Swing panel that lists a project's subreport templates, shows the selected one in an editor and
 * offers toolbar actions to add, save, clone, delete and rename them, with type and scope filters.
 * The constructor fills the shared subreports list from the report manager before init builds the
 * toolbar, list panel and editor. Selection changes reach propertyChange from the list panel,
 * which writes editor text back into the previously selected project-scoped template, records the
 * new selection and sets which buttons are enabled. Template add and remove events from the
 * project's reporting container rebuild the list from the report manager. relase undoes the
 * listener registrations made in init.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.AddSubreportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.CloneSubreportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.DeleteReportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.RenameTemplateAction;
import com.eviware.soapui.reporting.engine.jasper.ReportTemplateGenerator;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.DefaultReportingContainer;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.reporting.support.ReportingListeners;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubreportPanel extends JPanel implements PropertyChangeListener, ReportingListeners {

    /**
     * Entries for the type filter combo; "ALL" comes first and the rest are enum names, passed as
     * plain strings to ReportListPanel.setTypeFilter.
     */
    private static final String REPORT_TYPE_FILTER_ITEMS[] = {"ALL", ReportTypeConfig.PROJECT.toString(),
            ReportTypeConfig.INTERFACE.toString(), ReportTypeConfig.TESTSUITE.toString(),
            ReportTypeConfig.TESTCASE.toString(), ReportTypeConfig.SECURITYTESTCASE.toString(),
            ReportTypeConfig.MOCKSERVICE.toString(), ReportTypeConfig.LOADUITEST.toString(), ReportTypeConfig.COMMON.toString()};
    /**
     * Entries for the scope filter combo, in the same form: "ALL" first, then the scope enum names
     * as strings.
     */
    private static final String REPORT_SCOPE_FILER_ITEMS[] = {"ALL", ScopeTypeConfig.GLOBAL.toString(), ScopeTypeConfig.PROJECT.toString()};
    private static Logger log = LogManager.getLogger(SubreportPanel.class);

    /**
     * The same list object is handed to ReportListPanel in init; reset and the template events
     * clear and refill it in place rather than replacing it.
     */
    private ArrayList<ReportTemplate> subreports = new ArrayList<ReportTemplate>();
    private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
    private ReportListPanel reportListPanel;
    private ReportEditor reportEditor;
    private WsdlProjectPro project;
    private JButton addSubreport;
    private JButton deleteSubreport;
    private JButton cloneSubreport;
    private JButton renameSubreport;
    /**
     * Current selection, read by the anonymous toolbar actions; set by propertyChange and by the
     * template added and removed events, and null when nothing is selected.
     */
    protected ReportTemplate selectedReportTemplate;
    private JButton saveSubreport;
    private JComboBox cboxScope;
    private JComboBox cboxType;

    public SubreportPanel(WsdlProjectPro project) {
        super(new BorderLayout());
        this.project = project;
        // Filled before init because init passes this list to the ReportListPanel it creates.
        subreports.addAll(reportManager.getSubReportsListForProject(project));
        init();
    }

    private void init() {
        addSubreport = UISupport.createToolbarButton(new AddSubreportTemplate(project) {
            @Override
            protected void addSubreportToProject() {
                // With nothing chosen in the template combo the action adds nothing.
                if (reportTemplateList.getSelectedIndex() < 0) {
                    return;
                }
                ReportTemplate subreport = null;
                // The "Empty Template" entry is matched case-insensitively and yields a fresh
                // template; any other entry is copied from subreports at the combo's selected
                // index.
                if (reportTemplateList.getSelectedItem().toString().equalsIgnoreCase("Empty Template")) {
                    subreport = new ReportTemplate(ReportTemplateGenerator.getEmptyTemplate());
                } else {
                    subreport = new ReportTemplate(subreports.get(reportTemplateList.getSelectedIndex()));
                }
                subreport.setReportLevel(ReportLevelTypesConfig.SUBREPORT);
                subreport.setReportType((ReportTypeConfig.Enum) reportType.getSelectedItem());
                // The "<custom>" data source choice is stored as null; any other choice is stored
                // as its string.
                subreport.setDataSource(((String) reportDataSource.getSelectedItem()).equals("<custom>") ? null : (String) reportDataSource.getSelectedItem());
                // Added subreports are always project-scoped, whatever the source template's scope
                // was.
                subreport.setScope(ScopeTypeConfig.PROJECT);
                subreport.setName(name.getText());
                project.addReport(subreport);
            }
        });
        cloneSubreport = UISupport.createToolbarButton(new CloneSubreportTemplate() {

            @Override
            protected void addSubreportToProject() {
                if (selectedReportTemplate == null) {
                    return;
                }
                // Works on a copy, so the selected template is left unchanged; the copy is made
                // project-scoped, which lets a global template be cloned into the project.
                ReportTemplate subreport = new ReportTemplate(selectedReportTemplate);
                subreport.setReportType((ReportTypeConfig.Enum) reportType.getSelectedItem());
                subreport.setDataSource((String) reportDataSource.getSelectedItem());
                subreport.setScope(ScopeTypeConfig.PROJECT);
                subreport.setName(name.getText());
                project.addReport(subreport);
            }

            public ReportTemplate getSelected() {
                return selectedReportTemplate;
            }

        });
        deleteSubreport = UISupport.createToolbarButton(new DeleteReportTemplate() {

            @Override
            public void removeReport() {
                // Does nothing when no template is selected.
                if (selectedReportTemplate != null) {
                    project.removeReport(selectedReportTemplate);
                }
            }

            public String getActionDescription() {
                return "Delete Subreport Template";
            }
        });
        renameSubreport = UISupport.createToolbarButton(new RenameTemplateAction(project) {
            @Override
            protected void setNewName() {
                if (selectedReportTemplate != null) {
                    // Rejects a name the report manager already has for a subreport in this
                    // project; on success the list panel is repainted so the new name shows.
                    if (SoapUIJasperReportManager.getInstance().haveSubReportWithName(jtextField.getText(), project)) {
                        UISupport.showErrorMessage("Duplicate subreport name, it will not be renamed");
                    } else {
                        selectedReportTemplate.setName(jtextField.getText());
                        reportListPanel.updateUI();
                    }
                }
            }

            @Override
            protected void setOldName() {
                if (selectedReportTemplate != null) {
                    jtextField.setText(selectedReportTemplate.getName());
                } else {
                    jtextField.setText("Select report first");
                }
            }

            public String getActionDescription() {
                return "Rename Subreport Template";
            }
        });
        // Saving depends on the selected template's scope; see SaveSubReportTemplate.
        saveSubreport = UISupport.createToolbarButton(new SaveSubReportTemplate(this));
        cboxScope = ComboBoxFactory.createComboBox(new DefaultComboBoxModel(REPORT_SCOPE_FILER_ITEMS));
        cboxScope.setPreferredSize(new Dimension(21, 40));

        cboxScope.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Changing the scope filter also clears the list selection, so no hidden template
                // stays selected.
                reportListPanel.setScopeFilter((String) cboxScope.getSelectedItem());
                reportListPanel.select(null);
            }
        });

        cboxType = ComboBoxFactory.createComboBox(new DefaultComboBoxModel(REPORT_TYPE_FILTER_ITEMS));
        cboxType.setPreferredSize(new Dimension(21, 40));

        // This panel is also a property listener on the type combo; such events skip the selection
        // branch in propertyChange but still recompute button enablement.
        cboxType.addPropertyChangeListener(this);
        cboxType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reportListPanel.setTypeFilter((String) cboxType.getSelectedItem());
                reportListPanel.select(null);
            }
        });

        JXToolBar toolbar = UISupport.createToolbar();
        ReportingPanelTools.setToobarStyle(toolbar);
        toolbar.add(addSubreport);
        toolbar.add(saveSubreport);
        toolbar.add(cloneSubreport);
        toolbar.add(deleteSubreport);
        toolbar.add(renameSubreport);
        toolbar.addUnrelatedGap();
        toolbar.add(new JLabel("Report type filter:"));
        toolbar.add(cboxType);
        toolbar.addUnrelatedGap();
        toolbar.add(new JLabel("Report scope filter:"));
        toolbar.add(cboxScope);
        toolbar.addGlue();
        add(toolbar, BorderLayout.NORTH);
        // Starts with both filters at "ALL", matching the first item of each combo.
        reportListPanel = new ReportListPanel(subreports, false, "ALL", "ALL");
        reportEditor = new ReportEditor();
        // The list panel's "selected" property events drive propertyChange.
        reportListPanel.addPropertyChangeListener(this);
        JSplitPane splitPane = UISupport.createVerticalSplit(reportListPanel, reportEditor);
        ReportingPanelTools.setSplitPaneStyle(splitPane);
        add(splitPane, BorderLayout.CENTER);
        ((DefaultReportingContainer) project.getReporting()).addReportingListeners(this);
    }


    /**
     * Removes the listeners registered in init and releases the list panel, so the project's
     * reporting container stops notifying this panel.
     */
    public void relase() {
        reportListPanel.removePropertyChangeListener(this);
        reportListPanel.release();
        ((DefaultReportingContainer) project.getReporting()).removeReportingListener(this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ("selected".equals(evt.getPropertyName())) {
            ReportTemplate oldValue = (ReportTemplate) evt.getOldValue();
            ReportTemplate newValue = (ReportTemplate) evt.getNewValue();
            // Only a project-scoped template receives the edited text; edits shown for a global
            // template are not written back.
            if (oldValue != null && ScopeTypeConfig.PROJECT.equals(oldValue.getScope())) {
                oldValue.setData(reportEditor.getText());
            }
            // oldValue is reused to hold this panel's own previous selection, so the
            // "selectedReport" event carries that value rather than the list panel's.
            oldValue = selectedReportTemplate;
            selectedReportTemplate = newValue;
            firePropertyChange("selectedReport", oldValue, selectedReportTemplate);
            if (selectedReportTemplate == null) {
                reportEditor.clear();
            } else {
                reportEditor.setText(selectedReportTemplate);
            }
        }
        // Runs for every property event: with no selection, delete, clone and rename are disabled;
        // a global template allows only clone; any other scope enables all three.
        if (selectedReportTemplate == null) {
            deleteSubreport.getAction().setEnabled(false);
            cloneSubreport.getAction().setEnabled(false);
            renameSubreport.getAction().setEnabled(false);
        } else if (ScopeTypeConfig.GLOBAL.equals(selectedReportTemplate.getScope())) {
            deleteSubreport.getAction().setEnabled(false);
            renameSubreport.getAction().setEnabled(false);
            cloneSubreport.getAction().setEnabled(true);
        } else {
            deleteSubreport.getAction().setEnabled(true);
            renameSubreport.getAction().setEnabled(true);
            cloneSubreport.getAction().setEnabled(true);
        }
    }

    /**
     * Clears the list, has the manager refresh the project's reports, refills the list, pushes it
     * to the list panel and shows the list panel's selection in the editor.
     */
    public void reset() {
        subreports.clear();
        reportManager.updateProjectReports(project);
        subreports.addAll(reportManager.getSubReportsListForProject(project));
        reportListPanel.update(subreports);
        reportEditor.setText(reportListPanel.getSelected());
    }

    /**
     * Toolbar action that stores the editor text into the selected template and, for one scope
     * value, also writes it to a file.
     */
    private class SaveSubReportTemplate extends AbstractAction {

        private Component parent;

        public SaveSubReportTemplate(Component parent) {
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/save_template.png"));
            putValue(Action.SHORT_DESCRIPTION, "Save Subreport Template");
            this.parent = parent;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (selectedReportTemplate != null) {
                // Scope values other than 1 and 2 fall through and save nothing.
                switch (selectedReportTemplate.getScope().intValue()) {
                    case 1:
                        selectedReportTemplate.setData(reportEditor.getText());
                        break;
                    case 2:
                        // The dialog starts at the template's current path; the editor text is
                        // stored in the template even if the dialog is cancelled, in which case
                        // nothing is written.
                        File file = UISupport.getFileDialogs().saveAs(this, null, messages.get("SubreportPanel.Jrxml.FileFilter.Jrxml"), messages.get("SubreportPanel.Jrxml.FileFilter.Name"),
                                new File(selectedReportTemplate.getPath()));
                        selectedReportTemplate.setData(reportEditor.getText());
                        if (file != null) {
                            try {
                                // The path is updated before saveReport is called; an IOException
                                // is only printed to the error stream.
                                selectedReportTemplate.setPath(file.getAbsolutePath());
                                reportManager.saveReport(selectedReportTemplate);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * This panel ignores report property events; only template add and remove events are handled.
     */
    @Override
    public void reportPropertyAdded(PropertiesTypeConfig property) {

    }

    @Override
    public void reportPropertyRemoved(PropertiesTypeConfig property) {

    }

    @Override
    public void reportPropertyUpdated(PropertiesTypeConfig property) {

    }

    /**
     * Rebuilds the list from the report manager, selects the added template and sets the field and
     * editor directly, so selection does not depend on a property event.
     */
    @Override
    public void reportTemplateAdded(ReportTemplate reportTemplate) {
        reportManager.updateProjectReports(project);
        subreports.clear();
        subreports.addAll(reportManager.getSubReportsListForProject(project));
        reportListPanel.addAndRefresh(subreports);
        reportListPanel.select(reportTemplate);
        selectedReportTemplate = reportListPanel.getSelected();
        reportEditor.setTemplate(selectedReportTemplate);
    }

    @Override
    public void reportTemplateRemoved(ReportTemplate reportTemplate) {
        // Rebuilds the list after a removal and clears the selection, the field and the editor
        // together.
        reportManager.updateProjectReports(project);
        subreports.clear();
        subreports.addAll(reportManager.getSubReportsListForProject(project));
        reportListPanel.addAndRefresh(subreports);
        reportListPanel.select(null);
        selectedReportTemplate = null;
        reportEditor.clear();
    }

    @Override
    public void reportTemplateUpdated(ReportTemplate reportTemplate) {

    }

    @Override
    public void xmlTemplateAdded(XmlTemplatesTypeConfig xmlTemplate) {

    }

    @Override
    public void xmlTemplateRemoved(XmlTemplatesTypeConfig xmlTemplate) {

    }

    @Override
    public void xmlTemplateUpdated(XmlTemplatesTypeConfig xmlTemplate) {

    }

    /**
     * Supplies the file filter strings used by the save dialog.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(SubreportPanel.class);

    /**
     * Reads the list panel's current selection rather than the selectedReportTemplate field.
     */
    public ReportTemplate getSelectedSubReport() {
        return reportListPanel.getSelected();
    }
}

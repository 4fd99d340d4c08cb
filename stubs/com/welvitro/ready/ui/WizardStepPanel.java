package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.CommonAssertionItem;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one step of a
 * {@link WizardDialog}. Steps share the dialog's context map.
 */
public abstract class WizardStepPanel extends JPanel {
    public static final String READY_TO_PROCEED_PROPERTY = "readyToProceed";
    /** Where the assertions chosen in the wizard are kept in the context. */
    public static final String ASSERTIONS_CONTEXT_KEY = "Assertions";
    private static final String NEW_PROJECT_OPTION = "<New Project>";

    /** The project picked in the project list; null for a new project. */
    protected WsdlProject selectedProject;

    private Map<String, Object> context = new HashMap<>();
    private boolean readyToProceed = true;
    private WizardDialog wizardDialog;

    /** Adds what {@link #build()} makes to this panel. */
    protected void doBuild() {
        Component component = build();
        if (component != null) {
            add(component);
        }
    }

    protected Component build() {
        return null;
    }

    public abstract String getStepName();

    public Map<String, Object> getContext() {
        return context;
    }

    void setContext(Map<String, Object> context) {
        this.context = context;
    }

    public WizardDialog getWizardDialog() {
        return wizardDialog;
    }

    void setWizardDialog(WizardDialog wizardDialog) {
        this.wizardDialog = wizardDialog;
    }

    public boolean isReadyToProceed() {
        return readyToProceed;
    }

    public void setReadyToProceed(boolean readyToProceed) {
        boolean old = this.readyToProceed;
        this.readyToProceed = readyToProceed;
        firePropertyChange(READY_TO_PROCEED_PROPERTY, old, readyToProceed);
    }

    /** Called when the step is shown. */
    public void onDisplay() {
    }

    /** Called when the user leaves the step forward; false keeps the wizard on this step. */
    public boolean proceed() {
        return true;
    }

    /** Called when the user leaves the step backward. */
    public void beforeBack() {
    }

    public boolean shouldBeSkipped() {
        return false;
    }

    public void update() {
    }

    public void release() {
    }

    /** A title label at the top of a step. */
    protected JLabel createHeaderLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(GlobalStyles.subTitleFont());
        label.setForeground(GlobalStyles.headerColor());
        return label;
    }

    /** A list of the open projects (and a new one); picking one sets {@link #selectedProject}. */
    protected Component createSelectProjectPanel() {
        JPanel panel = new JPanel(new MigLayout("wrap, fill", "[grow, fill]", "[][grow, fill]"));
        panel.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);
        panel.add(createHeaderLabel("Select the project to add the test to"));
        DefaultListModel<Object> model = new DefaultListModel<>();
        model.addElement(NEW_PROJECT_OPTION);
        for (Project project : ApplicationEnvironment.getWorkspace().getProjectList()) {
            if (project.isOpen() && project instanceof WsdlProject) {
                model.addElement(project);
            }
        }
        JList<Object> list = new JList<>(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer((l, value, index, selected, focus) -> {
            JLabel label = new JLabel(value instanceof Project project ? project.getName() : String.valueOf(value));
            label.setOpaque(true);
            label.setBackground(selected ? GlobalStyles.defaultSelectedColor() : l.getBackground());
            return label;
        });
        list.addListSelectionListener(e -> {
            Object value = list.getSelectedValue();
            selectedProject = value instanceof WsdlProject project ? project : null;
        });
        list.setSelectedIndex(0);
        panel.add(new JScrollPane(list));
        return panel;
    }

    /** Adds the assertions chosen in the wizard to every assertable step of the test cases. */
    @SuppressWarnings("unchecked")
    protected void applyAssertions(List<WsdlTestCase> testCases) {
        Object chosen = getContext().get(ASSERTIONS_CONTEXT_KEY);
        if (!(chosen instanceof List<?> items)) {
            return;
        }
        for (WsdlTestCase testCase : testCases) {
            for (TestStep testStep : testCase.getTestStepList()) {
                if (testStep instanceof Assertable assertable) {
                    for (CommonAssertionItem item : (List<CommonAssertionItem>) items) {
                        if (item.isSelected()) {
                            item.applyAssertionTo(assertable);
                        }
                    }
                }
            }
        }
    }

    /** Removes from the workspace the project made for APIs imported on an earlier pass. */
    @SuppressWarnings("unchecked")
    protected void removeCurrentProject() {
        Object imported = getContext().remove(WizardDialog.IMPORTED_APIS_KEY);
        if (imported instanceof Collection<?> interfaces && !interfaces.isEmpty()
                && interfaces.iterator().next() instanceof Interface iface) {
            Project project = iface.getProject();
            if (project != null && ApplicationEnvironment.getWorkspace().getProjectList().contains(project)) {
                ApplicationEnvironment.getWorkspace().removeProject(project);
            }
        }
    }
}

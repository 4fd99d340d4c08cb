/*
 * Provides a destination picker for multi-item actions, made of linked project, test suite and
 * test case combo boxes. Each list ends with an entry that wraps null and is shown as <Create
 * New>. Selecting a project reloads the suites, which selects the first suite and reloads its
 * cases, so one change flows down every level. generateNewNodeNames must run before the
 * getRealTarget methods. It collects names for each level set to <Create New>, and those methods
 * then return the selected items or create new ones under those names.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.multi.MultiDestinationPanelBase;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MultiSoapUINGDestinationPanel extends MultiDestinationPanelBase {
    /**
     * These are the backing lists for the suite and case combo models, which read them directly.
     * Both are cleared and refilled on every parent selection.
     */
    private final ArrayList<TestSuiteWrapper> testSuiteList = new ArrayList<>();
    private final ArrayList<TestCaseWrapper> testCaseList = new ArrayList<>();
    JPanel helperPanel;
    /**
     * These flags choose which rows the panel shows: suites only, or suites and cases. The project
     * row always appears.
     */
    private boolean useTestSuites = false;
    private boolean useTestCases = false;
    protected JComboBox testCaseComboBox;
    private JComboBox testSuiteComboBox;
    private static final ImageIcon TESTSUITE_ICON = UISupport.createImageIcon("/test_suite.png");
    private static final ImageIcon TESTCASE_ICON = UISupport.createImageIcon("/test_case.png");
    /**
     * These hold the names the user typed for targets that will be created. They are reset on each
     * generateNewNodeNames call and stay null for levels where an existing item is selected.
     */
    private String projectName = null;
    private String testSuiteName = null;
    private String testCaseName = null;

    /**
     * Sets how deep generateNewNodeNames asks for names: project only, down to the suite, or down
     * to the test case.
     */
    public enum GENERATE_NAME_LEVEL {PROJECT_LEVEL, TEST_SUITE_LEVEL, TEST_CASE_LEVEL}

    public MultiSoapUINGDestinationPanel(boolean useTestSuites, boolean useTestCase) {
        super();
        this.useTestSuites = useTestSuites;
        this.useTestCases = useTestCase;
    }

    @Override
    protected JPanel createHelperDestinationPanel(List<ModelItem> selectedModelItems) {
        // The order matters. The project list must exist before the combos are built, because
        // createComboBoxes selects index 0, and the combos must exist before the default
        // destination is chosen.
        this.loadProjectsList();
        this.createComboBoxes();
        this.selectDefaultDestination(selectedModelItems);

        return generateDestinationPanel();

    }

    /**
     * Returns null both when the combo has not been built and when the <Create New> entry wraps a
     * null project.
     */
    public WsdlProject getSelectedProject() {
        if (projectsComboBox != null) {
            return ((ProjectWrapper) projectsComboBox.getSelectedItem()).getBaseProject();
        } else {
            return null;
        }
    }

    public WsdlTestSuite getSelectedTestSuite() {
        if (testSuiteComboBox != null) {
            return ((TestSuiteWrapper) testSuiteComboBox.getSelectedItem()).getBaseTestSuite();
        } else {
            return null;
        }
    }

    public WsdlTestCase getSelectedTestCase() {
        if (testCaseComboBox != null) {
            return ((TestCaseWrapper) testCaseComboBox.getSelectedItem()).getBaseTestCase();
        } else {
            return null;
        }
    }

    /**
     * A project selection clears both lower lists and refills the suites. Refilling the suites
     * selects the first one and refills the cases, so the three combos stay consistent.
     */
    private void createComboBoxes() {
        projectsComboBox = ComboBoxFactory.createComboBox(new ProjectsComboBoxModel());
        projectsComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    testSuiteList.clear();
                    testCaseList.clear();
                    loadTestSuiteList(((ProjectWrapper) e.getItem()).getBaseProject());
                }
            }
        });

        testSuiteComboBox = ComboBoxFactory.createComboBox(new TestSuiteComboBoxModel());
        testSuiteComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    testCaseList.clear();
                    loadTestCaseList(((TestSuiteWrapper) e.getItem()).getBaseTestSuite());
                }
            }
        });
        testCaseComboBox = ComboBoxFactory.createComboBox(new TestCaseComboBoxModel());

        // Selecting the first project lets the listener above fill the suite and case lists for
        // it.
        projectsComboBox.setSelectedIndex(0);
    }

    /**
     * Rows are added from the bottom up. The first row fills the current panel, and each later row
     * wraps everything built so far. Top to bottom, the result is Project, Test Suite, Test Case.
     */
    private JPanel generateDestinationPanel() {
        helperPanel = new JPanel(new BorderLayout());

        if (useTestSuites && useTestCases) {
            addComboBoxRow(initComboRow(TESTCASE_ICON, "Test Case:", testCaseComboBox), true);
        }

        if (useTestSuites) {
            // When cases are hidden, the suite row is the innermost row, so it is added as the
            // first row.
            addComboBoxRow(initComboRow(TESTSUITE_ICON, "Test Suite:", testSuiteComboBox), !useTestCases);
        }


        addComboBoxRow(initComboRow(PROJECT_ICON, "Project:", projectsComboBox), false);

        return helperPanel;

    }

    /**
     * In the BorderLayout WEST slot only the preferred width of 80 takes effect, which keeps the
     * label columns aligned across rows.
     */
    private JPanel initComboRow(ImageIcon imageIcon, String text, JComboBox combo) {
        JPanel leftTextPanel = new JPanel(new BorderLayout());
        leftTextPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        leftTextPanel.setPreferredSize(new Dimension(80, 10));

        leftTextPanel.add(new JLabel(imageIcon), BorderLayout.WEST);
        JLabel label = new JLabel(text);
        label.setBorder(new EmptyBorder(0, 3, 0, 0));
        leftTextPanel.add(label);

        JPanel comboRowPanel = new JPanel(new BorderLayout());
        comboRowPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        comboRowPanel.add(leftTextPanel, BorderLayout.WEST);
        comboRowPanel.add(combo);

        return comboRowPanel;
    }

    /**
     * For a row that is not first, the new row goes NORTH and the earlier panel goes below it.
     * helperPanel is then replaced by the wrapper, so later rows stack above.
     */
    private void addComboBoxRow(JPanel comboBoxPanel, boolean firstRow) {

        JPanel helpPanel = new JPanel(new BorderLayout());
        helpPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        helpPanel.setBorder(new EmptyBorder(5, 0, 0, 0));


        if (firstRow) {
            helpPanel.add(comboBoxPanel);
            helperPanel.add(helpPanel);
        } else {
            helpPanel.add(comboBoxPanel, BorderLayout.NORTH);
            helpPanel.add(helperPanel);
            helperPanel = helpPanel;
        }
    }


    /**
     * Only open workspace projects are listed, each cast to WsdlProject. A trailing null-wrapping
     * entry stands for creating a new project.
     */
    private void loadProjectsList() {
        projectsList.clear();
        testSuiteList.clear();
        testCaseList.clear();
        for (Project proj : ApplicationEnvironment.getWorkspace().getProjectList()) {
            if (proj.isOpen()) {
                projectsList.add(new ProjectWrapper((WsdlProject) proj));
            }
        }

        projectsList.add(new ProjectWrapper(null));
    }

    /**
     * @param project Open Project to load TestSuites from
     */

    private void loadTestSuiteList(WsdlProject project) {
        // A null project, from the create-new choice, still produces a list that holds only the
        // create-new suite entry.
        testSuiteList.clear();
        if (project != null) {
            for (WsdlTestSuite curTestSuite : project.getTestSuiteList()) {
                testSuiteList.add(new TestSuiteWrapper(curTestSuite));
            }
        }

        testSuiteList.add(new TestSuiteWrapper(null));
        // The models fire no change events. Selecting index 0 triggers the suite listener to
        // reload the cases, and repaint makes the combo show the refilled list.
        if (testSuiteComboBox.getModel().getSize() > 0) {
            // Reset so we get an event
            testSuiteComboBox.setSelectedIndex(0);
        }
        testSuiteComboBox.repaint();
    }


    /**
     * Walks down from project to suite to test case. At each level set to <Create New> it asks for
     * a name, and returns false if the user cancels or enters nothing. It stops with true once the
     * requested level is reached. For example, with an existing project, a new suite and
     * TEST_CASE_LEVEL, it asks for a suite name. The new suite's case list holds only <Create
     * New>, so it also asks for a test case name.
     */
    public boolean generateNewNodeNames(GENERATE_NAME_LEVEL nameLevel, Workspace workspace, String dialogCaptionName) {
        projectName = null;
        testSuiteName = null;
        testCaseName = null;

        WsdlProject wsdlProject = getSelectedProject();
        if (wsdlProject == null) {
            projectName = SoapUITools.askUserForNewProjectName(dialogCaptionName, workspace);
            if (StringUtils.isNullOrEmpty(projectName)) {
                return false;
            }
        }

        if (nameLevel == GENERATE_NAME_LEVEL.PROJECT_LEVEL) {
            return true;
        }

        WsdlTestSuite wsdlTestSuite = getSelectedTestSuite();
        if (wsdlTestSuite == null) {
            String defaultSuiteName = "Test Suite";
            // The default suite name is built against the selected project's suites, or against an
            // empty list when the project is itself new.
            defaultSuiteName = ModelItemNamer.createName(defaultSuiteName, wsdlProject != null ? wsdlProject.getTestSuiteList() : new StringList());

            testSuiteName = SoapUITools.askUserForNewObjectName("Enter a name for the new test suite", dialogCaptionName, defaultSuiteName);

            if (StringUtils.isNullOrEmpty(testSuiteName)) {
                return false;
            }

        }

        if (nameLevel == GENERATE_NAME_LEVEL.TEST_SUITE_LEVEL) {
            return true;
        }

        WsdlTestCase wsdlTestCase = getSelectedTestCase();
        if (wsdlTestCase == null) {
            String defaultCaseName = "Test Case";
            // When the suite is new, an empty list is passed, because there are no existing cases
            // to compare against.
            defaultCaseName = ModelItemNamer.createName(defaultCaseName, wsdlTestSuite != null ? wsdlTestSuite.getTestCaseList() : new StringList());

            testCaseName = SoapUITools.askUserForNewObjectName("Enter a name for the new test case", dialogCaptionName, defaultCaseName);

            if (StringUtils.isNullOrEmpty(testCaseName)) {
                return false;
            }
        }

        return true;
    }


    public String getTestCaseName() {
        return testCaseName;
    }

    public String getTestSuiteName() {
        return testSuiteName;
    }

    public String getProjectName() {
        return projectName;
    }

    /**
     * Returns the selected project, or creates one named by generateNewNodeNames. If creation
     * fails, the error is shown and null is returned.
     */
    public WsdlProject getRealTargetProject(WorkspaceImpl workspace) {
        WsdlProject targetProject = getSelectedProject();
        if (targetProject != null) {
            return targetProject;
        } else {
            try {
                targetProject = workspace.createProject(getProjectName(), null);
            } catch (SoapUIException e) {
                UISupport.showErrorMessage(e);
            }
            return targetProject;
        }

    }

    /**
     * Each resolver resolves its parent first. A single getRealTargetTestCase call can therefore
     * create the project, then the suite, then the test case, in that order.
     */
    public WsdlTestSuite getRealTargetTestSuite(WorkspaceImpl workspace) {
        WsdlProject project = getRealTargetProject(workspace);
        WsdlTestSuite targetTestSuite = getSelectedTestSuite();
        if (targetTestSuite != null) {
            return targetTestSuite;
        } else {
            return project.addNewTestSuite(getTestSuiteName());
        }

    }

    public WsdlTestCase getRealTargetTestCase(WorkspaceImpl workspace) {
        WsdlTestSuite testSuite = getRealTargetTestSuite(workspace);
        WsdlTestCase targetTestCase = getSelectedTestCase();
        if (targetTestCase != null) {
            return targetTestCase;
        } else {
            return testSuite.addNewTestCase(getTestCaseName());
        }

    }

    /**
     * Holds its own selected item, while its size and elements come straight from testSuiteList.
     */
    private class TestSuiteComboBoxModel extends AbstractListModel implements ComboBoxModel {
        private TestSuiteWrapper selectTestSuite = null;

        @Override
        public Object getSelectedItem() {
            return selectTestSuite;
        }

        @Override
        public void setSelectedItem(Object anItem) {
            this.selectTestSuite = (TestSuiteWrapper) anItem;
        }

        @Override
        public int getSize() {
            return testSuiteList.size();
        }

        @Override
        public Object getElementAt(int index) {
            return testSuiteList.get(index);
        }
    }

    /**
     * A null suite is the <Create New> choice. getSelectedTestSuite maps it back to null, which is
     * what triggers name prompts and creation.
     */
    private class TestSuiteWrapper {
        private final WsdlTestSuite baseTestSuite;

        TestSuiteWrapper(WsdlTestSuite curBaseTestSuite) {
            this.baseTestSuite = curBaseTestSuite;
        }

        public WsdlTestSuite getBaseTestSuite() {
            return baseTestSuite;
        }

        @Override
        public String toString() {
            return baseTestSuite == null ? "<Create New>" : baseTestSuite.getName();
        }
    }

    /**
     * Works the same way as the suite model, but over testCaseList.
     */
    private class TestCaseComboBoxModel extends AbstractListModel implements ComboBoxModel {
        private TestCaseWrapper selectTestCase = null;

        @Override
        public Object getSelectedItem() {
            return selectTestCase;
        }

        @Override
        public void setSelectedItem(Object anItem) {
            this.selectTestCase = (TestCaseWrapper) anItem;
        }

        @Override
        public int getSize() {
            return testCaseList.size();
        }

        @Override
        public Object getElementAt(int index) {
            return testCaseList.get(index);
        }
    }

    private class TestCaseWrapper {
        private final WsdlTestCase baseTestCase;

        TestCaseWrapper(WsdlTestCase curBaseTestCase) {
            this.baseTestCase = curBaseTestCase;
        }


        public WsdlTestCase getBaseTestCase() {
            return baseTestCase;
        }

        @Override
        public String toString() {
            return baseTestCase == null ? "<Create New>" : baseTestCase.getName();
        }
    }

    /**
     * The case combo has no item listener in this class, so selecting index 0 here ends the
     * cascade. repaint is still needed because the model fires no change events.
     */
    private void loadTestCaseList(WsdlTestSuite curTestSuite) {
        testCaseList.clear();
        if (curTestSuite != null) {
            for (WsdlTestCase curTestCase : curTestSuite.getTestCaseList()) {
                testCaseList.add(new TestCaseWrapper(curTestCase));
            }
        }

        testCaseList.add(new TestCaseWrapper(null));

        if (testCaseComboBox.getModel().getSize() > 0) {
            // Reset so we get an event
            testCaseComboBox.setSelectedIndex(0);
        }

        testCaseComboBox.repaint();

    }


    /**
     * Starts at the first project. If a base item is found and belongs to an open project, that
     * project is selected. For a test case or test step, the owning suite and case are also
     * selected by index. The indices match because the lists follow the project's own order, with
     * <Create New> last.
     */
    private void selectDefaultDestination(List<ModelItem> selectedModelItems) {
        projectsComboBox.setSelectedIndex(0);

        ModelItem baseModelItem = getSomeModelItemAsBase(selectedModelItems);

        if (baseModelItem == null) {
            return;
        }
        WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(baseModelItem);

        if (project == null) {
            return;
        }

        // Selecting the project runs the listener, so the suite list is reloaded before its index
        // is set below.
        projectsComboBox.setSelectedItem(getWrapper(getProjectsList(), project));

        if (baseModelItem instanceof WsdlTestCase) {

            WsdlTestSuite testSuite = ((WsdlTestCase) baseModelItem).getTestSuite();
            if (testSuite == null) {
                return;
            }
            testSuiteComboBox.setSelectedIndex(project.getIndexOfTestSuite(testSuite));

        } else if (baseModelItem instanceof WsdlTestStep) {
            WsdlTestCase testCase = ((WsdlTestStep) baseModelItem).getTestCase();
            if (testCase == null) {
                return;
            }
            WsdlTestSuite testSuite = testCase.getTestSuite();

            if (testSuite == null) {
                return;
            }

            testSuiteComboBox.setSelectedIndex(project.getIndexOfTestSuite(testSuite));
            // Selecting the suite on the previous line refilled the case list, so this index
            // points into the right list.
            testCaseComboBox.setSelectedIndex(testSuite.getIndexOfTestCase(testCase));
        }
    }
}

package com.welvitro.soapui.ui.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ActionEvent;
import com.welvitro.soapui.ui.components.ApisTreePanel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the dialog that adds
 * request test steps for the API items chosen in a tree. The steps go into the chosen test case
 * (or a new one), named after the step name field (with a number where the test case already has
 * that name), and get the assertions ticked in the dialog.
 * Subclasses say which tree to show, which items can become steps and how a step's config is made.
 */
public abstract class AddRequestTestStepBaseDialog extends JDialog implements ActionListener {
    private static final String NEW_TEST_CASE = "<New Test Case>";

    protected final ModelItem calledModelItem;
    /** Where in the called test case the new steps go; -1 adds them at the end. */
    private final int insertIndex;
    protected final List<AssertionHolder> assertions = new ArrayList<>();
    private ApisTreePanel apisTreePanel;
    private JTextField stepNameField;
    private JComboBox<Object> testCaseComboBox;

    /** An assertion offered in the dialog, added to every new step when ticked. */
    public static class AssertionHolder {
        private final String label;
        private final JCheckBox checkBox;

        public AssertionHolder(String label, boolean selected) {
            this.label = label;
            this.checkBox = new JCheckBox(label, selected);
        }

        public String getLabel() {
            return label;
        }

        public JCheckBox getCheckBox() {
            return checkBox;
        }

        public boolean isSelected() {
            return checkBox.isSelected();
        }
    }

    protected AddRequestTestStepBaseDialog(ModelItem calledModelItem, String title) {
        this(calledModelItem, title, -1);
    }

    protected AddRequestTestStepBaseDialog(ModelItem calledModelItem, String title, int insertIndex) {
        super(UISupport.getMainFrame(), title, true);
        this.calledModelItem = calledModelItem;
        this.insertIndex = insertIndex;
        buildAssertions();
        buildUi();
        pack();
        setLocationRelativeTo(getOwner());
    }

    protected abstract ApisTreePanel buildApisTree();

    /** Whether a step can be made for the item. */
    protected abstract boolean isTargetModelItem(ModelItem modelItem);

    protected abstract TestStepConfig createTestStepConfig(ModelItem modelItem, String stepName);

    protected abstract String getNoItemSelectedErrorMessage();

    protected abstract String getDefaultTestStepName();

    protected void trackCreateTestCasePopupMenuAnalytics() {
    }

    /** The analytics event sent when the dialog makes a new test case; null for none. */
    protected ActionEvent getEventOnAddTestCase() {
        return null;
    }

    protected void trackCreateTestEvent(int operationCount) {
    }

    /** The assertions offered for requests. */
    protected void buildAssertions() {
        assertions.add(new AssertionHolder("Valid HTTP Status Codes", false));
        assertions.add(new AssertionHolder("Response SLA", false));
    }

    /** Called when the selection of the tree changes. */
    protected void selectModelItem(ListChangeListener.Change<? extends ModelItem> change) {
    }

    /** The labels of the ticked assertions, separated by commas. */
    protected String getAssertionListForEventParameter() {
        List<String> labels = new ArrayList<>();
        for (AssertionHolder assertion : assertions) {
            if (assertion.isSelected()) {
                labels.add(assertion.getLabel());
            }
        }
        return String.join(",", labels);
    }

    protected void buildUi() {
        setLayout(new MigLayout("wrap", "0[grow, fill]0", "0[]12[grow, fill]12[]12[]0"));
        add(buildStepNamePanel());
        add(buildNavigatorsPanel());
        add(buildAssertionsPanel(assertions));
        add(buildBottomPanel());
    }

    protected JPanel buildStepNamePanel() {
        JPanel panel = new JPanel(new MigLayout("wrap 2", "12[]8[grow, fill]12", "12[]6[]0"));
        stepNameField = new JTextField(getDefaultTestStepName());
        panel.add(new JLabel("Test Step Name:"));
        panel.add(stepNameField);
        testCaseComboBox = new JComboBox<>();
        WsdlProject project = getProject();
        if (project != null) {
            for (WsdlTestSuite testSuite : project.getTestSuiteList()) {
                for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
                    testCaseComboBox.addItem(testCase);
                }
            }
        }
        testCaseComboBox.addItem(NEW_TEST_CASE);
        if (calledModelItem instanceof WsdlTestCase) {
            testCaseComboBox.setSelectedItem(calledModelItem);
        }
        testCaseComboBox.setRenderer(new javax.swing.DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                Object shown = value instanceof WsdlTestCase testCase ? testCase.getName() : value;
                return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
            }
        });
        panel.add(new JLabel("Test Case:"));
        panel.add(testCaseComboBox);
        return panel;
    }

    protected Component buildNavigatorsPanel() {
        apisTreePanel = buildApisTree();
        apisTreePanel.getSelectedModelItems().addListener((ListChangeListener<ModelItem>) change -> {
            change.next();
            selectModelItem(change);
        });
        return apisTreePanel;
    }

    protected JPanel buildAssertionsPanel(List<AssertionHolder> assertionHolders) {
        JPanel panel = new JPanel(new MigLayout("wrap", "12[grow, fill]12", "0[]4[]0"));
        if (!assertionHolders.isEmpty()) {
            panel.add(new JLabel("Add assertions:"));
        }
        for (AssertionHolder holder : assertionHolders) {
            panel.add(holder.getCheckBox());
        }
        return panel;
    }

    protected JPanel buildBottomPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton addButton = new JButton("Add Test Step");
        addButton.addActionListener(this);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        panel.add(addButton);
        panel.add(cancelButton);
        getRootPane().setDefaultButton(addButton);
        return panel;
    }

    public List<ModelItem> getSelectedTargetModelItems() {
        List<ModelItem> result = new ArrayList<>();
        if (apisTreePanel != null) {
            for (ModelItem item : apisTreePanel.getSelectedModelItems()) {
                if (isTargetModelItem(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** Adds a step for every selected item that can become one. */
    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        List<ModelItem> targets = getSelectedTargetModelItems();
        if (targets.isEmpty()) {
            UISupport.showErrorMessage(getNoItemSelectedErrorMessage());
            return;
        }
        WsdlTestCase testCase = getOrCreateTestCase();
        if (testCase == null) {
            return;
        }
        String name = stepNameField == null || stepNameField.getText().isBlank() ? getDefaultTestStepName()
                : stepNameField.getText().trim();
        WsdlTestStep lastStep = null;
        for (int i = 0; i < targets.size(); i++) {
            String stepName = ModelItemNamer.createName(targets.size() == 1 ? name : name + " " + (i + 1),
                    testCase.getTestStepList(), ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);
            TestStepConfig config = createTestStepConfig(targets.get(i), stepName);
            if (config == null) {
                continue;
            }
            WsdlTestStep step = insertIndex < 0 || testCase != calledModelItem ? testCase.addTestStep(config)
                    : testCase.insertTestStep(config, insertIndex + i);
            if (step instanceof Assertable assertable) {
                for (AssertionHolder assertion : assertions) {
                    if (assertion.isSelected()) {
                        assertable.addAssertion(assertion.getLabel());
                    }
                }
            }
            lastStep = step;
        }
        trackCreateTestEvent(targets.size());
        dispose();
        if (lastStep != null) {
            WsdlTestStep shown = lastStep;
            SwingUtilities.invokeLater(() -> UISupport.selectAndShow(shown));
        }
    }

    private WsdlTestCase getOrCreateTestCase() {
        Object selected = testCaseComboBox == null ? null : testCaseComboBox.getSelectedItem();
        if (selected instanceof WsdlTestCase testCase) {
            return testCase;
        }
        WsdlProject project = getProject();
        if (project == null) {
            return null;
        }
        WsdlTestSuite testSuite = project.getTestSuiteList().isEmpty()
                ? project.addNewTestSuite("TestSuite 1") : project.getTestSuiteList().get(0);
        WsdlTestCase testCase = testSuite.addNewTestCase("TestCase " + (testSuite.getTestCaseList().size() + 1));
        ActionEvent event = getEventOnAddTestCase();
        if (event != null) {
            Analytics.getAnalyticsManager().trackEvent(event);
        }
        return testCase;
    }

    private WsdlProject getProject() {
        return calledModelItem == null ? null : (WsdlProject) ModelSupport.getModelItemProject(calledModelItem);
    }
}

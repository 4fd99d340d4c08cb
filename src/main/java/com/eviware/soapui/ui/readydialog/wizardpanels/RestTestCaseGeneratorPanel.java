/*
 * Wizard step that creates REST test cases from URLs collected earlier, either one test case for
 * all of them or one per URL. proceed reads the context keys "SelectedProject", "URLs", "Methods"
 * and, when present, "InspectionData". It builds a project when none was chosen, asks
 * WsdlProjectBuilder for the test cases, selects the result, applies assertions and queues a
 * follow-up dialog on the event thread. The step is skipped when the URL list holds exactly one
 * non-empty entry. Any exception during proceed is shown to the user and makes proceed return
 * false.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.MultipleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.SingleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.steps.common.WsdlProjectBuilder;
import com.eviware.soapui.ui.readydialog.support.RequestInspectionData;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseTestsForUrlEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.BoxSelectorGroup;
import com.welvitro.ready.ui.BoxSelectorStyle;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class RestTestCaseGeneratorPanel extends WizardStepPanel {

    private static final MessageSupport messages = MessageSupport.getMessages(RestTestCaseGeneratorPanel.class);

    /**
     * Created in createButtonPanel during build; proceed, the listener and the deferred dialog
     * choice all read their selection state.
     */
    private BoxSelector<String> singleTestCase;
    private BoxSelector<String> multipleTestCases;

    public RestTestCaseGeneratorPanel() {
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout("wrap 2, center", "20[]20[]20", ""));
        panel.setBackground(GlobalStyles.Wizard.SELECTOR_PANEL_BACKGROUND);

        singleTestCase = new BoxSelector<>(messages.get("RestTestCaseGenerator.SingleTestCase.Label"),
                messages.get("RestTestCaseGenerator.SingleTestCase.Description"), BoxSelectorStyle.getInternalBoxSelectorStyle());
        multipleTestCases = new BoxSelector<>(messages.get("RestTestCaseGenerator.MultipleTestCases.Label"),
                messages.get("RestTestCaseGenerator.MultipleTestCases.Description"), BoxSelectorStyle.getInternalBoxSelectorStyle());

        BoxSelectorGroup<String> testTypeSelectorGroup = new BoxSelectorGroup<>(Arrays.asList(singleTestCase, multipleTestCases));
        testTypeSelectorGroup.addSelectedValueChangeListener(new TestTypeChangeListener());
        panel.add(testTypeSelectorGroup);

        return panel;
    }

    private class TestTypeChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // Readiness is only switched on here, so after the first pick the step stays ready.
            if (singleTestCase.isSelected() || multipleTestCases.isSelected()) {
                setReadyToProceed(true);
            }
        }
    }

    /**
     * The selector is read when the Runnable runs, after proceed has returned, not at the moment
     * this method is called.
     */
    private void showOptionDialogs(WsdlTestSuite testSuite) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (multipleTestCases.isSelected()) {
                    showOptionDialogForMultipleTestCaseCreation(testSuite);
                } else {
                    showOptionDialogForSingleTestCaseCreation(testSuite);
                }
            }
        });
    }

    private void showOptionDialogForSingleTestCaseCreation(WsdlTestSuite testSuite) {
        UISupport.showDialog(new SingleTestCaseRunOrDataSourceDialog(testSuite, true));
    }

    private void showOptionDialogForMultipleTestCaseCreation(WsdlTestSuite testSuite) {
        UISupport.showDialog(new MultipleTestCaseRunOrDataSourceDialog(testSuite));
    }

    @Override
    public boolean proceed() {
        try {
            WsdlProjectBuilder projectBuilder = new WsdlProjectBuilder(((WorkspaceImpl) ApplicationEnvironment.getWorkspace()));
            WsdlProject selectedProject = (WsdlProject) getContext().get("SelectedProject");
            // A project chosen earlier is reused; with none, a new one is built, and if that
            // yields null no tests are created, yet the event is still tracked and true returned.
            WsdlProject wsdlProject = selectedProject == null ? projectBuilder.createProjectFromURI() : selectedProject;

            if (wsdlProject != null) {
                // Unchecked casts: URLs and Methods are assumed to be stored lists, while
                // InspectionData is optional and null is passed when the key is absent.
                List<String> urls = (List<String>) getContext().get("URLs");
                List<RestRequestInterface.HttpMethod> methods = (List<RestRequestInterface.HttpMethod>) getContext().get("Methods");
                List<RequestInspectionData> inspectionDataList = null;
                if (getContext().containsKey("InspectionData")) {
                    inspectionDataList = (List<RequestInspectionData>) getContext().get("InspectionData");
                }

                // When the step was skipped and no box was picked, isSelected gives false here.
                List<WsdlTestCase> testCases = projectBuilder.createTestCasesFromUrls(singleTestCase.isSelected(), wsdlProject, urls, methods, inspectionDataList);
                if (testCases != null && testCases.size() > 0) {
                    // With one URL the first test step of the first test case is shown; with, say,
                    // three URLs the containing test suite is shown instead.
                    if (urls.size() == 1) {
                        UISupport.selectAndShow(testCases.get(0).getTestStepAt(0));
                    } else {
                        UISupport.selectAndShow(testCases.get(0).getTestSuite());
                    }
                    // Assertions are applied to the new test cases before the follow-up dialog is
                    // queued.
                    applyAssertions(testCases);
                    showOptionDialogs(testCases.get(0).getTestSuite());
                }
            }
            // The tracked flag is true when the step was skipped or the single option was chosen;
            // shouldBeSkipped rereads URLs from the context.
            Analytics.getAnalyticsManager().trackEvent(new ChooseTestsForUrlEvent(shouldBeSkipped() || singleTestCase.isSelected()));
            return true;
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
            return false;
        }
    }

    @Override
    public String getStepName() {
        return messages.get("RestTestCaseGeneratorPanel.StepName");
    }

    protected Component build() {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel description = createHeaderLabel(messages.get("RestTestCaseGenerator.DescriptionLabel"));
        description.setBorder(BorderFactory.createEmptyBorder(8, 16, 0, 0));
        panel.add(description, BorderLayout.NORTH);
        panel.add(createButtonPanel(), BorderLayout.CENTER);

        return panel;
    }

    @Override
    public boolean shouldBeSkipped() {
        // Counts non-null, non-empty URLs and stops at the second one: ["a", "", null] gives 1 and
        // skips the step, ["a", "b"] returns false on reaching "b", and an empty list, all-empty
        // entries or a value that is not a List all return false.
        Object urls = getContext().get("URLs");
        if (urls instanceof List<?>) {
            List<String> urlList = (List<String>) urls;
            int cntNotEmpty = 0;
            for (String url : urlList) {
                if (!StringUtils.isNullOrEmpty(url)) {
                    ++cntNotEmpty;
                    if (cntNotEmpty > 1) {
                        return false;
                    }
                }
            }
            if (cntNotEmpty == 1) {
                return true;
            }
        }
        return false;
    }
}

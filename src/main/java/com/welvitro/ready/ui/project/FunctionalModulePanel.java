/*
 * Shows a project's functional tests (test suites, test cases and test steps) as a tree panel
 * whose license state is tied to the SoapUIPro module. Opening an item records an analytics event
 * chosen by the item's kind, then hands the item to the base panel. Each click on the header's add
 * button builds a fresh popup flyout. Filling that flyout resolves the test suite enclosing the
 * current tree selection into selectedTestSuite, and the add-test-case action later reads that
 * field. Both add actions switch off model-item selection while they run and refresh the panel
 * afterwards.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.analytics.AnalyticsUtils;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.actions.project.AddNewTestSuiteAction;
import com.eviware.soapui.impl.wsdl.actions.testsuite.AddNewTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.project.overview.AddTestCaseEvent;
import com.welvitro.analytics.impl.events.project.overview.AddTestSuiteEvent;
import com.welvitro.analytics.impl.events.project.overview.OpenDataTestStepEvent;
import com.welvitro.analytics.impl.events.project.overview.OpenOtherTestStepEvent;
import com.welvitro.analytics.impl.events.project.overview.OpenRequestTestStepEvent;
import com.welvitro.analytics.impl.events.project.overview.OpenTestCaseEvent;
import com.welvitro.analytics.impl.events.project.overview.OpenTestSuiteEvent;
import com.welvitro.analytics.impl.events.project.overview.ViewDetailsEvent;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.TestStepButtonFactory;
import com.welvitro.soapui.ui.components.popupmenu.PopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class FunctionalModulePanel extends LicensedModulePanel {

    private static final String NO_ITEMS_LABEL_TEXT = "No functional tests";

    private static final String ADD_TEST_CASE_MESSAGE = "Test Case";

    /**
     * Suite resolved from the tree selection when the add flyout was last filled. It is null when
     * nothing inside a suite was selected, and in that case the test-case button is built
     * disabled.
     */
    private WsdlTestSuite selectedTestSuite = null;

    /**
     * The module passed here matches what getLicensedModule returns. The border leaves out the
     * right edge (left, top and bottom only).
     */
    public FunctionalModulePanel(WsdlProjectPro project, LicenseStateManager licenseStateManager) {
        super(project.getFunctionalModelItem(), licenseStateManager, LicensedModule.SoapUIPro);
        setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, GlobalStyles.AutomationPanel.PANEL_BORDER_COLOR));
        addDragAndDropSupport();
    }

    @Override
    protected boolean supportsExpandingTreeNodes() {
        return true;
    }

    @Override
    protected void openItem(ModelItem modelItem) {
        // Suites and cases each map to a single event. Steps are split by the category
        // AnalyticsUtils reports, and a category outside the three handled ones records nothing.
        if (modelItem instanceof TestSuite) {
            Analytics.getAnalyticsManager().trackEvent(new OpenTestSuiteEvent());
        } else if (modelItem instanceof TestCase) {
            Analytics.getAnalyticsManager().trackEvent(new OpenTestCaseEvent());
        } else if (modelItem instanceof TestStep) {
            AnalyticsUtils.TestStepDescriptor testStepData = AnalyticsUtils.getTestStepTypeDescriptor(modelItem);
            switch (testStepData.getCategory()) {
                case REQUEST:
                    Analytics.getAnalyticsManager().trackEvent(new OpenRequestTestStepEvent(testStepData.getType()));
                    break;
                case DATA:
                    Analytics.getAnalyticsManager().trackEvent(new OpenDataTestStepEvent(testStepData.getType()));
                    break;
                case OTHER:
                    Analytics.getAnalyticsManager().trackEvent(new OpenOtherTestStepEvent(testStepData.getType()));
                    break;
                default:
                    break;
            }

        }
        // Delegation happens for every item, whether or not an event was tracked.
        super.openItem(modelItem);
    }

    @Override
    protected boolean acceptsProjectItem(ModelItem modelItem) {
        // Only suites, cases and steps belong in this panel; every other project item is filtered
        // out.
        return ModelSupport.isOneOf(modelItem, TestSuite.class, TestCase.class, TestStep.class);
    }

    @Override
    protected void onDetailsLinkPressed() {
        Analytics.getAnalyticsManager().trackEvent(new ViewDetailsEvent());
        UISupport.showDesktopPanel(getProject().getFunctionalModelItem());
    }

    @Override
    protected boolean isShowNavigatorRootHandles() {
        return true;
    }

    @Override
    protected String getNoItemsLabelText() {
        return NO_ITEMS_LABEL_TEXT;
    }

    /**
     * Popup-menu button whose action adds a test case to selectedTestSuite. The same icon is used
     * for normal and rollover states, so hovering does not swap the image.
     */
    private Button buildAddTestCaseButton() {

        Icon testCaseIcon = UISupport.createImageIcon("/test_case.png");

        return ButtonFactory.preparePopupMenuButton(ButtonFactory.createPopupMenuButton()
                .withAction(new AddTestCaseAction())
                .withIcon(testCaseIcon)
                .withText(ADD_TEST_CASE_MESSAGE)
                .withRolloverIcon(testCaseIcon)
        );
    }

    /**
     * Walks from the selected tree node up to its enclosing suite: a suite returns itself, a case
     * returns its suite, and a step goes through its case to the suite. For example, selecting a
     * step in case C of suite S yields S. No selection, or any other item type, yields null.
     */
    @Nullable
    private WsdlTestSuite getSelectedTestSuite() {
        TreePath path = getNavigatorTree().getSelectionPath();
        if (path == null) {
            return null;
        }
        Object obj = path.getLastPathComponent();
        if (obj == null) {
            return null;
        }

        // The last path component is cast to SoapUITreeNode, so the tree must only hold such nodes
        // or this throws.
        ModelItem modelItem = ((SoapUITreeNode) obj).getModelItem();
        if (modelItem == null) {
            return null;
        }

        if (modelItem instanceof WsdlTestSuite) {
            return (WsdlTestSuite) modelItem;
        } else if (modelItem instanceof WsdlTestCase) {
            return ((WsdlTestCase) modelItem).getTestSuite();
        } else if (modelItem instanceof WsdlTestStep) {
            return ((WsdlTestStep) modelItem).getTestCase().getTestSuite();
        } else {
            return null;
        }
    }

    @Override
    protected void fillAddFlyoutMenu(JComponent addFlyoutMenu) {

        addFlyoutMenu.add(TestStepButtonFactory.createAddTestSuiteButton(new AddTestSuiteAction()));

        Button addTestCaseButton = buildAddTestCaseButton();
        // Stored in a field so AddTestCaseAction adds to the suite that was selected when the
        // flyout opened, not whatever is selected at click time.
        selectedTestSuite = getSelectedTestSuite();
        addTestCaseButton.setEnabled(selectedTestSuite != null);
        addFlyoutMenu.add(addTestCaseButton);

        // Falls back to the project so the REST and SOAP step buttons always receive a non-null
        // target.
        ModelItem modelItem = getNavigatorTree().getSelectedModelItem();
        if (modelItem == null) {
            modelItem = getProject();
        }

        Button restTestStepButton = TestStepButtonFactory.createRestTestStepButton(modelItem);
        addFlyoutMenu.add(restTestStepButton);
        Button soapTestStepButton = TestStepButtonFactory.createSoapTestStepButton(modelItem);
        addFlyoutMenu.add(soapTestStepButton);

    }

    @Override
    protected String getLabel() {
        return "Functional Tests";
    }

    @Override
    protected JButton buildAddButton() {
        JButton addButton = super.buildAddButton();
        // A new popup is filled on every click, so the enabled state and targets follow the
        // current selection.
        addButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                PopupMenu popupMenu = new PopupMenu();
                JComponent addFlyoutMenu = popupMenu.getContentPanel();
                fillAddFlyoutMenu(addFlyoutMenu);
                // Packing first gives the popup a real preferred size, which the position
                // calculation below depends on.
                popupMenu.pack();
                // Right-aligns the popup with the button. For example, a button at screen x 500
                // with width 30 and a popup 200 wide gives x = 500 + 30 - 200 = 330.
                popupMenu.setLocation(
                        (int) addButton.getLocationOnScreen().getX()
                                + addButton.getWidth()
                                - (int) popupMenu.getPreferredSize().getWidth(),
                        (int) addButton.getLocationOnScreen().getY()
                );
                // Showing is deferred until the current mouse event has finished processing.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        popupMenu.setVisible(true);
                    }
                });
            }
        });
        return addButton;
    }

    @Override
    protected LicensedModule getLicensedModule() {
        return LicensedModule.SoapUIPro;
    }

    private class AddTestSuiteAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            Analytics.getAnalyticsManager().trackEvent(new AddTestSuiteEvent());

            // The project is resolved from the model item and cast to WsdlProject, as the creation
            // action requires.
            ModelItem modelItem = getProject().getModelItem();

            AddNewTestSuiteAction addNewTestSuiteAction = new AddNewTestSuiteAction();

            // Selection is suppressed while the new suite is created; the finally block restores
            // it even if perform throws.
            UISupport.setSelectModelItems(false);

            try {
                addNewTestSuiteAction.perform((WsdlProject) ModelSupport.getModelItemProject(modelItem), null);
                // The panel is refreshed only when perform returns normally.
                updatePanel();
            } finally {
                UISupport.setSelectModelItems(true);
            }

        }
    }

    private class AddTestCaseAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            Analytics.getAnalyticsManager().trackEvent(new AddTestCaseEvent());

            AddNewTestCaseAction addNewTestCaseAction = new AddNewTestCaseAction();

            UISupport.setSelectModelItems(false);

            try {
                // Uses the suite captured when the flyout was filled. The button is disabled when
                // that suite is null.
                addNewTestCaseAction.perform(selectedTestSuite, null);
                updatePanel();
            } finally {
                UISupport.setSelectModelItems(true);
            }

        }
    }
}

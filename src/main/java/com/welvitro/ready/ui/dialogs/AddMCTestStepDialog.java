/*
 * Lets the user pick an API item from a tree and builds a multi-configuration test step config for
 * it. It accepts REST methods, message-driven operations and unary gRPC items. The content panel
 * stacks the navigator panel above an assertions panel. When the tree selection changes,
 * selectModelItem stores the first selected item, clears and rebuilds the inherited assertions
 * list for that item's type, and swaps the old assertions panel for a new one. The dialog's action
 * first runs a license check and reaches the base handling only if the check passes.
 */
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcOperation;
import com.eviware.soapui.impl.grpc.GrpcOperationType;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.analytics.api.ActionEvent;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.soapui.ui.components.ApisTreePanel;
import com.welvitro.soapui.ui.components.MCAPITreePanel;
import com.welvitro.soapui.ui.components.TreePanelSupport;
import com.welvitro.soapui.ui.dialogs.AddRequestTestStepBaseDialog;

import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.collections.CollectionUtils;

public class AddMCTestStepDialog extends AddMultiConfigurationTestStepBaseDialog {

    private static final String NO_ITEM_SELECTED_MESSAGE = "Select at least one API.";
    private static final String DEFAULT_TEST_STEP_NAME = "API Connection";
    private static final String NO_GRPC_UNARY_OPERATION_SELECTED_MESSAGE = "Select at least one unary gRPC operation. We don't support other gRPC operations.";

    /**
     * Stays null until the first non-empty selection change. While it is null, buildAssertions
     * falls back to calledModelItem, and getNoItemSelectedErrorMessage returns the generic
     * message.
     */
    private ModelItem selectedModelItem = null;

    private JPanel contentPanel;
    /**
     * Holds the assertions panel currently inside contentPanel, so updateContentPanel can remove
     * exactly that panel before adding its replacement.
     */
    private JPanel assertionsPanel;

    public AddMCTestStepDialog(ModelItem modelItem) {
        super(modelItem, DIALOG_TITLE);
    }

    @Override
    protected ApisTreePanel buildApisTree() {
        return new MCAPITreePanel(calledModelItem);
    }

    @Override
    public JPanel getContentPanel() {
        return contentPanel;
    }

    @Override
    protected void buildContentPanel() {
        // A single full-width column whose first row, holding the navigators, takes the spare
        // height, while the assertions row keeps its preferred height.
        contentPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[grow, fill]0[]0[]0"));
        contentPanel.add(buildNavigatorsPanel());
        contentPanel.add(buildAssertionsPanel());
    }

    /**
     * Builds from the current assertions list and also stores the result in assertionsPanel for
     * later removal. An empty or null list gives a borderless empty panel, so the content layout
     * still has a component in that slot.
     */
    private JPanel buildAssertionsPanel() {
        List<AddRequestTestStepBaseDialog.AssertionHolder> assertions = getAssertions();
        if (CollectionUtils.isEmpty(assertions)) {
            assertionsPanel = createEmptyPanel();
        } else {
            assertionsPanel = createAssertionsPanel(assertions);
        }
        return assertionsPanel;
    }

    private JPanel createEmptyPanel() {
        JPanel emptyPanel = new JPanel(new MigLayout("", "0[]0", "0[]0"));
        emptyPanel.setBorder(null);
        return emptyPanel;
    }

    private JPanel createAssertionsPanel(List<AssertionHolder> assertions) {
        // Puts a 12px gap above the assertion list and a 20px gap between the list and the divider
        // line below it.
        JPanel assertPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "12[]20[]0"));
        assertPanel.add(buildAssertionsPanel(assertions));
        assertPanel.add(createHorizontalLine());
        return assertPanel;
    }

    @Override
    protected boolean isTargetModelItem(ModelItem modelItem) {
        // Accepted items are REST methods, message-driven operations, and the gRPC items that
        // isTargetGrpcModelItem lets through.
        if (modelItem instanceof RestMethod ||
                modelItem instanceof BaseMessageDrivenOperation ||
                isTargetGrpcModelItem(modelItem)) {
            return true;
        }
        return false;
    }

    private boolean isTargetGrpcModelItem(ModelItem modelItem) {
        // A GrpcMethod passes only when isUnidirectional is true, and a GrpcOperation passes only
        // when its type is UNARY. Any other gRPC item is rejected.
        if ((modelItem instanceof GrpcMethod && ((GrpcMethod) modelItem).isUnidirectional()) ||
                modelItem instanceof GrpcOperation && ((GrpcOperation) modelItem).getType().equals(GrpcOperationType.UNARY)) {
            return true;
        }
        return false;
    }

    @Override
    protected TestStepConfig createTestStepConfig(ModelItem modelItem, String stepName) {
        return MultiConfigurationTestStepFactory.createConfig((AbstractWsdlModelItem<?>) modelItem, stepName);
    }

    @Override
    protected String getNoItemSelectedErrorMessage() {
        // Applies the negation of isTargetGrpcModelItem to the last selected item. If that item is
        // a rejected gRPC method or operation, the message explains the unary-only rule. Anything
        // else, including null, gets the generic message.
        if ((selectedModelItem instanceof GrpcMethod && !((GrpcMethod) selectedModelItem).isUnidirectional()) ||
                (selectedModelItem instanceof GrpcOperation && !((GrpcOperation) selectedModelItem).getType().equals(GrpcOperationType.UNARY))) {
            return NO_GRPC_UNARY_OPERATION_SELECTED_MESSAGE;
        }
        return NO_ITEM_SELECTED_MESSAGE;
    }

    @Override
    protected String getDefaultTestStepName() {
        return DEFAULT_TEST_STEP_NAME;
    }

    /**
     * Leaves the base analytics hook empty and returns no add-test-case event.
     */
    @Override
    protected void trackCreateTestCasePopupMenuAnalytics() {
    }

    @Override
    protected ActionEvent getEventOnAddTestCase() {
        return null;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        // The spec asks the checker to show a message when a valid license is missing and to
        // prompt for one.
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);

        // If canProceed returns false, the press does nothing further here.
        if (licenseChecker.canProceed(licenseSpec)) {
            super.actionPerformed(e);
        }
    }

    @Override
    protected void buildAssertions() {
        // This local variable shadows the field. For example, before any tree selection, a dialog
        // opened on a REST method builds REST assertions from calledModelItem.
        ModelItem selectedModelItem = getSelectedModelItem() == null ? calledModelItem : getSelectedModelItem();

        // Only the REST and KAFKA types are handled, and KAFKA adds nothing. For any other type
        // the list stays empty after rebuildAssertions, so an empty panel is shown.
        switch (TreePanelSupport.getModelItemMCType(selectedModelItem)) {
            case REST: {
                buildRestAssertions();
                break;
            }
            case KAFKA: {
                buildKafkaAssertions();
                break;
            }
        }
    }

    private void buildKafkaAssertions() {
    }

    /**
     * Delegates to the base builder, which fills the inherited assertions list.
     */
    private void buildRestAssertions() {
        super.buildAssertions();
    }

    @Override
    protected void selectModelItem(ListChangeListener.Change<? extends ModelItem> change) {
        if (change == null) {
            return;
        }
        // getList returns the whole current selection, not just the added items, and only its
        // first element is used. An empty selection changes nothing and keeps the previous item.
        ObservableList<? extends ModelItem> selectedModelItems = change.getList();
        if (!CollectionUtils.isEmpty(selectedModelItems)) {
            // Order matters here. buildAssertions reads the selected item, so it must be stored
            // first, and the new panel is built from the rebuilt list, so the list must be rebuilt
            // before the panel.
            setSelectedModelItem(selectedModelItems.get(0));
            rebuildAssertions();
            updateContentPanel();
        }
    }

    private void updateContentPanel() {
        // The old panel is removed before the new one is added so the column never holds two
        // assertions panels. revalidate and repaint make Swing lay out and redraw after this
        // structural change.
        contentPanel.remove(assertionsPanel);

        contentPanel.add(buildAssertionsPanel());

        contentPanel.revalidate();
        contentPanel.repaint();
    }

    public ModelItem getSelectedModelItem() {
        return selectedModelItem;
    }

    public void setSelectedModelItem(ModelItem selectedModelItem) {
        this.selectedModelItem = selectedModelItem;
    }

    /**
     * Exposes the inherited assertions list, which both rebuildAssertions and buildAssertionsPanel
     * work on.
     */
    protected List<AssertionHolder> getAssertions() {
        return assertions;
    }

    private void rebuildAssertions() {
        // Clearing first keeps the base builder from appending the new item's assertions to the
        // previous item's.
        assertions.clear();
        buildAssertions();
    }
}

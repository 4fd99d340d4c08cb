/*
 * Wizard step where the user picks one existing API from the workspace navigator tree, stored in
 * the shared wizard context under SELECTED_API_KEY for the following step. The tree is filtered
 * down to open projects that contain an interface with operations, and to such interfaces
 * themselves. The selection listener is created in build, added in onDisplay and removed again in
 * proceed. While attached it records the chosen Interface in iface and enables proceeding only
 * while an interface node is selected.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.eviware.soapui.ui.NavigatorTree;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseServiceFromExistingEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

public class ExistingAPIPanel extends WizardStepPanel {

    private static final MessageSupport messages = MessageSupport.getMessages(ExistingAPIPanel.class);

    /**
     * Last interface the user clicked; it keeps its value when the selection moves to a
     * non-interface node, but proceeding is disabled then.
     */
    private Interface iface;
    private NavigatorTree navigatorTree;
    private TreeSelectionListener treeSelectionListener;

    public ExistingAPIPanel() {
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
        // Nothing is selected yet, so Next stays disabled until the listener sees an interface
        // node.
        setReadyToProceed(false);
    }

    @Override
    public boolean proceed() {
        // Removing the listener stops later tree events from changing readiness after leaving the
        // step; onDisplay adds it back when the step is displayed again.
        getContext().put(WizardDialog.SELECTED_API_KEY, iface);
        Analytics.getAnalyticsManager().trackEvent(new ChooseServiceFromExistingEvent());
        navigatorTree.removeTreeSelectionListener(treeSelectionListener);
        return true;
    }

    @Override
    public String getStepName() {
        return messages.get("ExistingAPIPanel.StepName");
    }

    protected Component build() {
        // One growing column with 16-pixel side gaps; the header row sits above a row that grows
        // to give the tree the remaining height.
        JPanel existingAPI = new JPanel(new MigLayout(
                "wrap",
                "16[grow, fill]16",
                "8[]16[grow,fill]8"
        ));
        existingAPI.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);

        JLabel description = createHeaderLabel(messages.get("ExistingAPIPanel.Description"));
        description.setFocusable(true);
        existingAPI.add(description);

        NavigatorModelItemFilter interfaceFilter = new NavigatorModelItemFilter() {
            // Returns false only for exactly Interface.class; subclasses and every other model
            // item class give true.
            public boolean canExclude(Class<? extends ModelItem> modelItemClass) {
                return !modelItemClass.equals(Interface.class);
            }

            // Only interfaces with at least one operation and open projects holding such an
            // interface pass; every other model item is rejected.
            public boolean accepts(ModelItem modelItem) {
                if (modelItem instanceof AbstractInterface) {
                    AbstractInterface iface = (AbstractInterface) modelItem;
                    return hasOperations(iface);
                } else if (modelItem instanceof Project) {
                    Project project = (Project) modelItem;
                    if (project.isOpen() && !project.getInterfaceList().isEmpty() && isProjectHasOperations(project)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
        };

        navigatorTree = new NavigatorTree(ApplicationEnvironment.getWorkspace(), interfaceFilter);
        navigatorTree.setRootVisible(false);
        navigatorTree.setShowsRootHandles(true);
        // With single selection the new lead path is the one selected node, which the listener
        // relies on.
        navigatorTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        navigatorTree.expandCurrentlyVisibleNodes();

        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.add(navigatorTree);

        treeSelectionListener = e -> {
            // Takes the newly led selection path; a cleared selection has none and disables proceeding.
            if (e.getNewLeadSelectionPath() == null) {
                setReadyToProceed(false);
                return;
            }
            // Every node in this tree is cast to SoapUITreeNode to reach its model item.
            SoapUITreeNode treeNode = (SoapUITreeNode) e.getNewLeadSelectionPath().getLastPathComponent();
            // Picking a project node disables Next while leaving the earlier iface value in place.
            if (treeNode.getModelItem() instanceof Interface) {
                iface = (Interface) treeNode.getModelItem();
                setReadyToProceed(true);
            } else {
                setReadyToProceed(false);
            }

        };

        CommonJScrollPane treeScroller = new CommonJScrollPane(treePanel);
        treeScroller.setBorder(BorderFactory.createLineBorder(GlobalStyles.defaultBorderColor()));
        treeScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        treeScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        existingAPI.add(treeScroller);

        return existingAPI;
    }

    @Override
    public void onDisplay() {
        navigatorTree.addTreeSelectionListener(treeSelectionListener);
    }

    private boolean hasOperations(AbstractInterface iface) {
        return !iface.getAllOperations().isEmpty();
    }

    private boolean isProjectHasOperations(Project wsdlProject) {
        for (Interface iface : wsdlProject.getInterfaceList()) {
            // Each interface is cast to AbstractInterface; a project interface of another type
            // would throw ClassCastException here.
            if (hasOperations((AbstractInterface) iface)) {
                return true;
            }
        }
        return false;
    }
}

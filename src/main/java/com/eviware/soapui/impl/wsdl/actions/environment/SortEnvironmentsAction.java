/*
 * Sorts the project's environments by name, case-insensitively, and switches direction on each
 * use. A click sorts ascending unless the list is already ascending, in which case it sorts
 * descending. It then writes every environment's new position back to the project and reselects
 * the previously selected entry through the selection provider. The action is enabled only while
 * the project has more than one environment.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanelSelectionProvider;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;

public class SortEnvironmentsAction extends AbstractAction {

    private static final MessageSupport messages = MessageSupport.getMessages(SortEnvironmentsAction.class);
    private static final Comparator<Environment> COMPARATOR = (env1, env2) -> String.CASE_INSENSITIVE_ORDER.compare(env1.getName(), env2.getName());

    private WsdlProjectPro project;
    private EnvironmentsPanelSelectionProvider selectionProvider;

    public SortEnvironmentsAction(WsdlProjectPro project, EnvironmentsPanelSelectionProvider selectionProvider) {
        putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/sort_up.svg", SVGIconState.DEFAULT));
        putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/sort_up.svg", SVGIconState.HOVERED));
        putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/sort_up.svg", SVGIconState.DISABLED));
        putValue(SHORT_DESCRIPTION, messages.get("SortEnvironmentsAction.Tooltip"));
        this.project = project;
        this.selectionProvider = selectionProvider;
    }

    @Override
    public void setEnabled(boolean newValue) {
        // The requested value is ignored: enablement always follows the environment count, so with
        // zero or one environment the action is disabled.
        boolean isSortActionEnabled = project.getEnvironmentList().size() > 1;
        super.setEnabled(isSortActionEnabled);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        List<Environment> environments = project.getEnvironmentList();
        if (environments.isEmpty()) {
            return;
        }

        boolean sortAscending = shouldSortAscending(environments);
        environments.sort(sortAscending ? COMPARATOR : COMPARATOR.reversed());

        // selectedIndex stays -1 if no sorted entry matches the selected real name, for instance
        // when nothing is selected.
        final String selectedEnvironment = selectionProvider.getSelectedEnvironmentRealName();
        int selectedIndex = -1;

        for (int i = 0; i < environments.size(); i++) {
            Environment environment = environments.get(i);
            project.setEnvironmentIndex(environment, i);
            if (environment.getName().equals(selectedEnvironment)) {
                selectedIndex = i;
            }
        }

        selectionProvider.updateList(selectedIndex);
    }

    /**
     * Compares the current order with an ascending copy element by element. For [b, A, c] the copy
     * is [A, b, c], the orders differ and the result is ascending. A second click finds them equal
     * and sorts descending to [c, b, A].
     */
    private boolean shouldSortAscending(List<Environment> environments) {
        List<Environment> sortedAscendingList = new ArrayList<>(environments);
        sortedAscendingList.sort(COMPARATOR);
        return !environments.equals(sortedAscendingList);
    }
}

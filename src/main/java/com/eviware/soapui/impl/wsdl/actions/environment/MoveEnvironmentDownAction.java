/*
 * Moves the selected environment one place later in the project's order. It reads the ordered list
 * from the project and finds the selected entry by its real name. It then asks the project to
 * reposition it, passes the new position to the selection provider so the list and selection
 * follow, and records the reorder for analytics. The action is created disabled.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanelSelectionProvider;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class MoveEnvironmentDownAction extends AbstractAction {

    private static final MessageSupport messages = MessageSupport.getMessages(MoveEnvironmentDownAction.class);

    private final WsdlProjectPro project;
    private EnvironmentsPanelSelectionProvider selectionProvider;

    public MoveEnvironmentDownAction(WsdlProjectPro project, EnvironmentsPanelSelectionProvider selectionProvider) {
        putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/move_down.svg", SVGIconState.DEFAULT));
        putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/move_down.svg", SVGIconState.HOVERED));
        putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/move_down.svg", SVGIconState.DISABLED));
        putValue(SHORT_DESCRIPTION, messages.get("MoveEnvironmentDownAction.Tooltip"));
        this.project = project;
        this.selectionProvider = selectionProvider;
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        List<Environment> environments = project.getEnvironmentList();
        if (environments.isEmpty()) {
            return;
        }

        String currentEnvironment = selectionProvider.getSelectedEnvironmentRealName();
        if (StringUtils.isNullOrEmpty(currentEnvironment)) {
            return;
        }

        // newIndex runs one ahead of the loop position, so it is always the target slot: with [A,
        // B, C] and B selected, B sits at 1 and newIndex is 2.
        int newIndex = 1;
        for (Environment environment : environments) {
            if (environment.getName().equals(currentEnvironment)) {
                // The last entry has nowhere to go: for C in the example newIndex is 3, equal to
                // the size, so nothing changes.
                if (newIndex >= environments.size()) {
                    break;
                }
                // If the project refuses the move, the display and analytics are left untouched
                // and the loop stops.
                if (!project.setEnvironmentIndex(environment, newIndex)) {
                    break;
                }
                selectionProvider.updateList(newIndex);
                Analytics.trackAction(ReadyApiActions.REORDER_ENVIRONMENTS,
                        new String[]{"usedDragAndDrop", Boolean.FALSE.toString(),
                                "moveEnvironment", "down"});
                break;
            }
            newIndex++;
        }
    }
}

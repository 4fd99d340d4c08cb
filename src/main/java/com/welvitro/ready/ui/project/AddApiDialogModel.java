/*
 * Model for the add-API dialog, holding three tabs (definition, endpoint, discovery) and two
 * buttons (add and cancel). Each tab is an anonymous subclass whose getActionForButton returns an
 * add action only for the shared actionButton and null for any other button. The same add button
 * therefore does tab-specific work depending on which tab is active. The definition tab starts
 * active, and project-created listeners are accepted but not stored.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.ui.actions.ProjectCreatedListener;
import com.welvitro.soapui.ui.dialogs.tabbed.DialogButton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddApiDialogModel implements TabbedDialogModel {
    private static final MessageSupport messages = MessageSupport.getMessages(AddApiDialogModel.class);

    /**
     * These indices are passed to each tab and match the order in which the tabs are added below;
     * DEFINITION_TAB_INDEX also picks the starting tab.
     */
    private static final int DEFINITION_TAB_INDEX = 0;
    private static final int ENDPOINT_TAB_INDEX = 1;
    private static final int DISCOVER_API_TAB_INDEX = 2;

    private final TabModel tabs;
    private final DialogButtonsModel buttons;

    private final WsdlProject project;
    /**
     * Each tab's getActionForButton compares against it by reference, so this exact instance must
     * be the one added to buttons.
     */
    private final DialogButton actionButton;
    private final DialogButton cancelButton;
    private final BaseDefinitionTab definitionTab;
    private final EndpointTab endpointTab;
    private final DiscoverApiTab discoverApiTab;

    public AddApiDialogModel(WsdlProject project) {
        tabs = TabModel.createDefaultModel();
        buttons = DialogButtonsModel.createDefaultModel();

        this.project = project;
        actionButton = new DialogButtonAdapter() {
            @Override
            public String getLabel() {
                return messages.get("TabbedWindow.AddApiButton.Text");
            }
        };
        cancelButton = new DialogButtonAdapter() {
            @Override
            public String getLabel() {
                return messages.get("TabbedWindow.CancelButton.Text");
            }

            // Only this button reports itself as cancel, and every tab returns no action for it.
            @Override
            public boolean isCancel() {
                return true;
            }
        };

        definitionTab = new AddApiDefinitionTab(project, AddApiDialogModel.class, DEFINITION_TAB_INDEX) {
            @Override
            public Action getActionForButton(DialogButton dialogButton) {
                return dialogButton == actionButton
                        ? new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        addApiFromDefinition();
                        // Settings are saved under the model's simple class name after every
                        // click, whether or not the add succeeded. definitionTab is read at click
                        // time, after the constructor has assigned it.
                        definitionTab.save(AddApiDialogModel.class.getSimpleName());
                    }
                } : null;
            }
        };
        tabs.add(definitionTab);

        endpointTab = new AddApiEndpointTab(project, AddApiDialogModel.class, ENDPOINT_TAB_INDEX) {
            @Override
            public Action getActionForButton(DialogButton dialogButton) {
                return dialogButton == actionButton
                        ? new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Unlike the other two tabs, the endpoint tab saves no settings after
                        // adding.
                        addApi();
                    }
                } : null;
            }
        };
        tabs.add(endpointTab);

        discoverApiTab = new DiscoverApiTab(project, AddApiDialogModel.class, DISCOVER_API_TAB_INDEX) {
            @Override
            public Action getActionForButton(DialogButton dialogButton) {
                return dialogButton == actionButton
                        ? new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        addApi();
                        // As on the definition tab, the save runs after the add attempt and uses
                        // the same prefix.
                        discoverApiTab.save(AddApiDialogModel.class.getSimpleName());
                    }
                } : null;
            }
        };
        tabs.add(discoverApiTab);

        tabs.active().set(tabs.get(DEFINITION_TAB_INDEX));

        // The buttons are added in this order: the add button first, then the cancel button.
        buttons.add(actionButton);
        buttons.add(cancelButton);
    }

    @Override
    public String getWindowTitle() {
        return messages.get("AddApiDialog.Title");
    }

    @Override
    public TabModel getTabsModel() {
        return tabs;
    }

    /**
     * Accepts the listener without keeping it, so this model never notifies anyone of a created
     * project.
     */
    @Override
    public void setProjectCreatedListener(ProjectCreatedListener listener) {
    }

    @Override
    public void removeProjectCreatedListener() {
    }

    @Override
    public DialogButtonsModel getButtonsModel() {
        return buttons;
    }
}

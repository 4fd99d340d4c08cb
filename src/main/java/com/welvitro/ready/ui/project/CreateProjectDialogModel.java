/*
 * Defines the create-project dialog's four tabs (definition, endpoint, integration, API discovery)
 * and its create and cancel buttons. Each tab maps the create button to its own action and returns
 * null for other buttons. Only the definition tab reports progress to the ProjectCreatedListener:
 * false before creating, then true on success or null otherwise. The definition and discovery tabs
 * save their settings under this class's simple name after creating. The integration tab enables
 * only the cancel button.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.ui.actions.ProjectCreatedListener;
import com.welvitro.soapui.ui.dialogs.tabbed.DialogButton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CreateProjectDialogModel implements TabbedDialogModel {

    private static final MessageSupport messages = MessageSupport.getMessages(CreateProjectDialogModel.class);

    /**
     * Passed to each tab's constructor as its history index; the values match the order in which
     * the constructor adds the tabs.
     */
    private static final int DEFINITION_TAB_INDEX = 0;
    private static final int ENDPOINT_TAB_INDEX = 1;
    private static final int INTEGRATION_TAB_INDEX = 2;
    private static final int DISCOVER_API_TAB_INDEX = 3;

    private final TabModel tabs = TabModel.createDefaultModel();
    private final DialogButtonsModel buttons = DialogButtonsModel.createDefaultModel();
    private ProjectCreatedListener projectCreatedListener;

    public CreateProjectDialogModel() {
        // The tab and button fields are initialised before this body runs, because Java runs field
        // initialisers first, so none of them is null here.
        tabs.add(definitionTab);
        tabs.add(endpointTab);
        tabs.add(integrationTab);
        tabs.add(discoverApiTab);
        // The definition tab, added first, starts as the active tab.
        tabs.active().set(tabs.get(0));

        buttons.add(actionButton);
        buttons.add(cancelButton);
    }

    @Override
    public String getWindowTitle() {
        return messages.get("CreateProjectTabbedWindowModel.Name");
    }

    private final DialogButton actionButton = new DialogButtonAdapter() {
        @Override
        public String getLabel() {
            return messages.get("TabbedWindow.CreateProjectButton.Text");
        }
    };

    private final DialogButton cancelButton = new DialogButtonAdapter() {
        @Override
        public String getLabel() {
            return messages.get("TabbedWindow.CancelButton.Text");
        }

        @Override
        public boolean isCancel() {
            return true;
        }
    };

    private final BaseDefinitionTab definitionTab = new CreateProjectDefinitionTab(CreateProjectDialogModel.class, DEFINITION_TAB_INDEX) {
        @Override
        public Action getActionForButton(final DialogButton button) {
            // Compares buttons by identity, so only the create button gets an action; cancel and
            // any other button get null.
            return button == actionButton ? new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    if (projectCreatedListener != null) {
                        // Reporting false first makes the dialog ignore interfaces added while
                        // creation is in progress.
                        projectCreatedListener.projectCreated(false);
                    }

                    boolean projectCreated = createProject();

                    if (projectCreatedListener != null) {
                        // Maps a false result to null, so the listener sees true only on success.
                        // For example, createProject returning false is reported as null and
                        // clears the in-progress state.
                        projectCreatedListener.projectCreated(projectCreated ? projectCreated : null);
                    }

                    // Saves the tab's settings whatever the creation result.
                    definitionTab.save(CreateProjectDialogModel.class.getSimpleName());
                }
            } : null;
        }
    };

    private final EndpointTab endpointTab = new CreateProjectEndpointTab(CreateProjectDialogModel.class, ENDPOINT_TAB_INDEX) {
        @Override
        public Action getActionForButton(final DialogButton button) {
            return button == actionButton ? new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // Does not notify the listener, so the dialog's flag keeps whatever value it
                    // already had.
                    createProject();
                }
            } : null;
        }
    };

    private final IntegrationTab integrationTab = new IntegrationTab(CreateProjectDialogModel.class, INTEGRATION_TAB_INDEX) {
        @Override
        public boolean isButtonEnabled(DialogButton button) {
            // Keeps the create button disabled on this tab; only cancel stays usable.
            if (button == cancelButton) {
                return true;
            }
            return false;
        }
    };

    /**
     * Built with no project, so addApi on this tab returns without doing anything.
     */
    private final DiscoverApiTab discoverApiTab = new DiscoverApiTab(null, CreateProjectDialogModel.class, DISCOVER_API_TAB_INDEX) {
        @Override
        public Action getActionForButton(final DialogButton button) {
            return button == actionButton ? new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    createProject();

                    discoverApiTab.save(CreateProjectDialogModel.class.getSimpleName());
                }
            } : null;
        }
    };

    @Override
    public TabModel getTabsModel() {
        return tabs;
    }

    @Override
    public void setProjectCreatedListener(ProjectCreatedListener projectCreatedListener) {
        this.projectCreatedListener = projectCreatedListener;
    }

    @Override
    public void removeProjectCreatedListener() {
        this.projectCreatedListener = null;
    }

    @Override
    public DialogButtonsModel getButtonsModel() {
        return buttons;
    }

}

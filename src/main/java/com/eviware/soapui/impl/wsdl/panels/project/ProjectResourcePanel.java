/*
 * Lists a project's external resources in a table, with toolbar buttons to add and remove them. A
 * card layout swaps between that table and a message panel offering the add action, depending on
 * whether the container holds any resources. Row selection drives the selected resource and the
 * enabled state of the remove, configure and test actions. Within this class the card changes only
 * at build time and after the add and remove actions run.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.AbstractResourceTableModel;
import com.eviware.soapui.impl.wsdl.panels.ExternalResourcePanel;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.ExternalResource;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.ui.MessageWithActionsPanel;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ProjectResourcePanel<Resource extends ExternalResource> extends ExternalResourcePanel<Resource> {


    /**
     * Card names used with cardLayout.show to switch between the table and the empty-state
     * message.
     */
    private static final String RESOURCES_CARD = "RESOURCES";
    private static final String EMPTY_CARD = "NO_RESOURCES";
    private static final MessageSupport messages = MessageSupport.getMessages(ProjectResourcePanel.class);

    private ProjectResourcePanel<Resource>.AddResourceAction addResourceAction;
    private ProjectResourcePanel<Resource>.RemoveResourceAction removeResourceAction;

    private JButton addResourceButton;
    private JButton removeResourceButton;

    private CardLayout cardLayout;
    private JPanel cardPanel;

    public ProjectResourcePanel(WsdlProject modelItem, AbstractResourceContainer resourceContainer, AbstractResourceTableModel resourceTableModel) {
        super(modelItem, resourceContainer, resourceTableModel);
    }

    /**
     * Creates both actions here because the empty-state panel and the table's selection listener
     * use them later. Add and remove are placed before the toolbar actions added by the
     * superclass.
     */
    @Override
    protected void addToolbarActions(JXToolBar toolbar) {
        addResourceAction = new AddResourceAction();
        addResourceButton = UISupport.createToolbarButton(addResourceAction);
        removeResourceAction = new RemoveResourceAction();
        removeResourceButton = UISupport.createToolbarButton(removeResourceAction);
        toolbar.addFixed(addResourceButton);
        toolbar.addFixed(removeResourceButton);
        super.addToolbarActions(toolbar);

        UISupport.setFocusOnBorderLessButton(addResourceButton);
        UISupport.setFocusOnBorderLessButton(removeResourceButton);
    }

    @Override
    protected JComponent buildResourceConfigurationTable() {
        final JComponent configurationComponent = super.buildResourceConfigurationTable();

        // The table row index is used directly as the container index, so table rows must stay in
        // container order. Row -1 means no selection: the selected resource becomes null, and
        // remove, configure and test are disabled.
        getResourceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int selectedRow = getResourceTable().getSelectedRow();
                setSelectedResource(selectedRow == -1 ? null : getResourceContainer().getResourceAt(selectedRow));
                removeResourceAction.setEnabled(selectedRow != -1);
                getConfigureResourceAction().setEnabled(selectedRow != -1);
                getTestResourceAction().setEnabled(selectedRow != -1);
            }
        });

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        cardPanel.add(configurationComponent, RESOURCES_CARD);
        cardPanel.add(createEmptyPanelWithAction(), EMPTY_CARD);

        // The first card is picked from the container's current contents: an empty list shows the
        // message panel, any resource shows the table.
        cardLayout.show(cardPanel, hasConnections() ? RESOURCES_CARD : EMPTY_CARD);

        return cardPanel;
    }

    /**
     * The message and the button label are built from the container's resource label, for example
     * a label "Database" gives "Add Database".
     */
    private JPanel createEmptyPanelWithAction() {
        return new MessageWithActionsPanel(
                "Use to configure " + getResourceContainer().getResourceLabel() + "s",
                addResourceAction, "Add " + getResourceContainer().getResourceLabel());
    }

    private boolean hasConnections() {
        return !getResourceContainer().getResourceList().isEmpty();
    }

    private class AddResourceAction extends AbstractAction {


        public AddResourceAction() {
            SVGIconUtils.setStateImagesToAction(this, "/add.svg");
            putValue(Action.SHORT_DESCRIPTION, "Adds a new " + getResourceContainer().getResourceLabel());
        }

        /**
         * A new resource is added only when the prompt returns text and no resource already has
         * that name. Such a name is added, marked not yet configured, and its last table row is
         * configured and selected. A non-empty name that fails this check shows the already-exists
         * error, while an empty or null answer does nothing.
         */
        public void actionPerformed(ActionEvent e) {
            String name = UISupport.prompt("Specify unique name for " + getResourceContainer().getResourceLabel(),
                    "New " + getResourceContainer().getResourceLabel(), "");
            if (StringUtils.hasContent(name) && getResourceContainer().getResourceByName(name) == null) {
                Resource conn = getResourceContainer().addResource(name);
                conn.setNotYetConfigured(true);
                // Configures the last table row, which relies on the new resource appearing as the
                // last row.
                getResourceContainer().configureResourceAt(getResourceTable().getRowCount() - 1);
                if (getResourceTable().getRowCount() > 0) {
                    getResourceTable().setRowSelectionInterval(getResourceTable().getRowCount() - 1, getResourceTable().getRowCount() - 1);
                }
            } else if (!StringUtils.isNullOrEmpty(name)) {
                getResourceContainer().showResourceAlreadyExistsError(name);
            }

            // Switches to the table once any resource exists, so the first add moves the view off
            // the empty-state message.
            if (hasConnections()) {
                cardLayout.show(cardPanel, RESOURCES_CARD);
            }
        }
    }

    private class RemoveResourceAction extends AbstractAction {


        public RemoveResourceAction() {
            SVGIconUtils.setStateImagesToAction(this, "/delete.svg");
            putValue(Action.SHORT_DESCRIPTION, "Removes the selected " + getResourceContainer().getResourceLabel());
            // Starts disabled; the table's selection listener enables it only while a row is
            // selected.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            int row = getResourceTable().getSelectedRow();
            // Returns early when nothing is selected, so no confirmation is shown.
            if (row == -1) {
                return;
            }
            if (UISupport
                    .confirm(
                            messages.get("ProjectResourcePanel.RemoveResourceAction.Description"),
                            messages.get("ProjectResourcePanel.RemoveResourceAction.Title")
                    )
            ) {
                getResourceContainer().removeResourceAt(row);
            }
            // The card check runs even when the user declines, but it only changes the view when
            // the container is empty, for example after the last resource is removed.
            if (!hasConnections()) {
                cardLayout.show(cardPanel, EMPTY_CARD);
            }
        }
    }
}

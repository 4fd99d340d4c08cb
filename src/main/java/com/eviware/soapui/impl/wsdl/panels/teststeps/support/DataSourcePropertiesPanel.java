/*
 * Builds a panel that lists a data source's property names, with a toolbar to add, remove, import,
 * clear, rename and reorder them. Edits go to the DataSourceContainer, or to a PropertyImporter
 * for import and clear, while the JList reads names through the supplied PropertyListModel. A
 * selection listener enables the toolbar buttons according to the selected index. When the data
 * source is a DataGeneratorDataSource, the panel registers itself as that source's property list
 * provider and reports each selection to it. A mouse drag reorders properties, F9 adds a property
 * under a prompted name prefilled with the selection, and F2 triggers rename.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourcePropertyListProvider;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.PropertyImporter;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.google.common.base.Joiner;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DataSourcePropertiesPanel extends JPanel implements DataSourcePropertyListProvider {

    private static final MessageSupport messages = MessageSupport.getMessages(DataSourcePropertiesPanel.class);
    private final DataSourceContainer dataSourceContainer;
    private final PropertyImporter propertyImporter;
    /**
     * Shared with the JList; this class reads only its size and never calls its notification
     * methods.
     */
    private final PropertyListModel listModel;
    private final JList<String> propertyList;
    private CallToActionPanelHelper callToActionPropertiesHelper;

    private AbstractAction propertiesDefaultAction;

    private JButton addButton;
    private JButton removeButton;
    private JButton importPropertiesButton;
    private JButton clearPropertiesButton;
    private JButton renameButton;
    private JButton moveUpButton;
    private JButton moveDownButton;

    /**
     * Row where the current mouse press started, or -1 outside a press; swapDSProps moves the
     * property from this row to the selection and then advances it.
     */
    private int previousIndex = -1;

    public interface PropertyListModel extends ListModel<String> {
        void nameAdded();

        void nameRemoved();

        void refresh();
    }

    public DataSourcePropertiesPanel(DataSourceContainer dataSourceContainer, PropertyListModel listModel, String helpLink) {
        super(new BorderLayout());
        this.dataSourceContainer = dataSourceContainer;
        this.listModel = listModel;
        this.propertyList = new JList<>(listModel);
        this.propertyImporter = new PropertyImporter(dataSourceContainer);
        // Only a DataGeneratorDataSource is given this panel as provider; other data sources are
        // not told about it.
        if (dataSourceContainer.getDataSource() instanceof DataGeneratorDataSource) {
            DataGeneratorDataSource source = (DataGeneratorDataSource) dataSourceContainer.getDataSource();
            source.setPropertyListProvider(this);
        }

        // buildToolbar must run before the call-to-action helper is created, because it assigns
        // propertiesDefaultAction, which the helper takes as its button action; reversing the
        // order would pass null.
        add(buildToolbar(), BorderLayout.NORTH);

        // Create JScrollPane for JList
        CommonJScrollPane scrollPane = new CommonJScrollPane(propertyList);

        // Wraps the scroll pane so an empty list can show a prompt text and add button instead;
        // updateCTAState switches between the two views by row count.
        callToActionPropertiesHelper = new CallToActionPanelHelper(
                messages.get("DataSourcePropertiesPanel.CTA.PropList.Text"),
                propertiesDefaultAction, messages.get("DataSourcePropertiesPanel.CTA.PropList.ButtonText"),
                scrollPane);

        add(UISupport.addTitledBorder(callToActionPropertiesHelper.getComponent(), messages.get("DataSourcePropertiesPanel.Panel.Properties")), BorderLayout.CENTER);

        // Adding "Learn more about data sources" link
        add(UISupport.createLabelLink(helpLink,
                messages.get("DataSourcePropertiesPanel.Panel.LearnAboutDataSources")), BorderLayout.SOUTH);

        propertyList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Ignores intermediate events while the selection is still changing, so buttons
                // and the generator update once per final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                int ix = propertyList.getSelectedIndex();

                // Example with 3 rows: row 0 enables remove, rename and move down; row 2 enables
                // remove, rename and move up; no selection (-1) disables all four.
                removeButton.setEnabled(ix != -1);
                renameButton.setEnabled(ix != -1);
                moveUpButton.setEnabled(ix > 0);
                moveDownButton.setEnabled(ix >= 0 && ix < propertyList.getModel().getSize() - 1);

                // Clear follows the container's property count, not the list model's size.
                clearPropertiesButton.setEnabled(hasProperties());

                if (dataSourceContainer.getDataSource() instanceof DataGeneratorDataSource) {

                    DataGeneratorDataSource typeSwitcher = (DataGeneratorDataSource) dataSourceContainer
                            .getDataSource();
                    // The generator switches to the selected property's name and stores its index;
                    // an empty selection leaves it unchanged.
                    if (propertyList.getSelectedValue() != null) {
                        typeSwitcher.switchTo(propertyList.getSelectedValue());
                        typeSwitcher.setLastSelectedProperty(ix);
                    }

                }

            }
        });

        propertyList.addMouseListener(new DSPropListMouseListener());
        propertyList.addMouseMotionListener(new DSPropListMouseMotionListener());
        propertyList.addKeyListener(new DSPropListKeyListener());

    }

    @Override
    public JList getPropertyList() {
        return propertyList;
    }

    public void initPropertiesEditorState() {
        // Only the remove button follows the selection here; the other buttons keep whatever state
        // they already have.
        removeButton.setEnabled(propertyList.getSelectedIndex() != -1);
    }

    /**
     * Enables the clear, remove and rename buttons whenever the list has any rows, even if none is
     * selected; the move buttons follow the selected row.
     */
    public void updatePropertiesEditorState() {
        boolean hasData = hasData();
        clearPropertiesButton.setEnabled(hasData);
        removeButton.setEnabled(hasData);
        renameButton.setEnabled(hasData);
        int ix = propertyList.getSelectedIndex();
        moveUpButton.setEnabled(ix > 0);
        // Example with 4 rows and row 3 selected: up is enabled, down is disabled because 3 is not
        // below 4 - 1.
        moveDownButton.setEnabled(ix >= 0 && ix < listModel.getSize() - 1);
    }

    /**
     * Counts rows in the list model, whereas hasProperties counts properties in the container.
     */
    public boolean hasData() {
        if (listModel.getSize() > 0) {
            return true;
        }
        return false;
    }

    public void updateCTAState() {
        // The null check allows calls made before the constructor has created the helper.
        if (callToActionPropertiesHelper != null) {
            callToActionPropertiesHelper.showContentPanel(listModel.getSize() > 0);
        }
    }

    public void selectLastVisibleProperty() {
        // Selects the last row currently visible in the viewport, which is the list's last row
        // only when the end of the list is in view.
        propertyList.setSelectedIndex(propertyList.getLastVisibleIndex());
    }

    private boolean hasProperties() {
        if (dataSourceContainer.getPropertyCount() > 0) {
            return true;
        }
        return false;
    }

    private JXToolBar buildToolbar() {
        JXToolBar toolbar = UISupport.createSmallToolbar();

        // Kept in a field because the constructor passes it to the call-to-action helper as its
        // default action.
        propertiesDefaultAction = new AddPropertyAction();
        addButton = UISupport.createToolbarButton(propertiesDefaultAction);
        toolbar.addFixed(addButton);

        removeButton = UISupport.createToolbarButton(new RemovePropertyAction());
        toolbar.addFixed(removeButton);

        importPropertiesButton = UISupport.createToolbarButton(new ImportPropertiesAction(), true);
        toolbar.addFixed(importPropertiesButton);

        ClearPropertiesAction clearPropertiesAction = new ClearPropertiesAction();
        clearPropertiesButton = UISupport.createToolbarButton(clearPropertiesAction);
        // ClearPropertiesAction stores its hovered and disabled icons under these keys, and they
        // are copied onto the button here.
        clearPropertiesButton.setRolloverIcon((ImageIcon) clearPropertiesAction.getValue("rolloverIcon"));
        clearPropertiesButton.setDisabledIcon((ImageIcon) clearPropertiesAction.getValue("disabledIcon"));
        toolbar.addFixed(clearPropertiesButton);

        renameButton = UISupport.createToolbarButton(new RenameAction(), false);
        toolbar.addFixed(renameButton);

        moveUpButton = UISupport.createToolbarButton(new MovePropertyUpAction(), false);
        toolbar.addFixed(moveUpButton);
        moveDownButton = UISupport.createToolbarButton(new MovePropertyDownAction(), false);
        toolbar.addFixed(moveDownButton);

        // Gives all seven toolbar buttons the same focus border.
        Arrays.asList(addButton, removeButton, importPropertiesButton, clearPropertiesButton, renameButton, moveUpButton, moveDownButton).forEach(UISupport::setFocusLineBorder);

        return toolbar;
    }

    /**
     * Loops until the container accepts the name: isValidPropertyName returns an error message, or
     * no content when the name is valid. The message becomes the next prompt's description, with
     * the rejected name prefilled. Example: " a " is trimmed to "a", and if "a" is rejected the
     * dialog reopens with the error text and "a". Cancel or empty input is returned at once as
     * null or empty, which callers treat as abort.
     */
    private String promptUserForPropertyName(String dialogCaption, String dialogDescription, String defaultValue) {
        String name;

        do {
            name = UISupport.prompt(dialogDescription, dialogCaption, defaultValue);
            if (StringUtils.isNullOrEmpty(name)) {
                return name;
            }
            name = name.trim();

            defaultValue = name;
            dialogDescription = dataSourceContainer.isValidPropertyName(name);

        } while (StringUtils.hasContent(dialogDescription));

        return name;
    }

    private void addMultipleProperties(boolean showFileDialog) {

        // Delegates to the importer with the dialog flag passed through unchanged.
        propertyImporter.addMultipleProperties(showFileDialog);

        // Select the first property
        propertyList.setSelectedIndex(0);

    }

    private boolean clearProperties() {
        return propertyImporter.clearProperties();
    }

    private void swapDSProps() {
        // Moves the property found at previousIndex to the selected row, so dragging from row 1 to
        // row 3 calls moveProperty with row 1's name and target 3, then reselects row 3. The name
        // is looked up in the container's order, so the list rows must be in that same order.
        int currentIndex = propertyList.getSelectedIndex();

        if (currentIndex != previousIndex) {
            String propNameToMove = dataSourceContainer.getPropertyNames()[previousIndex];
            dataSourceContainer.moveProperty(propNameToMove, currentIndex);
            propertyList.setSelectedIndex(currentIndex);
        }
        // Tracking the new position makes each drag step move the property only by the distance
        // since the previous step.
        previousIndex = currentIndex;
    }

    private void removeProperties(List<String> propertyNames) {
        if (propertyNames == null) {
            return;
        }
        // The finally block restores the cursor even if removal throws.
        try {
            UISupport.setHourglassCursor();
            dataSourceContainer.removeProperties(propertyNames);
        } finally {
            UISupport.resetCursor();
        }
    }

    private final class DSPropListMouseMotionListener implements MouseMotionListener {
        public void mouseDragged(MouseEvent e) {
            swapDSProps();
        }

        public void mouseMoved(MouseEvent e) {
        }
    }

    private final class DSPropListMouseListener implements MouseListener {
        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            // Records the row where a drag starts.
            previousIndex = propertyList.getSelectedIndex();
        }

        public void mouseReleased(MouseEvent e) {
            swapDSProps();
            // Cleared so a later drag cannot reuse the row from an earlier press.
            previousIndex = -1;
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    private final class DSPropListKeyListener implements KeyListener {
        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_F9) {
                // Consuming the key keeps F9 from reaching other key handlers.
                e.consume();
                String name = UISupport.prompt(messages.get("DataSourcePropertiesPanel.Dialog.AddClonePropertyName"), messages.get("DataSourcePropertiesPanel.Dialog.CloneProperty"),
                        propertyList.getSelectedValue());
                if (name != null && name.trim().length() > 0) {
                    // Keeps prompting with the container's error message until a name is accepted
                    // and added, or the dialog is cancelled and returns null.
                    do {
                        String errorMessage = dataSourceContainer.isValidPropertyName(name);
                        if (StringUtils.isNullOrEmpty(errorMessage)) {
                            dataSourceContainer.addProperty(name);
                            updatePropertiesEditorState();
                            break;
                        } else {
                            name = UISupport.prompt(errorMessage, messages.get("DataSourcePropertiesPanel.Dialog.AddProperty"),
                                    name);
                        }
                    } while (name != null);
                }
            }

            if (e.getKeyCode() == KeyEvent.VK_F2) {
                // Goes through the rename button, so F2 does nothing while that button is
                // disabled.
                renameButton.doClick();
                e.consume();
            }
        }

        public void keyReleased(KeyEvent e) {
        }
    }

    private final class RenameAction extends AbstractAction {

        public RenameAction() {
            SVGIconUtils.setStateImagesToAction(this, "/rename.svg");
            putValue(Action.SHORT_DESCRIPTION, messages.get("DataSourcePropertiesPanel.Button.RenameProperty"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Object selectedValue = propertyList.getSelectedValue();
            if (selectedValue == null) {
                return;
            }

            String oldName = selectedValue.toString();
            // The current name is prefilled; a cancelled or empty answer leaves the property
            // unchanged.
            String newName = promptUserForPropertyName(messages.get("DataSourcePropertiesPanel.Dialog.RenameProperty"),
                    messages.get("DataSourcePropertiesPanel.Dialog.SpecifyPropertyName"), oldName);
            if (StringUtils.isNullOrEmpty(newName)) {
                return;
            }
            dataSourceContainer.renameProperty(oldName, newName);
        }
    }

    private class MovePropertyUpAction extends AbstractAction {
        public MovePropertyUpAction() {
            SVGIconUtils.setStateImagesToAction(this, "/move_up.svg");
            putValue(Action.SHORT_DESCRIPTION, messages.get("DataSourcePropertiesPanel.Button.MovePropertyUp"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int ix = propertyList.getSelectedIndex();
            if (ix != -1) {
                // The property name is read from the container's order at the selected index; the
                // up button is enabled only for ix > 0, so a button press keeps ix - 1 in range.
                dataSourceContainer.moveProperty(dataSourceContainer.getPropertyNames()[ix], ix - 1);
                propertyList.setSelectedIndex(ix - 1);
                propertyList.ensureIndexIsVisible(propertyList.getSelectedIndex());
            }

        }
    }

    private class MovePropertyDownAction extends AbstractAction {
        public MovePropertyDownAction() {
            SVGIconUtils.setStateImagesToAction(this, "/move_down.svg");
            putValue(Action.SHORT_DESCRIPTION, messages.get("DataSourcePropertiesPanel.Button.MovePropertyDown"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int ix = propertyList.getSelectedIndex();
            if (ix != -1) {
                // Mirrors the move-up action; the down button is enabled only below the last row,
                // so a button press keeps ix + 1 within the list.
                dataSourceContainer.moveProperty(dataSourceContainer.getPropertyNames()[ix], ix + 1);
                // The selection follows the moved row, and the list scrolls so that row stays in
                // view.
                propertyList.setSelectedIndex(ix + 1);
                propertyList.ensureIndexIsVisible(propertyList.getSelectedIndex());
            }
        }
    }

    private class AddPropertyAction extends AbstractSwingAction<WsdlDataSourceTestStep> {
        public AddPropertyAction() {
            super("", messages.get("DataSourcePropertiesPanel.Button.AddsNewProperty"), "/add.svg");
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/add.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/add.svg", SVGIconState.DISABLED));

        }

        public void actionPerformed(ActionEvent e, WsdlDataSourceTestStep modelItem) {
            // Starts from an empty default name, and validation repeats inside
            // promptUserForPropertyName until the name is accepted or the prompt is cancelled.
            String name = promptUserForPropertyName(messages.get("DataSourcePropertiesPanel.Dialog.AddProperty"),
                    messages.get("DataSourcePropertiesPanel.Dialog.AddPropertyName"), "");
            if (StringUtils.isNullOrEmpty(name)) {
                return;
            }
            dataSourceContainer.addProperty(name);

            // Selects the last visible row, which is the new property only when it lands at the
            // end and is in view.
            propertyList.setSelectedIndex(propertyList.getLastVisibleIndex());
        }
    }

    private class RemovePropertyAction extends AbstractSwingAction<WsdlDataSourceTestStep> {

        public RemovePropertyAction() {
            super("", messages.get("DataSourcePropertiesPanel.Button.RemoveProperty"), "/delete.svg");

        }

        public void actionPerformed(ActionEvent e, WsdlDataSourceTestStep modelItem) {
            // Supports multiple selection; every selected name is removed in one confirmed call.
            List<String> namesToRemove = propertyList.getSelectedValuesList();
            if (namesToRemove == null || namesToRemove.isEmpty()) {
                return;
            }
            // String.format fills the message template with the selected names joined by commas,
            // for example "a, b".
            if (UISupport.confirm(String.format(messages.get("DataSourcePropertiesPanel.Dialog.RemovePropertyName"), Joiner.on(", ").join(namesToRemove)), messages.get("DataSourcePropertiesPanel.Dialog.RemoveProperty"))) {
                removeProperties(namesToRemove);
            }
            // Runs even when the user declines, resetting the selection to the first visible row.
            propertyList.clearSelection();
            propertyList.setSelectedIndex(propertyList.getFirstVisibleIndex());
        }
    }

    private class ImportPropertiesAction extends AbstractSwingAction<WsdlDataSourceTestStep> {

        public ImportPropertiesAction() {
            super("", messages.get("DataSourcePropertiesPanel.Button.Hint.ImportProperties"), "/import.png");

        }

        public synchronized void actionPerformed(ActionEvent e, WsdlDataSourceTestStep modelItem) {

            // Passes true as the importer's dialog flag; the flag is forwarded unchanged.
            addMultipleProperties(true);

        }
    }

    private class ClearPropertiesAction extends AbstractSwingAction<WsdlDataSourceTestStep> {
        public ClearPropertiesAction() {
            super("", messages.get("DataSourcePropertiesPanel.Button.Hint.ClearProperties"), "/clear.svg");
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/clear.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/clear.svg", SVGIconState.DISABLED));
        }

        public synchronized void actionPerformed(ActionEvent e, WsdlDataSourceTestStep modelItem) {
            // Delegates clearing to the shared PropertyImporter, and the boolean it returns is not
            // used here.
            clearProperties();
        }

    }
}

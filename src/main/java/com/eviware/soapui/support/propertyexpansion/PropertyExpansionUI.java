package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * Static helpers that attach a "Get Data" button, popup menu item and drop target to text
 * components. These let the user insert property expansions.
 */
public class PropertyExpansionUI {
    private static final String GET_DATA_BUTTON_TITLE = "Get Data";
    private static final String GET_DATA_BUTTON_LABEL = "...";
    private static final Settings settings = ApplicationEnvironment.getSettings();

    /**
     * Create a JPanel containing the target text field and a Get Data button whose selected
     * property is appended to the text field.
     * @param textField JTextField that the panel will contain
     * @param modelItem ModelItem that will own this panel
     * @return A JPanel containing the text field and a Get Data button on the right side
     */
    public static JPanel createPanelWithGetDataButtonWithAppend(JTextField textField, ModelItem modelItem) {
        // This uses the append mode, so the chosen property is added to the field's existing text
        // instead of replacing it.
        return createPanelWithGetDataButton(textField, ButtonFactory.createWhiteButton(), modelItem, true);
    }

    /**
     * Create a JPanel containing the target text field and a Get Data button.
     * @param textField JTextField that the panel will contain
     * @param modelItem ModelItem that will own this panel
     * @return A JPanel containing the text field and a Get Data button on the right side
     */
    public static JPanel createPanelWithGetDataButton(JTextField textField, ModelItem modelItem) {
        return createPanelWithGetDataButton(textField, ButtonFactory.createWhiteButton(), modelItem);
    }

    /**
     * Create a JPanel containing the target text field and a Get Data button.
     * @param textField JTextField that the panel will contain
     * @param getDataButton The Get Data button to use
     * @param modelItem ModelItem that will own this panel
     * @return A JPanel containing the text field and a Get Data button on the right side
     */
    public static JPanel createPanelWithGetDataButton(JTextField textField, JButton getDataButton,  ModelItem modelItem) {
        return createPanelWithGetDataButton(textField, getDataButton, modelItem, false);
    }

    /**
     * Create a JPanel containing the target text field and a Get Data button.
     * @param textField JTextField that the panel will contain
     * @param getDataButton The Get Data button to use
     * @param modelItem ModelItem that will own this panel
     * @return A JPanel containing the text field and a Get Data button on the right side
     */
    public static JPanel createPanelWithGetDataButton(JTextField textField, JButton getDataButton, ModelItem modelItem, boolean appendToTarget) {
        final JTextComponentPropertyExpansionTarget target =new JTextComponentPropertyExpansionTarget(textField, modelItem);
        final Action getDataAction = createGetDataAction(target, appendToTarget);

        getDataAction.putValue(Action.NAME, GET_DATA_BUTTON_TITLE);
        // The text field's existing popup is reused and none is created. If the field has no popup
        // menu, no menu item is added, but the drop target is still installed.
        addGetDataMenuItem(textField, target, textField.getComponentPopupMenu(), getDataAction);
        getDataButton.setAction(getDataAction);
        return createPanelWithGetDataButton(textField, getDataButton, textField.getPreferredSize());
    }
    /**
     * Create a JPanel containing the target JComboBox and a Get Data button.
     * @param textField JComboBox that the panel will contain
     * @param getDataButton The Get Data button to use
     * @param modelItem ModelItem that will own this panel
     * @return A JPanel containing the text field and a Get Data button on the right side
     */
    public static JPanel createPanelWithGetDataButton(JComboBox textField, JButton getDataButton, ModelItem modelItem) {
        // The combo box variant only wires the button. It adds no popup menu item and no drop
        // target.
        final JComboBoxPropertyExpansionTarget target = new JComboBoxPropertyExpansionTarget(textField, modelItem);
        final Action getDataAction = createGetDataAction(target);

        getDataAction.putValue(Action.NAME, GET_DATA_BUTTON_TITLE);
        getDataButton.setAction(getDataAction);
        return createPanelWithGetDataButton(textField, getDataButton, textField.getPreferredSize());
    }

    /**
     * Create a JPanel containing the target text field or JComboBox and a Get Data button.
     * @param textComponent Component that the panel will contain
     * @param getDataButton The Get Data button to use
     * @param dim Dimensions to use
     * @return A JPanel containing the text field and a Get Data button on the right side
     */
    public static JPanel createPanelWithGetDataButton(JComponent textComponent, JButton getDataButton, Dimension dim) {
        // This must run after setAction, which sets the button text to the action's name.
        // Otherwise the button would read "Get Data" instead of "...".
        getDataButton.setText(GET_DATA_BUTTON_LABEL);
        // The button takes its height from the component's preferred size, and its width is that
        // height rounded down to an even number, so it is nearly square. A height of 25 gives a 24
        // x 25 button.
        dim.setSize((dim.height / 2) * 2, dim.height);
        getDataButton.setPreferredSize(dim);

        final JPanel buttonPanel = new JPanel(new BorderLayout());
        // A 2-pixel left gap separates the button from the component.
        buttonPanel.setBorder(new EmptyBorder(0, 2,0,0 ));
        buttonPanel.add(getDataButton, BorderLayout.CENTER);

        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(textComponent, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.EAST);
        return panel;

    }
    /**
     * Add a Get Data menu to the specified {@link JTextComponent}'s context menu
     *  @param textField JTextComponent to add the Get Data menu item to
     * @param modelItem ModelItem that owns the textfield
     */

    public static void addGetDataMenuItem(JTextComponent textField,  ModelItem modelItem) {
        // Unlike the other overloads, this one creates and attaches a popup menu when the
        // component has none. This ensures the menu item always appears.
        final JTextComponentPropertyExpansionTarget target = new JTextComponentPropertyExpansionTarget(textField, modelItem);
        JPopupMenu popupMenu = textField.getComponentPopupMenu();
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
            textField.setComponentPopupMenu(popupMenu);
        }
        addGetDataMenuItem(textField, target, popupMenu, createGetDataAction(target));
    }

    /**
     * Add a Get Data menu to the specified {@link RSyntaxTextArea}'s context menu
     *  @param textField RSyntaxTextArea to add the Get Data menu item to
     * @param modelItem ModelItem that owns the textfield
     */

    public static void addGetDataMenuItem(RSyntaxTextArea textField,  ModelItem modelItem) {
        final RSyntaxTextAreaPropertyExpansionTarget target = new RSyntaxTextAreaPropertyExpansionTarget(textField, modelItem);
        target.setAlwaysShowUpdatePropertyDialog(true); // Enforce prompt for updating property
        addGetDataMenuItem(textField, target, textField.getPopupMenu(), createGetDataAction(target));
    }
    /**
     * Add a Get Data menu to the specified {@link GroovyEditor}'s context menu
     *  @param groovyEditor GroovyEditor to add the Get Data menu item to
     * @param modelItem ModelItem that owns the editor
     */
    public static void addGetDataMenuItem(GroovyEditor groovyEditor, ModelItem modelItem) {
        final GroovyEditorPropertyExpansionTarget target = new GroovyEditorPropertyExpansionTarget(groovyEditor, modelItem);
        target.setAlwaysShowUpdatePropertyDialog(true); // Enforce prompt for updating property
        // The editor's own edit area receives the drop target and the menu item. If that area has
        // no popup menu, only drag-and-drop is enabled.
        addGetDataMenuItem(groovyEditor.getEditArea(), target, groovyEditor.getEditArea().getComponentPopupMenu(), createGetDataAction(target));
    }

    /**
     * Add a Get Data menu to the specified {@link PropertyExpansionTarget}'s received JPopupMenu.
     * Typically used as a helper method when target is created for you behind the scenes
     * @param target PropertyExpansionTarget that contains the component to add the menu item to
     * @param popup  The JPopupMenu to add the item to
     */
    public static void addGetDataMenuItem(PropertyExpansionTarget target, JPopupMenu popup) {
        final Action getDataAction = createGetDataAction(target);
        addGetDataActionToPopup(popup, getDataAction);
    }

    private static void addGetDataMenuItem(JTextComponent textField, PropertyExpansionTarget target, JPopupMenu popup, final Action getDataAction) {
        // Creating a DropTarget installs it on the component. Each call therefore replaces any
        // earlier drop target, routing drops to the property expansion listener.
        DropTarget dropTarget = new DropTarget(textField, new PropertyExpansionDropTarget(target));
        dropTarget.setDefaultActions(DnDConstants.ACTION_COPY_OR_MOVE);

        addGetDataActionToPopup(popup, getDataAction);
    }

    private static void addGetDataActionToPopup(JPopupMenu popup, Action getDataAction) {
        if (popup == null) {
            return;
        }
        // The popup is matched by title, so repeated calls for the same popup add at most one "Get
        // Data" item.
        if (!PropertyExpansionPopupListener.popupContainsMenu(popup, GET_DATA_BUTTON_TITLE)) {
            // The title is set on both the action and the item, so that the item carries the text
            // the duplicate check looks for.
            getDataAction.putValue(Action.NAME, GET_DATA_BUTTON_TITLE);
            final JMenuItem menuItem = new JMenuItem(getDataAction);
            menuItem.setText(GET_DATA_BUTTON_TITLE);
            popup.add(menuItem);
        }
    }

    private static Action createGetDataAction(final PropertyExpansionTarget target) {
        // By default the selected value replaces the target's content rather than being appended
        // to it.
        return createGetDataAction(target, false);
    }

    /**
     * Each click opens a new wizard for the target's context model item. The settings it uses are
     * read once, when the class loads.
     */
    private static Action createGetDataAction(final PropertyExpansionTarget target, final boolean appendToTarget) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GetDataWizard getDataWizard = new GetDataWizard(target.getContextModelItem(), target, settings, appendToTarget);
                getDataWizard.setVisible(true);
            }
        };
    }

}

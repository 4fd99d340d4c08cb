/*
 * An undecorated modal popup, owned by the get-data wizard, where the user enters a name and a
 * value for a new property. showPopup records the global flag, prefills the name from the
 * selector's target, clears the value, and shows the dialog. Because the dialog is modal, that
 * call blocks until the dialog is hidden or disposed. Create passes the name, value and flag to
 * the property selector. On success the dialog is hidden and focus goes back to the selector,
 * while the close button and Escape dispose the dialog.
 */
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.propertyexpansion.GetDataWizard;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionTarget;
import com.eviware.soapui.support.propertyexpansion.PropertySelector;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.GetDataWizardStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class AddPropertyPopupDialog extends JDialog {
    private static final int POPUP_WIDTH = 200;
    private static final int POPUP_HEIGHT = 204;
    public static final String NAME_TITLE = "Name";
    public static final String VALUE_TITLE = "Value";
    public static final String CREATE_BUTTON_TITLE = "Create";
    public static final String ADD_SOURCE_PROPERTY_TEXT = "Add source property";

    private final JTextField nameField;
    private final JTextField valueField;
    private final PropertyExpansionTarget target;
    /**
     * Set on each showPopup call and read when Create is pressed, so it tells the selector whether
     * to create a global property.
     */
    private boolean isGlobal;

    public AddPropertyPopupDialog(GetDataWizard getDataWizard, PropertySelector propertySelector) {
        super(getDataWizard);
        // The target is captured once here. showPopup asks it for a fresh default name every time
        // the popup opens.
        this.target = propertySelector.getTarget();
        // The window has no title bar. The title row and close button built below take its place.
        setUndecorated(true);
        getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        setModal(true);
        setResizable(false);
        setPreferredSize(new Dimension(POPUP_WIDTH, POPUP_HEIGHT));
        setMaximumSize(new Dimension(POPUP_WIDTH, POPUP_HEIGHT));

        // Six rows: title, name label, name field, value label, value field, button. The first and
        // last rows absorb spare height. The column has a 16px left inset and none on the right,
        // so fields and the button add gapright 16 to match.
        JPanel contentPane = new JPanel(new MigLayout("wrap", "16[grow,fill]0", "0[grow,fill]16[]2[]14[]2[]16[grow,fill]16"));
        contentPane.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        setContentPane(contentPane);
        contentPane.setBorder(BorderFactory.createLineBorder(GlobalStyles.Common.LIGHT_BORDER_COLOR));

        JButton closeButton = UISupport.createToolbarButton(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        closeButton.setIcon(SVGCollectionManager.getOrCreateImage("/times_icon_12.svg", SVGIconState.DEFAULT));
        closeButton.setRolloverIcon(SVGCollectionManager.getOrCreateImage("/times_icon_12.svg", SVGIconState.HOVERED));
        JPanel titlePanel = new JPanel(new MigLayout("", "0[grow,fill][align right]0", "0[]0"));
        titlePanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        JLabel title = new JLabel();
        title.setText(ADD_SOURCE_PROPERTY_TEXT);
        title.setFont(FontFactory.createSemibold(14));
        title.setForeground(GetDataWizardStyle.UNSELECTED_TITLE_FOREGROUND_COLOR);

        closeButton.setBorderPainted(false);
        // Only the icon is drawn, with no border or button background behind it.
        closeButton.setContentAreaFilled(Boolean.FALSE);

        titlePanel.add(title, "gaptop 8");
        titlePanel.add(closeButton);
        contentPane.add(titlePanel);

        JLabel nameLabel = new JLabel(NAME_TITLE);
        nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        nameLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        nameLabel.setFont(nameLabel.getFont().deriveFont(12f));
        contentPane.add(nameLabel);
        nameField = TextFieldFactory.createTextField();
        contentPane.add(nameField, "gapright 16");

        JLabel valueLabel = new JLabel(VALUE_TITLE);
        valueLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        valueLabel.setFont(nameLabel.getFont().deriveFont(12f));
        contentPane.add(valueLabel);
        valueField = TextFieldFactory.createTextField();
        contentPane.add(valueField, "gapright 16");

        JButton createButton = ButtonFactory.createModalDialogPrimaryButton().withSSize();
        createButton.setAction(new AbstractAction(CREATE_BUTTON_TITLE) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // If createProperty returns false, the dialog stays open with the entered text so
                // the user can correct it.
                boolean created = propertySelector.createProperty(nameField.getText(), valueField.getText(), isGlobal);
                if (created) {
                    // Hiding the dialog releases the blocked modal setVisible call in showPopup.
                    AddPropertyPopupDialog.this.setVisible(false);
                    propertySelector.requestFocus();
                }
            }
        });
        contentPane.add(createButton, "gapright 16");

        // Enter triggers Create, and Escape disposes the dialog just like the close button.
        getRootPane().setDefaultButton(createButton);
        getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        pack();
    }

    public void showPopup(boolean isGlobal) {
        this.isGlobal = isGlobal;
        nameField.setText(target.getNameForCreation());
        // The value is cleared and the name refilled on every show, so earlier input never carries
        // over.
        valueField.setText(null);
        setVisible(true);
    }
}

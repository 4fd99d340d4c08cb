/*
 * A checkable tag combo box for picking test cases. It shows its checked tags as a comma-separated
 * summary, and its popup puts All/Any radio buttons above the tag list. When the model is empty,
 * opening the popup shows a subclass-built info popup instead, and an "All" placeholder row is put
 * into the inner combo. Radio clicks reach this class's actionPerformed with command "true" for
 * All and "false" for Any. That handler, the info popup and the options caption all come from
 * subclasses.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

import org.japura.gui.AbstractComboBox;
import org.japura.gui.CheckComboBox;
import org.japura.gui.renderer.CheckListRenderer;

public abstract class AbstractTagComboBox extends CheckComboBox implements ActionListener {

    private static final MessageSupport messages = MessageSupport.getMessages(AbstractTagComboBox.class);
    private static final String SELECT_TEST_CASES_CONTAINING = "Select test cases containing";
    private static final String TEST_CASE_SELECTION_OPTIONS = "Test case selection options";
    /**
     * Created on first show and reused after that.
     */
    private AbstractComboBox.Popup infoPopup;
    /**
     * Built once and cached, so each popup rebuild reuses the same buttons and their selection
     * state.
     */
    private JPanel optionsPanel;

    public AbstractTagComboBox() {
        super();
        setRenderer(new TagCheckListRenderer());
        // With nothing checked the box reads "All". ALL and MULTIPLE are set blank because
        // getTextFor builds their text from the checked items instead.
        setTextFor(NONE, "All");
        setTextFor(ALL, "");
        setTextFor(MULTIPLE, "");
    }

    @Override
    public void setPopupVisible(boolean flag) {
        // The normal tag popup is used only when there are tags; an empty model gets the info
        // popup.
        if (getModel().getSize() > 0) {
            super.setPopupVisible(flag);
        } else {
            setInfoPopupVisible(flag);
        }
    }

    private void setInfoPopupVisible(boolean flag) {
        if (flag) {
            if (infoPopup == null) {
                infoPopup = createInfoPopup();
            }
            // The info popup is placed directly under the combo box, with its y offset equal to
            // the box's height.
            infoPopup.show(this, 0, getHeight());
        } else {
            // Hiding before the info popup has ever been created does nothing.
            if (infoPopup != null) {
                infoPopup.setVisible(false);
            }
        }
    }

    protected abstract AbstractComboBox.Popup createInfoPopup();

    protected JLabel createInfoLabel() {
        JLabel infoLabel = new JLabel();
        infoLabel.setForeground(GlobalStyles.getSubtleInformationColor());

        return infoLabel;
    }

    @Override
    protected void updateComboBox() {
        super.updateComboBox();

        // Runs after the super update, so with no tags the inner combo still holds one "All" row
        // to display.
        if (getModel().getSize() == 0) {
            getComboBox().addItem(getTextFor(NONE));
        }
    }

    @Override
    public String getTextFor(CheckState checkState) {

        if (checkState != null) {
            // Both states join the checked items in order, e.g. "smoke" and "slow" give "smoke,
            // slow". The first item is cast to String. With nothing checked, the call falls
            // through to super, which returns the blank text set in the constructor.
            if (checkState == MULTIPLE || checkState == ALL) {
                List<Object> checkedItems = getModel().getCheckeds();
                if (checkedItems.size() > 0) {
                    String result = (String) checkedItems.get(0);
                    for (int i = 1; i < checkedItems.size(); i++) {
                        result += ", " + checkedItems.get(i);
                    }
                    return result;
                }
            }
        }

        return super.getTextFor(checkState);
    }

    @Override
    protected JComponent getPopupComponent() {
        JPanel popupPanel = new JPanel(new BorderLayout());
        JComponent tagList = super.getPopupComponent();
        tagList.setFocusable(true);
        // The tag list fills the center and the options panel sits above it.
        popupPanel.add(tagList, BorderLayout.CENTER);

        JPanel optionsPanel = getOptionsPanel();
        // A black line on the top, left and right sides with no bottom edge, since the tag list
        // sits directly below; inside it is 3 px of padding.
        optionsPanel.setBorder(new CompoundBorder(new MatteBorder(1, 1, 0, 1, Color.BLACK), BorderFactory
                .createEmptyBorder(3, 3, 3, 3)));
        popupPanel.add(optionsPanel, BorderLayout.NORTH);

        return popupPanel;
    }

    /**
     * Renders tag rows with the global panel and selection colors, black selected text and 3 px
     * padding around each check box.
     */
    private class TagCheckListRenderer extends CheckListRenderer {

        public TagCheckListRenderer() {
            super();
            background = GlobalStyles.getDefaultPanelBackgroundColor();
            selectionForeground = Color.BLACK;
            selectionBackground = GlobalStyles.getDefaultSelectedColor();
            getCheckBox().setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        }
    }

    private JPanel getOptionsPanel() {
        if (optionsPanel != null) {
            return optionsPanel;
        }

        //class modified for accessibility
        optionsPanel = new JPanel() {
            @Override
            public AccessibleContext getAccessibleContext() {
                if (accessibleContext == null) {
                    accessibleContext = new ComboBoxPanel();
                }
                return accessibleContext;
            }

            class ComboBoxPanel extends JPanel.AccessibleJPanel {
                @Override
                public AccessibleRole getAccessibleRole() {
                    return AccessibleRole.COMBO_BOX;
                }
            }
        };

        optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));

        JLabel infoLabel = new JLabel(getOptionsInfoText());
        infoLabel.setAlignmentX(LEFT_ALIGNMENT);
        optionsPanel.add(infoLabel);

        JRadioButton allButton = new JRadioButton(messages.get("AbstractTagComboBox.Tags.OptionsPanel.ButtonAll"));
        allButton.setMnemonic(KeyEvent.VK_A);
        // The action command is "true" for All and "false" for Any, and it is the only thing that
        // tells the two buttons apart in actionPerformed.
        allButton.setActionCommand(Boolean.toString(true));
        allButton.addActionListener(this);
        // All is selected at first; it does not fire an action event for this.
        allButton.setSelected(true);
        allButton.getAccessibleContext().setAccessibleName(SELECT_TEST_CASES_CONTAINING + " "
                + messages.get("AbstractTagComboBox.Tags.OptionsPanel.ButtonAll"));

        allButton.setAlignmentX(LEFT_ALIGNMENT);

        JRadioButton anyButton = new JRadioButton(messages.get("AbstractTagComboBox.Tags.OptionsPanel.ButtonAny"));
        anyButton.setActionCommand(Boolean.toString(false));
        anyButton.setMnemonic(KeyEvent.VK_O);
        anyButton.addActionListener(this);
        anyButton.setAlignmentX(LEFT_ALIGNMENT);


        anyButton.getAccessibleContext().setAccessibleName(SELECT_TEST_CASES_CONTAINING + " "
                + messages.get("AbstractTagComboBox.Tags.OptionsPanel.ButtonAny"));

        // The group makes All and Any mutually exclusive.
        ButtonGroup optionGroup = new ButtonGroup();
        optionGroup.add(allButton);
        optionGroup.add(anyButton);

        optionsPanel.getAccessibleContext().setAccessibleName(TEST_CASE_SELECTION_OPTIONS);
        optionsPanel.add(allButton);
        optionsPanel.add(anyButton);
        return optionsPanel;
    }

    /**
     * Supplies the caption shown above the All/Any buttons.
     */
    protected abstract String getOptionsInfoText();
}

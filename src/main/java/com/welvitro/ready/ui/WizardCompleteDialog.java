/*
 * A modal confirmation dialog over the main frame that offers one BoxSelector per QuickStartOption
 * inside a BoxSelectorGroup. When created item info is given, it also shows a combo box of the
 * created model items. Selecting any option, pressing Escape or closing the window disposes the
 * dialog. Afterwards getSelectedOption and getSelectedItem report the chosen option title and
 * model item.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

/*
 * This class is a dialog for a completed wizard that allows to select an item to edit or execute.
 */
public class WizardCompleteDialog extends JDialog {
    /**
     * Gray used for the description text under the title.
     */
    public static final Color HEADER_COLOR = new Color(104, 104, 104);

    /**
     * Its selectors use the option titles as values, so getSelectedOption returns a title.
     */
    private final BoxSelectorGroup<String> selectorGroup;
    /**
     * Stays null unless createdItemInfo was given, which getSelectedItem relies on to return null.
     */
    private JComboBox<ComboBoxItem> itemSelector;

    public WizardCompleteDialog(String title, String description, List<QuickStartOption> options) {
        this(title, description, options, null);
    }

    public WizardCompleteDialog(String title, String description, List<QuickStartOption> options, CreatedItemInfo createdItemInfo) {
        super(UISupport.getMainFrame(), "Confirmation", true);

        selectorGroup = createSelectors(options);

        setLayout(GlobalStyles.growFillLayout());

        JPanel contentPanel = new JPanel(new MigLayout("wrap", "16[grow, fill]16", "8[]16[grow, fill]8[]8"));
        contentPanel.setBackground(Color.WHITE);

        JPanel headerPanel = new JPanel(new MigLayout("wrap", "0[grow]0", "0[]8[]0"));
        headerPanel.setBackground(Color.WHITE);

        JLabel titleLabel = new JLabel(title);
        titleLabel.setForeground(new Color(18, 112, 170));
        titleLabel.setFont(GlobalStyles.bigTitleFont());

        headerPanel.add(titleLabel, "align center");

        JLabel descriptionLabel = new JLabel(description);
        descriptionLabel.setForeground(HEADER_COLOR);
        descriptionLabel.setFont(GlobalStyles.subTitleFont());
        headerPanel.add(descriptionLabel, "align center");

        contentPanel.add(headerPanel);

        // The item chooser only appears when the wizard reports created items.
        if (createdItemInfo != null) {
            JPanel selectionPanel = new JPanel(new MigLayout("wrap", "16[grow]0", "0[grow,fill]8[grow,fill]"));
            selectionPanel.add(new JLabel("Select " + createdItemInfo.getItemTypeName() + " to edit or run:"));

            itemSelector = new JComboBox<>();
            // Each model item is wrapped so the combo box shows its name through toString.
            List<ComboBoxItem> items = createdItemInfo.getCreatedItems().stream().map(ComboBoxItem::new).collect(Collectors.toList());
            itemSelector.setModel(new DefaultComboBoxModel<>(items.toArray(new ComboBoxItem[0])));
            selectionPanel.add(itemSelector);

            contentPanel.add(selectionPanel);
        }

        // Choosing any option ends the dialog at once; the choice is read afterwards through
        // getSelectedOption.
        selectorGroup.addPropertyChangeListener("selectedValue", evt -> closeDialog());

        contentPanel.add(selectorGroup);

        add(contentPanel);

        pack();
        // Escape closes the dialog the same way choosing an option does, but without making a
        // selection.
        rootPane.registerKeyboardAction(e -> closeDialog(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
        });

        setResizable(false);
        setIconImages(UISupport.getFrameIcons());
    }

    private void closeDialog() {
        dispose();
    }

    public String getSelectedOption() {
        // Concatenating with an empty string turns a missing selection into the text "null" rather
        // than a null reference.
        return selectorGroup.getSelectedValue() + "";
    }

    public ModelItem getSelectedItem() {
        return itemSelector != null ? ((ComboBoxItem) itemSelector.getSelectedItem()).getModelItem() : null;
    }

    private static BoxSelectorGroup<String> createSelectors(List<QuickStartOption> options) {
        // Each option's title becomes both the selector's value and its heading, with the option's
        // button label as the button text.
        List<BoxSelector<String>> selectors = options.stream().map(o -> new BoxSelector<>(o.getTitle(), o.getDescription(), o.getButtonLabel())).collect(Collectors.toList());
        return new BoxSelectorGroup<>(selectors);
    }

    private class ComboBoxItem {
        private final ModelItem modelItem;

        ComboBoxItem(ModelItem modelItem) {
            this.modelItem = modelItem;
        }

        public ModelItem getModelItem() {
            return modelItem;
        }

        @Override
        public String toString() {
            return modelItem.getName();
        }
    }
}

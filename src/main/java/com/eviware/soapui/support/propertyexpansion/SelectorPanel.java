/*
 * Builds the scrollable property-picker panel, where rows arrive through the adder from
 * getComponentAdder and are split into a global group and a non-global group, each headed by a
 * collapsible switcher button with an add-property button beside it. propertyPathItems is the
 * model for keyboard navigation and for refilling a group on expand, while the Swing children are
 * what is actually shown. Only one group is expanded at a time, tracked by showProperties:
 * switchProperties flips it and applyPropertiesFilter moves rows in or out of the panel. Arrow
 * keys on a switcher either toggle groups or hand focus to the row selection kept in selectedItem.
 * release must be called when the panel is discarded, because it detaches the listeners and
 * disposes of the shared popup.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.propertyexpansion.PropertySelector.ContainerItem;
import com.eviware.soapui.support.propertyexpansion.PropertySelector.PropertyItem;
import com.eviware.soapui.support.propertyexpansion.PropertySelector.PropertyPathItem;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.ui.readydialog.components.ComponentFilterField.FilterableContainer;
import com.welvitro.ready.ui.dialogs.AddPropertyPopupDialog;
import com.welvitro.ready.ui.style.GetDataWizardStyle;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import static com.eviware.soapui.support.svg.SVGIconState.DEFAULT;
import static com.eviware.soapui.support.svg.SVGIconState.HOVERED;

public class SelectorPanel extends JPanel implements FilterableContainer {

    private static final String ADD_PROPERTY_SOURCE_DESCRIPTION = "Create a source property";
    private static final String ADD_PROPERTY_GLOBAL_DESCRIPTION = "Create a global property";

    /**
     * Both icons are instance fields because the switcher constructor reads them, and they are set
     * before any switcher is built in the constructor body.
     */
    private ImageIcon EXPANDED_ICON = SVGCollectionManager.getOrCreateImage("/arrow_down_default.svg", DEFAULT);
    private ImageIcon COLLAPSED_ICON = SVGCollectionManager.getOrCreateImage("/arrow_right_default.svg", DEFAULT);

    /**
     * The two filters split PropertyItem rows by isGlobal. Container rows match neither, so expand
     * and collapse never move them.
     */
    private final Predicate<PropertyPathItem> nonGlobalPropertyFilter = propertyPathItem ->
            (propertyPathItem instanceof PropertyItem) && !((PropertyItem) propertyPathItem).isGlobal();

    private final Predicate<PropertyPathItem> globalPropertyFilter = propertyPathItem ->
            (propertyPathItem instanceof PropertyItem) && ((PropertyItem) propertyPathItem).isGlobal();

    private final PropertySelector propertySelector;
    private final Consumer<PropertyPathItem> addToPanel;
    private final DisplayedPropertiesSwitcher globalPropertiesSwitcher;
    private final DisplayedPropertiesSwitcher nonGlobalPropertiesSwitcher;
    private final PropertiesSwitcherMouseListener propertiesSwitcherMouseListener;
    private final PropertiesSwitcherKeyListener propertiesSwitcherKeyListener;
    private JButton addGlobalPropertyButton;
    private JButton addNonGlobalPropertyButton;
    /**
     * When true there is no non-global switcher (it stays null), so every null-unsafe use of
     * nonGlobalPropertiesSwitcher is guarded by this flag.
     */
    private final boolean alwaysShowProperties;
    private final boolean mayContainGlobalProperties;
    private final AddPropertyPopupDialog addPropertyPopup;
    /**
     * True means the non-global group is expanded and the global group is collapsed, and false
     * means the reverse.
     */
    private boolean showProperties = true;

    /**
     * The navigation code indexes this list by item id, so an item's id must equal its position
     * here.
     */
    private List<PropertyPathItem> propertyPathItems = new ArrayList<>();
    private PropertyPathItem selectedItem;

    public SelectorPanel(GetDataWizard getDataWizard, String title, PropertySelector propertySelector,
                         boolean alwaysShowProperties, boolean mayContainGlobalProperties) {
        // A single grow-and-fill column with a 16px left inset and "wrap", so each added component
        // takes its own row.
        super(new MigLayout("wrap", "16[grow, fill]0", "0[center]0"));

        this.propertySelector = propertySelector;
        this.alwaysShowProperties = alwaysShowProperties;
        this.mayContainGlobalProperties = mayContainGlobalProperties;
        // The non-global switcher starts expanded to match showProperties, and the global one
        // starts collapsed.
        nonGlobalPropertiesSwitcher = alwaysShowProperties ? null :
                new DisplayedPropertiesSwitcher(title + " Properties", showProperties, nonGlobalPropertyFilter);
        globalPropertiesSwitcher = mayContainGlobalProperties ?
                new DisplayedPropertiesSwitcher("Global Properties", false, globalPropertyFilter) : null;
        propertiesSwitcherMouseListener = new PropertiesSwitcherMouseListener();
        propertiesSwitcherKeyListener = new PropertiesSwitcherKeyListener();
        if (!alwaysShowProperties) {
            nonGlobalPropertiesSwitcher.addMouseListener(propertiesSwitcherMouseListener);
            nonGlobalPropertiesSwitcher.addKeyListener(propertiesSwitcherKeyListener);
        }
        if (mayContainGlobalProperties) {
            globalPropertiesSwitcher.addMouseListener(propertiesSwitcherMouseListener);
            globalPropertiesSwitcher.addKeyListener(propertiesSwitcherKeyListener);
        }
        addPropertyPopup = new AddPropertyPopupDialog(getDataWizard, propertySelector);

        // Places each row and inserts switcher headers where the group changes. On the first row
        // the global header goes first, then the non-global header unless the row is itself
        // global. With rows global, global, local, the panel becomes global header, g1, g2, local
        // header, local.
        addToPanel = currentItem -> {
            boolean needAddPropertiesSwitcher;
            // addGlobalPropertiesSwitcher adds nothing when global properties are not allowed, so
            // an empty panel can still get only the non-global header.
            if (getComponentCount() == 0) {
                addGlobalPropertiesSwitcher();
                if (currentItem instanceof PropertyItem && ((PropertyItem) currentItem).isGlobal()) {
                    needAddPropertiesSwitcher = false;
                } else {
                    needAddPropertiesSwitcher = true;
                }
            } else {
                // The last child is a PropertyItem when a property row was placed directly. Container
                // rows are wrapper JPanels, so for them this test is false and no second
                // switcher is added.
                Component previousComponent = getComponent(getComponentCount() - 1);
                if (previousComponent instanceof PropertyItem && ((PropertyItem) previousComponent).isGlobal()) {
                    if (currentItem instanceof PropertyItem && ((PropertyItem) currentItem).isGlobal()) {
                        needAddPropertiesSwitcher = false;
                    } else {
                        needAddPropertiesSwitcher = true;
                    }
                } else {
                    // The previous child is not a global row, so the non-global header is already
                    // in place or a group boundary has not been reached.
                    needAddPropertiesSwitcher = false;
                }
            }
            if (needAddPropertiesSwitcher) {
                addNonGlobalPropertiesSwitcher(true);
            }
            // Container rows are wrapped with their arrow component on the right. As the earlier
            // comment notes, the wrapper is why later boundary checks see a JPanel here.
            if (currentItem instanceof ContainerItem) {
                JPanel container = new JPanel(new MigLayout("", "0[grow,fill]4[]0", "0[]0"));
                container.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
                container.add(currentItem);
                container.add(((ContainerItem) currentItem).getArrowComponent());
                add(container);
            } else {
                add(currentItem, "gapright 16");
            }
        };
    }

    /**
     * Every call builds a new header and replaces addGlobalPropertyButton, so after clear the
     * adder can rebuild the headers without duplicating stale references.
     */
    public void addGlobalPropertiesSwitcher() {
        if (mayContainGlobalProperties) {
            JPanel container = new JPanel(new MigLayout("", "0[grow,fill]push[]16", "0[]0"));
            container.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
            addGlobalPropertyButton = createAddPropertyButton(true);
            addGlobalPropertyButton.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
            addGlobalPropertyButton.setBorder(BorderFactory.createEmptyBorder());
            container.add(globalPropertiesSwitcher, "gapright 10");
            container.add(addGlobalPropertyButton);
            add(container);
        }
    }

    public void addNonGlobalPropertiesSwitcher(boolean canCreateNewProperty) {
        if (!alwaysShowProperties) {
            JPanel container = new JPanel(new MigLayout("", "0[grow,fill]push[]16", "0[]0"));
            container.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
            addNonGlobalPropertyButton = createAddPropertyButton(false);
            // A disabled button keeps the header visible but blocks the popup. The adder always
            // passes true.
            addNonGlobalPropertyButton.setEnabled(canCreateNewProperty);
            addNonGlobalPropertyButton.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
            addNonGlobalPropertyButton.setBorder(BorderFactory.createEmptyBorder());
            container.add(nonGlobalPropertiesSwitcher, "gapright 10");
            container.add(addNonGlobalPropertyButton);
            add(container);
        }
    }

    private JButton createAddPropertyButton(boolean isGlobal) {
        AddPropertyAction addPropertyAction = new AddPropertyAction(isGlobal);
        JButton addPropertyButton = new JButton(addPropertyAction);
        // JButton does not read a rollover icon from an Action, so it is copied from the custom
        // "rolloverIcon" value that AddPropertyAction stores.
        addPropertyButton.setRolloverIcon(((ImageIcon) addPropertyAction.getValue("rolloverIcon")));
        addPropertyButton.setBorderPainted(false);
        return addPropertyButton;
    }

    /**
     * Moves keyboard focus back to a group header, then drops the row selection. The property
     * selector is told that nothing is selected, and the next selector in the chain gets a null
     * holder, so downstream panels empty out.
     */
    public void selectPropertiesSwitcher(boolean global) {
        if (global) {
            if (globalPropertiesSwitcher != null) {
                globalPropertiesSwitcher.requestFocus();
            }
        } else {
            if (nonGlobalPropertiesSwitcher != null) {
                nonGlobalPropertiesSwitcher.requestFocus();
            }
        }
        if (selectedItem != null) {
            selectedItem.setSelected(false);
            propertySelector.selectionChanged(null);
            selectedItem = null;

            if (propertySelector.nextSelector() != null) {
                propertySelector.nextSelector().setPropertyHolder(null);
            }
        }
    }

    /**
     * Treats null and container rows as non-global, which lets callers pass a null selectedItem.
     */
    private boolean isGlobalProperty(PropertyPathItem pathItem) {
        if (pathItem instanceof PropertyItem && ((PropertyItem) pathItem).isGlobal()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The item always enters the model, but it is shown only while the non-global group is
     * expanded. Otherwise a later expand inserts it.
     */
    public void addProperty(PropertyItem item) {
        propertyPathItems.add(item);
        if (showProperties) {
            add(item, "gapright 16");
        }
    }

    public void setShowProperties(boolean showProperties) {
        this.showProperties = showProperties;
    }

    /**
     * Returns the live list, so callers' changes affect navigation and expand directly.
     */
    public List<PropertyPathItem> getModel() {
        return propertyPathItems;
    }

    public boolean mayContainGlobalProperties() {
        return mayContainGlobalProperties;
    }

    public boolean isNonGlobalPropertiesExpanded() {
        return showProperties;
    }

    /**
     * Removes only the Swing children. The model list and selectedItem are kept.
     */
    @Override
    public void clear() {
        removeAll();
    }

    /**
     * Passing true only hides: the collapsed group's rows are removed, and the expanded group's
     * rows are not re-inserted, because the adder has just placed them.
     */
    @Override
    public void refresh() {
        applyPropertiesFilter(true);
        revalidate();
        repaint();
    }

    @Override
    public Consumer<PropertyPathItem> getComponentAdder() {
        return addToPanel;
    }

    /**
     * Runs on a click or a left/right arrow on a header. Flipping the flag and then applying the
     * filter with hideOnly false collapses one group and expands the other.
     */
    private void switchProperties() {
        showProperties = !showProperties;
        applyPropertiesFilter(false);
        revalidate();
        repaint();
    }

    /**
     * showProperties true collapses global and expands non-global, and false does the reverse.
     * When hideOnly is true, the expand half is skipped in both branches.
     */
    public void applyPropertiesFilter(boolean hideOnly) {
        if (showProperties) {
            if (globalPropertiesSwitcher != null) {
                globalPropertiesSwitcher.collapse();
            }
            if (!hideOnly && !alwaysShowProperties) {
                nonGlobalPropertiesSwitcher.expand();
            }
        } else {
            if (!alwaysShowProperties) {
                nonGlobalPropertiesSwitcher.collapse();
            }
            if (globalPropertiesSwitcher != null && !hideOnly) {
                globalPropertiesSwitcher.expand();
            }
        }
    }

    /**
     * Starts one past the current row's id, or at 0 with nothing selected. Rows without a parent
     * are skipped because they are not currently shown, and global rows are skipped when
     * skipGlobal is set. If the scan runs off the end, the last row fails the parent check and
     * nothing changes.
     */
    public void selectNextItem(boolean skipGlobal) {
        int nextIndex = selectedItem != null ? selectedItem.getId() + 1 : 0;

        if (nextIndex < propertyPathItems.size()) {
            PropertyPathItem nextItem = propertyPathItems.get(nextIndex);
            while (nextItem.getParent() == null || (skipGlobal && isGlobalProperty(nextItem))) {
                nextIndex++;

                if (nextIndex < propertyPathItems.size()) {
                    nextItem = propertyPathItems.get(nextIndex);
                } else {
                    break;
                }
            }

            if (nextItem.getParent() != null) {
                // Going down from a global row into a non-global row lands on the non-global
                // header instead of the row, so the user passes through the group boundary.
                if (isGlobalProperty(selectedItem) && !isGlobalProperty(nextItem)) {
                    selectPropertiesSwitcher(false);
                } else {
                    selectPropertyPathItem(nextItem);
                }
            }
        }
    }

    /**
     * Walks back from the row before the selection past rows that are not shown. When the top is
     * passed (for example from id 0, previousIndex becomes -1), focus goes to the header of the
     * selected row's group.
     */
    public void selectPreviousItem() {
        boolean global = isGlobalProperty(selectedItem);
        int previousIndex = selectedItem != null ? selectedItem.getId() - 1 : 0;

        // With nothing selected, previousIndex is 0, so the scan begins at the first row.
        if (!propertyPathItems.isEmpty() && previousIndex >= 0) {
            PropertyPathItem previousItem = propertyPathItems.get(previousIndex);

            while (previousItem.getParent() == null) {
                previousIndex--;

                if (previousIndex >= 0) {
                    previousItem = propertyPathItems.get(previousIndex);
                } else {
                    break;
                }
            }

            if (previousItem.getParent() != null) {
                // Going up from a container onto a global row targets the non-global header
                // instead, which is the header between the groups.
                if (selectedItem instanceof ContainerItem && isGlobalProperty(previousItem)) {
                    global = false;
                } else {
                    selectPropertyPathItem(previousItem);
                    return;
                }
            }
        }

        selectPropertiesSwitcher(global);
    }

    /**
     * Scrolls after select so the newly selected row is brought into view.
     */
    private void selectPropertyPathItem(PropertyPathItem item) {
        selectedItem = item;
        selectedItem.select();
        scrollToSelectedItem();
    }

    /**
     * Matches only the first row whose name equals the argument. An unknown name leaves the
     * selection unchanged.
     */
    public void selectPropertyPathItem(String name) {
        Optional<PropertyPathItem> optionalItem = propertyPathItems.stream()
                .filter(propertyPathItem -> name.equals(propertyPathItem.getName()))
                .findFirst();
        if (optionalItem.isPresent()) {
            PropertyPathItem propertyPathItem = optionalItem.get();
            propertyPathItem.select();
            selectedItem = propertyPathItem;
        }
    }

    /**
     * Deselects every other row in the model. A null argument clears selectedItem but leaves rows'
     * selected state alone.
     */
    public void setSelectedItem(PropertyPathItem selectedItem) {
        this.selectedItem = selectedItem;
        if (selectedItem != null) {
            propertyPathItems.stream()
                    .filter(item -> item != selectedItem)
                    .forEach(item -> item.setSelected(false));
        }
    }

    /**
     * The bounds are relative to this panel, which is the coordinate space scrollRectToVisible
     * expects for a call on the panel.
     */
    public void scrollToSelectedItem() {
        if (selectedItem != null) {
            Rectangle rectangle = selectedItem.getBounds();
            scrollRectToVisible(rectangle);
        }
    }

    public void release() {
        if (nonGlobalPropertiesSwitcher != null) {
            nonGlobalPropertiesSwitcher.removeMouseListener(propertiesSwitcherMouseListener);
            nonGlobalPropertiesSwitcher.removeKeyListener(propertiesSwitcherKeyListener);
        }
        if (globalPropertiesSwitcher != null) {
            globalPropertiesSwitcher.removeMouseListener(propertiesSwitcherMouseListener);
            globalPropertiesSwitcher.removeKeyListener(propertiesSwitcherKeyListener);
        }
        addPropertyPopup.dispose();
    }

    /**
     * A header button whose filter decides which rows it shows or hides. Its border is painted
     * only while it has focus, which gives the keyboard-focus cue.
     */
    protected class DisplayedPropertiesSwitcher extends JButton {

        private final Border border = BorderFactory.createLineBorder(GetDataWizardStyle.PROPERTY_BORDER_COLOR);
        private final Predicate<PropertyPathItem> itemFilter;

        DisplayedPropertiesSwitcher(String text, boolean showByDefault, Predicate<PropertyPathItem> itemFilter) {
            super(text);

            this.itemFilter = itemFilter;

            if (showByDefault) {
                setIcon(EXPANDED_ICON);
            } else {
                setIcon(COLLAPSED_ICON);
                // Removing here is harmless: inner switchers are built in the outer constructor
                // after the model list exists and while it is still empty.
                collapse();
            }
            setContentAreaFilled(false);
            setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
            setHorizontalAlignment(SwingConstants.LEFT);
            // Keeps the natural width but fixes the height at 24px.
            setPreferredSize(new Dimension(getPreferredSize().width, 24));
            setBorder(border);
            setBorderPainted(false);
            addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                    setBorderPainted(true);
                }

                @Override
                public void focusLost(FocusEvent e) {
                    setBorderPainted(false);
                }
            });
        }

        /**
         * Finds the top-level child that holds this switcher, usually its header wrapper, and
         * inserts the matching rows right after it in model order. If the header is at index 2 of
         * 5 children, rows go in at 3, 4 and so on.
         */
        private void expand() {
            int indexToBeginPlaceProperties = 0;
            int componentCount = SelectorPanel.this.getComponentCount();
            while (indexToBeginPlaceProperties < componentCount) {
                //find component representing this switcher and place property components after this switcher component
                if (UISupport.isComponentChild(this, SelectorPanel.this.getComponent(indexToBeginPlaceProperties))) {
                    break;
                }
                indexToBeginPlaceProperties++;
            }
            //add property components after current switcher component
            if (++indexToBeginPlaceProperties <= componentCount) {
                for (PropertyPathItem propertyPathItem: propertyPathItems) {
                    if (itemFilter.test(propertyPathItem)) {
                        SelectorPanel.this.add(propertyPathItem, "gapright 16", indexToBeginPlaceProperties++);
                    }
                }
            }
            setIcon(EXPANDED_ICON);
        }

        /**
         * Removes the matching rows from the panel but keeps them in the model. Rows that are not
         * present are simply not found.
         */
        private void collapse() {
            //remove the property components matched by this switcher's filter
            propertyPathItems.stream()
                    .filter(itemFilter)
                    .forEach(propertyPathItem -> SelectorPanel.this.remove(propertyPathItem));
            setIcon(COLLAPSED_ICON);
        }
    }

    private class PropertiesSwitcherMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            switchProperties();
        }
    }

    private class PropertiesSwitcherKeyListener extends KeyAdapter {

        /**
         * Left collapses and right expands, acting only when the focused header's group is in the
         * opposite state. Up and down move into the row list, and focus goes to the panel first so
         * that row navigation takes over.
         */
        @Override
        public void keyPressed(KeyEvent e) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_LEFT:
                    if ((e.getSource() == nonGlobalPropertiesSwitcher && showProperties) ||
                            (e.getSource() == globalPropertiesSwitcher && !showProperties)) {
                        switchProperties();
                    }
                    break;
                case KeyEvent.VK_UP:
                    // With no row selected and the non-global group open, up from a header goes to
                    // the global header above it.
                    if (selectedItem == null && showProperties) {
                        SelectorPanel.this.selectPropertiesSwitcher(true);
                    } else {
                        SelectorPanel.this.requestFocus();
                        SelectorPanel.this.selectPreviousItem();
                    }
                    break;
                case KeyEvent.VK_RIGHT:
                    if ((e.getSource() == nonGlobalPropertiesSwitcher && !showProperties) ||
                            (e.getSource() == globalPropertiesSwitcher && showProperties)) {
                        switchProperties();
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    SelectorPanel.this.requestFocus();
                    // Down from the non-global header skips global rows, which sit above it in the
                    // panel.
                    SelectorPanel.this.selectNextItem(e.getSource() == nonGlobalPropertiesSwitcher);
                    break;

            }
            super.keyPressed(e);
        }
    }

    private class AddPropertyAction extends AbstractAction {

        private final boolean isGlobal;

        public AddPropertyAction(boolean isGlobal) {
            this.isGlobal = isGlobal;
            // Both states use the same SVG, one rendered for default and one for hovered.
            Icon icon = SVGCollectionManager.getOrCreateImage("/add_source_property_icon.svg", DEFAULT);
            putValue(SMALL_ICON, icon);
            putValue("rolloverIcon",
                    SVGCollectionManager.getOrCreateImage("/add_source_property_icon.svg", HOVERED));
            if (isGlobal) {
                putValue(Action.SHORT_DESCRIPTION, ADD_PROPERTY_GLOBAL_DESCRIPTION);
            } else {
                putValue(Action.SHORT_DESCRIPTION, ADD_PROPERTY_SOURCE_DESCRIPTION);
            }
        }

        /**
         * The button is read from the event source, so the popup is placed under whichever add
         * button was clicked. Both buttons share one popup dialog.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            movePopupBelowButton(addPropertyPopup, (JButton) e.getSource());
            addPropertyPopup.showPopup(isGlobal);
        }

        /**
         * Aligns the popup's right edge with the button's horizontal centre, just below the
         * button. For a button at x=400 with width 20 and a popup width of 300, the popup's x is
         * 110. If the button is not showing on screen, getLocationOnScreen throws and the popup
         * keeps its previous location.
         */
        private void movePopupBelowButton(AddPropertyPopupDialog popupWindow, JButton addPropertyButton) {
            try {
                Point buttonLocation = addPropertyButton.getLocationOnScreen();
                popupWindow.setLocation(buttonLocation.x + addPropertyButton.getWidth() / 2 - popupWindow.getWidth(),
                        buttonLocation.y + addPropertyButton.getHeight());
            } catch (IllegalComponentStateException ignore) {
            }
        }
    }
}

/*
 * Shows one column of a chained property browser: a filter field above a list of property names
 * and, beneath them, child containers of the current holder (test suites of a project, test cases
 * of a suite, or test steps of a case). Calling setPropertyHolder rebuilds the list and empties
 * every selector further down the chain through nextSelector. Selecting a container item hands
 * that container to the next selector, while selecting a property empties it and reports the
 * choice to the registered SelectionListeners. A double click fires selectionPerformed. Item ids
 * come from one counter that restarts on every rebuild.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.ui.readydialog.components.ComponentFilterField;
import com.welvitro.ready.ui.style.GetDataWizardStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import net.miginfocom.swing.MigLayout;

public class PropertySelector extends JPanel {
    private static final String UNIQUE_NAME_WARNING_TEXT = "The name is already used. Specify a unique name for the source property.";
    private static final String READONLY_WARNING_TEXT = "The item properties are read-only. The value will not be set.";
    private static final String TITLE = "Create source property";
    private static final int SEARCH_ITEM_HEIGHT = 24;
    private static final int MAIN_PANEL_VERTICAL_PADDING = 12;
    private static final Border SELECTED_PROPERTY_PATH_ITEM_BORDER = BorderFactory.createEmptyBorder(0, 12, 0, 12);
    private static final Border NOT_SELECTED_PROPERTY_PATH_ITEM_BORDER = BorderFactory.createEmptyBorder(0, 12, 0, 12);
    private static final Border SELECTED_PROPERTY_ITEM_BORDER =
            BorderFactory.createEmptyBorder(0, 24, 0, 12);
    private static final Border NOT_SELECTED_PROPERTY_ITEM_BORDER =
            BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1,
                            0, GetDataWizardStyle.PROPERTY_BORDER_COLOR),
                    BorderFactory.createEmptyBorder(0, 24, 0, 12));
    public static final Color BORDER_COLOR = GlobalStyles.PropertyExpansion.BORDER_COLOR;

    public static final int ITEM_FONT = 12;
    private static final float SEARCH_FIELD_FONT_SIZE = 12;
    /**
     * Static, so every constructor overwrites it for all instances; container labels in any
     * selector take the size read from the most recently built one.
     */
    private static int propertiesPanelFontSize;
    private Title titlePanel;
    protected JPanel controlPanel;
    private SelectorPanel propertiesPanel;
    private ComponentFilterField searchField;

    public CommonJScrollPane scrollPane;
    private final PropertyExpansionTarget target;

    private TestPropertyHolder propertyHolder;

    /**
     * Listeners are notified in registration order and are never removed automatically; release
     * does not clear this list.
     */
    private List<SelectionListener> listeners = new ArrayList<SelectionListener>();

    private final ScrollToSelectedAncestorListener scrollAncestorListener = new ScrollToSelectedAncestorListener();
    /**
     * Running id source for the items of one rebuild: global properties first, then the holder's
     * own properties, then containers. For example, 2 global properties, 3 local ones and 2 test
     * suites get ids 0-1, 2-4 and 5-6.
     */
    private int propertiesCounter;
    /**
     * Fixed at construction, so the chain is built from the last column backwards; null marks the
     * last column.
     */
    private final PropertySelector nextSelector;
    private PropertySelector previousSelector;
    /**
     * Adds a container item to the panel's filterable model only; updateItems chains it with the
     * panel's component adder so the item is both listed and shown.
     */
    private final Consumer<ContainerItem> addToList;
    private final ScheduledExecutorService scheduledExecutorService;

    public PropertySelector nextSelector() {
        return nextSelector;
    }

    public PropertySelector previousSelector() {
        return previousSelector;
    }

    public void setPreviousSelector(PropertySelector previousSelector) {
        this.previousSelector = previousSelector;
    }

    public PropertySelector(GetDataWizard getDataWizard, PropertyExpansionTarget target, String columnTitle,
                            String propertiesTitle, PropertySelector nextSelector,
                            ScheduledExecutorService scheduledExecutorService) {
        this(getDataWizard, target, columnTitle, propertiesTitle, nextSelector, scheduledExecutorService, false, false);
    }

    public PropertySelector(GetDataWizard getDataWizard, PropertyExpansionTarget target, String columnTitle,
                            String propertiesTitle, PropertySelector nextSelector,
                            ScheduledExecutorService scheduledExecutorService, boolean alwaysShowProperties,
                            boolean mayContainGlobalProperties) {
        super(new BorderLayout());
        this.target = target;
        this.nextSelector = nextSelector;
        this.scheduledExecutorService = scheduledExecutorService;
        // Registered before any items exist, so the first time the selector is attached to a shown
        // hierarchy it scrolls to whatever is selected by then.
        addAncestorListener(scrollAncestorListener);
        propertiesPanel = new SelectorPanel(getDataWizard, propertiesTitle, this, alwaysShowProperties,
                mayContainGlobalProperties);
        propertiesPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        addToList = containerItem -> propertiesPanel.getModel().add(containerItem);
        // Read after the SelectorPanel is created and before build, because every ContainerItem
        // label later derives its font from this value.
        propertiesPanelFontSize = propertiesPanel.getFont().getSize();
        // build must run inside the constructor because PropertyPathItem reads scrollPane when it
        // is created; no item can be built before this call.
        build(columnTitle);
    }

    private void
    build(String title) {
        final int borderTopInset;
        // With a title above, the scroll pane gets no top border line and the title's own border
        // marks that edge; without a title, a 1-pixel top line closes the frame.
        if (StringUtils.hasContent(title)) {
            titlePanel = new Title(title);
            add(titlePanel, BorderLayout.NORTH);
            borderTopInset = 0;
        } else {
            borderTopInset = 1;
        }
        // make selector panel scrollable
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBackground(GetDataWizardStyle.DIALOG_BACKGROUND_COLOR);
        // Assigns the controlPanel field as a side effect; the local variable only decides whether
        // anything is added to the north area.
        JComponent controlPanel = buildControlPanel();
        if (controlPanel != null) {
            mainPanel.add(controlPanel, BorderLayout.NORTH);
        }
        mainPanel.add(propertiesPanel, BorderLayout.CENTER);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(MAIN_PANEL_VERTICAL_PADDING, 0, MAIN_PANEL_VERTICAL_PADDING, 0));
        scrollPane = new CommonJScrollPane(mainPanel);
        scrollPane.setBorder(BorderFactory.createMatteBorder(borderTopInset, 1, 1, 1,
                GetDataWizardStyle.PANE_BORDER_COLOR));
        tuneScrollPane(scrollPane);
        add(scrollPane, BorderLayout.CENTER);
        // Focus and key handling are forwarded to the properties panel by the overrides below, so
        // it must accept focus for keyboard navigation to work.
        propertiesPanel.setFocusable(true);
    }

    @Override
    public synchronized void addKeyListener(KeyListener l) {
        propertiesPanel.addKeyListener(l);
    }

    @Override
    public synchronized void removeKeyListener(KeyListener l) {
        propertiesPanel.removeKeyListener(l);
    }

    @Override
    public void requestFocus() {
        propertiesPanel.requestFocus();
    }

    /**
     * Horizontal scrolling is turned off, so long item names are limited by the label maximum
     * width that each PropertyPathItem keeps in step with the viewport.
     */
    protected void tuneScrollPane(CommonJScrollPane scrollPane) {
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

    }

    private JComponent buildControlPanel() {
        controlPanel = new JPanel(new MigLayout("", "12[fill,grow]16", "0[center]12"));
        controlPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        // The filter works on the same model that updateItems clears and fills, so filtering
        // follows each rebuild without the field being recreated.
        searchField = new ComponentFilterField<>(propertiesPanel.getModel(), propertiesPanel, scheduledExecutorService);

        searchField.setPreferredSize(new Dimension(searchField.getPreferredSize().width, SEARCH_ITEM_HEIGHT));
        searchField.setFont(getFont().deriveFont(SEARCH_FIELD_FONT_SIZE));
        searchField.setBackground(GetDataWizardStyle.SEARCH_COMPONENT_BACKGROUND_COLOR);
        controlPanel.add(searchField);
        return controlPanel;
    }

    /**
     * Recursion empties the whole downstream chain: with three columns, setting a project in the
     * first clears the second, which in turn clears the third. A fresh holder therefore never
     * leaves stale suites or cases on the right.
     */
    public void setPropertyHolder(TestPropertyHolder propertyHolder) {
        this.propertyHolder = propertyHolder;
        updateItems();
        if (nextSelector != null) {
            nextSelector.setPropertyHolder(null);
        }
    }

    public TestPropertyHolder getPropertyHolder() {
        return propertyHolder;
    }

    /**
     * Order matters: the model, the counter, the selection and the child components are all reset
     * before anything is added, so ids restart at 0 and no item from the previous holder remains
     * in the model or in the panel.
     */
    private void updateItems() {
        propertiesPanel.getModel().clear();
        propertiesCounter = 0;
        propertiesPanel.setSelectedItem(null);
        propertiesPanel.removeAll();
        if (propertyHolder != null) {
            addProperties(propertyHolder);
            // Raw Consumer from the panel; combined below with addToList so each ContainerItem
            // goes into the model first and then into the panel.
            Consumer addToPanel = propertiesPanel.getComponentAdder();
            // Only projects, suites and test cases produce container items; any other holder shows
            // properties alone.
            if (propertyHolder instanceof WsdlProject) {
                WsdlProject project = (WsdlProject) propertyHolder;
                project.getTestSuiteList()
                        .stream()
                        .map(suite -> new ContainerItem(suite, this, propertiesCounter++))
                        .forEach(addToList.andThen(addToPanel));
            } else if (propertyHolder instanceof WsdlTestSuite) {
                WsdlTestSuite testSuite = (WsdlTestSuite) propertyHolder;
                testSuite.getTestCaseList()
                        .stream()
                        .map(testCase -> new ContainerItem(testCase, this, propertiesCounter++))
                        .forEach(addToList.andThen(addToPanel));
            } else if (propertyHolder instanceof WsdlTestCase) {
                WsdlTestCase testCase = (WsdlTestCase) propertyHolder;
                testCase.getTestStepList()
                        .stream()
                        .map(testStep -> new ContainerItem(testStep, this, propertiesCounter++))
                        .forEach(addToList.andThen(addToPanel));
            }
            // The title is highlighted whenever a holder is loaded and turned off when the column
            // is empty; selecting a container item turns it off again.
            setTitlePanelSelected(true);
        } else {
            setTitlePanelSelected(false);
        }
        // Reapplies the current filter and section state to the freshly filled model before layout
        // is refreshed.
        propertiesPanel.applyPropertiesFilter(true);
        revalidate();
        repaint();
    }

    private void setTitlePanelSelected(boolean selected) {
        if (titlePanel != null)
            titlePanel.setSelected(selected);
    }

    /**
     * Global properties come first and only when the panel was built with
     * mayContainGlobalProperties; the non-global section is always added and offers property
     * creation only for mutable holders.
     */
    private void addProperties(TestPropertyHolder holder) {
        if (propertiesPanel.mayContainGlobalProperties()) {
            propertiesPanel.addGlobalPropertiesSwitcher();
            TestPropertyHolder globalPropertyHolder = PropertyExpansionUtils.getGlobalProperties();
            addProperties(globalPropertyHolder.getPropertyNames(), true);
        }
        propertiesPanel.addNonGlobalPropertiesSwitcher(canCreateNewProperty(holder));
        addProperties(holder.getPropertyNames(), false);

    }

    /**
     * Each name becomes one PropertyItem with the next counter value; an empty array adds nothing
     * and leaves the counter unchanged.
     */
    private void addProperties(String[] propertyNames, boolean isGlobal) {
        for (String name : propertyNames) {
            PropertyItem item = new PropertyItem(name, this, propertiesCounter++, isGlobal);
            propertiesPanel.addProperty(item);
        }
    }

    private boolean canCreateNewProperty(TestPropertyHolder propertyHolder) {
        return (propertyHolder instanceof MutableTestPropertyHolder);
    }

    /**
     * Returns false without change when the name is null or already exists in the chosen holder
     * (the duplicate case also shows a message). Otherwise the property is added, its value is set
     * unless it is read-only or newVal is null, the column is rebuilt and the new name is
     * selected. For a non-global call, propertyHolder must be a MutableTestPropertyHolder or the
     * cast throws.
     */
    public boolean createProperty(String sourceProperty, String newVal, boolean isGlobal) {
        MutableTestPropertyHolder properties;

        if (isGlobal) {
            properties = PropertyExpansionUtils.getGlobalProperties();
        } else {
            properties = (MutableTestPropertyHolder) propertyHolder;
        }

        // The duplicate check runs before the null check, so a null name returns false quietly
        // while an existing name such as a second "token" shows the warning.
        if (sourceProperty != null && properties.getProperty(sourceProperty) != null) {
            UISupport.showInfoMessage(UNIQUE_NAME_WARNING_TEXT, TITLE);
            return false;
        }

        if (sourceProperty == null) {
            return false;
        }

        TestProperty property = properties.addProperty(sourceProperty);
        if (property.isReadOnly()) {
            UISupport.showInfoMessage(READONLY_WARNING_TEXT, TITLE);
        } else if (newVal != null) {
            properties.setPropertyValue(sourceProperty, newVal);
        }
        // Rebuilding drops every existing item, so the new property is reselected by name instead
        // of by a kept reference.
        updateItems();
        selectPropertyPathItem(sourceProperty);
        return true;
    }

    public void selectPropertyPathItem(String name) {
        propertiesPanel.selectPropertyPathItem(name);
    }

    /**
     * Called by an item after it has marked itself selected. A property item may also switch the
     * open section so the item is visible, then listeners get selectionSet; any other item, or
     * null, yields selectionCleared.
     */
    void selectionChanged(PropertyPathItem selectedItem) {
        propertiesPanel.setSelectedItem(selectedItem);
        if (selectedItem instanceof PropertyItem) {
            PropertyItem propertyItem = (PropertyItem) selectedItem;
            if (isWrongSectionExpanded(propertyItem)) {
                // Expands the section that holds the item: a global item shows the global section
                // (argument false), a local one shows the non-global section.
                propertiesPanel.setShowProperties(!propertyItem.isGlobal());
                propertiesPanel.applyPropertiesFilter(false);
            }
            fireSelectionSet(propertyItem);
        } else {
            fireSelectionCleared();
        }
    }

    /**
     * True when the open section does not hold the item: a global item while the non-global
     * section is expanded, or a local item while it is collapsed.
     */
    private boolean isWrongSectionExpanded(PropertyItem propertyItem) {
        return propertyItem.isGlobal() == propertiesPanel.isNonGlobalPropertiesExpanded();
    }

    private void fireSelectionSet(PropertyItem propertyItem) {
        for (SelectionListener listener : listeners) {
            listener.selectionSet(this, propertyItem);
        }
    }

    private void fireSelectionCleared() {
        for (SelectionListener listener : listeners) {
            listener.selectionCleared(this);
        }
    }

    private void fireSelectionPerformed() {
        for (SelectionListener listener : listeners) {
            listener.selectionPerformed();
        }
    }

    public void addSelectionListener(SelectionListener listener) {
        listeners.add(listener);
    }

    public boolean removeSelectionListener(SelectionListener listener) {
        return listeners.remove(listener);
    }

    public PropertyExpansionTarget getTarget() {
        return target;
    }

    public boolean hasPropertyPathItems() {
        return !propertiesPanel.getModel().isEmpty();
    }

    public void selectNextItem() {
        propertiesPanel.selectNextItem(false);
    }

    public void selectPreviousItem() {
        propertiesPanel.selectPreviousItem();
    }

    public interface SelectionListener {
        void selectionSet(PropertySelector selector, PropertyItem item);

        void selectionCleared(PropertySelector selector);

        void selectionPerformed();
    }

    /**
     * Removes the ancestor listener and releases the panel and search field; call it once when the
     * selector is discarded, as searchField is built in the constructor and is never null here.
     */
    public void release() {
        removeAncestorListener(scrollAncestorListener);
        propertiesPanel.release();
        searchField.release();
    }


    /**
     * A leaf entry: selecting it empties the next column and reports the property through
     * selectionSet.
     */
    public class PropertyItem extends PropertyPathItem {
        private final boolean isGlobal;

        PropertyItem(String text, PropertySelector parent, int id, boolean isGlobal) {
            super(text, parent, id, false);
            this.isGlobal = isGlobal;
        }

        public TestPropertyHolder getPropertyHolder() {
            // Global items always resolve against the global holder, so they stay valid whatever
            // holder this column shows.
            return isGlobal ? PropertyExpansionUtils.getGlobalProperties() : selector.getPropertyHolder();
        }

        public String getPropertyName() {
            return getName();
        }

        @Override
        void select() {
            super.select();
            // A property has no children, so any column to the right is emptied (and, through
            // setPropertyHolder, every column after it).
            if (selector.nextSelector() != null) {
                selector.nextSelector().setPropertyHolder(null);
            }
        }

        public boolean isGlobal() {
            return isGlobal;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
            if (selected) {
                setBackground(GetDataWizardStyle.SELECTED_BACKGROUND_COLOR);
                itemLabel.setForeground(GetDataWizardStyle.SELECTED_FOREGROUND_COLOR);
                setBorder(SELECTED_PROPERTY_ITEM_BORDER);
            } else {
                setBackground(GetDataWizardStyle.DIALOG_BACKGROUND_COLOR);
                itemLabel.setForeground(GetDataWizardStyle.UNSELECTED_PROPERTY_FOREGROUND_COLOR);
                setBorder(NOT_SELECTED_PROPERTY_ITEM_BORDER);
            }
        }
    }

    /**
     * Entry for a suite, case or step; selecting it loads that model item into the next column and
     * shows an arrow marker while selected.
     */
    public class ContainerItem extends PropertyPathItem {
        private final ModelItem modelItem;
        private final JComponent arrowComponent;
        private ImageIcon unselectedIcon;
        private ImageIcon selectedIcon;

        ContainerItem(ModelItem modelItem, PropertySelector parent, int id) {
            this(modelItem, parent, id, false);
        }

        ContainerItem(ModelItem modelItem, PropertySelector parent, int id, boolean selected) {
            super(modelItem.getName(), parent, id, selected);
            this.modelItem = modelItem;
            // Icons are set only for TestModelItem instances; otherwise both icons stay null and
            // setSelected shows no icon.
            if (modelItem instanceof TestModelItem) {
                unselectedIcon = modelItem.getIcon();
                selectedIcon = UISupport.loadSelectedIcon(unselectedIcon);
                itemLabel.setIcon(unselectedIcon);
            }
            ImageIcon pointerIcon = SVGCollectionManager.getOrCreateImage("/property_arrow.svg", SVGIconState.DEFAULT);
            arrowComponent = new JLabel(pointerIcon);
            arrowComponent.setAlignmentY(CENTER_ALIGNMENT);
            // Hidden until the item is selected; setSelected toggles it.
            arrowComponent.setVisible(false);

        }

        @Override
        void select() {
            super.select();
            selector.setTitlePanelSelected(false);
            if (modelItem instanceof TestPropertyHolder) {
                // nextSelector() is dereferenced without a check here, so container items require
                // a next column in the chain.
                selector.nextSelector().setPropertyHolder((TestPropertyHolder) modelItem);
            } else {
                selector.nextSelector().setPropertyHolder(null);
            }
        }

        @Override
        public void setSelected(boolean selected) {
            // This method also runs from the SelectableItem constructor before this class's fields
            // are assigned; at that point arrowComponent is still null, which is why it is
            // checked, and the icon set then is later replaced by the constructor.
            super.setSelected(selected);
            itemLabel.setIcon(selected ? selectedIcon : unselectedIcon);
            if (arrowComponent != null)
                arrowComponent.setVisible(selected);
        }

        public JComponent getArrowComponent() {
            return arrowComponent;
        }
    }


    private abstract class SelectableItem extends JPanel {
        protected final JLabel itemLabel;
        protected boolean selected;

        /**
         * setSelected is called before the label is styled and added, so subclass overrides must
         * cope with their own fields not yet being initialised.
         */
        SelectableItem(String text, boolean selected) {
            itemLabel = new JLabel(text);
            setSelected(selected);

            // Container rows use the regular font at the properties panel's size; all other items,
            // including Title, use a semibold font of getFontSize.
            if (this instanceof ContainerItem) {
                itemLabel.setFont(getFont().deriveFont((float) propertiesPanelFontSize));
            } else {
                itemLabel.setFont(FontFactory.createSemibold(getFontSize()));
            }
            itemLabel.setOpaque(false);
            add(itemLabel);
        }

        public abstract void setSelected(boolean selected);

        public boolean isSelected() {
            return selected;
        }

        abstract int getFontSize();
    }

    /**
     * Column heading shown only when a title string has content; highlighted while the column
     * holds a holder and no container in it is selected.
     */
    private class Title extends SelectableItem {
        private static final int TITLE_FONT = 16;
        private static final int TITLE_HEIGHT = 42;

        Title(String text) {
            super(text, false);
            setLayout(new MigLayout("wrap", "0[grow, center]0",
                    "0[grow, center]0"));
            // Keeps the natural width but fixes the height at 42 so the heading band does not
            // depend on font metrics.
            setPreferredSize(new Dimension(getPreferredSize().width, TITLE_HEIGHT));

        }

        @Override
        int getFontSize() {
            return TITLE_FONT;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
            if (selected) {
                setBackground(GetDataWizardStyle.SELECTED_BACKGROUND_COLOR);
                itemLabel.setForeground(GetDataWizardStyle.SELECTED_FOREGROUND_COLOR);
                setBorder(null);
            } else {
                setBackground(GetDataWizardStyle.DIALOG_BACKGROUND_COLOR);
                itemLabel.setForeground(GetDataWizardStyle.UNSELECTED_PROPERTY_FOREGROUND_COLOR);
                // An unselected title is framed on all four sides, which fills in the top edge
                // left open by the scroll pane border.
                setBorder(new MatteBorder(1, 1, 1, 1, GetDataWizardStyle.PANE_BORDER_COLOR));
            }
        }

    }

    protected class PropertyPathItem extends SelectableItem {
        public static final int ITEM_HEIGHT = 24;
        private int id;
        protected final PropertySelector selector;

        /**
         * Reads scrollPane, so items can only be created after build has run.
         */
        PropertyPathItem(String text, PropertySelector parent, int id, boolean selected) {
            super(text, selected);
            itemLabel.setPreferredSize(new Dimension(getPreferredSize().width, ITEM_HEIGHT));
            // Caps label width to the viewport width less 56 pixels; with a 300-pixel viewport the
            // cap is 244, so a long name is cut off instead of widening the column.
            itemLabel.setMaximumSize(new Dimension(scrollPane.getViewport().getSize().width - 24 - 32, ITEM_HEIGHT));
            setName(text);
            setToolTipText(text);
            selector = parent;
            this.id = id;

            setLayout(new MigLayout("wrap", "0[grow, left]0", "0[center]0"));
            itemLabel.setHorizontalAlignment(SwingConstants.LEFT);
            itemLabel.setBorder(new EmptyBorder(3, 0, 0, 0));

            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // Selection happens on release and then focus returns to the selector, so
                    // arrow-key navigation continues from the clicked row.
                    PropertyPathItem.this.select();
                    parent.requestFocus();
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    // The second press of a double click submits; the release after it also
                    // selects the item again, so a submitted item ends up selected.
                    if (e.getClickCount() == 2 && !e.isConsumed()) {
                        PropertyPathItem.this.submit();
                    }
                }
            });
            // Each item adds its own resize listener, so every label follows later viewport width
            // changes with the same 56-pixel margin.
            scrollPane.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent componentEvent) {
                    itemLabel.setMaximumSize(new Dimension(scrollPane.getViewport().getSize().width - 24 - 32, ITEM_HEIGHT));
                    itemLabel.invalidate();
                }
            });

        }

        /**
         * Highlights itself first and then lets the owning selector update the panel selection and
         * notify listeners; subclasses extend this to update the next column.
         */
        void select() {
            setSelected(true);
            selector.selectionChanged(this);
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
            if (selected) {
                setBackground(GetDataWizardStyle.SELECTED_BACKGROUND_COLOR);
                itemLabel.setForeground(GetDataWizardStyle.SELECTED_FOREGROUND_COLOR);
                setBorder(SELECTED_PROPERTY_PATH_ITEM_BORDER);

            } else {
                setBackground(GetDataWizardStyle.DIALOG_BACKGROUND_COLOR);
                itemLabel.setForeground(GetDataWizardStyle.UNSELECTED_PROPERTY_FOREGROUND_COLOR);
                setBorder(NOT_SELECTED_PROPERTY_PATH_ITEM_BORDER);
            }
        }

        void submit() {
            // Submission carries no item; listeners read the current choice from earlier
            // selectionSet calls.
            selector.fireSelectionPerformed();
        }

        int getId() {
            return id;
        }

        @Override
        int getFontSize() {
            return ITEM_FONT;
        }
    }


    /**
     * Scrolling runs when the selector or an ancestor is added to a displayed hierarchy, so a
     * reopened column shows its selected row; move and remove events are ignored.
     */
    private class ScrollToSelectedAncestorListener implements AncestorListener {
        @Override
        public void ancestorAdded(AncestorEvent event) {
            propertiesPanel.scrollToSelectedItem();
        }

        public void ancestorRemoved(AncestorEvent event) {
        }

        public void ancestorMoved(AncestorEvent event) {
        }
    }

}

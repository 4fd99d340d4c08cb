/*
 * Builds a Swing checklist panel for a guided editor: a header with a caption and a close button
 * sits above a row holding the title label and columns of numbered items, one item per slide.
 * Clicking an item marks its feature SELECTED, asks the editor to show that slide, then marks it
 * CHECKED. Each item follows its feature's state through a listener that restyles the button,
 * swaps in the checked icon and counts checked items. When that count equals the slide count, the
 * close button is enabled; closing hides the panel and tells the editor not to show the guide.
 */
package com.eviware.soapui.support.walkthrough;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class WalkthroughGuide {

    /**
     * The format placeholder gets the 1-based item number, so slide index 0 uses icon number 1.
     */
    public static final String UNCHECKED_ITEM_ICON_PATH = "/checklist_item_%d.png";
    public static final String CHECKED_ITEM_ICON_PATH = "/checked_checklist_item.png";

    /**
     * Sizes the numbered icon array; items look up their icon in that array by slide index.
     */
    public static int MAX_ITEMS_NUMBER = 6;
    private static final MessageSupport messages = MessageSupport.getMessages(WalkthroughGuide.class);

    private final String title;
    private JPanel guidePanel;
    private List<WalkthroughFeature> slides;
    private final int featureColumnsNumber;
    private final int featureRowsNumber;
    private GuidedEditor guidedEditor;
    public static Color BACKGROUND_COLOR = new Color(227, 240, 253);
    private JButton closeButton;
    /**
     * Incremented on every transition of any item into CHECKED, including the initial state
     * applied when an item is built, and compared with the slide count to enable closing.
     */
    private int checkedFeaturesCounter;

    /**
     * Shared by all instances; loadIcons refills it on each construction.
     */
    private static ImageIcon[] numberIcons = new ImageIcon[MAX_ITEMS_NUMBER];
    private static ImageIcon checkedIcon;

    public WalkthroughGuide(GuidedEditor guidedEditor, String title) {
        this.guidedEditor = guidedEditor;
        this.title = title;
        slides = guidedEditor.getSlidesList();
        featureColumnsNumber = countFeatureColumns();
        // Held as a double so the division below is not truncated: 7 slides over 2 columns gives
        // ceil(3.5) = 4 rows.
        double slidesNumber = slides.size();
        featureRowsNumber = (int) Math.ceil(slidesNumber / featureColumnsNumber);
        // Icons must be loaded before buildUI, because each item asks for its icon while it is
        // being built.
        loadIcons();
        buildUI();
    }

    private void loadIcons() {
        for(int i=0; i< numberIcons.length; i++){
            numberIcons[i] = UISupport.createImageIcon(String.format(UNCHECKED_ITEM_ICON_PATH, i + 1));
        }
        checkedIcon = UISupport.createImageIcon(CHECKED_ITEM_ICON_PATH);

    }

    private void buildUI() {
        guidePanel = new JPanel(new BorderLayout());
        guidePanel.setBackground(BACKGROUND_COLOR);
        Border outsideBorder = BorderFactory.createLineBorder(Color.BLACK);
        Border insideBorder = new EmptyBorder(0, 0, 10, 0);
        guidePanel.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));
        // The header is built first so that closeButton exists before any item is built; each
        // item's initial updateState call reaches enableCloseButtonIfChecklistIsFinished, which
        // uses the button.
        guidePanel.add(buildHeaderPanel(), BorderLayout.NORTH);
        guidePanel.add(buildChecklistPanel(), BorderLayout.CENTER);
    }

    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel();
        panel.setBackground(BACKGROUND_COLOR);
        panel.setBorder(new EmptyBorder(0, 3, 0, 3));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        JLabel exploreLabel = new JLabel(messages.get("WalkthroughGuide.ChecklistPanel.Caption"));
        exploreLabel.setFont(GlobalStyles.regularFont());
        panel.add(exploreLabel);
        panel.add(Box.createHorizontalGlue());
        closeButton = new JButton(new AbstractAction("X") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hides only this panel, and setNeedShowGuide(false) records on the editor that
                // the guide should not be shown.
                guidePanel.setVisible(false);
                guidedEditor.setNeedShowGuide(false);
                Analytics.trackAction(ReadyApiActions.CLOSE_CHECKLIST, "Editor",
                        guidedEditor.getClass().getSimpleName());
            }
        });
        closeButton.setBorderPainted(false);
        closeButton.setBackground(BACKGROUND_COLOR);
        panel.add(closeButton);
        return panel;
    }

    /**
     * Keeps the button disabled, with an explanatory tooltip, until the checked count reaches the
     * slide count and enableCloseButtonIfChecklistIsFinished turns it back on.
     */
    public void disableCloseButton(){
        closeButton.setEnabled(false);
        closeButton.setToolTipText( messages.get("WalkthroughGuide.CloseButton.Tooltip"));
    }

    private JPanel buildChecklistPanel() {
        // One grid cell for the title label plus one per feature column, all of equal width.
        JPanel checklistPanel = new JPanel(new GridLayout(1, featureColumnsNumber + 1));
        checklistPanel.setBackground(BACKGROUND_COLOR);
        checklistPanel.add(buildInfoComponent());
        for (int i = 0; i < featureColumnsNumber; i++) {
            JComponent featureColumn = buildFeaturePanel(i);
            if (i == 0) {
                // Extra left padding on the first column only, separating the items from the
                // title's right-hand divider line.
                featureColumn.setBorder(new EmptyBorder(0, 40, 0, 0));
            }
            checklistPanel.add(featureColumn);
        }
        return checklistPanel;
    }

    private JComponent buildInfoComponent() {
        JLabel infoLabel = new JLabel(title);
        Border outsideBorder = BorderFactory.createMatteBorder(0, 0, 0, 1, Color.GRAY);
        Border insideBorder = new EmptyBorder(0, 0, 0, 40);
        infoLabel.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));
        infoLabel.setHorizontalAlignment(JLabel.RIGHT);
        infoLabel.setFont(GlobalStyles.regularFont().deriveFont(14f));
        infoLabel.setSize(100, 60);
        return infoLabel;
    }

    private JComponent buildFeaturePanel(int panelNumber) {
        JPanel featurePanel = new JPanel(new GridLayout(featureRowsNumber, 1, 5, 8));
        featurePanel.setBackground(BACKGROUND_COLOR);
        // Column n takes a contiguous slice of featureRowsNumber slides: with 7 slides and 4 rows,
        // column 0 holds indices 0-3 and column 1 holds 4-6, the end index being clamped to the
        // list size.
        int firstFeatureIndex = panelNumber * featureRowsNumber;
        int lastFeatureIndex = firstFeatureIndex + featureRowsNumber;
        if (lastFeatureIndex > slides.size()) {
            lastFeatureIndex = slides.size();
        }
        for (int i = firstFeatureIndex; i < lastFeatureIndex; i++) {
            ChecklistItem checklistItem = new ChecklistItem(i);
            featurePanel.add(checklistItem.getComponent());
        }
        return featurePanel;
    }

    // smallest column count that keeps fewer than four items per column
    private int countFeatureColumns() {
        // Trace: 7 slides gives 7/1 = 7, so cols becomes 2, then 7/2 = 3 stops the loop; 3 slides
        // or an empty list keep a single column.
        int cols = 1;
        while (slides.size() / cols >= 4) {
            cols++;
        }
        return cols;
    }



    /**
     * One row of the checklist, tying a slide's feature to a numbered icon and a link-styled
     * button whose label and look follow the feature state.
     */
    private class ChecklistItem {
        private int slideIndex;
        private AbstractAction showSlideAction;
        private JButton showSlideButton;
        private WalkthroughFeature feature;
        private JLabel numberLabel;
        private JPanel itemPanel;

        public ChecklistItem(int slideIndex) {
            feature = slides.get(slideIndex);
            this.slideIndex = slideIndex;
            showSlideAction = new AbstractAction(makeButtonTitle()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // SELECTED is set before the slide is shown and CHECKED after, so the item is
                    // marked done once the editor has been asked to display it.
                    feature.setState(FeatureState.SELECTED);
                    guidedEditor.showFeatureSlide(slides.get(slideIndex));
                    feature.setState(FeatureState.CHECKED);
                    Analytics.trackAction(ReadyApiActions.CLICK_CHECKLIST_ITEM, "Editor",
                            guidedEditor.getClass().getSimpleName(), "Feature", feature.getFeatureName());
                }
            };
            buildUI();
        }

        /**
         * Applies the style for the new state, then refreshes the action name so the button shows
         * the struck-through title when CHECKED, swaps the icon and checks whether the checklist
         * is complete; an UNCHECKED state changes only the title and icon.
         */
        private void updateState(FeatureState newState) {
            switch (newState) {
                case SELECTED:
                    showSlideButton.setBorderPainted(true);
                    showSlideButton.setForeground(Color.BLACK);
                    break;
                case CHECKED:
                    showSlideButton.setBorderPainted(false);
                    showSlideButton.setForeground(Color.GRAY);
                    showSlideButton.setBackground(BACKGROUND_COLOR);
                    checkedFeaturesCounter ++;
                    break;
            }
            showSlideAction.putValue(Action.NAME, makeButtonTitle());
            numberLabel.setIcon(getItemIcon(newState));
            enableCloseButtonIfChecklistIsFinished();
        }

        public JComponent getComponent() {
            return itemPanel;
        }

        private void buildUI() {
            itemPanel = new JPanel();
            itemPanel.setBackground(BACKGROUND_COLOR);
            itemPanel.setLayout(new BoxLayout(itemPanel, BoxLayout.X_AXIS));
            ImageIcon icon = getItemIcon(feature.getState());
            numberLabel = new JLabel(icon);
            itemPanel.add(numberLabel);
            itemPanel.add(Box.createHorizontalStrut(8));
            showSlideButton = new JButton(showSlideAction);
            showSlideButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            showSlideButton.setFont(GlobalStyles.regularFont());
            showSlideButton.setHorizontalAlignment(JButton.LEFT);
            showSlideButton.setBorderPainted(false);
            showSlideButton.setContentAreaFilled(false);
            showSlideButton.setBackground(BACKGROUND_COLOR);
            showSlideButton.setForeground(Color.BLUE);
            // BoxLayout would otherwise stretch the button across the row; capping its maximum at
            // the preferred width plus 10 keeps it sized to its text.
            showSlideButton.setMaximumSize(new Dimension(showSlideButton.getPreferredSize().width + 10,
                    showSlideButton.getPreferredSize().height));
            FeatureStateListener featureStateListener = new FeatureStateListener() {
                @Override
                public void stateChanged(FeatureState newState) {
                    updateState(newState);
                }
            };
            feature.addFeatureStateListener(featureStateListener);
            // Applies the current state right away, so a feature that is already CHECKED is styled
            // and counted as soon as its item is built.
            updateState(feature.getState());
            itemPanel.add(showSlideButton);
        }

        private String makeButtonTitle() {
            FeatureState state = feature.getState();
            switch (state) {
                case UNCHECKED:
                case SELECTED:
                    return getUncheckedTitle();
                case CHECKED:
                    // Swing renders HTML in button text, so a CHECKED item's name appears struck
                    // through.
                    return new StringBuilder().append("<html><s>").append(getUncheckedTitle()).append("</s></html>").toString();
            }
            return null;
        }

        private String getUncheckedTitle() {
            return feature.getFeatureName();
        }

        private ImageIcon getItemIcon(FeatureState featureState) {
            switch (featureState) {
                case CHECKED:
                    return checkedIcon;
                default:
                    // Any state other than CHECKED shows the numbered icon at this slide's index.
                    return numberIcons[slideIndex];
            }
        }
    }

    private void enableCloseButtonIfChecklistIsFinished(){
        // Enables only when the counter exactly equals the slide count; the empty tooltip replaces
        // the one set by disableCloseButton.
        if (slides.size() == checkedFeaturesCounter){
            closeButton.setEnabled(true);
            closeButton.setToolTipText("");
        }
    }

    /**
     * Returns the root panel built in the constructor.
     */
    public JComponent getComponent(){
        return guidePanel;
    }
}

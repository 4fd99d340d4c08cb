/*
 * Builds a right-aligned pagination strip of a previous button, seven numbered page buttons and a
 * next button, and turns clicks on them into calls on a single PagesControlListener. Each button's
 * Swing action is an inner class that calls back into the panel, and the panel forwards the call
 * only when a listener is set. The panel stores no current page: it never relabels, checks or
 * disables buttons itself. Instead getNavigationButton and getPageButton expose the buttons so
 * their state can be changed. Accessibility text is kept up to date here: navigation buttons
 * report whether they are enabled, and a clicked page button is described as selected.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages;

import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.PaginationStyle;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonBuilder;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class PagesControl extends JPanel {
    /**
     * A fixed count of page buttons, created once in buildUI and labelled 1 to 7. getPageButton
     * accepts only indexes 0 to 6.
     */
    public static final int MAXIMUM_PAGE_COMPONENTS_AMOUNT = 7;

    /**
     * The builders are shared static instances, so every PagesControl reads the same style
     * settings.
     */
    private static final ButtonBuilder NAVIGATION_BUTTON_BUILDER = new NavigationButtonBuilder();
    private static final ButtonBuilder PAGE_BUTTON_BUILDER = new PageButtonBuilder();

    private static final String PAGE = "Page";

    private Button previousPageButton;
    private Button nextPageButton;
    /**
     * Holds the page buttons in display order, so a button's list index equals the
     * pageComponentIndex passed to the listener.
     */
    private List<Button> pagesList;

    public static Icon createCaretLeftIcon() {
        return SVGCollectionManager.getOrCreateImage("/arrow_left_default.svg", SVGIconState.DEFAULT);
    }

    public static Icon createCaretLeftIconDisabled() {
        return SVGCollectionManager.getOrCreateImage("/arrow_left_default.svg", SVGIconState.DISABLED);
    }

    public static Icon createCaretRightIcon() {
        return SVGCollectionManager.getOrCreateImage("/arrow_right_default.svg", SVGIconState.DEFAULT);
    }

    public static Icon createCaretRightIconDisabled() {
        return SVGCollectionManager.getOrCreateImage("/arrow_right_default.svg", SVGIconState.DISABLED);

    }

    /**
     * Holds a single listener; setListener replaces it, and null turns off forwarding.
     */
    private PagesControlListener listener = null;

    /**
     * The action gets an empty name and only the icon, so the navigation button shows the caret
     * icon without text. The disabled caret icon is shown while the button is disabled.
     */
    private Button buildNavigationButton(NavigationActionType navigationActionType) {
        boolean isPreviousButton = navigationActionType == NavigationActionType.PREVIOUS;
        Icon icon = isPreviousButton ? createCaretLeftIcon() : createCaretRightIcon();
        Icon disabledIcon = isPreviousButton ? createCaretLeftIconDisabled() : createCaretRightIconDisabled();

        Button result = ButtonFactory.createButton(NAVIGATION_BUTTON_BUILDER);
        result.setTextMargin(8);
        result.setIcon(icon);
        result.setDisabledIcon(disabledIcon);
        result.withAction(new NavigationButtonAction(icon, navigationActionType));

        updatePaginationToggleButton(isPreviousButton, result);

        return result;
    }

    /**
     * Sets a fixed accessible name, then rewrites the accessible description each time the
     * "enabled" property changes. The first run sets the description for the starting state,
     * because the listener only fires on later changes.
     */
    private static void updatePaginationToggleButton(boolean isPreviousButton, Button result) {
        String buttonType = isPreviousButton ? "Previous Page" : "Next Page";

        result.getAccessibleContext().setAccessibleName(buttonType);
        Runnable updateAccessibility =
                () -> {
                    if (!result.isEnabled()) {
                        result.getAccessibleContext().setAccessibleDescription(" button disabled");
                    } else {
                        result.getAccessibleContext().setAccessibleDescription(" button enabled");
                    }
                };
        updateAccessibility.run();
        result.addPropertyChangeListener("enabled", evt -> updateAccessibility.run());
    }

    private Button buildPageButton(String text) {
        Button result = ButtonFactory.createButton(PAGE_BUTTON_BUILDER);
        result.setTextMargin(8);
        result.withText(text);

        return result;
    }

    private void buildUI() {
        this.setBackground(PaginationStyle.PAGINATION_BACKGROUND_COLOR);
        previousPageButton = buildNavigationButton(NavigationActionType.PREVIOUS);
        nextPageButton = buildNavigationButton(NavigationActionType.NEXT);

        pagesList = new ArrayList<>();
        // With i running from 0 to 6, the titles are "1" to "7" and the indexes 0 to 6. For
        // example, the fourth button has the title "4" and index 3.
        for (int i = 0; i < MAXIMUM_PAGE_COMPONENTS_AMOUNT; i++) {
            String buttonTitle = String.valueOf(i + 1);
            Button pageButton = buildPageButton(buttonTitle);
            pageButton.withAction(new PageButtonAction(buttonTitle, i));
            pagesList.add(pageButton);
        }

        // Right alignment with zero gaps keeps previous, pages 1 to 7 and next packed together
        // against the right edge, in the order they are added below.
        setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        add(previousPageButton);
        for (JButton page : pagesList) {
            add(page);
        }
        add(nextPageButton);
    }

    public PagesControl() {
        buildUI();
    }

    public void setListener(PagesControlListener listener) {
        this.listener = listener;
    }

    /**
     * Called by NavigationButtonAction; it does nothing when no listener is set.
     */
    void onNavigationActionEvent(NavigationActionType navigationActionType) {
        if (listener != null) {
            listener.onNavigationActionEvent(navigationActionType);
        }
    }

    void onPageActionEvent(String title, int pageComponentIndex) {
        if (listener != null) {
            listener.onPageActionEvent(title, pageComponentIndex);
        }
    }

    /**
     * Any value other than PREVIOUS, including null, returns the next button.
     */
    public Button getNavigationButton(NavigationActionType navigationActionType) {
        return navigationActionType == NavigationActionType.PREVIOUS ? previousPageButton : nextPageButton;
    }

    /**
     * Returns null for an index outside 0 to 6, for example 7 or -1, instead of throwing, so
     * callers must check the result.
     */
    public Button getPageButton(int pageComponentIndex) {
        if (pageComponentIndex >= 0 && MAXIMUM_PAGE_COMPONENTS_AMOUNT > pageComponentIndex) {
            return pagesList.get(pageComponentIndex);
        }
        return null;
    }

    /**
     * This is a non-static inner class so that actionPerformed can call the owning panel's
     * onNavigationActionEvent.
     */
    class NavigationButtonAction extends AbstractAction {
        private NavigationActionType navigationActionType;

        NavigationButtonAction(Icon icon, NavigationActionType navigationActionType) {
            super("", icon);
            this.navigationActionType = navigationActionType;
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            onNavigationActionEvent(navigationActionType);
        }
    }

    /**
     * The title only names the action through super(title). What the listener receives is read
     * from the event when the button is clicked.
     */
    class PageButtonAction extends AbstractAction {
        private int pageComponentIndex;

        public PageButtonAction(String title, int pageComponentIndex) {
            super(title);
            this.pageComponentIndex = pageComponentIndex;
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {

            Object sourceObject = actionEvent.getSource();
            // Ignores events whose source is not a Button, because the checked test below needs
            // one.
            if (!(sourceObject instanceof Button sourceButton)) {
                return;
            }

            // Clicking the page button that is already checked does nothing: the descriptions stay
            // as they are and the listener is not called.
            if (sourceButton.isChecked()) {
                return;
            }

            // Clears the description on every page button first, so that only the clicked one is
            // described as " selected".
            for (Button pageButton : pagesList) {
                pageButton.getAccessibleContext().setAccessibleDescription("");
            }

            // Takes the event's action command, which comes from the button itself. A label
            // changed after construction therefore reaches the listener instead of the original
            // title.
            String actionName = actionEvent.getActionCommand();
            sourceButton.getAccessibleContext().setAccessibleDescription(" selected");

            onPageActionEvent(actionName, pageComponentIndex);
        }
    }
}

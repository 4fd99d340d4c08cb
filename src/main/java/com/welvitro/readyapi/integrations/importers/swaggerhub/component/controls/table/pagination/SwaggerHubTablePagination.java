/*
 * A pagination footer that shows "first - last of total" text, a page-size combo box and up to
 * seven page buttons with ellipses. Its state is totalItems (capped at 10000), pageSize,
 * totalPagesAmount and a zero-based currentPageIndex. PagesControl reports clicks through the
 * PagesControlListener callbacks, and each one forwards a zero-based target index to
 * SwaggerHubPaginationListener. A page-size change also redraws the buttons here. Page and arrow
 * clicks change nothing locally until setCurrentPageIndex is called. setTotalItems resets the view
 * to the first page whenever the capped total changes.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.PaginationStyle;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages.NavigationActionType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages.PagesControl;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages.PagesControlListener;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;
import com.welvitro.soapui.ui.components.combobox.StyledComboBoxUIRenderer;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class SwaggerHubTablePagination extends JPanel implements PagesControlListener, Releasable {
    private static final String COMMON_TEXT_TEMPLATE = "%s - %s of %s";

    /**
     * An ellipsis button shows DIVIDER_PAGE as its text, while page-title lists encode it as
     * DIVIDER_PAGE_VALUE, a value no real page number can take because pages start at 1.
     */
    private static final String DIVIDER_PAGE = "...";
    private static final int DIVIDER_PAGE_VALUE = -1;
    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * setTotalItems caps totalItems at this value, so a result count of 12000 is displayed and
     * paged as 10000.
     */
    private static final int MAXIMUM_ITEMS = 10000;
    private static final List<Integer> POSSIBLE_PAGE_SIZES = List.of(5, DEFAULT_PAGE_SIZE, 25, 50, 100);
    private static final String PAGE_SIZE_CONTROL_NAME = "SwaggerHubPageSizeControl";

    private JLabel pageItemsInformation;
    private ComboBox pageSizeComboBox;
    private PagesControl pagesControl;

    private int totalItems = 0;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int totalPagesAmount = 1;
    /**
     * Zero-based, like the indexes sent to onPageChange; the button titles are one-based.
     */
    private int currentPageIndex = 0;
    private SwaggerHubPaginationListener paginationListener = null;
    /**
     * The combo box fires DESELECTED for the old item and SELECTED for the new one, so reacting
     * only to SELECTED handles each change once; the items are the Integers from
     * POSSIBLE_PAGE_SIZES.
     */
    private final ItemListener changePageSizeItemListener = e -> {
        if (ItemEvent.SELECTED == e.getStateChange()) {
            Integer selectedItem = (Integer) e.getItem();
            onChangePageSizeEvent(selectedItem);
        }
    };

    private String getCommonText() {
        // Example: 23 items, page size 10, index 2 gives first 21, count min(3, 10) = 3 and end
        // 23, so "21 - 23 of 23". With 0 items, end is already 0 and first is forced from 1 to 0,
        // giving "0 - 0 of 0".
        int firstVisibleItem = currentPageIndex * pageSize + 1;
        int pageVisibleItemsCount = Math.min(totalItems - firstVisibleItem + 1, pageSize);
        int endVisibleIndex = (firstVisibleItem + (pageVisibleItemsCount - 1));

        if (totalItems == 0) {
            firstVisibleItem = 0;
            endVisibleIndex = 0;
        }

        return String.format(COMMON_TEXT_TEMPLATE, firstVisibleItem, endVisibleIndex, totalItems);
    }

    public int getPageSize() {
        return pageSize;
    }

    private void setStyle() {
        setOpaque(true);
        setBackground(PaginationStyle.PAGINATION_BACKGROUND_COLOR);
    }

    private void buildUI() {
        setLayout(new MigLayout("", "8[]20[]push[align right]8", "4[center]4"));

        pageItemsInformation = new JLabel();
        if (totalItems == MAXIMUM_ITEMS) {
            pageItemsInformation.setToolTipText("API limit reached: 10000");
        }
        pageItemsInformation.setFont(FontFactory.createRegular());
        pageItemsInformation.setForeground(PaginationStyle.PAGINATION_TEXT_COLOR);
        pageItemsInformation.setBorder(new EmptyBorder(0, 0, 1, 0));

        this.pagesControl = new PagesControl();
        this.pageSizeComboBox = ComboBoxFactory.createPaginationComboBox(PAGE_SIZE_CONTROL_NAME, new DefaultComboBoxModel<>(POSSIBLE_PAGE_SIZES.toArray())).withXSSize();

        pageSizeComboBox.setMaximumSize(new Dimension(55, 24));
        StyledComboBoxUIRenderer renderer = (StyledComboBoxUIRenderer) pageSizeComboBox.getRenderer();
        renderer.setEmptyBorder(PaginationStyle.PAGINATION_COMBOBOX_INNER_BORDER);
        pagesControl.setListener(this);
        // The listener is added after pageItemsInformation and pagesControl exist because
        // selecting 10 here fires it. With 0 items that runs onChangePageSizeEvent(10), which
        // lands on index 0 and draws a single page button; no paginationListener is set yet, so
        // nothing is notified.
        pageSizeComboBox.addItemListener(changePageSizeItemListener);
        if (POSSIBLE_PAGE_SIZES.contains(DEFAULT_PAGE_SIZE)) {
            pageSizeComboBox.setSelectedItem(DEFAULT_PAGE_SIZE);
        } else {
            pageSizeComboBox.setSelectedIndex(0);
        }

        add(pageItemsInformation);
        // PageSizePanel is an inner class that adds pageSizeComboBox, so it must be built after
        // the combo box.
        add(new PageSizePanel());
        add(pagesControl);
    }

    public SwaggerHubTablePagination() {
        setStyle();
        buildUI();
    }

    public void setPaginationListener(SwaggerHubPaginationListener paginationListener) {
        this.paginationListener = paginationListener;
    }

    private void updateCommonText() {
        pageItemsInformation.setText(getCommonText());
        pageItemsInformation.setFocusable(true);
        pageItemsInformation.getAccessibleContext().setAccessibleName("Pagination Information");
        pageItemsInformation.getAccessibleContext().setAccessibleDescription(getCommonText());
    }

    private void updateTotalPagesAmount() {
        // An empty list still shows one page, so totalPagesAmount is never 0 and the button row
        // always has a "1".
        if (totalItems == 0) {
            totalPagesAmount = 1;
            return;
        }
        totalPagesAmount = getPagesCount(totalItems, pageSize);
    }

    private int getPagesCount(int itemsCount, int pageSize) {
        // Ceiling division, for example 23 items at size 10 gives 2 pages plus 1 for the remainder
        // 3, so 3 pages. pageSize must be positive; setPageSize rejects values of 0 or less.
        int pagesCount = itemsCount / pageSize;
            int mod = itemsCount % pageSize;
            if (mod > 0) {
                ++pagesCount;
            }
            return pagesCount;
    }

    /*
     * Generate the list of displayed page numbers.
     */
    private List<Integer> getPageTitlesList(int currentPageIndex) {
        // The argument is the one-based current page. The result always has at most 7 entries.
        // With 20 pages: page 3 gives [1,2,3,4,5,-1,20], page 18 gives [1,-1,16,17,18,19,20], and
        // page 10 gives [1,-1,9,10,11,-1,20].
        List<Integer> result = new ArrayList<>();

        if (totalPagesAmount <= 7) {
            for (int i = 1; i <= totalPagesAmount; i++) {
                result.add(i);
            }
            return result;
        }

        result.add(1);

        if (currentPageIndex <= 4) {
            for (int i = 2; i <= 5; i++) {
                result.add(i);
            }
            result.add(DIVIDER_PAGE_VALUE);
        } else if (currentPageIndex >= totalPagesAmount - 3) {
            result.add(DIVIDER_PAGE_VALUE);

            for (int i = totalPagesAmount - 4; i <= totalPagesAmount - 1; i++) {
                result.add(i);
            }
        } else {
            result.add(DIVIDER_PAGE_VALUE);

            for (int i = currentPageIndex - 1; i <= currentPageIndex + 1; i++) {
                result.add(i);
            }

            result.add(DIVIDER_PAGE_VALUE);
        }

        result.add(totalPagesAmount);

        return result;
    }

    private void updatePageControl(int selectedPage) {
        List<Integer> pageTitlesList = getPageTitlesList(selectedPage + 1);
        int selectedPageComponentIndex = 0;
        int visibleItemsCount = pageTitlesList.size();

        // There are seven button slots, matching the longest title list. Slots past the list are
        // hidden, and every slot is unchecked first so that only the selected one ends up checked.
        for (int i = 0; i < 7; i++) {
            boolean isVisible = (i < visibleItemsCount);
            Button button = pagesControl.getPageButton(i);

            button.setChecked(false);
            button.setVisible(isVisible);

            if (isVisible) {
                int value = pageTitlesList.get(i);

                // This finds the slot showing the selected one-based page; if no slot matches,
                // slot 0 stays selected.
                if (value == (selectedPage + 1)) {
                    selectedPageComponentIndex = i;
                }

                String text = DIVIDER_PAGE;

                if (value != DIVIDER_PAGE_VALUE) {
                    text = String.valueOf(value);

                    button.getAccessibleContext().setAccessibleName("Page " + value +
                            " of " + totalPagesAmount);
                }

                button.withText(text);
            }
        }

        boolean isPrevPageEnable = selectedPage != 0;
        pagesControl.getNavigationButton(NavigationActionType.PREVIOUS).withEnabled(isPrevPageEnable);

        // NEXT is disabled only when the selected slot is the last visible one, which always holds
        // the last page. For example, with 3 pages and index 2, the list is [1,2,3] and slot 2 is
        // last.
        boolean isNextPageEnable = selectedPageComponentIndex != visibleItemsCount - 1;
        pagesControl.getNavigationButton(NavigationActionType.NEXT).withEnabled(isNextPageEnable);

        pagesControl.getPageButton(selectedPageComponentIndex).setChecked(true);
        pagesControl.updateUI();

        // currentPageIndex must be assigned before updateCommonText, because getCommonText reads
        // it.
        currentPageIndex = selectedPage;

        updateCommonText();
    }

    public void setTotalItems(int newTotalItems) {
        // When the capped total has not changed, this returns early and keeps the current page.
        // Any real change resets to index 0.
        if (totalItems == Math.min(newTotalItems, MAXIMUM_ITEMS)) {
            return;
        }

        if (newTotalItems > MAXIMUM_ITEMS) {
            totalItems = MAXIMUM_ITEMS;
        } else {
            totalItems = newTotalItems;
        }

        updateTotalPagesAmount();
        updatePageControl(0);
    }

    public void setPageSize(int pageSize) {
        if (pageSize <= 0) {
            return;
        }
        this.pageSize = pageSize;

        // Only the label and the page count change here; the buttons are redrawn by the caller, as
        // onChangePageSizeEvent does next.
        pageItemsInformation.setText(getCommonText());

        updateTotalPagesAmount();
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        // The index is not bounds-checked; updatePageControl then rebuilds the buttons and sets
        // the label again.
        this.currentPageIndex = currentPageIndex;
        pageItemsInformation.setText(getCommonText());
        updatePageControl(currentPageIndex);
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @Override
    public void onNavigationActionEvent(NavigationActionType navigationActionType) {
        // The displayed page is not moved here; with no paginationListener set, an arrow click has
        // no effect.
        int newPageIndex = currentPageIndex;

        switch (navigationActionType) {
            case PREVIOUS:
                newPageIndex--;
                break;
            case NEXT:
                newPageIndex++;
                break;
            default:
                break;
        }

        if (paginationListener != null) {
            paginationListener.onPageChange(newPageIndex);
        }
    }

    @Override
    public void onPageActionEvent(String title, int pageComponentIndex) {
        int targetIndex;

        if (DIVIDER_PAGE.equals(title)) {
            // Slot 1 is the left ellipsis and jumps back, and any other ellipsis jumps forward.
            // targetIndex is one-based but is built from the zero-based currentPageIndex. With 20
            // pages at index 9, left gives min(8, 15) = 8, so index 7, and right gives max(12, 6)
            // = 12, so index 11. At index 0, the right ellipsis gives max(3, 6) = 6, so index 5.
            if (pageComponentIndex == 1) {
                targetIndex = Math.min(currentPageIndex - 1, totalPagesAmount - 5);
            } else {
                targetIndex = Math.max(currentPageIndex + 3, 6);
            }
        } else {
            targetIndex = Integer.parseInt(title);
        }

        if (paginationListener != null) {
            paginationListener.onPageChange(targetIndex - 1);
        }
    }

    @Override
    public void onChangePageSizeEvent(int newPageSize) {
        // The current index is kept when it still fits under the new size, and otherwise clamped
        // to the last page. For example, 23 items at index 2 switching to size 25 gives 1 page, so
        // min(0, 2) = 0. With 0 items, the page count is 0, and max(0, -1) keeps the index at 0.
        int newPageIndex = calculateNewPageIndex(newPageSize);
        setPageSize(newPageSize);
        updatePageControl(newPageIndex);

        if (paginationListener != null) {
            paginationListener.onPageChange(newPageIndex);
        }
    }

    private int calculateNewPageIndex(int newPageSize) {
        return Math.max(0, Math.min(getPagesCount(totalItems, newPageSize) - 1, currentPageIndex));
    }

    private class PageSizePanel extends JPanel {
        private static final String POST_DESCRIPTION = "items";

        public PageSizePanel() {
            // This groups the shared page-size combo box with an "items" suffix label.
            setLayout(new MigLayout("h 24", "4[][]", "2[center]2"));

            buildUI();
        }

        private void buildUI() {
            setBackground(PaginationStyle.PAGINATION_BACKGROUND_COLOR);
            add(pageSizeComboBox);
            pageSizeComboBox.setFocusable(true);
            pageSizeComboBox.setFocusTraversalKeysEnabled(true);
            UISupport.setFocusLineBorder(pageSizeComboBox);
            JLabel postDescriptionLabel = new JLabel(POST_DESCRIPTION);
            postDescriptionLabel.setFocusable(true);
            postDescriptionLabel.setFont(FontFactory.createRegular());
            postDescriptionLabel.setForeground(PaginationStyle.PAGINATION_TEXT_COLOR);
            add(postDescriptionLabel, "gapleft 4");
        }
    }

    @Override
    public void release() {
        // This detaches this panel from its child controls so they stop calling back into it.
        if (pagesControl != null) {
            pagesControl.setListener(null);
        }

        if (pageSizeComboBox != null) {
            pageSizeComboBox.removeItemListener(changePageSizeItemListener);
        }
    }
}

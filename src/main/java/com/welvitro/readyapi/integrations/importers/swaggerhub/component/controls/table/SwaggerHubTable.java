/*
 * Shows API description entries in a Swing table where rows are picked with checkboxes, or with
 * radio buttons in single-selection mode, and keeps its own list of picked entries beside the
 * Swing row selection. Mouse presses toggle the clicked row's entry in that list, and key releases
 * rebuild the list from the selected rows; both report the new count to the selected-count
 * listener. A custom selection model turns a one-row selection request into a toggle. The version
 * column is kept out of selection so its own renderer and editor can handle it. The name header
 * shows a sort icon, and clicking it or pressing Enter or Space flips the sort state and calls the
 * sorting listener.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.SelectedCountListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.soapui.ui.common.cellrenderer.CellRendererStyle;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The shared state lives in fields of this outer class: the picked list, the sort state, the hover
 * and focus flags and the hovered row. The inner header, renderer, selection model and listener
 * classes all read and write these same values.
 */
public class SwaggerHubTable extends JTable implements Releasable {
    /**
     * UNSORTED is the value before any sort request, and while it holds, the header shows the
     * neutral icon.
     */
    public enum SortState {
        ASC,
        DESC,
        UNSORTED
    }

    public static final Font NAME_COLUMN_FONT = FontFactory.createSemibold(12);
    private static final Icon SORT_ASC_ICON = UISupport.createImageIcon("/icons/Sort-icon-down.png");
    private static final Icon SORT_DESC_ICON = UISupport.createImageIcon("/icons/Sort-icon-up.png");
    private static final Icon SORT_ASC_ICON_HOVERED = UISupport.createImageIcon("/icons/Sort-down-hover.png");
    private static final Icon SORT_DESC_ICON_HOVERED = UISupport.createImageIcon("/icons/Sort-up-hover.png");
    private static final Icon UNSORTED_ICON = UISupport.createImageIcon("/icons/Sort-icon-none.png");
    private static final Icon UNSORTED_ICON_HOVERED = UISupport.createImageIcon("/icons/Sort-none-hover.png");
    public static final Font TABLE_FONT = FontFactory.createRegular(12);
    /**
     * Marks that no row is hovered. It equals the -1 that rowAtPoint returns for a point below the
     * last row.
     */
    private static final int NOT_HOVERED_ROW_INDEX = -1;

    private MouseListener swaggerTableHeaderMouseListener;
    private MouseMotionListener swaggerTableHeaderMouseMotionListener;
    private SwaggerTableMouseAdapter tableMouseListener;
    private SwaggerTableMouseMotionAdapter tableMouseMotionAdapter;
    private SwaggerHubTableInterfaceListener interfaceListener;
    private SwaggerHubSortingListener sortingListener;
    private SwaggerTableKeyAdapter tableKeyAdapter;

    /**
     * Holds the entries the user picked, apart from Swing's row selection, so they can be matched
     * back to rows with compareEntry after the model's rows change. The order is the order of
     * picking.
     */
    private final List<SwaggerApiDescriptionEntry> selectedAPIs = new ArrayList<SwaggerApiDescriptionEntry>();
    private SortState currentSortState = SortState.UNSORTED;
    /**
     * True while the pointer is over the name header or the header has keyboard focus. It selects
     * the hover variant of the sort icon.
     */
    private boolean nameHovered = false;
    /**
     * Set and cleared by the header's focus listener. While true, the name header cell is drawn
     * with a line border.
     */
    private boolean nameHeaderFocused = false;
    /**
     * Written by the table's motion and mouse listeners and read by the row renderer. It is
     * NOT_HOVERED_ROW_INDEX when no row is under the pointer.
     */
    private int hoveredRowIndex = NOT_HOVERED_ROW_INDEX;
    /**
     * True only while the latest mouse event was a drag. It blocks selection changes, so dragging
     * cannot sweep a range of rows.
     */
    private boolean isMouseDragging;
    private boolean singleSelectionMode = false;
    private static final int THICKNESS = 2;

    private SelectedCountListener selectedCountListener;

    private static final String RADIO_BUTTON = "Radio button";
    private static final String CHECKED_CHECKBOX = "Checked checkbox";

    public void setSelectedCountListener(SelectedCountListener selectedCountListener) {
        this.selectedCountListener = selectedCountListener;
    }

    public void setSingleSelectionMode(boolean isSingleSelection) {
        singleSelectionMode = isSingleSelection;
    }

    public void removeSelectedCountListener() {
        selectedCountListener = null;
    }

    /**
     * The model must be a SwaggerHubTableModel with one column for each SwaggerHubTableColumns
     * constant, because setup casts it and fetches columns by those indices.
     */
    public SwaggerHubTable(TableModel tableModel) {
        super(tableModel);
        setUI();
        setSettings();
    }

    private void setUI() {
        setColumnsWidths();
        setShowGrid(false);
        setRowHeight(36);
        setFont(TABLE_FONT);
        setBorder(SwaggerHubSearchFilterComponentStyle.createTableBorder());
        setIntercellSpacing(new Dimension(0, 0));
        setForeground(SwaggerHubSearchFilterComponentStyle.TABLE_TEXT_COLOR);

        SwaggerHubTableHeader tableHeader = new SwaggerHubTableHeader(getColumnModel());
        tableHeader.setPreferredSize(new Dimension(tableHeader.getWidth(), 24));
        tableHeader.setBorder(SwaggerHubSearchFilterComponentStyle.createHeaderBorder());
        tableHeader.setReorderingAllowed(false);
        setTableHeader(tableHeader);
    }

    /**
     * One shared renderer draws every column except version. The version column gets its own
     * renderer, bound to the model, and an editor; that editor is also the interface listener that
     * hears hover and selection from the shared renderer. Replacing the selection model makes a
     * one-row request toggle the row.
     */
    private void setSettings() {
        SwaggerHubTableRenderer tableRenderer = new SwaggerHubTableRenderer();

        int versionColumnIndex = SwaggerHubTableColumns.VERSION_COLUMN.getIndex();
        for (int index = 0; index < SwaggerHubTableColumns.values().length; index++) {
            if (index != versionColumnIndex) {
                getColumnModel().getColumn(index).setCellRenderer(tableRenderer);
            }
        }

        SwaggerVersionCellRenderer renderer = new SwaggerVersionCellRenderer((SwaggerHubTableModel) getModel());
        SwaggerVersionCellEditor editor = new SwaggerVersionCellEditor();

        getColumnModel().getColumn(versionColumnIndex).setCellRenderer(renderer);
        getColumnModel().getColumn(versionColumnIndex).setCellEditor(editor);

        tableMouseListener = new SwaggerTableMouseAdapter();
        tableMouseMotionAdapter = new SwaggerTableMouseMotionAdapter();
        addMouseMotionListener(tableMouseMotionAdapter);
        addMouseListener(tableMouseListener);
        setInterfaceListener(editor);
        setSelectionModel(new SwaggerHubTableListSelectionModel());

        tableKeyAdapter = new SwaggerTableKeyAdapter();
        addKeyListener(tableKeyAdapter);
    }

    private void setColumnsWidths() {
        TableColumnModel columnModel = getColumnModel();
        columnModel.getColumn(SwaggerHubTableColumns.CHECKBOX_COLUMN.getIndex()).setMaxWidth(37);
        columnModel.getColumn(SwaggerHubTableColumns.SPEC_COLUMN.getIndex()).setMaxWidth(90);
        columnModel.getColumn(SwaggerHubTableColumns.VISIBILITY_COLUMN.getIndex()).setMaxWidth(60);
    }

    /**
     * Re-selects each row whose entry matches a picked entry, comparing every visible row with
     * every picked entry, so the work grows with rows times picks. Each match goes through
     * setRowSelectionInterval, so nothing happens during a drag, and the request passes through
     * the custom selection model.
     */
    public void updateSelectionInfo() {
        SwaggerHubTableModel model = (SwaggerHubTableModel) this.getModel();
        List<SwaggerApiDescriptionEntry> allVisibleEntries = model.getTableData();
        for (int i = 0; i < allVisibleEntries.size(); i++) {
            for (SwaggerApiDescriptionEntry selectedEntry : selectedAPIs) {
                if (allVisibleEntries.get(i).compareEntry(selectedEntry)) {
                    this.setRowSelectionInterval(i, i);
                }
            }
        }
    }

    /**
     * Clears both the Swing selection and the picked list and reports a count of zero. It requires
     * the selected-count listener to be set.
     */
    public void resetSelection() {
        clearSelection();
        selectedAPIs.clear();
        selectedCountListener.selectedCountChanged(selectedAPIs.size());
    }

    public SortState getCurrentSortState() {
        return currentSortState;
    }

    public void addSortingListener(SwaggerHubSortingListener sortingListener) {
        this.sortingListener = sortingListener;
    }

    /**
     * Returns the live list itself, so callers see later picks, and any change they make alters
     * the table's own state.
     */
    public List<SwaggerApiDescriptionEntry> getSelectedApis() {
        return selectedAPIs;
    }

    private void setInterfaceListener(SwaggerHubTableInterfaceListener listener) {
        this.interfaceListener = listener;
    }

    /**
     * Gives the interface listener the hovered row, the selected rows and whether the call came
     * from hover painting. It is called from the renderer while cells paint, so it fires once for
     * each painted cell in a hovered or selected row.
     */
    private void notifySelectedOrHoveredElementChanged(boolean isHovered) {
        if (interfaceListener != null) {
            interfaceListener.selectedOrHoveredElementChanged(hoveredRowIndex, getSelectedRows(), isHovered);
        }
    }

    /**
     * A click in the version column never changes the selection, so the version editor can be used
     * without toggling the row. The base call is also skipped during a drag.
     */
    @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        if (columnIndex == SwaggerHubTableColumns.VERSION_COLUMN.getIndex()) {
            return;
        }
        if (!isMouseDragging) {
            super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }
    }

    /**
     * Turns a one-row request into a toggle and adds in all other cases. For example, with row 3
     * selected, setSelectionInterval(3, 3) removes it. With row 3 unselected, the same call adds
     * it in multi mode, or makes it the only selection in single mode.
     */
    private class SwaggerHubTableListSelectionModel extends DefaultListSelectionModel {
        @Override
        public void setSelectionInterval(int index0, int index1) {
            if (index0 != index1) {
                applySelectionInterval(index0, index1);
                return;
            }

            if (super.isSelectedIndex(index0)) {
                super.removeSelectionInterval(index0, index0);
            } else {
                applySelectionInterval(index0, index0);
            }
        }

        /**
         * A range request such as (2, 5) adds rows 2 to 5 to the current selection in multi mode.
         * In single mode the same request replaces everything with row 5, the end of the range.
         */
        private void applySelectionInterval(int index0, int index1) {
            if (singleSelectionMode) {
                super.setSelectionInterval(index1, index1);
            } else {
                super.addSelectionInterval(index0, index1);
            }
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Recomputed on every mouse event, so the first press, release or click after a drag
        // clears the flag.
        isMouseDragging = e.getID() == MouseEvent.MOUSE_DRAGGED;
        super.processMouseEvent(e);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        // Drag events arrive here. The flag is set before the base handling, so changeSelection
        // and setRowSelectionInterval, which that handling reaches, already see it.
        isMouseDragging = e.getID() == MouseEvent.MOUSE_DRAGGED;
        super.processMouseMotionEvent(e);
    }

    @Override
    public void setRowSelectionInterval(int index0, int index1) {
        // Ignored during a drag, so a drag cannot change the row selection through this call
        // either.
        if (!isMouseDragging) {
            super.setRowSelectionInterval(index0, index1);
        }
    }

    /**
     * The header is made focusable so keyboard users can reach the name column and sort by it.
     */
    private class SwaggerHubTableHeader extends JTableHeader {
        public SwaggerHubTableHeader(TableColumnModel tableColumnModel) {
            super(tableColumnModel);

            init();
        }

        private void init() {
            setDefaultRenderer(new SwaggerHubHeaderRenderer());
            setFocusable(true);
            setRequestFocusEnabled(true);

            swaggerTableHeaderMouseListener = new SwaggerTableHeaderMouseListener();
            addMouseListener(swaggerTableHeaderMouseListener);

            swaggerTableHeaderMouseMotionListener = new SwaggerTableHeaderMouseMotionListener();
            addMouseMotionListener(swaggerTableHeaderMouseMotionListener);

            super.setFocusable(true);
            super.setRequestFocusEnabled(true);
            // Focus makes the name header look hovered and adds its focus border. Losing focus
            // clears both flags, even while the pointer is still over the name header, until the
            // next mouse move sets hover again.
            addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    nameHovered = false;
                    nameHeaderFocused = false;
                    repaint();
                }

                @Override
                public void focusGained(FocusEvent e) {
                    // Swaps the header border set in setUI for an empty one while the line border
                    // marks the focused name cell.
                    setBorder(BorderFactory.createEmptyBorder());
                    nameHeaderFocused = true;
                    nameHovered = true;
                    repaint();
                }
            });

            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // Enter or Space pressed on the focused header flips the sort. The first flip
                    // from UNSORTED goes to ASC; UNSORTED is never returned to.
                    if (e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_SPACE) {
                        return;
                    }
                    currentSortState = currentSortState == SortState.ASC ? SortState.DESC : SortState.ASC;
                    // Requires a sorting listener to have been added. It is called after the state
                    // changes, so it can read the new value from getCurrentSortState.
                    sortingListener.onSort();
                }
            });
        }

        /**
         * One instance renders every header cell. Each call therefore first clears the icon and
         * text position that the name cell left behind.
         */
        private class SwaggerHubHeaderRenderer extends DefaultTableCellRenderer {
            SwaggerHubHeaderRenderer() {
                setStyle();
            }

            private void setStyle() {
                setBackground(SwaggerHubSearchFilterComponentStyle.HEADER_BACKGROUND_COLOR);
                setForeground(SwaggerHubSearchFilterComponentStyle.HEADER_TEXT_COLOR);
            }

            private void updateStyle() {
                setIcon(null);
                setHorizontalTextPosition(SwingConstants.TRAILING);
            }

            /**
             * Chooses the icon by sort state, using the hover variant while nameHovered is set.
             * For example, DESC while hovered gives SORT_DESC_ICON_HOVERED, and UNSORTED without
             * hover gives UNSORTED_ICON.
             */
            private Icon getCurrentStateIcon() {

                switch (currentSortState) {
                    case ASC:
                        return nameHovered ? SORT_ASC_ICON_HOVERED : SORT_ASC_ICON;
                    case DESC:
                        return nameHovered ? SORT_DESC_ICON_HOVERED : SORT_DESC_ICON;
                    case UNSORTED:
                        return nameHovered ? UNSORTED_ICON_HOVERED : UNSORTED_ICON;
                    default:
                        return UNSORTED_ICON;
                }
            }

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                updateStyle();
                SwaggerHubTableColumns currentColumn = SwaggerHubTableColumns.of(column);
                switch (currentColumn) {
                    case NAME_COLUMN:
                        JLabel nameLabel = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                        // Places the text left of the icon, so the sort icon appears after the
                        // column name.
                        nameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
                        nameLabel.setIcon(getCurrentStateIcon());
                        nameLabel.setText((String) value);
                        nameLabel.setFocusable(true);
                        nameLabel.setFocusTraversalKeysEnabled(true);
                        // Screen readers get the column title as the cell's accessible name.
                        nameLabel.getAccessibleContext().setAccessibleName(nameLabel.getText());

                        // Only the name cell gets the focus border; every other header cell keeps
                        // the default look.
                        if (nameHeaderFocused) {
                            nameLabel.setBorder(BorderFactory.createLineBorder(GlobalColors.PARADISE_BEACH_WATER, THICKNESS));
                        }

                        return nameLabel;
                    default:
                        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                }
            }
        }

        /**
         * Sorting happens on mouseClicked, which Swing fires only when press and release happen
         * without the pointer moving away. A press that is dragged off the header therefore does
         * not sort.
         */
        private class SwaggerTableHeaderMouseListener implements MouseListener {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (columnAtPoint(e.getPoint()) == SwaggerHubTableColumns.NAME_COLUMN.getIndex()) {
                    changeCurrentSortState(e);
                    repaint();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseReleased(MouseEvent e) {

            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // Sets the flag only when the pointer enters over the name column. Entering over
                // another column leaves the flag unchanged, and the next mouseMoved corrects it.
                if (isHoveredNameHeaderColumn(e)) {
                    nameHovered = true;
                }
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (isHoveredNameHeaderColumn(e)) {
                    nameHovered = false;
                }
                repaint();
            }

            /**
             * Checks the column again, although mouseClicked already did. It flips ASC and DESC
             * the same way the Enter and Space handler does.
             */
            private void changeCurrentSortState(MouseEvent e) {
                int column = columnAtPoint(e.getPoint());
                if (column == SwaggerHubTableColumns.NAME_COLUMN.getIndex()) {
                    currentSortState = currentSortState == SortState.ASC ? SortState.DESC : SortState.ASC;
                    sortingListener.onSort();
                }
            }
        }

        private boolean isHoveredNameHeaderColumn(MouseEvent e) {
            int column = columnAtPoint(e.getPoint());
            if (column == SwaggerHubTableColumns.NAME_COLUMN.getIndex()) {
                return true;
            }
            return false;
        }

        private class SwaggerTableHeaderMouseMotionListener implements MouseMotionListener {
            @Override
            public void mouseDragged(MouseEvent e) {
                // no need to use in this case
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                // Recomputed on every move, so moving from the name column to another header
                // column turns the hover icon off.
                nameHovered = isHoveredNameHeaderColumn(e);
                repaint();
            }
        }
    }

    /**
     * Skipped while a cell is being edited, so an open version editor keeps its state. The cast
     * requires the version column's renderer to be the one set in setSettings.
     */
    private class SwaggerTableMouseMotionAdapter extends MouseMotionAdapter {
        @Override
        public void mouseMoved(MouseEvent e) {
            if (isEditing()) {
                return;
            }
            Point point = e.getPoint();
            int column = columnAtPoint(point);
            int row = rowAtPoint(point);
            int versionColumnIndex = SwaggerHubTableColumns.VERSION_COLUMN.getIndex();
            SwaggerVersionCellRenderer swaggerVersionCellRenderer = (SwaggerVersionCellRenderer) getColumnModel().getColumn(versionColumnIndex).getCellRenderer();

            if (column == versionColumnIndex) {
                // Converts the pointer to coordinates inside the version cell. For example,
                // pointer (150, 80) over a cell that starts at (120, 72) gives (30, 8), which is
                // passed to the renderer with the row.
                Rectangle cellRect = getCellRect(row, column, true);
                int relativeX = point.x - cellRect.x;
                int relativeY = point.y - cellRect.y;
                Point relativePoint = new Point(relativeX, relativeY);
                swaggerVersionCellRenderer.mouseMovedIntoVersionCell(relativePoint, row);
            } else {
                swaggerVersionCellRenderer.mouseMovedOutOfVersionCell();
            }
            // Below the last row, rowAtPoint gives -1, which equals NOT_HOVERED_ROW_INDEX, so no
            // row is highlighted there.
            hoveredRowIndex = row;
            repaint();
        }
    }

    /**
     * Keyboard navigation changes Swing's selection without any mouse press. So after each key
     * release the picked list is rebuilt from the rows now selected, and the new count is
     * reported.
     */
    private class SwaggerTableKeyAdapter extends KeyAdapter {
        @Override
        public void keyReleased(KeyEvent e) {
            SwaggerHubTableModel model = (SwaggerHubTableModel) SwaggerHubTable.this.getModel();
            if (!singleSelectionMode) {
                int[] selectedRows = getSelectedRows();
                selectedAPIs.clear();
                for (int row : selectedRows) {
                    SwaggerApiDescriptionEntry entry = model.getTableRowData(row);
                    selectedAPIs.add(entry);
                }
            } else {
                // In single mode only the lead row's entry is kept. A lead index of -1 leaves the
                // picked list unchanged.
                int row = getSelectionModel().getLeadSelectionIndex();
                if (row >= 0) {
                    SwaggerApiDescriptionEntry entry = model.getTableRowData(row);
                    selectedAPIs.clear();
                    selectedAPIs.add(entry);
                }
            }
            if (selectedCountListener != null) {
                selectedCountListener.selectedCountChanged(selectedAPIs.size());
            }
        }
    }

    private class SwaggerTableMouseAdapter extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            // Right clicks are ignored and leave the picked list as it is.
            if (e.getButton() == MouseEvent.BUTTON3) {
                return;
            }
            if (isEditing()) {
                // A press while editing clears the hover row, which ends the hover highlight left
                // from before the edit.
                hoveredRowIndex = NOT_HOVERED_ROW_INDEX;
            }
            int eventPressedColumn = columnAtPoint(e.getPoint());
            // Presses in the version column are left to its editor and never change the picked
            // list.
            if (eventPressedColumn != SwaggerHubTableColumns.VERSION_COLUMN.getIndex()) {

                int eventSelectedRow = rowAtPoint(e.getPoint());
                SwaggerHubTableModel model = (SwaggerHubTableModel) SwaggerHubTable.this.getModel();
                SwaggerApiDescriptionEntry entry = model.getTableRowData(eventSelectedRow);

                // Removes every picked entry that matches the clicked row, walking backwards so
                // each removal does not skip the next item. If nothing was removed, the entry is
                // added. For example, with picks [A, B], clicking B leaves [A]. Clicking C gives
                // [A, B, C] in multi mode, while single mode clears everything, picks C alone and
                // re-selects its row.
                int initialApisSize = selectedAPIs.size();
                for (int i = initialApisSize - 1; i >= 0; i--) {
                    if (selectedAPIs.get(i).compareEntry(entry)) {
                        selectedAPIs.remove(i);
                    }
                }

                if (initialApisSize == selectedAPIs.size()) {
                    if (singleSelectionMode) {
                        resetSelection();
                        selectedAPIs.add(entry);
                        updateSelectionInfo();
                    } else {
                        selectedAPIs.add(entry);
                    }
                }
                // Reports the count after every press outside the version column, which requires
                // the selected-count listener to be set.
                selectedCountListener.selectedCountChanged(selectedAPIs.size());
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Clears hover when the pointer leaves the table, so no row keeps the hover
            // background.
            hoveredRowIndex = NOT_HOVERED_ROW_INDEX;
            repaint();
        }
    }

    /**
     * One instance draws every column except version. So each call first restores the
     * look-and-feel defaults through updateUI, then clears the icon and alignment left from the
     * previous cell.
     */
    private class SwaggerHubTableRenderer extends DefaultTableCellRenderer {
        private void resetUI() {
            setIcon(null);
            setHorizontalAlignment(SwingConstants.LEFT);
        }

        private void setBackgroundAndNotify(Color color, boolean isHovered) {
            setBackground(color);
            notifySelectedOrHoveredElementChanged(isHovered);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            updateUI();
            resetUI();

            SwaggerHubTableColumns currentColumn = SwaggerHubTableColumns.of(column);

            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            setBorder(BorderFactory.createCompoundBorder(
                    SwaggerHubSearchFilterComponentStyle.createCellBorder(),
                    SwaggerHubSearchFilterComponentStyle.CELL_EMPTY_BORDER));

            // Hover is applied first and selection second, so a selected row under the pointer
            // shows the selected background. Each of the two also notifies the interface listener.
            if (hoveredRowIndex == row && !isEditing()) {
                setBackgroundAndNotify(SwaggerHubSearchFilterComponentStyle.HOVERED_ROW_BACKGROUND, true);
            }

            if (SwaggerHubTable.this.isRowSelected(row)) {
                setForeground(GlobalStyles.Fonts.REGULAR_COLOR);
                setBackgroundAndNotify(SwaggerHubSearchFilterComponentStyle.SELECTED_ROW_BACKGROUND, false);
            }

            switch (currentColumn) {
                case CHECKBOX_COLUMN:
                    // Single mode shows radio buttons and multi mode shows checkboxes. The checked
                    // state follows the Swing row selection, not the picked list.
                    CellRendererStyle.IconType iconType = singleSelectionMode
                            ? CellRendererStyle.IconType.RADIO_BUTTON : CellRendererStyle.IconType.CHECKBOX;

                    if (SwaggerHubTable.this.isRowSelected(row)) {
                        if (hoveredRowIndex == row && hoveredRowIndex != NOT_HOVERED_ROW_INDEX) {
                            setIcon(CellRendererStyle.getIcon(iconType, CellRendererStyle.SelectionState.CHECKED_HOVERED));
                        } else {
                            setIcon(CellRendererStyle.getIcon(iconType, CellRendererStyle.SelectionState.CHECKED));
                        }

                        // The accessible name describes the checked control. For an unchecked row
                        // it is cleared to null below.
                        String accessibleText = singleSelectionMode ? RADIO_BUTTON : CHECKED_CHECKBOX;
                        getAccessibleContext().setAccessibleName(accessibleText);

                    } else {
                        if (hoveredRowIndex == row && hoveredRowIndex != NOT_HOVERED_ROW_INDEX) {
                            setIcon(CellRendererStyle.getIcon(iconType, CellRendererStyle.SelectionState.UNCHECKED_HOVERED));
                        } else {
                            setIcon(CellRendererStyle.getIcon(iconType, CellRendererStyle.SelectionState.UNCHECKED));
                        }
                        getAccessibleContext().setAccessibleName(null);
                    }

                    // The cell shows only the icon; the empty text hides the column value.
                    setText("");
                    setHorizontalAlignment(SwingConstants.CENTER);
                    setBorder(SwaggerHubSearchFilterComponentStyle.createCheckboxMarginCellCompoundBorder());
                    return this;

                case NAME_COLUMN:
                    // The bold font and colour set here persist on the shared renderer until
                    // updateUI restores the defaults at the start of the next cell.
                    setFont(NAME_COLUMN_FONT);
                    setForeground(SwaggerHubSearchFilterComponentStyle.NAME_COLUMN_COLOR);
                    return this;

                default:
                    return this;
            }
        }
    }

    /**
     * Package-private, so helpers such as the version renderer can read the hover row.
     */
    int getHoveredRowIndex() {
        return hoveredRowIndex;
    }

    /**
     * Detaches the mouse, motion and key listeners this class keeps references to, then drops the
     * interface and count listeners, so the table stops reporting selection after release.
     */
    @Override
    public void release() {
        if (swaggerTableHeaderMouseListener != null) {
            getTableHeader().removeMouseListener(swaggerTableHeaderMouseListener);
        }
        if (swaggerTableHeaderMouseMotionListener != null) {
            getTableHeader().removeMouseMotionListener(swaggerTableHeaderMouseMotionListener);
        }
        if (tableMouseListener != null) {
            removeMouseListener(tableMouseListener);
        }
        if (tableMouseMotionAdapter != null) {
            removeMouseMotionListener(tableMouseMotionAdapter);
        }
        if (tableKeyAdapter != null) {
            removeKeyListener(tableKeyAdapter);
        }
        if (interfaceListener != null) {
            setInterfaceListener(null);
        }
        removeSelectedCountListener();
    }
}

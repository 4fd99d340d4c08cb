/*
 * Edits the version cell of the SwaggerHub table with a styled combo box that works directly on
 * the cell's ComboBoxModel. The table hands the model in as the cell value, and the editor
 * installs it. getCellEditorValue returns that same model, so picking an item changes the row's
 * model itself. Editing ends when the popup closes or is cancelled, when the surrounding panel is
 * pressed, or when a hover is reported for a row outside the selection. Presses and moves over the
 * combo box or its arrow recolor the panel from the last reported selection.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;
import com.welvitro.ready.ui.style.PaginationStyle;
import com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.stream.IntStream;

import javax.swing.AbstractCellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import net.miginfocom.layout.PlatformDefaults;
import net.miginfocom.swing.MigLayout;

public class SwaggerVersionCellEditor extends AbstractCellEditor implements TableCellEditor, SwaggerHubTableInterfaceListener {

    /**
     * Row marker meaning that no row is being edited; currentlyEditingRowIndex keeps this value
     * until a SwaggerHubTable first asks for the editor component.
     */
    private static final int DESELECTED_INDEX = -1;
    private static final String COMBOBOX_NAME = "versionEditor";
    private static final int MACOS = 1;
    private JPanel container = new JPanel(new MigLayout("", "0[]0", "6[center]6"));
    private ComboBox comboBox;
    private int currentlyEditingRowIndex = DESELECTED_INDEX;
    /**
     * Selection last passed to selectedOrHoveredElementChanged; setContainerBackground reads it to
     * decide the panel color.
     */
    private int[] selectedRowIndexes;

    SwaggerVersionCellEditor() {
        setUI();
        setListeners();
    }

    private void setUI() {
        comboBox = ComboBoxFactory
                .createComboBox(COMBOBOX_NAME, new DefaultComboBoxModel())
                .withXSSize();
        Border comboBoxBorder = PaginationStyle.createPaginationComboboxBorder();
        comboBox.setBorder(comboBoxBorder);
        comboBox.setRenderer(new SwaggerVersionComboBoxRenderer(comboBox));
        // When MigLayout's PlatformDefaults reports a platform equal to MACOS, the combo box is
        // shifted 4 pixels right inside the container's zero-gap column.
        if (PlatformDefaults.getCurrentPlatform() == MACOS) {
            container.add(comboBox, "gapleft 4");
        } else {
            container.add(comboBox);
        }
        comboBox.setOpaque(true);
        container.setBorder(SwaggerHubSearchFilterComponentStyle.createCellBorder());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (table instanceof SwaggerHubTable) {
            SwaggerHubTable thisTable = (SwaggerHubTable) table;
            TableColumn col = thisTable.getColumnModel().getColumn(SwaggerHubTableColumns.VERSION_COLUMN.getIndex());
            // The width follows the version column minus 10 pixels and the height is fixed at 24,
            // so a 120-pixel column gives a 110x24 combo box, matching the inner panel size that
            // SwaggerVersionCellRenderer uses.
            comboBox.setMaximumSize(new Dimension(col.getWidth() - 10, 24));
            comboBox.setPreferredSize(new Dimension(col.getWidth() - 10, 24));
            currentlyEditingRowIndex = row;
        }
        if (value instanceof ComboBoxModel) {
            // Installing the row's own model means the chosen version stays with that row after
            // editing stops, since getCellEditorValue returns this model.
            comboBox.setModel((ComboBoxModel)value);
        }
        return container;
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getModel();
    }

    @Override
    public void selectedOrHoveredElementChanged(int hoveredRowIndex, int[] selectedRows, boolean isHovered) {
        selectedRowIndexes = selectedRows;
        // Editing stops only when the reported row is hovered and is not among the selected rows.
        // With selection {2, 3}, hovering row 5 stops editing and hovering row 3 does not. An
        // empty selection makes every hover stop editing.
        if (IntStream.of(selectedRowIndexes).noneMatch(x -> x == hoveredRowIndex) && isHovered) {
            fireEditingStopped();
        }
    }

    private void setListeners() {
        MouseListener mouseListener = new SwaggerVersionCellEditor.SwaggerVersionCellMouseAdapter();
        MouseMotionListener mouseMotionListener = new SwaggerVersionCellEditor.SwaggerVersionCellMouseMotionAdapter();
        // Closing or cancelling the popup ends editing, so the table takes the model back through
        // getCellEditorValue right after a version is picked or dismissed.
        comboBox.addPopupMenuListener(new PopupMenuListenerAdapter() {
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                fireEditingStopped();
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                fireEditingStopped();
            }
        });
        container.addMouseListener(new MouseAdapter(){
            @Override
            public void mousePressed(MouseEvent e) {
                fireEditingStopped();
            }
        });
        comboBox.addMouseListener(mouseListener);
        comboBox.addMouseMotionListener(mouseMotionListener);
        ComboBoxUI ui = comboBox.getUI();
        // Only the styled UI exposes its arrow button. It gets the down-arrow icon and the same
        // listeners, so presses and moves on the arrow recolor the panel just like those on the
        // combo box body.
        if (ui instanceof ComboBox.StyledComboBoxUI) {
            JButton arrowButton = ((ComboBox.StyledComboBoxUI) ui).getButton();
            arrowButton.setIcon(SVGCollectionManager.getOrCreateImage("/arrow_down_default.svg", SVGIconState.DEFAULT));
            arrowButton.addMouseMotionListener(mouseMotionListener);
            arrowButton.addMouseListener(mouseListener);
        }
    }

    private void setContainerBackground() {
        // Uses the selected-row background when the edited row is in the last reported selection
        // and white otherwise; for example, editing row 4 with selection {4} gives the selected
        // color.
        container.setBackground(IntStream.of(selectedRowIndexes).anyMatch(x -> x == currentlyEditingRowIndex)
                ? SwaggerHubSearchFilterComponentStyle.SELECTED_ROW_BACKGROUND
                : SwaggerHubSearchFilterComponentStyle.WHITE_BACKGROUND
        );
    }


    private class SwaggerVersionCellMouseMotionAdapter extends MouseAdapter {
        @Override
        public void mouseMoved(MouseEvent e) {
            setContainerBackground();
        }
    }

    private class SwaggerVersionCellMouseAdapter extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            setContainerBackground();
        }
    }
}

/*
 * Paints the version cell as a static look-alike of the editor's combo box: one shared panel
 * holding a version label, an optional default-version icon and a caret, sized like the editor and
 * reconfigured on every call. Two hover sources meet here. The row stored through
 * mouseMovedIntoVersionCell and mouseMovedOutOfVersionCell picks the border color, while the
 * table's getHoveredRowIndex together with row selection picks the background. The layout and the
 * presence of the default icon are switched per row by comparing the model's selected item with
 * the row's default version.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle;
import com.welvitro.ready.util.RoundedCornerBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

public class SwaggerVersionCellRenderer extends DefaultTableCellRenderer {

    private static final int INCORRECT_ROW_INDEX = -1;
    private static final int DEFAULT_VERSION_ICON_POSITION = 1;
    private SwaggerHubTableModel tableModel;

    public static Icon createCaretDownIcon() {
        return SVGCollectionManager.getOrCreateImage("/arrow_down_default.svg", SVGIconState.DEFAULT);
    }

    /**
     * Row whose inner box is under the mouse, or INCORRECT_ROW_INDEX; it affects only the border
     * color.
     */
    private int hoveredRowIndex = INCORRECT_ROW_INDEX;
    /**
     * The two layouts differ only by the extra column that holds the default-version icon between
     * the version text and the caret.
     */
    private MigLayout defaultVersionFreeLayout = new MigLayout("", "8[grow,left][right]6", "3[center]8");
    private MigLayout defaultVersionLayout = new MigLayout("", "8[grow,left][]8[right]6", "3[center]8");
    private JPanel container = new JPanel(new MigLayout("", "0[]0", "6[center]6"));
    private JPanel innerContainer = new JPanel(defaultVersionLayout);
    private JLabel versionLabel;
    private JLabel defaultVersionLabel;
    private JLabel caretDownLabel;

    SwaggerVersionCellRenderer(SwaggerHubTableModel tableModel) {
        this.tableModel = tableModel;
        setUI();
    }

    public void mouseMovedOutOfVersionCell() {
        setHoveredRow(INCORRECT_ROW_INDEX);
    }

    public void mouseMovedIntoVersionCell(Point relativePoint, int hoveredRowIndex) {
        JComponent component = innerContainer;
        // The hit test uses the inner box's bounds from the latest layout of the shared panel, so
        // relativePoint must be in the outer panel's coordinates. A point in the padding around
        // the inner box counts as outside and clears the hover row.
        Rectangle rectangle = new Rectangle(component.getX(), component.getY(), component.getWidth(), component.getHeight());
        boolean isHovered = rectangle.contains(relativePoint);
        if (isHovered) {
            setHoveredRow(hoveredRowIndex);
        } else {
            setHoveredRow(INCORRECT_ROW_INDEX);
        }
    }

    private void setHoveredRow(int hoveredRowIndex) {
        this.hoveredRowIndex = hoveredRowIndex;
    }

    public void setUI() {
        versionLabel = new JLabel();
        defaultVersionLabel = new JLabel(SwaggerHubTableIconBuilder.buildDefaultVersionIcon());
        caretDownLabel = new JLabel(createCaretDownIcon());

        innerContainer.add(versionLabel);
        innerContainer.add(caretDownLabel);
        container.add(innerContainer);
        container.setBorder(SwaggerHubSearchFilterComponentStyle.createCellBorder());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (table instanceof SwaggerHubTable) {
            TableColumn versionColumn = ((SwaggerHubTable) table).getColumnModel().getColumn(SwaggerHubTableColumns.VERSION_COLUMN.getIndex());
            innerContainer.setMaximumSize(new Dimension(versionColumn.getWidth() - 10, 24));
            innerContainer.setPreferredSize(new Dimension(versionColumn.getWidth() - 10, 24));
            Color comboboxBorderColor;
            // Compares against the field set by mouse movement, not against the table's hovered
            // row read below.
            if (this.hoveredRowIndex == row) {
                comboboxBorderColor = SwaggerHubSearchFilterComponentStyle.COMBOBOX_BORDER_HOVERED_COLOR;
            } else {
                comboboxBorderColor = SwaggerHubSearchFilterComponentStyle.COMBOBOX_BORDER_COLOR;
            }
            Border outsideBorder = new RoundedCornerBorder(comboboxBorderColor, GlobalStyles.defaultBorderArc());
            innerContainer.setBorder(new CompoundBorder(outsideBorder, SwaggerHubSearchFilterComponentStyle.COMBOBOX_EMPTY_BORDER));
            // This local shadows the field: it holds the table's hovered row and drives only the
            // background choice.
            int hoveredRowIndex = ((SwaggerHubTable) table).getHoveredRowIndex();
            // Selection wins over hover. The hover tint is applied only while the table is not
            // editing, so no row gets the hover tint while an editor is open.
            if (table.isRowSelected(row)) {
                container.setBackground(SwaggerHubSearchFilterComponentStyle.SELECTED_ROW_BACKGROUND);
                innerContainer.setBackground(SwaggerHubSearchFilterComponentStyle.SELECTED_ROW_BACKGROUND);
            } else if (row == hoveredRowIndex && !table.isEditing()) {
                container.setBackground(SwaggerHubSearchFilterComponentStyle.HOVERED_ROW_BACKGROUND);
                innerContainer.setBackground(SwaggerHubSearchFilterComponentStyle.HOVERED_ROW_BACKGROUND);
            } else {
                container.setBackground(SwaggerHubSearchFilterComponentStyle.WHITE_BACKGROUND);
                innerContainer.setBackground(SwaggerHubSearchFilterComponentStyle.WHITE_BACKGROUND);
            }
        }
        if (value instanceof DefaultComboBoxModel) {
            DefaultComboBoxModel model = (DefaultComboBoxModel) value;
            Object selectedItem = model.getSelectedItem();
            if (selectedItem instanceof String) {
                versionLabel.setText((String) model.getSelectedItem());
                // The row index is passed unchanged to the table model's getDescriptionEntry, and
                // that entry's default version is compared with the selected item using equals.
                if (tableModel.getDescriptionEntry(row).getDefaultVersion().equals(model.getSelectedItem())) {
                    innerContainer.setLayout(defaultVersionLayout);
                    // Adding at index 1 places the icon between versionLabel and caretDownLabel.
                    // Swing's Container.add first removes a component that is already a child, so
                    // repeated renders do not duplicate the icon.
                    innerContainer.add(defaultVersionLabel, DEFAULT_VERSION_ICON_POSITION);
                } else {
                    innerContainer.setLayout(defaultVersionFreeLayout);
                    // Removing a component that is not a child does nothing, so rows without the
                    // default version can be rendered any number of times.
                    innerContainer.remove(defaultVersionLabel);
                }
            }

        }
        // The same panel instance is returned for every row, which is why the branches above reset
        // the backgrounds and the layout on each call.
        return container;
    }
}

/*
 * Paints a table header cell as a checkbox labelled with the header value, styled with the shared
 * cell font, colour and alternate header background. One checkbox is restyled and returned for
 * every cell this renderer paints, so it also carries the checked state that subclasses toggle.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.common.cellrenderer.CellRendererStyle;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/*
 * A class for rendering the header of the table columns Case-Sensitive and Active when the table is empty.
 */

public class ApplyToAllEmptyStateHeaderRenderer implements TableCellRenderer {
    /**
     * Created with no label because the text is set on each paint; protected so subclasses can
     * read and toggle its selection.
     */
    protected JCheckBox checkBox = ButtonFactory.createCheckBox(null);

    public ApplyToAllEmptyStateHeaderRenderer() {
        checkBox.setFont(CellRendererStyle.FONT);
        checkBox.setForeground(CellRendererStyle.FONT_COLOR);
        checkBox.setBackground(GlobalStyles.Table.HEADER_ALT_BACKGROUND_COLOR);
        checkBox.setBorderPainted(true);
        checkBox.setOpaque(true);
    }

    /**
     * Only the border varies by position: column 0 gets the left-edge compound border, every other
     * column the normal one.
     */
    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        //Set the border.
        checkBox.setBorder(column == 0 ? CellRendererStyle.LEFT_COMPOUND_BORDER : CellRendererStyle.COMPOUND_BORDER);
        // Assumes a non-null header value, whose string form becomes the checkbox label.
        checkBox.setText(value.toString());
        return checkBox;
    }
}

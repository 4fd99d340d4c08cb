/*
 * Builds and configures the tree table for data-and-metadata assertions. create picks the JSON
 * tree for JSON content and the XML tree for any other content, then applies shared table
 * settings, header setup and column widths, a name-column renderer that colours failing leaves,
 * and editors for the Valid Value and Case Sensitive columns. initializeTableHeader and
 * setColumnsWidth are public so other tables can share the header style and widths, and the
 * empty-state branch puts plain checkbox headers on columns 3 and 5. Column indices follow
 * AbstractContentTree.columnNames.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataElement;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataJsonContent;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.CheckBoxCellEditor;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.outline.XmlTreeNodeCellEditor;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.common.cellrenderer.CellRendererStyle;
import com.welvitro.soapui.ui.common.cellrenderer.HeaderCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTable;

public class DataAndMetadataContentTreeCreator {
    /**
     * Used for both body rows and header height, so the header lines up with the rows.
     */
    private static final int TABLE_ROW_HEIGHT = 24;

    /**
     * Widths in pixels; Validation, Case Sensitive and Active also use theirs as preferred widths.
     */
    private static final int NAME_COLUMN_MIN_WIDTH = 250;
    private static final int VALIDATION_COLUMN_WIDTH = 110;
    private static final int VALID_VALUE_COLUMN_MIN_WIDTH = 190;
    private static final int CURRENT_VALUE_COLUMN_MIN_WIDTH = 190;
    private static final int CASE_SENSITIVE_COLUMN_WIDTH = 110;
    private static final int ACTIVE_COLUMN_WIDTH = 70;
    private static final int NAME_COLUMN_LEFT_INDENT = 12;

    /**
     * A 1 px line on the left edge only, separating cells because vertical grid lines are turned
     * off.
     */
    public static final Border OUTSIDE_BORDER = BorderFactory.createMatteBorder(
            0, 1, 0, 0, GlobalStyles.Common.LIGHT_BORDER_COLOR);

    /**
     * The left line drawn outside the shared cell padding.
     */
    public static final Border COMPOUND_BORDER = BorderFactory.createCompoundBorder(
            OUTSIDE_BORDER, CellRendererStyle.TABLE_CELL_INSIDE_BORDER);

    /**
     * The tree is built first because its constructor installs its own cell and header renderers;
     * setTreeProperties only sets the header's default renderer, which column-specific header
     * renderers override. Both branches read the model item from the content's assertable, so that
     * must be present.
     */
    public static AbstractOutlineTreeTable create(DataAndMetadataContent content) {
        AbstractOutlineTreeTable tree;
        if (content instanceof DataAndMetadataJsonContent) {
            tree = new DataAndMetadataJsonContentTree(content, content.getAssertable().getModelItem());
        } else {
            tree = new DataAndMetadataXmlContentTree(content, content.getAssertable().getModelItem());
        }
        setTreeProperties(tree);
        MessageContentTreeRenderer treeRenderer = new MessageContentTreeRenderer(content, tree);
        tree.setTreeCellRenderer(treeRenderer);
        setValidValueColumnCellEditor(tree, content);
        setCaseSensitiveColumnCellEditor(tree);
        return tree;
    }

    private static void setValidValueColumnCellEditor(AbstractOutlineTreeTable tree, DataAndMetadataContent content) {
        // Column 2 is Valid Value; its editor is given the content and model item.
        tree.getColumnModel().getColumn(2).setCellEditor(new ValidValueCellEditor(content, content.getAssertable().getModelItem()));
    }

    private static void setCaseSensitiveColumnCellEditor(AbstractOutlineTreeTable tree) {
        // Column 3 is Case Sensitive, edited as a plain checkbox.
        tree.getColumnModel().getColumn(3).setCellEditor(new CheckBoxCellEditor());
    }

    private static void setTreeProperties(final AbstractOutlineTreeTable tree) {
        tree.setScrollsOnExpand(true);
        tree.setShowsRootHandles(true);
        tree.setRootVisible(false);
        tree.setHorizontalScrollEnabled(true);
        tree.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tree.setDragEnabled(false);
        tree.setSortable(false);

        tree.setShowGrid(true);
        tree.setExpandsSelectedPaths(false);
        // A count of 0 stops row clicks from toggling expansion, leaving that to the root handles
        // enabled above.
        tree.setToggleClickCount(0);

        tree.setLeafIcon(null);    //remove leaf element icon
        tree.setClosedIcon(null);
        tree.setOpenIcon(null);

        tree.setRowMargin(0);
        tree.setRowHeight(TABLE_ROW_HEIGHT);
        tree.setColumnMargin(0);
        tree.setGridColor(GlobalStyles.Common.LIGHT_BORDER_COLOR);
        tree.setShowVerticalLines(false);
        // No row margin plus a 1 px vertical intercell gap leaves room only for the horizontal
        // grid lines.
        tree.setIntercellSpacing(new Dimension(0, 1));

        // Passes false so the tree's own apply-to-all header renderers on columns 3 and 5 stay in
        // place.
        initializeTableHeader(tree, false);
        setColumnsWidth(tree);

        // A cell editor set on a specific column takes precedence over this class-based default.
        tree.setDefaultEditor(XmlTreeNode.class, new XmlTreeNodeCellEditor());

        tree.setSelectionBackground(GlobalStyles.Table.SELECTED_BACKGROUND_COLOR);

        // Only a press in column 2, Valid Value, makes the table focusable, so typing reaches that
        // editor while presses elsewhere do not pull focus. The view index equals the model index
        // here because column reordering is turned off in the header.
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int column = tree.columnAtPoint(e.getPoint());
                tree.setFocusable(column == 2);
            }
        });
    }

    /**
     * Header height is pinned to the row height while keeping the computed width. In empty state,
     * columns 3 and 5 get checkbox headers that have no click handling.
     */
    public static void initializeTableHeader(JTable table, boolean isEmptyState) {
        JTableHeader header = table.getTableHeader();
        header.setPreferredSize(new Dimension(header.getPreferredSize().width, TABLE_ROW_HEIGHT));
        header.setReorderingAllowed(false);
        header.setDefaultRenderer(new HeaderCellRenderer());

        if (isEmptyState) {
            setEmptyApplyToAllHeaderRenderer(table, 3);
            setEmptyApplyToAllHeaderRenderer(table, 5);
        }
    }

    private static void setEmptyApplyToAllHeaderRenderer(JTable table, int columnIndex) {
        TableColumn tableColumn = table.getColumnModel().getColumn(columnIndex);
        tableColumn.setHeaderRenderer(new ApplyToAllEmptyStateHeaderRenderer());
    }

    /**
     * Only columns 1, 3 and 5 get a preferred width equal to their minimum, keeping them compact,
     * while the others may grow. The minimums add up to 250+110+190+110+190+70 = 920 px.
     */
    public static void setColumnsWidth(JXTable table) {
        table.getColumn(0).setMinWidth(NAME_COLUMN_MIN_WIDTH);
        table.getColumn(1).setMinWidth(VALIDATION_COLUMN_WIDTH);
        table.getColumn(1).setPreferredWidth(VALIDATION_COLUMN_WIDTH);
        table.getColumn(2).setMinWidth(VALID_VALUE_COLUMN_MIN_WIDTH);
        table.getColumn(3).setMinWidth(CASE_SENSITIVE_COLUMN_WIDTH);
        table.getColumn(3).setPreferredWidth(CASE_SENSITIVE_COLUMN_WIDTH);
        table.getColumn(4).setMinWidth(CURRENT_VALUE_COLUMN_MIN_WIDTH);
        table.getColumn(5).setMinWidth(ACTIVE_COLUMN_WIDTH);
        table.getColumn(5).setPreferredWidth(ACTIVE_COLUMN_WIDTH);
    }

    /**
     * The class draws the tree table's left column; the text of a leaf gets a color
     * depending on whether the assertion of its enabled element failed.
     */

    private static class MessageContentTreeRenderer extends DefaultTreeCellRenderer {
        /**
         * Queried by path on each paint; when null, every leaf keeps the normal colour.
         */
        private final DataAndMetadataContent messageContent;
        /**
         * Used to map the painted row index to its tree path.
         */
        private final AbstractOutlineTreeTable contentTree;

        public MessageContentTreeRenderer(DataAndMetadataContent messageContent, AbstractOutlineTreeTable contentTree) {
            this.messageContent = messageContent;
            this.contentTree = contentTree;
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            // The renderer's tree gets a left indent of NAME_COLUMN_LEFT_INDENT px only once, on
            // the first paint while it still has no border.
            if (tree.getBorder() == null) {
                tree.setBorder(BorderFactory.createEmptyBorder(0, NAME_COLUMN_LEFT_INDENT, 0, 0));
            }
            Component result = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            result.setFont(CellRendererStyle.FONT);

            if (leaf) {
                // Non-leaf rows keep the default colour, and a row with no path is skipped.
                TreePath pathForRow = contentTree.getPathForRow(row);
                if (pathForRow != null) {
                    OutlineTreeNode treeNode = (OutlineTreeNode) pathForRow.getLastPathComponent();

                    String path = getPath(treeNode);
                    boolean failed = false;
                    boolean enabled = false;
                    // A missing element or an empty path counts as neither failed nor enabled, so
                    // only an enabled element whose assertion did not pass gets the failure
                    // colour; a failed but disabled element stays normal.
                    if (messageContent != null && !StringUtils.isNullOrEmpty(path)) {
                        DataAndMetadataElement el = messageContent.getByPath(path);
                        failed = (el != null) && !el.isAssertionPassed();
                        enabled = (el != null) && el.isEnabled();

                    }

                    result.setForeground(DataAndMetadataUtils.getTableRowForegroundColor(failed && enabled));
                }
            }
            return result;
        }

        /**
         * XML nodes map to an XPath of their DOM node and JSON nodes to their JSON path; any other
         * node gives an empty path, which skips the lookup.
         */
        private String getPath(OutlineTreeNode treeNode) {
            if (treeNode instanceof XmlTreeNode) {
                return XmlUtils.createXPath(((XmlTreeNode) treeNode).getDomNode(), true, false);
            } else if (treeNode instanceof JsonTreeNode) {
                return ((JsonTreeNode) treeNode).getJsonPath();
            }
            return "";
        }
    }

}

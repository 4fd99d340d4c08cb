/*
 * Draws each cell of a data-and-metadata outline table, for rows that may hold XML or JSON tree
 * nodes. It resolves the row's tree node and path, looks up the assertion element for that path to
 * learn its operator, whether it failed and whether it is enabled, and hands the cell to a
 * per-column renderer or reused component. Failed values are coloured only when the element is
 * enabled, and structural (non-leaf) rows get empty cells in most columns. The same component
 * instances serve every cell, so each call must fully reset the text, tooltip and colours it uses.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataElement;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.CheckBoxCellPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.common.cellrenderer.CellRendererStyle;

import jakarta.validation.constraints.NotNull;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

class DataAndMetadataTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * Element store looked up by path; cells are drawn without assertion state while it is null.
     */
    private final DataAndMetadataContent dataAndMetadataContent;

    private final CaseSensitiveCellPanel caseSensitiveColumnPanel;
    private final CheckBoxCellPanel activeColumnPanel;

    private final ValidationDropDownCellRenderer validationDropDownCellRenderer;
    private final ValidValueCellRenderer validValueCellRenderer;
    private final ValidValueDataTypeDropDownCellRenderer validValueDataTypeDropDownCellRenderer;

    /**
     * Single label reused for every current-value cell; it is made opaque so the background copied
     * from the base component actually paints.
     */
    private final JLabel currentValueLabel = new JLabel();

    DataAndMetadataTableCellRenderer(@NotNull DataAndMetadataContent dataAndMetadataContent, ModelItem modelItem) {
        this.dataAndMetadataContent = dataAndMetadataContent;
        this.caseSensitiveColumnPanel = new CaseSensitiveCellPanel();
        this.activeColumnPanel = new CheckBoxCellPanel();

        this.validationDropDownCellRenderer = new ValidationDropDownCellRenderer();
        this.validValueCellRenderer = new ValidValueCellRenderer(modelItem);
        currentValueLabel.setOpaque(true);
        currentValueLabel.setFont(UISupport.getEditorFont());
        currentValueLabel.setBorder(DataAndMetadataContentTreeCreator.COMPOUND_BORDER);
        this.validValueDataTypeDropDownCellRenderer = new ValidValueDataTypeDropDownCellRenderer();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        JLabel component = (JLabel) super.getTableCellRendererComponent(table,
                value, isSelected, hasFocus, row, column);
        // Column 0 gets the left variant of the border, presumably to leave room for the tree
        // indentation drawn there.
        component.setBorder(
                column == 0 ? CellRendererStyle.LEFT_COMPOUND_BORDER : DataAndMetadataContentTreeCreator.COMPOUND_BORDER);
        component.setFont(CellRendererStyle.FONT);
        Color backgroundColor;
        if (isSelected) {
            backgroundColor = GlobalStyles.Common.BACKGROUND_SELECTED_COLOR;
        } else {
            backgroundColor = GlobalStyles.Table.BACKGROUND_COLOR;
        }
        component.setBackground(backgroundColor);

        // Only an outline tree table can map a row to a tree path; for any other table the plain
        // styled label is returned unchanged.
        TreePath pathForRow = null;
        if (table instanceof AbstractOutlineTreeTable) {
            AbstractOutlineTreeTable messageContentTree = (AbstractOutlineTreeTable) table;
            pathForRow = messageContentTree.getPathForRow(row);
        }
        if (pathForRow != null) {
            Object lastPathComponent = pathForRow.getLastPathComponent();
            String path = "";
            // XML nodes are keyed by a generated XPath and JSON nodes by their JSON path, matching
            // how elements were stored in the content.
            if (lastPathComponent instanceof XmlTreeNode) {
                path = XmlUtils.createXPath(((XmlTreeNode) lastPathComponent).getDomNode(), true, false);
            } else if (lastPathComponent instanceof JsonTreeNode) {
                path = ((JsonTreeNode) lastPathComponent).getJsonPath();
            }
            boolean failed = false;
            boolean enabled = false;
            DataAndMetadataOperator operator = null;
            // An empty path or a missing element leaves the defaults: not failed, not enabled and
            // no operator.
            if (dataAndMetadataContent != null && !StringUtils.isNullOrEmpty(path)) {
                DataAndMetadataElement element = dataAndMetadataContent.getByPath(path);
                if (element != null) {
                    failed = !element.isAssertionPassed();
                    enabled = element.isEnabled();
                    operator = element.getOperator();
                }
            }
            switch (column) {
                case 1:
                    if (isLeaf(lastPathComponent)) {
                        return validationDropDownCellRenderer
                                .getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    } else {
                        component.setText("");
                    }
                    break;
                // Column 2 is delegated even for non-leaf rows; the value renderer is told whether
                // the row is a leaf and which operator applies so it can decide what to draw.
                case 2:
                    if (operator == DataAndMetadataOperator.IS_DATA_TYPE) {
                        // The failure colour applies only when the element both failed and is
                        // enabled, so disabled checks never show as failed.
                        validValueDataTypeDropDownCellRenderer.setForeground(DataAndMetadataUtils.getTableRowForegroundColor(failed && enabled));
                        return validValueDataTypeDropDownCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    } else {
                        validValueCellRenderer.setLeaf(isLeaf(lastPathComponent));
                        validValueCellRenderer.setOperator(operator);
                        validValueCellRenderer.setForeground(DataAndMetadataUtils.getTableRowForegroundColor(failed && enabled));
                        return validValueCellRenderer
                                .getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    }
                case 3:
                    if (isLeaf(lastPathComponent)) {
                        caseSensitiveColumnPanel.setOperator(operator);
                        caseSensitiveColumnPanel.updatePanel(value, isSelected);
                        return caseSensitiveColumnPanel;
                    } else {
                        component.setText("");
                    }
                    break;
                // The current value may arrive as an XML node, a JSON node or a plain string;
                // non-leaf rows show nothing.
                case 4: {
                    String text;
                    String toolTipText;
                    if (!isLeaf(lastPathComponent)) {
                        text = "";
                        toolTipText = "";
                    } else if (value instanceof XmlTreeNode) {
                        text = ((XmlTreeNode) value).getNodeText();
                        // XML text tooltips are converted to HTML limited by 500, while JSON and
                        // plain text use the raw text, or no tooltip when it is empty.
                        toolTipText = StringUtils.hasContent(text) ? StringUtils.toHtml(text, 500) : null;
                    } else if (value instanceof JsonTreeNode) {
                        text = ((JsonTreeNode) value).getNodeText();
                        toolTipText = StringUtils.nullIfEmtpy(text);
                    } else {
                        text = (String) value;
                        toolTipText = StringUtils.nullIfEmtpy(text);
                    }
                    currentValueLabel.setText(text);
                    currentValueLabel.setToolTipText(toolTipText);
                    // Copies the selection-aware background computed for the base label so this
                    // separate label matches the rest of the row.
                    currentValueLabel.setBackground(component.getBackground());
                    currentValueLabel.setForeground(DataAndMetadataUtils.getTableRowForegroundColor(failed && enabled));
                    return currentValueLabel;
                }
                case 5:
                    if (isLeaf(lastPathComponent)) {
                        activeColumnPanel.updatePanel(value, isSelected);
                        return activeColumnPanel;
                    } else {
                        component.setText("");
                    }
                    break;
            }
        }
        return component;
    }

    /**
     * Nodes of any other type count as non-leaves, so their editor columns render blank.
     */
    private boolean isLeaf(Object node) {
        if (node instanceof XmlTreeNode) {
            return ProXmlUtils.isLeaf((XmlTreeNode) node);
        } else if (node instanceof JsonTreeNode) {
            return ((JsonTreeNode) node).isLeaf();
        }
        return false;
    }
}

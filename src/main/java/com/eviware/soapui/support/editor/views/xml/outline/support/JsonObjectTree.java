/*
 * Shows JSON text as an editable outline tree table. setContent parses the text, walks the parsed
 * tree to set the expansion-limit flag, and then hands the tree to the JsonTreeModel. When parsing
 * fails, the raw text is kept in invalidContent and the model shows a one-member object holding
 * the error message. getXml then returns that raw text instead of serializing the error
 * placeholder. The constructor registers the cell editors and renderer, and release frees the
 * model and the node editor.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.JsonNodeCellEditor;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Component;

import javax.annotation.Nullable;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JsonObjectTree extends AbstractOutlineTreeTable<JsonTreeNode, JsonTreeModel> {
    private String invalidContent;

    public JsonObjectTree(boolean isShowLeafText, ModelItem modelItem) {
        // Starts from an empty JSON object, so the table has a root before any content is set.
        this(new JsonTreeModel(JsonUtil.getMapper().createObjectNode()), isShowLeafText, modelItem);
    }

    public JsonObjectTree(JsonTreeModel model, boolean isShowLeafText, ModelItem modelItem) {
        super(model, isShowLeafText);
        // Separate editor instances are registered for node values and for the hierarchical column
        // class; release below reaches only the one stored under JsonTreeNode.class.
        setDefaultEditor(JsonTreeNode.class, new JsonNodeCellEditor(modelItem));
        setDefaultEditor(JsonTreeModel.HIERARCHICAL_COLUMN_CLASS, new JsonNodeCellEditor(modelItem));
        setDefaultRenderer(JsonTreeNode.class, new JsonTreeNodeTableCellRenderer());
    }

    public JsonTreeModel getJsonTreeModel() {
        return (JsonTreeModel) getTreeTableModel();
    }

    @Override
    public boolean setContent(String text, XmlDocument xmlDocument) {
        try {
            // Cleared first, so a successful parse after a failed one makes getXml serialize the
            // model again.
            invalidContent = null;
            JsonUtil jsonUtil = new JsonUtil();
            JsonNode json = jsonUtil.parseTrimmedText(text);

            // The walk is depth first: counter is incremented on entry to a node, its children are
            // visited next, and the limit is tested last. A true result from any child returns at
            // once, so a large branch stops the walk from inside the recursion before its
            // ancestors are tested.
            isExpansionLimitExceeded = new NodeCountLimitChecker() {
                @Override
                protected boolean processNode(Object jsonNode) {
                    counter++;
                    if (jsonNode instanceof ArrayNode) {
                        for (JsonNode child : (ArrayNode) jsonNode) {
                            if (processNode(child)) {
                                return true;
                            }
                        }
                    } else if (jsonNode instanceof ObjectNode) {
                        // Iterating a Jackson ObjectNode yields its field values, not its names,
                        // so object members are counted just like array elements.
                        for (JsonNode child : (ObjectNode) jsonNode) {
                            if (processNode(child)) {
                                return true;
                            }
                        }
                    }

                    if (counter > limit) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }.isLimitExceeded(json);

            // Only reached when parsing succeeded, and only after the limit flag has been set for
            // the new tree.
            getJsonTreeModel().setJson(json);
            return true;
        } catch (Exception e) {
            // Kept so getXml returns what the user typed rather than the error object built below.
            invalidContent = text;

            final ObjectNode node = JsonUtil.getMapper().createObjectNode();
            node.put("Error", e.getMessage());

            getJsonTreeModel().setJson(node);

            return false;
        }
    }

    @Override
    public String getXml() {
        return invalidContent == null ? getJsonTreeModel().getJsonAsString() : invalidContent;
    }

    @Override
    public XmlLocation getEditorLocation() {
        return null;
    }

    @Override
    public void setCurrentOffset(int i, int lengthOfHitItem) {

    }

    @Override
    public JsonTreeModel getOutlineTreeModel() {
        return getJsonTreeModel();
    }

    /**
     * Only changes the view: model column 2 is appended or removed, and the column-count checks
     * make a repeated call with the same flag do nothing. For example, with two visible columns
     * and visible true, a column bound to model index 2 and capped at 120 pixels is added.
     */
    public void setTypeColumnVisible(boolean visible) {
        TableColumnModel columnModel = getColumnModel();
        if (visible && columnModel.getColumnCount() == 2) {
            TableColumn col = new TableColumn(2);
            col.setMaxWidth(120);
            columnModel.addColumn(col);
        } else if (!visible && columnModel.getColumnCount() == 3) {
            columnModel.removeColumn(columnModel.getColumn(2));
        }
    }

    @Override
    public void release() {
        getJsonTreeModel().release();
        TableCellEditor treeNodeEditor = getDefaultEditor(JsonTreeNode.class);
        if (treeNodeEditor instanceof JsonNodeCellEditor) {
            ((JsonNodeCellEditor) treeNodeEditor).release();
        }
    }

    @Override
    public void addCustomButtons(@Nullable JXToolBar secondToolbar) {

    }

    @Override
    public void removeCustomButtons(@Nullable JXToolBar secondToolbar) {

    }

    private class JsonTreeNodeTableCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The cast assumes every value given to this renderer is a JsonTreeNode; columns other
            // than 1 are drawn blank.
            if (column == 1) {
                return super.getTableCellRendererComponent(table, ((JsonTreeNode) value).getNodeText(), isSelected, hasFocus, row, column);
            } else {
                return super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
            }
        }
    }
}

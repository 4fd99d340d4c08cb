/*
 * A JSON tree table for data-and-metadata assertions: the model is created around an empty JSON
 * object and then handed the message content, and one shared renderer draws columns 1 to 5.
 * Columns 3 and 5 get apply-to-all checkbox headers that write through the model to the leaves,
 * and column 1 offers operators filtered by assertion mode. Choosing an operator, or ticking
 * Active, copies the current value into an empty Valid Value. The column 3 header also keeps the
 * model's default case sensitivity in step with its checkbox.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.CheckBoxCellEditor;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import javax.swing.DefaultComboBoxModel;

import org.apache.commons.lang.ArrayUtils;

public class DataAndMetadataJsonContentTree extends JsonObjectTree implements AbstractContentTree {

    private static final String VALIDATION_COMBOBOX = "Validation Combobox";
    private final ApplyToAllHeaderRenderer activeColumnHeaderRenderer;
    private final ApplyToAllHeaderRenderer caseSensitiveColumnHeaderRenderer;
    private final AssertionMode assertionMode;

    public DataAndMetadataJsonContentTree(DataAndMetadataContent messageContent,
                                          ModelItem modelItem) {
        // The model starts from an empty JSON object node; the message content is attached right
        // after.
        super(new DataAndMetadataJsonTreeModel(
                JsonUtil.getMapper().createObjectNode()), true, modelItem);
        this.assertionMode = messageContent.getAssertionMode();
        getTreeTableModel().setMessageContent(messageContent);
        DataAndMetadataTableCellRenderer renderer = new DataAndMetadataTableCellRenderer(messageContent, modelItem);
        setDefaultRenderer(JsonTreeNode.class, renderer);

        // The Case Sensitive header ignores nonexistent nodes, so a click leaves alone any leaf
        // with no content element at its JSON path; the Active header changes every leaf.
        caseSensitiveColumnHeaderRenderer = new ApplyToAllHeaderJsonTreeRenderer(3, true);
        getColumnModel().getColumn(3).setHeaderRenderer(caseSensitiveColumnHeaderRenderer);

        activeColumnHeaderRenderer = new ApplyToAllHeaderJsonTreeRenderer(5);
        getColumnModel().getColumn(5).setHeaderRenderer(activeColumnHeaderRenderer);

        // Column 0 stays the tree column while the others share the content-aware renderer.
        getColumnModel().getColumn(1).setCellRenderer(renderer);
        getColumnModel().getColumn(2).setCellRenderer(renderer);
        getColumnModel().getColumn(3).setCellRenderer(renderer);
        getColumnModel().getColumn(4).setCellRenderer(renderer);
        getColumnModel().getColumn(5).setCellRenderer(renderer);

        // Keeps these configured columns, with their renderers and editors, from being rebuilt
        // when the model reports a structure change.
        setAutoCreateColumnsFromModel(false);

        setValidationColumnCellEditor();

        setActiveColumnCellEditor();
    }

    @Override
    public DataAndMetadataJsonTreeModel getTreeTableModel() {
        return (DataAndMetadataJsonTreeModel) super.getTreeTableModel();
    }

    @Override
    public void release() {
        getTreeTableModel().release();
    }

    /**
     * In metadata mode IS_DATA_TYPE is removed from the choices; data mode offers every operator.
     */
    private void setValidationColumnCellEditor() {
        Object[] operators = DataAndMetadataOperator.values();
        if (assertionMode == AssertionMode.RECEIVED_METADATA) {
            operators = ArrayUtils.removeElement(DataAndMetadataOperator.values(), DataAndMetadataOperator.IS_DATA_TYPE);
        }
        ComboBox<?> validationComboBox = ComboBoxFactory.createTableComboBox(VALIDATION_COMBOBOX, new DefaultComboBoxModel<>(operators));
        getColumnModel().getColumn(1).setCellEditor(DataAndMetadataUtils.createValidationCellEditor(validationComboBox));
        // Each operator choice tries to prefill Valid Value on the selected row.
        validationComboBox.addActionListener(e -> populateExpectedValueField());
    }

    private void setActiveColumnCellEditor() {
        getColumnModel().getColumn(5).setCellEditor(new CheckBoxCellEditor() {
            @Override
            public void onEditorValueChanged(boolean isSelected) {
                // Only ticking Active prefills; unticking leaves Valid Value as it is.
                if (isSelected) {
                    populateExpectedValueField();
                }
            }
        });
    }

    /**
     * Acts only on a selected leaf whose Valid Value (column 2) is null: the Current Value (column
     * 4) text is copied, except that "?" is written as an empty string. E.g. a current value of 42
     * with no valid value gives "42", and an existing valid value of 10 is kept.
     */
    private void populateExpectedValueField() {
        JsonTreeNode tn = getSelectedTreeNode();
        if (tn != null && tn.isLeaf()) {
            String value = String.valueOf(getTreeTableModel().getValueAt(tn, 4));
            if (value != null) {
                Object currentObj = getTreeTableModel().getValueAt(tn, 2);
                String currentStr = currentObj == null ? null : String.valueOf(currentObj);
                if (currentStr == null) {
                    if (!"?".equals(value)) {
                        getTreeTableModel().setValueAt(value, tn, 2);
                    } else {
                        getTreeTableModel().setValueAt("", tn, 2);
                    }
                }
            }
        }
    }

    /**
     * Checks both headers and marks every leaf through the no-recompare path; onSelectionChange is
     * not called, so the default case sensitivity is left unchanged.
     */
    @Override
    public void setAllSelected() {
        caseSensitiveColumnHeaderRenderer.setInitialSelection();
        activeColumnHeaderRenderer.setInitialSelection();
    }

    /**
     * Binds the header click logic to this tree's model and JSON nodes; the one-argument
     * constructor writes to every leaf.
     */
    private class ApplyToAllHeaderJsonTreeRenderer extends ApplyToAllHeaderRenderer {
        public ApplyToAllHeaderJsonTreeRenderer(int treeColumnIndex) {
            this(treeColumnIndex, false);
        }

        public ApplyToAllHeaderJsonTreeRenderer(int treeColumnIndex, boolean ignoreNonExistentNodes) {
            super(DataAndMetadataJsonContentTree.this, treeColumnIndex, ignoreNonExistentNodes);
        }

        /**
         * Only leaves are marked, and only for columns 3 and 5; both use model calls that skip
         * recomparing.
         */
        @Override
        protected void initTreeNodeSelected(OutlineTreeNode treeNode) {
            JsonTreeNode jsonTreeNode = (JsonTreeNode) treeNode;
            if (jsonTreeNode.isLeaf()) {
                if (getTreeColumnIndex() == 3) {
                    getTreeTableModel().setCaseSensitiveWithoutRecomparing(jsonTreeNode, true);
                } else if (getTreeColumnIndex() == 5) {
                    getTreeTableModel().enableElementWithoutRecomparing(treeNode);
                }
            }
        }

        /**
         * Only the Case Sensitive header changes the model's default, setting it to the new
         * checkbox state.
         */
        @Override
        protected void onSelectionChange(boolean isSelected) {
            if (getTreeColumnIndex() != 3) return;
            DataAndMetadataJsonTreeModel treeModel = getTreeTableModel();
            treeModel.setCaseSensitiveByDefault(isSelected);
        }

        /**
         * Depth-first over all descendants; the leaf check happens in initTreeNodeSelected.
         */
        protected void initChildrenSelected(OutlineTreeNode parentTreeNode) {
            for (int i = 0; i < parentTreeNode.getChildCount(); i++) {
                JsonTreeNode treeNode = (JsonTreeNode) parentTreeNode.getChild(i);
                initTreeNodeSelected(treeNode);
                initChildrenSelected(treeNode);
            }
        }

        protected void setChildrenSelected(OutlineTreeNode parentTreeNode) {
            for (int i = 0; i < parentTreeNode.getChildCount(); i++) {
                JsonTreeNode treeNode = (JsonTreeNode) parentTreeNode.getChild(i);
                if (treeNode.isLeaf()) {
                    DataAndMetadataJsonTreeModel treeTableModel = getTreeTableModel();
                    // With the ignore flag set, leaves with no content element at their JSON path
                    // are skipped; the write goes through the model's regular setValueAt for this
                    // renderer's column, unlike the no-recompare calls of the initial path.
                    if (!isIgnoreNonExistentNodes() || treeTableModel.getMessageContent().getByPath(treeNode.getJsonPath()) != null) {
                        treeTableModel.setValueAt(checkBox.isSelected(), treeNode, getTreeColumnIndex());
                    }
                }
                // Recurses into every child; a leaf has no children, so that call returns at once.
                setChildrenSelected(treeNode);
            }
        }

        @Override
        protected OutlineTreeNode getRootNode() {
            return getTreeTableModel().getRootNode();
        }
    }

}

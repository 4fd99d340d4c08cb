/*
 * Shows an XML message as a tree table in which leaves can be given a validation operator, an
 * expected value, case sensitivity and an active flag. All edits go through
 * DataAndMetadataXmlTreeModel into the shared DataAndMetadataContent. The constructor binds the
 * model to that content, installs one cell renderer on the data columns, and puts apply-to-all
 * check boxes into the case-sensitive and active column headers. Choosing an operator, or checking
 * Active, on the selected row copies the node's current value into a missing expected value.
 * setAllSelected turns on both header check boxes, and release frees the model and the default
 * cell editor.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.CheckBoxCellEditor;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.views.xml.outline.XmlTreeNodeCellEditor;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;

import org.apache.commons.lang.ArrayUtils;
import org.apache.xmlbeans.XmlBeans;

public class DataAndMetadataXmlContentTree extends XmlObjectTree implements AbstractContentTree {
    private static final String VALIDATION_COMBOBOX = "Validation Combobox";
    /**
     * Kept as fields so setAllSelected can reach the header check boxes after construction.
     */
    private final ApplyToAllHeaderRenderer caseSensitiveColumnHeaderRenderer;
    private final ApplyToAllHeaderRenderer activeColumnHeaderRenderer;

    public DataAndMetadataXmlContentTree(DataAndMetadataContent messageContent, ModelItem modelItem) {
        super(new DataAndMetadataXmlTreeModel(XmlBeans.getBuiltinTypeSystem()), true);
        getTreeTableModel().setMessageContent(messageContent);
        // The case-sensitive header passes true, so apply-to-all skips leaves that have no element
        // in the content yet. The active header passes false, so it creates elements for every
        // leaf it touches.
        caseSensitiveColumnHeaderRenderer = new ApplyToAllHeaderXmlTreeRenderer(TreeColumnIndex.CASE_SENSITIVE, true);
        getColumnModel().getColumn(TreeColumnIndex.CASE_SENSITIVE).setHeaderRenderer(caseSensitiveColumnHeaderRenderer);
        activeColumnHeaderRenderer = new ApplyToAllHeaderXmlTreeRenderer(TreeColumnIndex.ACTIVE);
        getColumnModel().getColumn(TreeColumnIndex.ACTIVE).setHeaderRenderer(activeColumnHeaderRenderer);
        DataAndMetadataTableCellRenderer cellRenderer = new DataAndMetadataTableCellRenderer(messageContent, modelItem);
        setDefaultRenderer(XmlTreeNode.class, cellRenderer);
        getColumnModel().getColumn(TreeColumnIndex.VALIDATION).setCellRenderer(cellRenderer);
        getColumnModel().getColumn(TreeColumnIndex.VALID_VALUE).setCellRenderer(cellRenderer);
        getColumnModel().getColumn(TreeColumnIndex.CASE_SENSITIVE).setCellRenderer(cellRenderer);
        getColumnModel().getColumn(TreeColumnIndex.CURRENT_VALUE).setCellRenderer(cellRenderer);
        getColumnModel().getColumn(TreeColumnIndex.ACTIVE).setCellRenderer(cellRenderer);
        // With this off, a structure change reported by the model does not rebuild the columns,
        // which would drop the renderers and editors set on them here.
        setAutoCreateColumnsFromModel(false);
        setValidationColumnCellEditor();
        setActiveColumnCellEditor();
    }

    @Override
    public DataAndMetadataXmlTreeModel getTreeTableModel() {
        return (DataAndMetadataXmlTreeModel) super.getTreeTableModel();
    }

    @Override
    public void release() {
        getTreeTableModel().release();

        // The cast assumes the default editor for XmlTreeNode cells is an XmlTreeNodeCellEditor;
        // when none is set the release is skipped.
        XmlTreeNodeCellEditor cellEditor = (XmlTreeNodeCellEditor) getDefaultEditor(XmlTreeNode.class);
        if (cellEditor != null) {
            cellEditor.release();
        }
    }

    private void setValidationColumnCellEditor() {
        // IS_DATA_TYPE is left out of the choices, so it cannot be picked for XML nodes.
        Object[] operators = ArrayUtils.removeElement(DataAndMetadataOperator.values(),
                DataAndMetadataOperator.IS_DATA_TYPE);
        ComboBox<?> validationComboBox = ComboBoxFactory.createTableComboBox(VALIDATION_COMBOBOX,
                new DefaultComboBoxModel<>(operators));
        getColumnModel().getColumn(TreeColumnIndex.VALIDATION)
                .setCellEditor(DataAndMetadataUtils.createValidationCellEditor(validationComboBox));

        // Runs after an operator is chosen, so a new rule starts with the node's current value as
        // its expected value.
        validationComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                populateExpectedValueField();

            }
        });
    }

    private void setActiveColumnCellEditor() {
        getColumnModel().getColumn(TreeColumnIndex.ACTIVE).setCellEditor(new CheckBoxCellEditor() {
            @Override
            public void onEditorValueChanged(boolean isSelected) {
                // Unchecking does nothing here; the model removes or disables the element in
                // setValueAt.
                if (isSelected) {
                    populateExpectedValueField();
                }
            }
        });
    }

    // Fills the valid value of the selected leaf from its current value when no valid value is set yet
    private void populateExpectedValueField() {
        XmlTreeNode treeNode = getSelectedTreeNode();
        if (treeNode == null || !ProXmlUtils.isLeaf(treeNode)) {
            return;
        }

        // Reads what the current value column shows: the element's stored value, or else what the
        // content selects at the node's XPath.
        String value = String.valueOf(getTreeTableModel().getValueAt(treeNode, TreeColumnIndex.CURRENT_VALUE));
        if (value == null) {
            return;
        }

        Object currentObj = getTreeTableModel().getValueAt(treeNode, TreeColumnIndex.VALID_VALUE);
        String currentStr = currentObj == null ? null : String.valueOf(currentObj);
        // getValueAt returns "" for a node without an element, so filling only happens when the
        // element exists and its expected value is null; any existing string, even an empty one,
        // is kept.
        if (currentStr == null) {
            if (!"?".equals(value)) {
                // Goes through the model's setValueAt, which stores the string and recompares.
                getTreeTableModel().setValueAt(value, treeNode, TreeColumnIndex.VALID_VALUE);
            } else {
                // A current value of "?" gives an empty expected value instead of that literal
                // text.
                getTreeTableModel().setValueAt("", treeNode, TreeColumnIndex.VALID_VALUE);
            }
        }
    }

    @Override
    public void setAllSelected() {
        caseSensitiveColumnHeaderRenderer.setInitialSelection();
        activeColumnHeaderRenderer.setInitialSelection();
    }

    /**
     * Header check box renderer bound to this tree's model; it walks the tree from getRootNode and
     * writes the header state into the leaf rows of its column.
     */
    private class ApplyToAllHeaderXmlTreeRenderer extends ApplyToAllHeaderRenderer {
        public ApplyToAllHeaderXmlTreeRenderer(int treeColumnIndex) {
            this(treeColumnIndex, false);
        }

        public ApplyToAllHeaderXmlTreeRenderer(int treeColumnIndex, boolean ignoreNonExistentNodes) {
            super(DataAndMetadataXmlContentTree.this, treeColumnIndex, ignoreNonExistentNodes);
        }

        @Override
        protected void initTreeNodeSelected(OutlineTreeNode treeNode) {
            XmlTreeNode xmlTreeNode = (XmlTreeNode) treeNode;
            if (ProXmlUtils.isLeaf(xmlTreeNode)) {
                if (getTreeColumnIndex() == TreeColumnIndex.CASE_SENSITIVE) {
                    getTreeTableModel().setCaseSensitiveWithoutRecomparing(xmlTreeNode, true);
                } else if (getTreeColumnIndex() == TreeColumnIndex.ACTIVE) {
                    getTreeTableModel().enableElementWithoutRecomparing(xmlTreeNode);
                }
            }
        }

        @Override
        protected void onSelectionChange(boolean isSelected) {
            // Only the case-sensitive header feeds the model's default, which setValueAt applies
            // when a leaf switches to an operator that supports case sensitivity.
            if (getTreeColumnIndex() != TreeColumnIndex.CASE_SENSITIVE) {
                return;
            }
            DataAndMetadataXmlTreeModel treeModel = getTreeTableModel();
            treeModel.setCaseSensitiveByDefault(isSelected);
        }

        @Override
        protected void initChildrenSelected(OutlineTreeNode parentTreeNode) {
            // Depth-first over every descendant, so one call on the root covers the whole tree.
            for (int i = 0; i < parentTreeNode.getChildCount(); i++) {
                XmlTreeNode treeNode = (XmlTreeNode) parentTreeNode.getChild(i);
                initTreeNodeSelected(treeNode);
                initChildrenSelected(treeNode);
            }
        }

        @Override
        protected void setChildrenSelected(OutlineTreeNode parentTreeNode) {
            for (int i = 0; i < parentTreeNode.getChildCount(); i++) {
                XmlTreeNode treeNode = (XmlTreeNode) parentTreeNode.getChild(i);
                if (ProXmlUtils.isLeaf(treeNode)) {
                    DataAndMetadataXmlTreeModel treeTableModel = getTreeTableModel();
                    // Built with the same arguments the model uses, so the lookup finds the same
                    // element.
                    String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
                    // With ignoreNonExistentNodes set, only leaves that already have an element
                    // are changed.
                    if (!isIgnoreNonExistentNodes() || treeTableModel.getMessageContent().getByPath(xPath) != null) {
                        treeTableModel.setValueAt(checkBox.isSelected(), treeNode, getTreeColumnIndex());
                    }
                }
                // Recursion continues below every child so that nested leaves are reached.
                setChildrenSelected(treeNode);
            }
        }

        @Override
        protected OutlineTreeNode getRootNode() {
            return getTreeTableModel().getRootNode();
        }
    }
}

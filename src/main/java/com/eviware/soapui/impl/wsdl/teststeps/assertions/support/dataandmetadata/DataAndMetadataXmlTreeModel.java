/*
 * Backs the tree table with the nodes of an XML message and ties each row to an element of
 * DataAndMetadataContent through the node's XPath, which every method builds the same way.
 * getValueAt reads the element's operator, expected value, flags and value, and gives defaults for
 * nodes that have no element. setValueAt creates the element on the first edit, writes the column,
 * then usually asks the content to recompare and fires a structure change for the node.
 * setMessageContent must be called before any cell is read. caseSensitiveByDefault, set from the
 * table header, decides the case flag a leaf gets when it moves to a case-sensitive operator.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataElement;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

import javax.annotation.Nullable;

import org.apache.xmlbeans.SchemaTypeSystem;

public class DataAndMetadataXmlTreeModel extends XmlObjectTreeModel {
    private DataAndMetadataContent messageContent;
    /**
     * Applied by setValueAt only when a leaf moves from an operator without case support to one
     * with it.
     */
    private boolean caseSensitiveByDefault;

    public DataAndMetadataXmlTreeModel(SchemaTypeSystem typeSystem) {
        super(typeSystem);
    }

    public DataAndMetadataContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(DataAndMetadataContent messageContent) {
        this.messageContent = messageContent;
    }

    public boolean isCaseSensitiveByDefault() {
        return caseSensitiveByDefault;
    }

    public void setCaseSensitiveByDefault(boolean caseSensitiveByDefault) {
        this.caseSensitiveByDefault = caseSensitiveByDefault;
    }

    @Override
    public int getColumnCount() {
        return AbstractContentTree.columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return AbstractContentTree.columnNames[column];
    }

    @Nullable
    private DataAndMetadataElement getElement(XmlTreeNode treeNode) {
        String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
        return getMessageContent().getByPath(xPath);
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        XmlTreeNode treeNode = (XmlTreeNode) node;
        switch (column) {
            case TreeColumnIndex.VALIDATION:
            case TreeColumnIndex.ACTIVE:
                // The operator and active flag can only be set on leaves.
                return ProXmlUtils.isLeaf(treeNode);
            case TreeColumnIndex.VALID_VALUE:
                // A leaf without an element counts as NO_OPERATOR, so its expected value cannot be
                // edited until an operator is chosen.
                return ProXmlUtils.isLeaf(treeNode) && isValidValueEditable(getElement(treeNode));
            case TreeColumnIndex.CASE_SENSITIVE:
                DataAndMetadataElement element = getElement(treeNode);
                // Unlike the other editable columns, this does not test for a leaf, only for an
                // element whose operator supports case sensitivity.
                return element != null && DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator());
            default:
                return false;
        }
    }

    @Override
    public Object getValueAt(Object node, int columnNumber) {
        XmlTreeNode treeNode = (XmlTreeNode) node;
        String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
        DataAndMetadataElement element = getMessageContent().getByPath(xPath);

        switch (columnNumber) {
            case TreeColumnIndex.NAME:
                return super.getValueAt(node, columnNumber);
            case TreeColumnIndex.VALIDATION:
                if (element != null) {
                    // The operator passes through invertAccordingToColumns here and again in
                    // setValueAt, so reads and writes use the same mapping.
                    return DataAndMetadataUtils.invertAccordingToColumns(element.getOperator());
                }
                // Without an element, the validation and valid value columns fall through to the
                // "" at the end.
                break;
            case TreeColumnIndex.VALID_VALUE:
                if (element != null) {
                    return element.getExpectedValue();
                }
                break;
            case TreeColumnIndex.CASE_SENSITIVE:
                if (element != null && element.isCaseSensitive()) {
                    return true;
                }
                return false;
            case TreeColumnIndex.CURRENT_VALUE:
                // The element's stored value wins when it is non-empty; otherwise the value is
                // selected from the current content by XPath. An element with value "" therefore
                // shows the selection, and a null selection shows "".
                String result = (element != null && !StringUtils.isNullOrEmpty(element.getValue())) ? element.getValue()
                        : getMessageContent().selectFromCurrent(xPath);
                return result == null ? "" : result;
            case TreeColumnIndex.ACTIVE:
                if (element != null && element.isEnabled()) {
                    return true;
                }
                return false;
            default:
                break;
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
            case TreeColumnIndex.NAME:
                // The table uses these classes to pick renderers and editors by type, except where
                // a column has its own renderer or editor.
                return super.getColumnClass(column);
            case TreeColumnIndex.VALIDATION:
                return DataAndMetadataOperator.class;
            case TreeColumnIndex.CASE_SENSITIVE:
            case TreeColumnIndex.ACTIVE:
                return Boolean.class;
            default:
                return Object.class;
        }
    }

    /**
     * Used for bulk initial selection: creates the element if needed and stores true only when its
     * operator supports case sensitivity. It fires a change but leaves recompare to the caller.
     */
    public void setCaseSensitiveWithoutRecomparing(XmlTreeNode treeNode, boolean value) {
        String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
        DataAndMetadataElement element = addElementIfNotExist(xPath, treeNode);
        element.setCaseSensitive(value && DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator()));
        fireTreeStructureChanged(treeNode);
    }

    /**
     * Same pattern for the active flag: the element is created if missing and enabled, with no
     * recompare.
     */
    public void enableElementWithoutRecomparing(Object node) {
        XmlTreeNode treeNode = (XmlTreeNode) node;
        String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
        DataAndMetadataElement element = addElementIfNotExist(xPath, treeNode);
        element.setEnabled(true);
        fireTreeStructureChanged(treeNode);
    }

    @Override
    public void setValueAt(Object value, Object node, int columnNumber) {
        XmlTreeNode treeNode = (XmlTreeNode) node;
        String xPath = XmlUtils.createXPath(treeNode.getDomNode(), true, false);
        // The element is created before the column is checked, so even an edit that removes it
        // first adds it.
        DataAndMetadataElement element = addElementIfNotExist(xPath, treeNode);
        setValueAt(value, treeNode, columnNumber, xPath, element);
    }

    protected void setValueAt(Object value, XmlTreeNode treeNode, int columnNumber, String xPath,
                              DataAndMetadataElement element) {
        switch (columnNumber) {
            case TreeColumnIndex.VALIDATION:
                // NO_OPERATOR drops the element together with its expected value and flags, and
                // this branch does not recompare.
                if (value.equals(DataAndMetadataOperator.NO_OPERATOR)) {
                    getMessageContent().removeElement(xPath);
                } else {
                    // Read before the operator is overwritten so that a switch from an unsupported
                    // to a supported operator can be detected. Only that switch applies the case
                    // default; moving between two supported operators keeps the current flag.
                    boolean oldCaseSensitiveSupported = DataAndMetadataOperator
                            .isCaseSensitiveSupported(element.getOperator());
                    DataAndMetadataOperator newOperator = (DataAndMetadataOperator) value;
                    element.setOperator(DataAndMetadataUtils.invertAccordingToColumns(newOperator));

                    if (!oldCaseSensitiveSupported && DataAndMetadataOperator.isCaseSensitiveSupported(newOperator)) {
                        setCaseSensitiveWithoutRecomparing(treeNode, isCaseSensitiveByDefault());
                    }

                    getMessageContent().recompare();
                }
                fireTreeStructureChanged(treeNode);
                break;
            case TreeColumnIndex.VALID_VALUE:
                // A null value removes the whole element; any other value must be a String.
                if (value == null) {
                    getMessageContent().removeElement(xPath);
                } else {
                    element.setExpectedValue((String) value);
                    getMessageContent().recompare();
                }
                fireTreeStructureChanged(treeNode);
                break;
            case TreeColumnIndex.CASE_SENSITIVE:
                // Ignored when the operator does not support case sensitivity, and no change is
                // fired for this column.
                if (DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator())) {
                    element.setCaseSensitive((Boolean) value);
                    getMessageContent().recompare();
                }
                break;
            case TreeColumnIndex.ACTIVE:
                // Unchecking removes an element that has no expected value and only disables one
                // that has, so a configured expected value survives. Neither unchecking branch
                // recompares.
                if ((Boolean) value) {
                    element.setEnabled(true);
                    getMessageContent().recompare();
                } else {
                    if (element.getExpectedValue() == null) {
                        getMessageContent().removeElement(xPath);
                    } else {
                        element.setEnabled(false);
                    }
                }
                break;
        }
    }

    /**
     * Returns the given element, and adds a new one for the XPath only when it is null.
     */
    private DataAndMetadataElement addElementIfNotExist(DataAndMetadataElement element, String xPath,
                                                        XmlTreeNode treeNode) {
        if (element == null) {
            element = addElement(xPath, treeNode);
        }

        return element;
    }

    private boolean isValidValueEditable(@Nullable DataAndMetadataElement element) {
        DataAndMetadataOperator operator = element == null ? DataAndMetadataOperator.NO_OPERATOR
                : element.getOperator();
        return operator != DataAndMetadataOperator.NO_OPERATOR && operator != DataAndMetadataOperator.EXISTS
                && operator != DataAndMetadataOperator.NOT_EXISTS && operator != DataAndMetadataOperator.EMPTY
                && operator != DataAndMetadataOperator.NOT_EMPTY;
    }

    private DataAndMetadataElement addElementIfNotExist(String xPath, XmlTreeNode treeNode) {
        DataAndMetadataElement element = messageContent.getByPath(xPath);
        return addElementIfNotExist(element, xPath, treeNode);
    }

    private DataAndMetadataElement addElement(String xPath, XmlTreeNode treeNode) {
        // The numeric flag is true only when the node has a schema type and that type is numeric.
        return messageContent.addElement(xPath, treeNode.getNodeName(),
                treeNode.getSchemaType() != null && treeNode.getSchemaType().isNumeric());
    }

}

/*
 * Backs the JSON outline table of a data-and-metadata assertion, mapping each JSON tree node to
 * the assertion element stored under its JSON path in the shared DataAndMetadataContent. Reads
 * look the element up by path and show its operator, expected value or data type, case-sensitivity
 * flag, current value and enabled flag, with empty or false cells where no element exists. Writes
 * create the element on first edit, change it, ask the content to recompare and fire a structure
 * change so the table repaints. The message content must be set before the table asks for cells or
 * edits, since every lookup goes through it.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataElement;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.assertion.datametadata.DataType;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.fasterxml.jackson.databind.JsonNode;

public class DataAndMetadataJsonTreeModel extends JsonTreeModel {

    /**
     * Index passed to JsonTreeNode.getValue to read the node's JsonNode, from which the element's
     * data type is derived.
     */
    private final int VALUE_COLUMN_INDEX = 1;
    private DataAndMetadataContent messageContent;
    /**
     * Case-sensitivity given to an element when its operator changes from one without
     * case-sensitive support to one with it.
     */
    private boolean caseSensitiveByDefault;

    public DataAndMetadataJsonTreeModel(JsonNode content) {
        super(content);
    }

    public void setMessageContent(DataAndMetadataContent messageContent) {
        this.messageContent = messageContent;
    }

    public DataAndMetadataContent getMessageContent() {
        return messageContent;
    }

    @Override
    public int getColumnCount() {
        return AbstractContentTree.columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return AbstractContentTree.columnNames[column];
    }

    /**
     * Column 1 (operator) and 5 (enabled) are editable only on leaves; column 2 also requires an
     * operator that takes a value; column 3 requires an existing element whose operator supports
     * case sensitivity.
     */
    @Override
    public boolean isCellEditable(Object nodeObject, int column) {
        JsonTreeNode node = (JsonTreeNode) nodeObject;
        String path = node.getJsonPath();
        DataAndMetadataElement element = getMessageContent().getByPath(path);
        switch (column) {
            case 1:
            case 5:
                return node.isLeaf();
            case 2:
                if (node.isLeaf() && isValidValueEditable(element)) {
                    return true;
                }
                return false;
            case 3:
                if (element == null || !DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator())) {
                    return false;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * A missing element counts as NO_OPERATOR, so a leaf with no assertion yet still has an
     * editable expected value; only the existence and emptiness checks, which compare against
     * nothing, lock it.
     */
    private boolean isValidValueEditable(DataAndMetadataElement element) {
        DataAndMetadataOperator operator = element == null ? DataAndMetadataOperator.NO_OPERATOR : element.getOperator();
        if (operator == DataAndMetadataOperator.EXISTS
                || operator == DataAndMetadataOperator.NOT_EXISTS
                || operator == DataAndMetadataOperator.EMPTY
                || operator == DataAndMetadataOperator.NOT_EMPTY) {
            return false;
        }
        return true;
    }

    /**
     * Column 0 shows the node name from the base model; columns 1 and 2 fall through to an empty
     * string when no element exists, which the validation cell editor treats as NO_OPERATOR.
     */
    @Override
    public Object getValueAt(Object nodeObject, int columnNumber) {
        JsonTreeNode node = (JsonTreeNode) nodeObject;
        String path = node.getJsonPath();
        DataAndMetadataElement element = getMessageContent().getByPath(path);
        switch (columnNumber) {
            case 0:
                return super.getValueAt(nodeObject, columnNumber);
            case 1:
                if (element != null) {
                    // The element stores the mirrored operator, so it is inverted back for
                    // display; an element holding LESS_THAN is shown as GREATER_THAN.
                    return DataAndMetadataUtils.invertAccordingToColumns(element.getOperator());
                }
                break;
            case 2:
                if (element != null) {
                    if (element.getOperator() == DataAndMetadataOperator.IS_DATA_TYPE &&
                            element.getExpectedDataType() != null) {
                        return element.getExpectedDataType().getName();
                    }
                    return element.getExpectedValue();
                }
                break;
            case 3:
                return element != null && element.isCaseSensitive();
            // For an IS_DATA_TYPE check the detected data type name is shown; otherwise the
            // element's recorded value, falling back to a fresh selection from the current message
            // when no element exists or its value is empty, and a null result becomes an empty
            // string.
            case 4: {
                if (element != null && element.getCurrentDataType() != null &&
                        element.getOperator() == DataAndMetadataOperator.IS_DATA_TYPE) {
                    return element.getCurrentDataType().getName();
                }
                String result = element == null || StringUtils.isNullOrEmpty(element.getValue()) ?
                        getMessageContent().selectFromCurrent(path) : element.getValue();
                return result == null ? "" : result;
            }
            case 5:
                if (element != null) {
                    return element.isEnabled();
                }
                return false;
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int arg0) {
        switch (arg0) {
            case 0:
                return super.getColumnClass(arg0);
            case 1:
                return DataAndMetadataOperator.class;
            case 3:
            case 5:
                return Boolean.class;
        }
        return Object.class;
    }

    /**
     * Marks the node's element enabled, creating it if needed, without a recompare, so its pass or
     * fail state stays stale until some later edit triggers one.
     */
    public void enableElementWithoutRecomparing(Object nodeObject) {
        JsonTreeNode node = (JsonTreeNode) nodeObject;
        String path = node.getJsonPath();
        DataAndMetadataElement element = addElementIfNotExist(path, node);
        element.setEnabled(true);
        fireTreeStructureChanged(node);
    }

    @Override
    public void setValueAt(Object value, Object nodeObject, int columnNumber) {
        JsonTreeNode node = (JsonTreeNode) nodeObject;
        String path = node.getJsonPath();
        DataAndMetadataElement element = addElementIfNotExist(path, node);
        setValueAt(value, node, columnNumber, path, element);
    }

    /**
     * Expects a non-null element; the public overload supplies one by creating it from the node
     * when the path has none.
     */
    protected void setValueAt(Object value, JsonTreeNode node, int columnNumber, String path, DataAndMetadataElement element) {
        switch (columnNumber) {
            case 1:
                // Choosing NO_OPERATOR drops the whole element rather than storing it, so the row
                // returns to its unasserted state.
                if (value.equals(DataAndMetadataOperator.NO_OPERATOR)) {
                    getMessageContent().removeElement(path);
                } else {
                    boolean oldCaseSensitiveSupported = DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator());
                    DataAndMetadataOperator oldOperator = element.getOperator();
                    DataAndMetadataOperator newOperator = (DataAndMetadataOperator) value;
                    // The operator chosen in the table is stored inverted; picking GREATER_THAN
                    // stores LESS_THAN, and getValueAt inverts it back.
                    element.setOperator(DataAndMetadataUtils.invertAccordingToColumns(newOperator));

                    // Turning on case sensitivity only on a switch from an unsupported to a
                    // supported operator keeps an earlier user choice when moving between two
                    // supporting operators.
                    if (!oldCaseSensitiveSupported && DataAndMetadataOperator.isCaseSensitiveSupported(newOperator)) {
                        setCaseSensitiveWithoutRecomparing(node, isCaseSensitiveByDefault());
                    }
                    // A newly chosen IS_DATA_TYPE check starts out expecting the node's own JSON
                    // type, so it passes against the current message until the user picks another
                    // type.
                    if (oldOperator != newOperator && element.getOperator() == DataAndMetadataOperator.IS_DATA_TYPE) {
                        JsonNode nodeValue = (JsonNode) node.getValue(VALUE_COLUMN_INDEX);
                        element.setExpectedDataType(DataType.createByJsonNodeType(nodeValue.getNodeType()));
                    }
                    getMessageContent().recompare();
                }
                fireTreeStructureChanged(node);
                break;
            case 2:
                // Clearing the expected value removes the element, including its operator and
                // enabled flag.
                if (value == null) {
                    getMessageContent().removeElement(path);
                } else {
                    if (element.getOperator() == DataAndMetadataOperator.IS_DATA_TYPE) {
                        element.setExpectedDataType((DataType) value);
                    } else {
                        element.setExpectedValue((String) value);
                    }
                    getMessageContent().recompare();
                }
                fireTreeStructureChanged(node);
                break;
            // Ignored for operators without case-sensitive support; unlike the other columns no
            // structure change is fired here.
            case 3:
                if (DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator())) {
                    element.setCaseSensitive((Boolean) value);
                    getMessageContent().recompare();
                }
                break;
            case 5:
                if ((Boolean) value) {
                    element.setEnabled(true);
                    getMessageContent().recompare();
                } else {
                    // Unchecking an element that has no expected value removes it outright; one
                    // with an expected value is kept but disabled so the value is not lost.
                    if (element.getExpectedValue() == null) {
                        getMessageContent().removeElement(path);
                    } else {
                        element.setEnabled(false);
                    }
                }
                break;
        }
    }

    private DataAndMetadataElement addElementIfNotExist(DataAndMetadataElement element, String path, JsonTreeNode node) {
        if (element == null) {
            element = addElement(path, node);
        }
        return element;
    }

    /**
     * Looks up the element by path and creates one only when none exists, so repeated edits reuse
     * the same element.
     */
    private DataAndMetadataElement addElementIfNotExist(String path, JsonTreeNode node) {
        DataAndMetadataElement element = messageContent.getByPath(path);
        return addElementIfNotExist(element, path, node);
    }

    /**
     * The data type comes from the node's JSON node type, so a numeric leaf yields the type that
     * DataType maps numbers to.
     */
    private DataAndMetadataElement addElement(String path, JsonTreeNode node) {
        JsonNode nodeValue = (JsonNode) node.getValue(VALUE_COLUMN_INDEX);
        DataType dataType = DataType.createByJsonNodeType(nodeValue.getNodeType());
        return messageContent.addElement(path, node.getNodeName(), dataType);
    }

    public void setCaseSensitiveWithoutRecomparing(JsonTreeNode node, boolean value) {
        String path = node.getJsonPath();
        DataAndMetadataElement element = addElementIfNotExist(path, node);
        // The flag is forced to false when the current operator does not support case sensitivity,
        // whatever value is passed.
        element.setCaseSensitive(value && DataAndMetadataOperator.isCaseSensitiveSupported(element.getOperator()));
        fireTreeStructureChanged(node);
    }

    public void setCaseSensitiveByDefault(boolean caseSensitiveByDefault) {
        this.caseSensitiveByDefault = caseSensitiveByDefault;
    }

    public boolean isCaseSensitiveByDefault() {
        return caseSensitiveByDefault;
    }
}

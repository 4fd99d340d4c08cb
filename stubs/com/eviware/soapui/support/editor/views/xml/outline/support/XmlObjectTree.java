package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.support.editor.views.xml.outline.XmlTreeNodeCellEditor;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlLineNumber;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Outline tree table over an XML document; the values of its leaves are edited in a text field.
 */
public class XmlObjectTree extends AbstractOutlineTreeTable<XmlTreeNode, XmlObjectTreeModel> {
    private String invalidContent;

    public XmlObjectTree(boolean isShowLeafText) {
        this(new XmlObjectTreeModel(), isShowLeafText);
    }

    public XmlObjectTree(XmlObjectTreeModel model, boolean isShowLeafText) {
        super(model, isShowLeafText);
        setDefaultEditor(XmlTreeNode.class, new XmlTreeNodeCellEditor());
    }

    @Override
    public XmlObjectTreeModel getOutlineTreeModel() {
        return (XmlObjectTreeModel) getTreeTableModel();
    }

    public void setTypeSystem(SchemaTypeSystem typeSystem) {
        getOutlineTreeModel().setTypeSystem(typeSystem);
    }

    @Override
    public boolean setContent(String text, XmlDocument xmlDocument) {
        invalidContent = null;
        try {
            XmlObject xmlObject = text == null || text.trim().isEmpty() ? null
                    : XmlObject.Factory.parse(text, new XmlOptions().setLoadLineNumbers().setLoadLineNumbersEndElement());
            isExpansionLimitExceeded = xmlObject != null && new NodeCountLimitChecker() {
                @Override
                protected boolean processNode(Object node) {
                    counter++;
                    for (Node child = ((Node) node).getFirstChild(); child != null; child = child.getNextSibling()) {
                        if (processNode(child)) {
                            return true;
                        }
                    }
                    return counter > limit;
                }
            }.isLimitExceeded(xmlObject.getDomNode());
            getOutlineTreeModel().setXmlObject(xmlObject);
            return true;
        } catch (XmlException e) {
            invalidContent = text;
            getOutlineTreeModel().setXmlObject(null);
            return false;
        }
    }

    @Override
    public String getXml() {
        if (invalidContent != null) {
            return invalidContent;
        }
        XmlObject xmlObject = getOutlineTreeModel().getXmlObject();
        return xmlObject == null ? null : xmlObject.xmlText();
    }

    public XmlLocation getLocationForTreeNode(XmlTreeNode node) {
        if (node == null) {
            return null;
        }
        XmlLineNumber line = node.getNodeLineNumber();
        return new XmlLocation(line == null ? 0 : line.getLine(), line == null ? 0 : line.getColumn(),
                node.getXmlObject(), node.getSchemaType(), node.getDocumentation());
    }

    public XmlLocation getLocationForTreeNodeValue(XmlTreeNode node) {
        if (node == null || node.getValueLineNumber() == null) {
            return null;
        }
        XmlLineNumber line = node.getValueLineNumber();
        return new XmlLocation(line.getLine(), line.getColumn(), node.getXmlObject(), node.getSchemaType(),
                node.getDocumentation());
    }

    @Override
    public XmlLocation getEditorLocation() {
        return getLocationForTreeNode(getSelectedTreeNode());
    }

    /** Selects the last node that starts at or before the given line. */
    @Override
    public void setCurrentOffset(int line, int column) {
        XmlTreeNode root = getOutlineTreeModel().getRootNode();
        XmlTreeNode best = findNodeAt(root, line + 1, null);
        if (best != null) {
            selectNode(best);
        }
    }

    private XmlTreeNode findNodeAt(XmlTreeNode node, int line, XmlTreeNode best) {
        if (node == null) {
            return best;
        }
        XmlLineNumber ln = node.getNodeLineNumber();
        if (ln != null && ln.getLine() <= line) {
            best = node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            best = findNodeAt(node.getChild(i), line, best);
        }
        return best;
    }

    public void selectNode(XmlTreeNode node) {
        TreePath path = getOutlineTreeModel().getPath(node);
        expandPath(path.getParentPath() == null ? path : path.getParentPath());
        getTreeSelectionModel().setSelectionPath(path);
        int row = getRowForPath(path);
        if (row >= 0) {
            scrollRectToVisible(getCellRect(row, 0, true));
        }
    }

    /** Selects the first node the xpath finds; false when it finds none. */
    public boolean selectXPath(String xpath, boolean scroll) {
        try {
            XmlTreeNode[] nodes = getOutlineTreeModel().selectTreeNodes(xpath);
            if (nodes.length == 0) {
                return false;
            }
            selectNode(nodes[0]);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public void setTypeColumnVisible(boolean visible) {
        TableColumnModel columnModel = getColumnModel();
        if (visible && columnModel.getColumnCount() == 2) {
            TableColumn col = new TableColumn(2);
            col.setHeaderValue(getOutlineTreeModel().getColumnName(2));
            columnModel.addColumn(col);
        } else if (!visible && columnModel.getColumnCount() == 3) {
            columnModel.removeColumn(columnModel.getColumn(2));
        }
    }

    @Override
    public void release() {
        getOutlineTreeModel().release();
    }
}

package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.xml.XmlUtils;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlLineNumber;
import org.apache.xmlbeans.XmlObject;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Tree table model over an XmlObject: one node per element and attribute; columns are the node
 * name (the tree), its text value and its schema type.
 */
public class XmlObjectTreeModel extends AbstractTreeTableModel {
    private static final String[] COLUMN_NAMES = {"XML Node", "Value", "Type"};

    private SchemaTypeSystem typeSystem;
    private XmlObject xmlObject;
    private XmlTreeNode rootNode;
    private final Map<Node, XmlTreeNode> nodesByDom = new IdentityHashMap<>();

    public XmlObjectTreeModel() {
        this((SchemaTypeSystem) null);
    }

    public XmlObjectTreeModel(SchemaTypeSystem typeSystem) {
        this.typeSystem = typeSystem;
    }

    public XmlObjectTreeModel(SchemaTypeSystem typeSystem, XmlObject xmlObject) {
        this(typeSystem);
        setXmlObject(xmlObject);
    }

    public XmlObjectTreeModel(XmlObject xmlObject) {
        this(null, xmlObject);
    }

    public SchemaTypeSystem getTypeSystem() {
        return typeSystem;
    }

    /** The schema types of the nodes come from this type system; the nodes are made anew. */
    public void setTypeSystem(SchemaTypeSystem typeSystem) {
        this.typeSystem = typeSystem;
        setXmlObject(xmlObject);
    }

    public XmlObject getXmlObject() {
        return xmlObject;
    }

    public void setXmlObject(XmlObject xmlObject) {
        this.xmlObject = xmlObject;
        nodesByDom.clear();
        rootNode = xmlObject == null ? null : createTreeNode(xmlObject.getDomNode(), null);
        root = rootNode;
        for (TreeModelListener listener : getTreeModelListeners()) {
            listener.treeStructureChanged(new TreeModelEvent(this, new Object[]{rootNode == null ? this : rootNode}));
        }
    }

    /** Makes the node of an element or attribute; subclasses may give their own node classes. */
    protected XmlTreeNode createTreeNode(Node domNode, XmlTreeNode parent) {
        return new DomXmlTreeNode(domNode, parent);
    }

    public XmlTreeNode getRootNode() {
        return rootNode;
    }

    @Override
    public Object getRoot() {
        return rootNode;
    }

    /** The node of an element or attribute of the current document. */
    public XmlTreeNode getXmlTreeNode(XmlObject object) {
        return object == null ? null : getXmlTreeNode(object.getDomNode());
    }

    public XmlTreeNode getXmlTreeNode(Node domNode) {
        if (domNode == null || rootNode == null) {
            return null;
        }
        XmlTreeNode found = nodesByDom.get(domNode);
        if (found == null) {
            // children are built on demand: walk down from the root along the dom ancestors
            List<Node> ancestors = new ArrayList<>();
            for (Node n = domNode; n != null; n = n instanceof Attr a ? a.getOwnerElement() : n.getParentNode()) {
                ancestors.add(0, n);
            }
            for (Node n : ancestors) {
                XmlTreeNode node = nodesByDom.get(n);
                if (node != null) {
                    node.getChildCount();
                }
            }
            found = nodesByDom.get(domNode);
        }
        return found;
    }

    /** The nodes an xpath selects in the current document. */
    public XmlTreeNode[] selectTreeNodes(String xpath) {
        if (xmlObject == null) {
            return new XmlTreeNode[0];
        }
        List<XmlTreeNode> result = new ArrayList<>();
        for (XmlObject object : xmlObject.selectPath(xpath)) {
            XmlTreeNode node = getXmlTreeNode(object);
            if (node != null) {
                result.add(node);
            }
        }
        return result.toArray(new XmlTreeNode[0]);
    }

    public TreePath getPath(XmlTreeNode node) {
        List<Object> path = new ArrayList<>();
        for (XmlTreeNode n = node; n != null; n = n.getParent()) {
            path.add(0, n);
        }
        return new TreePath(path.toArray());
    }

    public void fireTreeStructureChanged(XmlTreeNode node) {
        TreeModelEvent event = new TreeModelEvent(this, node == null ? new Object[]{rootNode} : getPath(node).getPath());
        for (TreeModelListener listener : getTreeModelListeners()) {
            listener.treeStructureChanged(event);
        }
    }

    public void fireTreeNodesChanged(XmlTreeNode node) {
        TreeModelEvent event = new TreeModelEvent(this, node == null ? new Object[]{rootNode} : getPath(node).getPath());
        for (TreeModelListener listener : getTreeModelListeners()) {
            listener.treeNodesChanged(event);
        }
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return column < COLUMN_NAMES.length ? COLUMN_NAMES[column] : super.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? hierarchicalColumnClass : column == 1 ? XmlTreeNode.class : String.class;
    }

    public Object getValueAt(Object node, int column) {
        return node instanceof XmlTreeNode treeNode ? treeNode.getValue(column) : null;
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        return column == 0 || (node instanceof XmlTreeNode treeNode && treeNode.isEditable(column));
    }

    @Override
    public void setValueAt(Object value, Object node, int column) {
        if (node instanceof XmlTreeNode treeNode && treeNode.setValue(column, value)) {
            fireTreeNodesChanged(treeNode);
        }
    }

    public Object getChild(Object parent, int index) {
        return ((XmlTreeNode) parent).getChild(index);
    }

    public int getChildCount(Object parent) {
        return parent instanceof XmlTreeNode node ? node.getChildCount() : 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        return parent instanceof XmlTreeNode node && child instanceof XmlTreeNode c ? node.getIndexOfChild(c) : -1;
    }

    @Override
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public void release() {
        nodesByDom.clear();
        xmlObject = null;
        rootNode = null;
        root = null;
    }

    /** Element or attribute node over the dom; element children (attributes first) are made on first use. */
    protected class DomXmlTreeNode implements XmlTreeNode {
        private final Node domNode;
        private final XmlTreeNode parent;
        private List<XmlTreeNode> children;

        protected DomXmlTreeNode(Node domNode, XmlTreeNode parent) {
            this.domNode = domNode;
            this.parent = parent;
            nodesByDom.put(domNode, this);
        }

        public XmlTreeNode getParent() {
            return parent;
        }

        public List<XmlTreeNode> getChildren() {
            if (children == null) {
                children = new ArrayList<>();
                NamedNodeMap attributes = domNode.getAttributes();
                if (attributes != null) {
                    for (int i = 0; i < attributes.getLength(); i++) {
                        Node attr = attributes.item(i);
                        if (!"http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceURI())) {
                            children.add(createTreeNode(attr, this));
                        }
                    }
                }
                for (Node child = domNode.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.ELEMENT_NODE) {
                        children.add(createTreeNode(child, this));
                    }
                }
            }
            return children;
        }

        public XmlTreeNode getChild(int index) {
            List<XmlTreeNode> list = getChildren();
            return index >= 0 && index < list.size() ? list.get(index) : null;
        }

        public int getChildCount() {
            return getChildren().size();
        }

        public int getIndexOfChild(XmlTreeNode child) {
            return getChildren().indexOf(child);
        }

        public boolean isLeaf() {
            return getChildCount() == 0;
        }

        public Node getDomNode() {
            return domNode;
        }

        public XmlObject getXmlObject() {
            if (xmlObject == null) {
                return null;
            }
            if (domNode == xmlObject.getDomNode()) {
                return xmlObject;
            }
            for (XmlObject candidate : xmlObject.selectPath(XmlUtils.createXPath(domNode))) {
                if (candidate.getDomNode() == domNode) {
                    return candidate;
                }
            }
            return null;
        }

        public SchemaType getSchemaType() {
            XmlObject object = getXmlObject();
            return object == null ? null : object.schemaType();
        }

        public String getDocumentation() {
            return null;
        }

        public XmlLineNumber getNodeLineNumber() {
            XmlObject object = getXmlObject();
            if (object == null) {
                return null;
            }
            XmlCursor cursor = object.newCursor();
            try {
                return (XmlLineNumber) cursor.getBookmark(XmlLineNumber.class);
            } finally {
                cursor.dispose();
            }
        }

        public XmlLineNumber getValueLineNumber() {
            return getNodeLineNumber();
        }

        public String getNodeName() {
            if (domNode.getNodeType() == Node.DOCUMENT_NODE) {
                return "#document";
            }
            return (domNode.getNodeType() == Node.ATTRIBUTE_NODE ? "@" : "") + domNode.getNodeName();
        }

        public String getNodeText() {
            String value = XmlUtils.getNodeValue(domNode);
            return value == null ? "" : value;
        }

        public Object getValue(int column) {
            return switch (column) {
                case 0 -> this;
                case 1 -> isLeaf() ? getNodeText() : "";
                case 2 -> {
                    SchemaType type = getSchemaType();
                    yield type == null || type.getName() == null ? "" : type.getName().getLocalPart();
                }
                default -> null;
            };
        }

        public boolean isEditable(int column) {
            return column == 1 && isLeaf() && domNode.getNodeType() != Node.DOCUMENT_NODE;
        }

        public boolean setValue(int column, Object value) {
            if (!isEditable(column)) {
                return false;
            }
            XmlUtils.setNodeValue(domNode, value == null ? null : String.valueOf(value));
            return true;
        }

        public String getPathExpression() {
            return XmlUtils.createXPath(domNode);
        }

        public PathLanguage getDefaultPathLanguage() {
            return PathLanguage.XPATH;
        }

        @Override
        public String toString() {
            return getNodeName();
        }
    }
}

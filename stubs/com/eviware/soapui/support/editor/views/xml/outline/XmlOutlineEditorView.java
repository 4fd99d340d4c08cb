package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddScriptAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathContentAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathCountAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathExistenceAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathRegExContentAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.TransferFromPropertyAction;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionTarget;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The "Outline" view: the message as a tree table (XML, or JSON for JSON content); edits in the
 * table are written back to the document. The response of a test request offers, on the selected
 * node, the program's point-and-click assertions and a property transfer from the node.
 */
public class XmlOutlineEditorView extends AbstractXmlEditorView<XmlDocument> implements PropertyExpansionTarget {
    public static final String ENABLED_PROPERTY = XmlOutlineEditorView.class.getName() + "@enabled";
    public static final String VIEW_ID = "Outline";

    public enum Mode {
        REQUEST, RESPONSE
    }

    private final ModelItem modelItem;
    private final Mode mode;
    private JPanel panel;
    private JScrollPane scrollPane;
    private AbstractOutlineTreeTable outlineTable;
    protected JPopupMenu popup;
    private boolean enabled = true;
    private boolean updating;

    public XmlOutlineEditorView(XmlEditor<XmlDocument> editor, ModelItem modelItem) {
        this(editor, modelItem, Mode.REQUEST);
    }

    public XmlOutlineEditorView(XmlEditor<XmlDocument> editor, ModelItem modelItem, Mode mode) {
        super("Outline", editor, VIEW_ID);
        this.modelItem = modelItem;
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public ModelItem getContextModelItem() {
        return modelItem;
    }

    /** The property that holds the message shown; subclasses for test steps give it. */
    public TestProperty getMessageProperty() {
        return null;
    }

    @Override
    public JComponent getComponent() {
        if (panel == null) {
            buildUI();
        }
        return panel;
    }

    protected void buildUI() {
        if (mode == Mode.RESPONSE && modelItem instanceof TestRequest testRequest) {
            popup = buildTestResponsePopup(testRequest);
        }
        panel = new JPanel(new BorderLayout());
        JXToolBar toolbar = UISupport.createToolbar();
        addToolbarButtons(toolbar);
        panel.add(toolbar, BorderLayout.NORTH);
        scrollPane = new JScrollPane();
        panel.add(scrollPane, BorderLayout.CENTER);
        documentUpdated();
    }

    protected void addToolbarButtons(JXToolBar toolbar) {
    }

    private JPopupMenu buildTestResponsePopup(TestRequest testRequest) {
        JMenu addAssertion = new JMenu("Add Assertion");
        addAssertion.add(new AddXPathContentAssertionAction(testRequest, this));
        addAssertion.add(new AddXPathCountAssertionAction(testRequest, this));
        addAssertion.add(new AddXPathExistenceAssertionAction(testRequest, this));
        addAssertion.add(new AddXPathRegExContentAssertionAction(testRequest, this));
        addAssertion.add(new AddScriptAssertionAction(testRequest, this));
        JMenu transfer = new JMenu("Transfer to");
        transfer.add(new TransferFromPropertyAction((WsdlTestStep) testRequest.getTestStep(), this));
        JPopupMenu menu = new JPopupMenu();
        menu.add(addAssertion);
        menu.add(transfer);
        return menu;
    }

    public AbstractOutlineTreeTable getOutlineTable() {
        return outlineTable;
    }

    private String getContent() {
        XmlDocument document = getDocument();
        if (document == null) {
            return null;
        }
        DocumentContent content = document.getDocumentContent(EditorDocument.Format.XML);
        return content == null ? null : content.getContentAsString();
    }

    /** Picks the JSON or XML table for the content, replacing the current one when the kind changes. */
    private AbstractOutlineTreeTable createTable(boolean json) {
        AbstractOutlineTreeTable table = json ? new JsonObjectTree(true, modelItem) : new XmlObjectTree(true);
        table.setRootVisible(false);
        table.setShowsRootHandles(true);
        addPopupMenuTo(table);
        return table;
    }

    @Override
    public void documentUpdated() {
        if (panel == null || updating) {
            return;
        }
        String content = getContent();
        boolean json = content != null && !content.trim().startsWith("<") && JsonUtil.seemsToBeJson(content);
        if (outlineTable == null || json != (outlineTable instanceof JsonObjectTree)) {
            AbstractOutlineTreeTable old = outlineTable;
            if (old != null) {
                old.release();
            }
            outlineTable = createTable(json);
            scrollPane.setViewportView(outlineTable);
            firePropertyChange(Editor.OUTLINE_TABLE_PROPERTY, old, outlineTable);
        }
        setEnabled(outlineTable.setContent(content == null ? "" : content, getDocument()));
        if (outlineTable.canBeExpanded()) {
            outlineTable.expandAll();
        }
    }

    /** Writes the table's content back to the document. */
    public void syncUpdates() {
        updateDocumentContentsFromOutline(null);
    }

    public void updateDocumentContentsFromOutline(EditorLocation<XmlDocument> location) {
        XmlDocument document = getDocument();
        if (outlineTable == null || document == null) {
            return;
        }
        String xml = outlineTable.getXml();
        DocumentContent current = document.getDocumentContent(EditorDocument.Format.XML);
        if (xml == null || (current != null && xml.equals(current.getContentAsString()))) {
            return;
        }
        updating = true;
        try {
            document.setDocumentContent(current == null ? new DocumentContent(null, xml) : current.withContent(xml));
        } finally {
            updating = false;
        }
        if (location != null) {
            setLocation(location);
        }
    }

    protected void addPopupMenuTo(AbstractOutlineTreeTable table) {
        addInterceptingMouseListener(table);
        if (popup != null) {
            table.setComponentPopupMenu(popup);
        }
    }

    /** A right click selects the row under the mouse before the popup shows. */
    protected void addInterceptingMouseListener(AbstractOutlineTreeTable table) {
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    int row = table.rowAtPoint(e.getPoint());
                    if (row >= 0) {
                        table.getSelectionModel().setSelectionInterval(row, row);
                    }
                }
            }
        });
    }

    public OutlineTreeNode getSelectedTreeNode() {
        return outlineTable == null ? null : outlineTable.getSelectedTreeNode();
    }

    @Override
    public XmlLocation getEditorLocation() {
        return outlineTable == null ? null : outlineTable.getEditorLocation();
    }

    public XmlLocation setCurrentOffset(int line, int column) {
        if (outlineTable == null) {
            return null;
        }
        outlineTable.setCurrentOffset(line, column);
        return outlineTable.getEditorLocation();
    }

    @Override
    public void setLocation(EditorLocation<XmlDocument> location) {
        if (outlineTable instanceof XmlObjectTree tree && location instanceof XmlLocation xmlLocation
                && xmlLocation.getXmlObject() != null) {
            XmlTreeNode node = tree.getOutlineTreeModel().getXmlTreeNode(xmlLocation.getXmlObject());
            if (node != null) {
                tree.selectNode(node);
                return;
            }
        }
        if (outlineTable != null && location != null) {
            outlineTable.setCurrentOffset(location.getLine(), location.getColumn());
        }
    }

    public void insertPropertyExpansion(PropertyExpansion expansion, Point point) {
        if (outlineTable != null && outlineTable.getSelectedRow() >= 0) {
            outlineTable.setValueAt(expansion.toString(), outlineTable.getSelectedRow(), 1);
        }
    }

    /** The value of the selected node, offered when a property is made from it. */
    public String getValueForCreation() {
        OutlineTreeNode node = getSelectedTreeNode();
        return node == null ? null : node.getNodeText();
    }

    public String getNameForCreation() {
        OutlineTreeNode node = getSelectedTreeNode();
        return node == null ? null : node.getNodeName();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        firePropertyChange(ENABLED_PROPERTY, old, enabled);
    }

    @Override
    public boolean deactivate() {
        syncUpdates();
        return super.deactivate();
    }

    @Override
    public boolean saveDocument(boolean validate) {
        syncUpdates();
        return true;
    }

    @Override
    public void release() {
        if (outlineTable != null) {
            outlineTable.release();
        }
        super.release();
    }
}

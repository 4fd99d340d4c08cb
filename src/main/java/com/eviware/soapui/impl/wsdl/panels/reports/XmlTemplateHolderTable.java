/*
 * Shows the templates of an XmlTemplateHolder as a two-column Swing table of name and scope, with
 * a toolbar to add, remove, rename, clone and save templates. A PropertiesModel keeps a snapshot
 * of the holder's property names and rebuilds it on each full data refresh. A listener registered
 * on the holder triggers those refreshes when templates change. Row selection is mirrored into the
 * `selected` field and announced as a "selected" property change, and the rename, clone and save
 * actions work on that field. Property items dragged in from elsewhere become property expansion
 * text, which is either written into a row or added as a new template; call release when
 * discarding the panel so the holder listener is detached.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.tree.nodes.PropertyTreeNode;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplateHolder;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplateInterface;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.Logging;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class XmlTemplateHolderTable extends JPanel {
    private final XmlTemplateHolder holder;
    private PropertiesModel propertiesModel;
    private RemovePropertyAction removePropertyAction;
    private AddPropertyAction addPropertyAction;
    private InternalTestPropertyListener testPropertyListener;
    private JTable propertiesTable;
    private JXToolBar toolbar;
    /**
     * Template of the currently selected row. The second selection listener sets it; remove and
     * clearSelection set it to null; the rename, clone and save actions read it.
     */
    private XmlTemplate selected;
    /**
     * Delivers "selected" changes to listeners added through addPropertyChangeListener.
     */
    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * Supplies the editor text that the save action stores into the selected template.
     */
    private TemplatesReportPanel parent;

    private RenameTemplateAction renameTemplateAction;
    private CloneTemplateAction cloneTemplateAction;
    private SaveXmlTemplateAction saveTemplateAction;


    public XmlTemplateHolderTable(XmlTemplateHolder holder, TemplatesReportPanel parent) {
        super(new BorderLayout());

        this.holder = holder;

        this.parent = parent;

        // Registered before the table is built, so holder changes keep the model's name snapshot
        // current until release removes it.
        testPropertyListener = new InternalTestPropertyListener();
        holder.addTestPropertyListener(testPropertyListener);

        CommonJScrollPane jScrollPane = new CommonJScrollPane(buildPropertiesTable());
        ReportingPanelTools.setTopScrollPanelStyle(jScrollPane);


        // Drop targets are installed only when the holder has a model item, because isAcceptable
        // compares the dragged property's model item with the holder's.
        if (getHolder().getModelItem() != null) {
            // Registered on the scroll pane as well as on the table, so drops outside the table's
            // own bounds reach the same listener.
            DropTarget dropTarget = new DropTarget(jScrollPane, new PropertyHolderTablePropertyExpansionDropTarget());
            dropTarget.setDefaultActions(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
        }

        add(jScrollPane, BorderLayout.CENTER);
        // The toolbar is built after the table, and only a mutable holder gets actions, so the
        // action fields can still be null when the selection listener first runs; that is why it
        // checks them.
        add(buildToolbar(), BorderLayout.NORTH);
    }


    protected JTable buildPropertiesTable() {
        // The model must exist before PropertiesHolderJTable is created, since that constructor
        // passes propertiesModel to JTable.
        propertiesModel = new PropertiesModel();
        propertiesTable = new PropertiesHolderJTable();
        propertiesTable.setSurrendersFocusOnKeystroke(true);
        // With this client property Swing ends a cell edit when the table loses focus, instead of
        // leaving the editor open.
        propertiesTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // Enables the row-dependent actions only while a row is selected. A GLOBAL-scoped
        // selection keeps remove, save and rename disabled, while clone stays available.
        propertiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                int ix = propertiesTable.getSelectedRow();
                if (removePropertyAction != null) removePropertyAction.setEnabled(ix != -1);
                if (cloneTemplateAction != null) cloneTemplateAction.setEnabled(ix != -1);
                if (saveTemplateAction != null) saveTemplateAction.setEnabled(ix != -1);
                if (renameTemplateAction != null) renameTemplateAction.setEnabled(ix != -1);

                // Reads `selected`, which the second selection listener below assigns from the
                // chosen row.
                if (selected != null && ScopeTypeConfig.GLOBAL.equals(selected.getScope())) {
                    removePropertyAction.setEnabled(false);
                    saveTemplateAction.setEnabled(false);
                    renameTemplateAction.setEnabled(false);
                }

            }
        });

        propertiesTable.setDragEnabled(true);
        // A TransferHandler built with a property name exports that bean property, so dragging a
        // row calls PropertiesHolderJTable.getTestProperty for the payload.
        propertiesTable.setTransferHandler(new TransferHandler("testProperty"));
        ReportingPanelTools.setTableHeaderStyle(propertiesTable.getTableHeader());

        if (getHolder().getModelItem() != null) {
            DropTarget dropTarget = new DropTarget(propertiesTable, new PropertyHolderTablePropertyExpansionDropTarget());
            dropTarget.setDefaultActions(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
        }

        // Keeps `selected` in step with the table and fires a "selected" change when a row is
        // chosen.
        propertiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (propertiesTable.getSelectedRow() > -1) {
                    XmlTemplateInterface oldSelected = selected;
                    selected = (XmlTemplate) holder.getPropertyAt(propertiesTable.getSelectedRow());

                    // PropertyChangeSupport skips the event when old and new are non-null and
                    // equal, so reselecting the same template notifies nobody.
                    pcs.firePropertyChange("selected", oldSelected, selected);

                }

                // Runs even when no row is selected, putting the table selection back on the row
                // that holds `selected`.
                int position = holder.getIndex(selected);
                propertiesTable.getSelectionModel().setSelectionInterval(position, position);
            }
        });
        return propertiesTable;
    }

    /**
     * Template list table with single selection and a fixed row height of 19. On macOS it drops
     * the grid and cell spacing and draws striped rows instead, with vertical lines hidden.
     */
    public class PropertiesHolderJTable extends JTable {
        public PropertiesHolderJTable() {
            super(propertiesModel);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setSurrendersFocusOnKeystroke(true);
            setRowHeight(19);
            if (UISupport.isMac()) {
                setShowGrid(false);
                setIntercellSpacing(new Dimension(0, 0));
            }
        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            if (UISupport.isMac()) {
                JTableFactory.applyStripesToRenderer(row, c, getSelectedRow() == row);
            }

            return c;
        }

        @Override
        public boolean getShowVerticalLines() {
            return !UISupport.isMac();
        }


        /**
         * Read by the TransferHandler as the drag payload. It returns null when no row is
         * selected; otherwise it wraps the row's property in a PropertyModelItem.
         */
        public PropertyTreeNode.PropertyModelItem getTestProperty() {
            int ix = getSelectedRow();
            if (ix == -1) {
                return null;
            }

            TestProperty property = propertiesModel.getPropertyAtRow(ix);
            return new PropertyTreeNode.PropertyModelItem(property, true);
        }
    }

    /**
     * Only a MutableTestPropertyHolder gets the five action buttons. For any other holder the
     * toolbar stays empty and every action field remains null.
     */
    private Component buildToolbar() {
        toolbar = UISupport.createSmallToolbar();
        ReportingPanelTools.setToobarStyle(toolbar);



        if (holder instanceof MutableTestPropertyHolder) {
            removePropertyAction = new RemovePropertyAction();
            addPropertyAction = new AddPropertyAction();
            renameTemplateAction = new RenameTemplateAction();
            cloneTemplateAction = new CloneTemplateAction();
            saveTemplateAction = new SaveXmlTemplateAction();

            JButton addPropertyButton = UISupport.createToolbarButton(addPropertyAction);
            toolbar.add(addPropertyButton);

            JButton removePropertyButton = UISupport.createToolbarButton(removePropertyAction);
            toolbar.add(removePropertyButton);

            JButton renameButton = UISupport.createToolbarButton(renameTemplateAction);
            toolbar.add(renameButton);

            JButton cloneButton = UISupport.createToolbarButton(cloneTemplateAction);
            toolbar.add(cloneButton);

            JButton saveButton = UISupport.createToolbarButton(saveTemplateAction);
            toolbar.add(saveButton);

        }
        return toolbar;
    }

    public JXToolBar getToolbar() {
        return toolbar;
    }

    public JTable getPropertiesTable() {
        return propertiesTable;
    }

    public void release() {
        // Ends any active cell edit before the holder listener is detached. After release the
        // table no longer follows holder changes.
        if (propertiesTable.isEditing()) {
            propertiesTable.getCellEditor().stopCellEditing();
        }

        holder.removeTestPropertyListener(testPropertyListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        addPropertyAction.setEnabled(enabled);
        removePropertyAction.setEnabled(enabled);
        propertiesTable.setEnabled(enabled);
        renameTemplateAction.setEnabled(enabled);
        cloneTemplateAction.setEnabled(enabled);
        saveTemplateAction.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Answers every holder event the same way, whether a template was added, removed, renamed,
     * moved or changed value. While `enabled` is true each event triggers a full table refresh;
     * setEnabled(false) mutes it.
     */
    private final class InternalTestPropertyListener implements TestPropertyListener {
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void propertyAdded(String name) {
            if (enabled) {
                propertiesModel.fireTableDataChanged();
            }
        }

        public void propertyRemoved(String name) {
            if (enabled) {
                propertiesModel.fireTableDataChanged();
            }
        }

        public void propertyRenamed(String oldName, String newName) {
            if (enabled) {
                propertiesModel.fireTableDataChanged();
            }
        }

        public void propertyValueChanged(String name, String oldValue, String newValue) {
            if (enabled) {
                propertiesModel.fireTableDataChanged();
            }
        }

        public void propertyMoved(String name, int oldIndex, int newIndex) {
            if (enabled) {
                propertiesModel.fireTableDataChanged();
            }
        }
    }

    /**
     * Rows come from a snapshot of the holder's property names, so each row index maps to a name
     * and every cell is looked up in the holder by that name.
     */
    private class PropertiesModel extends AbstractTableModel {
        /**
         * Replaced in the constructor and in fireTableDataChanged; between those points the
         * snapshot can differ from the holder.
         */
        private StringList names = new StringList();

        public PropertiesModel() {
            names = new StringList(holder.getPropertyNames());
        }

        public int getRowCount() {
            return names.size();
        }

        public int getColumnCount() {
            return 2;
        }

        @Override
        public void fireTableDataChanged() {
            names = new StringList(holder.getPropertyNames());

            super.fireTableDataChanged();
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Name";
                case 1:
                    return "Scope";

            }

            return null;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // No cell is editable through the table UI. setValueAt is still reached by direct
            // calls such as the drop handler's.
            return false;
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            TestProperty property = holder.getProperty(names.get(rowIndex));
            switch (columnIndex) {
                case 0:
                    if (holder instanceof MutableTestPropertyHolder) {
                        TestProperty prop = holder.getProperty(value.toString());
                        // Renaming a property to its own current name finds the same object, so
                        // the check passes and renameProperty is called.
                        if (prop != null && prop != property) {
                            UISupport.showErrorMessage("Property name exists!");
                        } else {
                            holder.renameProperty(property.getName(), value.toString());
                        }
                    }
                    break;
                case 1:
                    property.setValue(value.toString());
                    break;
            }
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        /**
         * Returns null when the holder has no property under that row's name.
         */
        public TestProperty getPropertyAtRow(int row) {
            return holder.getProperty(names.get(row));
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            XmlTemplate property = holder.getProperty(names.get(rowIndex));
            // Because the snapshot can lag behind the holder, a name without a property yields an
            // empty cell.
            if (property == null) {
                return null;
            }

            switch (columnIndex) {
                case 0:
                    return property.getName();
                case 1:
                  return property.getScope();
            }

            return null;
        }
    }

    private class AddPropertyAction extends AbstractAction {
        public AddPropertyAction() {

            putValue(SMALL_ICON, UISupport.createImageIcon("/add_template.png"));
            putValue(SHORT_DESCRIPTION, "Add Xml Template");
        }

        /**
         * Shows the dialog and, once it returns, adds a PROJECT-scoped template with the typed
         * name and XML text. Nothing is added if the name is empty, the dialog was not confirmed,
         * or the trimmed name already exists.
         */
        public void actionPerformed(ActionEvent e) {
            AddTemplateDialog chooseNameAndType = new AddTemplateDialog();


            chooseNameAndType.setVisible(true);

            if (StringUtils.hasContent(chooseNameAndType.getXmlName()) && chooseNameAndType.getStatus()) {
                if (holder.hasProperty(chooseNameAndType.getXmlName().trim())) {
                    UISupport.showErrorMessage("Xml template name [" + chooseNameAndType.getXmlName() + "] already exists...");
                } else {
                    XmlTemplate xmlTemplate = (XmlTemplate) holder.addProperty(chooseNameAndType.getXmlName());
                    xmlTemplate.setScope(ScopeTypeConfig.PROJECT);
                    xmlTemplate.setValue(chooseNameAndType.getXmlText());
                    // Takes the last index as the new row. For example, with three names the row
                    // at index 2 is announced as inserted.
                    final int ix = holder.getPropertyNames().length - 1;
                    propertiesModel.fireTableRowsInserted(ix, ix);

                    // Scrolling is queued on the event thread so it runs after the insertion is
                    // handled. The cell edit is queued once more so it starts after the scroll.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            requestFocusInWindow();
                            scrollRectToVisible(propertiesTable.getCellRect(ix, 1, true));
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    propertiesTable.editCellAt(ix, 1);
                                    Component editor = propertiesTable.getEditorComponent();
                                    if (editor != null) {
                                        editor.requestFocusInWindow();
                                    }
                                }
                            });
                        }
                    });
                }
            }

        }

        /**
         * `status` becomes true only through handleOk, so closing the dialog any other way makes
         * the add action do nothing.
         */
        private class AddTemplateDialog extends SimpleDialog {
            private boolean status = false;

            public AddTemplateDialog() {
                super("Add Template", "Adding Template Wizard", null, true);

            }

            protected JTextField name;
            protected ReportEditor editor;

            @Override
            protected Component buildContent() {
                name = new JTextField(20);
                editor = new ReportEditor();
                editor.setPreferredSize(new Dimension(500, 150));
                SimpleForm form = new SimpleForm();
                form.addSpace(5);
                form.append("Name", name);
                form.append(new CommonJScrollPane(editor));
                form.addSpace(5);
                return form.getPanel();
            }

            protected boolean handleOk() {
                status = true;

                return true;
            }

            public String getXmlText() {
                return editor.getText();
            }

            public String getXmlName() {
                return name.getText();
            }

            public boolean getStatus() {
                return status;
            }
        }

    }

    private class RemovePropertyAction extends AbstractAction {
        public RemovePropertyAction() {
            SVGIconUtils.setStateImagesToAction(this, "/delete.svg");
            putValue(SHORT_DESCRIPTION, "Removes the selected template from the template list");
            setEnabled(false);
        }

        /**
         * After confirmation, removes the selected row's template by the name shown in column 0,
         * clears `selected` and announces the change.
         */
        public void actionPerformed(ActionEvent e) {
            int ix = propertiesTable.getSelectedRow();
            if (ix == -1)
                return;

            UISupport.stopCellEditing(propertiesTable);

            String propertyName = propertiesModel.getValueAt(ix, 0).toString();

            if (UISupport.confirm("Remove template [" + propertyName + "]?", "Remove Template")) {
                holder.removeProperty(propertyName);
                selected = null;

                propertiesModel.fireTableRowsDeleted(ix, ix);
                // PropertyChangeSupport fires when both values are null, so listeners hear of the
                // removal even though old and new match.
                pcs.firePropertyChange("selected", null, selected);

            }
        }
    }

    public TestPropertyHolder getHolder() {
        return holder;
    }

    public PropertiesModel getPropertiesModel() {
        return propertiesModel;
    }

    /**
     * Handles drops of property items dragged from other model items and turns them into property
     * expansion text.
     */
    public final class PropertyHolderTablePropertyExpansionDropTarget implements DropTargetListener {
        public void dragEnter(DropTargetDragEvent dtde) {
            if (!isAcceptable(dtde.getTransferable(), dtde.getLocation())) {
                dtde.rejectDrag();
            }
        }

        public void dragExit(DropTargetEvent dtde) {
        }

        public void dragOver(DropTargetDragEvent dtde) {
            if (!isAcceptable(dtde.getTransferable(), dtde.getLocation())) {
                dtde.rejectDrag();
            } else {
                dtde.acceptDrag(dtde.getDropAction());
            }
        }

        public void drop(DropTargetDropEvent dtde) {
            if (!isAcceptable(dtde.getTransferable(), dtde.getLocation())) {
                dtde.rejectDrop();
            } else {
                try {
                    Transferable tr = dtde.getTransferable();
                    // Only the first offered flavor is read. Data that is not a PropertyModelItem
                    // is neither accepted nor completed here.
                    Object obj = tr.getTransferData(tr.getTransferDataFlavors()[0]);

                    if (obj instanceof PropertyTreeNode.PropertyModelItem) {
                        dtde.acceptDrop(dtde.getDropAction());

                        PropertyTreeNode.PropertyModelItem pnode = (PropertyTreeNode.PropertyModelItem) obj;
                        String xpath = pnode.getXPath();
                        // If the dragged item has no XPath but its value looks like XML, the user
                        // picks an XPath, which is shortened before use. Cancelling leaves the
                        // expansion without an XPath.
                        if (xpath == null && XmlUtils.seemsToBeXml(pnode.getProperty().getValue())) {
                            xpath = UISupport.selectXPath("Create PropertyExpansion", "Select XPath below", pnode.getProperty().getValue(), null);
                            if (xpath != null) {
                                xpath = PropertyExpansionUtils.shortenXPathForPropertyExpansion(xpath, pnode.getProperty().getValue());
                            }
                        }

                        PropertyExpansion expansion = new PropertyExpansionImpl(pnode.getProperty(), xpath);

                        Point point = dtde.getLocation();
                        int ix = getPropertiesTable().columnAtPoint(point);
                        int iy = getPropertiesTable().rowAtPoint(point);

                        // A drop below the rows adds a new property. The prompt repeats while the
                        // name is taken, and cancelling, which returns null, adds nothing.
                        if (iy == -1) {
                            if (holder instanceof MutableTestPropertyHolder) {
                                MutableTestPropertyHolder holder1 = (MutableTestPropertyHolder) holder;
                                String name = UISupport.prompt("Specify unique name of property", "Add Property", pnode.getProperty().getName());
                                while (name != null && holder1.hasProperty(name)) {
                                    name = UISupport.prompt("Specify unique name of property", "Add Property", pnode.getProperty().getName());
                                }

                                if (name != null) {
                                    holder1.addProperty(name).setValue(expansion.toString());
                                }
                            }
                        } else {
                            // JTable passes the text to PropertiesModel.setValueAt, which for
                            // column 1 stores it as the property value.
                            getPropertiesTable().setValueAt(expansion.toString(), iy, ix);
                        }

                        dtde.dropComplete(true);
                        return;
                    }
                } catch (Exception e) {
                    // Errors while reading or applying the drop are logged and not rethrown.
                    Logging.logError(e);
                }
            }
        }

        public void dropActionChanged(DropTargetDragEvent dtde) {
        }

        /**
         * On a row, only column 1 with an editable cell qualifies; off the rows, the holder must
         * be mutable. The transfer must then offer a JVM-local PropertyModelItem from a different
         * model item, and canExpandProperty makes the final decision.
         */
        public boolean isAcceptable(Transferable tr, Point point) {
            int iy = getPropertiesTable().rowAtPoint(point);
            if (iy >= 0) {
                int ix = getPropertiesTable().columnAtPoint(point);

                if (ix != 1) {
                    return false;
                }

                if (!getPropertiesTable().isCellEditable(iy, ix)) {
                    return false;
                }
            } else if (!(getHolder() instanceof MutableTestPropertyHolder)) {
                return false;
            }

            DataFlavor[] df = tr.getTransferDataFlavors();
            for (int c = 0; c < df.length; c++) {
                DataFlavor d = df[c];

                // Only JVM-local object flavors are inspected. An exception on one flavor is
                // logged and the scan moves on to the next.
                if (d.isMimeTypeEqual(DataFlavor.javaJVMLocalObjectMimeType)) {
                    try {
                        Object obj = tr.getTransferData(d);
                        if (obj instanceof PropertyTreeNode.PropertyModelItem
                                && ((PropertyTreeNode.PropertyModelItem) obj).getProperty().getModelItem() != getHolder().getModelItem()) {
                            return PropertyExpansionUtils.canExpandProperty(getHolder().getModelItem(), ((PropertyTreeNode.PropertyModelItem) obj).getProperty());
                        }
                    } catch (Exception e) {
                        Logging.logError(e);
                    }
                }
            }

            return false;
        }
    }


    public XmlTemplate getSelected() {
        return selected;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public class RenameTemplateAction extends AbstractAction {
        /**
         * A single text field per action instance, reused each time the rename dialog opens.
         */
        protected JTextField jtextField = new JTextField(30);

        public RenameTemplateAction() {
            putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/rename.svg", SVGIconState.DEFAULT));
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/rename.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/rename.svg", SVGIconState.DISABLED));
            putValue(SHORT_DESCRIPTION, "Rename Report Template");
            setEnabled(false);
        }


        @Override
        public void actionPerformed(ActionEvent actionEvent) {

            // Opens a dialog prefilled with the selected template's name; OK applies the trimmed
            // text as the new name.
            SimpleDialog renameDialog = new SimpleDialog("Rename Report/Template", "Rename Report/Template", null, true) {

                @Override
                protected Component buildContent() {
                    SimpleForm form = new SimpleForm();
                    jtextField.selectAll();
                    jtextField.setText(selected.getName());
                    // Selecting the whole name after setting it lets the first keystroke replace
                    // it.
                    jtextField.selectAll();
                    jtextField.addKeyListener(new KeyAdapter() {
                        @Override
                        public void keyTyped(KeyEvent e) {
                            // In keyTyped the field does not yet contain the typed character, so
                            // it is appended before the duplicate check. For example, typing "b"
                            // into "a" checks "ab".
                            String name = (jtextField.getText() + e.getKeyChar()).trim();
                            if (holder.hasProperty(name))
                                UISupport.showErrorMessage("Duplicate report/subreport name");
                        }
                    });
                    form.addSpace(5);
                    form.addComponent(jtextField);
                    form.addSpace(5);
                    return form.getPanel();
                }

                @Override
                protected boolean handleOk() {
                    // A failed rename shows an error, but the dialog still closes and the table is
                    // refreshed either way.
                    if (selected != null && !holder.renameProperty(selected.getName(), jtextField.getText().trim()))
                        UISupport.showErrorMessage("Duplicate name. Item not renamed.");
                    propertiesModel.fireTableDataChanged();
                    return true;
                }
            };

            renameDialog.setVisible(true);
        }
    }

    public class CloneTemplateAction extends AbstractAction {
        public CloneTemplateAction() {
            SVGIconUtils.setStateImagesToAction(this, "/clone.svg");
            putValue(SHORT_DESCRIPTION, "Clone Report Template");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            if (selected != null) {
                // The copy is named after the original plus ".clone", so "summary" becomes
                // "summary.clone", and it takes the original's scope and value.
                XmlTemplate clonedXml = (XmlTemplate) holder.addProperty(selected.getName() + ".clone");
                clonedXml.setScope(selected.getScope());
                clonedXml.setValue(selected.getValue());
            }

        }
    }

    public class SaveXmlTemplateAction extends AbstractAction {
        public SaveXmlTemplateAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/save_template.png"));
            putValue(SHORT_DESCRIPTION, "Save XmlReport Template");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Stores the editor text into the selected template. For scope value 2 the user also
            // picks a file, and the value is written there. Any other scope value besides 1 and 2
            // does nothing.
            if (selected != null) {
                // scope is matched by its int value
                switch (selected.getScope().intValue()) {
                    case 1:
                        selected.setValue(parent.getEditorText());
                        break;
                    case 2:
                        File file = UISupport.getFileDialogs().saveAs(this, null);
                        // The value is set before the file is checked, so cancelling the file
                        // dialog still updates the template.
                        selected.setValue(parent.getEditorText());
                        if (file != null) {

                            // try-with-resources closes the writer even when writing fails; an
                            // IOException is only printed.
                            try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
                                out.write(selected.getValue());
                                out.flush();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }

                        break;
                }
            }
        }
    }


    public void clearSelection()
    {
      // Clears the current template without firing a "selected" change.
      selected = null;
      propertiesTable.clearSelection();
    }

    public void reset()
    {
        // Rebuilds the holder's templates from scratch, then refreshes the name snapshot so the
        // rows match.
        holder.clear();
        holder.populate();
        propertiesModel.fireTableDataChanged();
    }

}

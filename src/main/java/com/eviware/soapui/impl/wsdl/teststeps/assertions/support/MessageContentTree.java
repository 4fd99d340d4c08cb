/*
 * Shows an XML message as a tree-table over a MessageContent model, one row per node, with
 * assertion settings in the columns: a checkbox in column 3, an operator combo box in column 4 and
 * an expected value in column 5. Choosing an operator or ticking a checkbox runs
 * populateExpectedValueField, which copies the column 2 value into an empty expected value. A
 * TableModelListener keeps the column 3 header checkbox in step with the leaf rows. Together with
 * the oldSelectedRow and oldSelectedOperator fields, it sends an analytics event only when the
 * operator really changes. Leaf labels turn red when their element is enabled and its assertion
 * failed, and release frees the model and the default node editor.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.assertion.messagecontent.MessageContentElement;
import com.eviware.soapui.assertion.messagecontent.Operator;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.impl.wsdl.monitor.swingxfixes.ReadyAPIJXTreeTable;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.XmlTreeNodeCellEditor;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.module.ModuleType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Nullable;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

public class MessageContentTree extends XmlObjectTree {

    /**
     * Fixed height in pixels of every tree-table row.
     */
    private static final int ROW_HEIGHT = 22;
    /**
     * Widths are in pixels; columns 3 and 4 get the same minimum and preferred width, so they
     * start at that fixed size.
     */
    private static final int ACTUAL_VALUE_COLUMN_MIN_WIDTH = 120;
    private static final int EXPECTED_VALUE_COLUMN_MIN_WIDTH = 120;
    private static final int APPLY_TO_ALL_COLUMN_WIDTH = 20;
    private static final int VALIDATION_COLUMN_WIDTH = 95;
    /**
     * Passed to the property-expansion "get data" menu that MessageContentCellEditor adds to the
     * expected-value text field.
     */
    private ModelItem modelItem;
    /**
     * Header renderer of column 3, created in the constructor; setAllSelected and
     * TableModelHandler read and update it.
     */
    private ApplyToAllHeaderRenderer applyToAllHeaderRenderer;
    /**
     * Row and operator from the last operator edit that TableModelHandler saw; -1 and null mean
     * none yet, so the first edit is always tracked.
     */
    private int oldSelectedRow = -1;
    private Operator oldSelectedOperator = null;

    /**
     * Runs the private constructor for the shared look and then sets up renderers, widths and
     * editors on columns 2 to 6 of the model's fixed column layout.
     */
    public MessageContentTree( MessageContent messageContent, ModelItem modelItem ) {
        this( XmlBeans.getBuiltinTypeSystem() );

        // Columns are not rebuilt from the model, so the renderers, editors and widths set below
        // survive model structure changes.
        setAutoCreateColumnsFromModel( false );
        setRowHeight( ROW_HEIGHT );
        // Overrides the true value set by the private constructor.
        setExpandsSelectedPaths( false );
        getTreeTableModel().setMessageContent( messageContent );
        setDefaultEditor( XmlTreeNode.class, new XmlTreeNodeCellEditor() );
        this.modelItem = modelItem;

        MessageContentTreeNodeTableCellRenderer treeTableRenderer = new MessageContentTreeNodeTableCellRenderer(
                messageContent );
        setDefaultRenderer( XmlTreeNode.class, treeTableRenderer );

        MessageContentTreeRenderer treeRendered = new MessageContentTreeRenderer( messageContent );
        setTreeCellRenderer( treeRendered );

        // Columns 2 to 6 share the single renderer that is also the default for XmlTreeNode cells.
        TableColumn column = getColumnModel().getColumn( 2 );
        column.setCellRenderer( treeTableRenderer );

        column = getColumnModel().getColumn( 3 );
        column.setCellRenderer( treeTableRenderer );

        applyToAllHeaderRenderer = new ApplyToAllHeaderRenderer( this );
        getColumnModel().getColumn( 3 ).setHeaderRenderer( applyToAllHeaderRenderer );

        column = getColumnModel().getColumn( 4 );
        column.setCellRenderer( treeTableRenderer );

        column = getColumnModel().getColumn( 5 );
        column.setCellRenderer( treeTableRenderer );

        column = getColumnModel().getColumn( 6 );
        column.setCellRenderer( treeTableRenderer );

        getColumn( 2 ).setMinWidth( ACTUAL_VALUE_COLUMN_MIN_WIDTH );
        getColumn( 5 ).setMinWidth( EXPECTED_VALUE_COLUMN_MIN_WIDTH );
        getColumn( 3 ).setMinWidth( APPLY_TO_ALL_COLUMN_WIDTH );
        getColumn( 3 ).setPreferredWidth( APPLY_TO_ALL_COLUMN_WIDTH );
        getColumn( 4 ).setMinWidth( VALIDATION_COLUMN_WIDTH );
        getColumn( 4 ).setPreferredWidth( VALIDATION_COLUMN_WIDTH );

        // The combo box offers every Operator constant, and any action on it prefills the expected
        // value of the selected row.
        final JComboBox validationComboBox = new JComboBox( Operator.values() );
        getColumnModel().getColumn( 4 ).setCellEditor( new DefaultCellEditor( validationComboBox ) );
        validationComboBox.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                populateExpectedValueField();
            }
        } );

        // Each toggle of the column 3 checkbox is tracked for analytics, but only ticking it
        // (true) prefills the expected value; unticking leaves column 5 as it is.
        SelectedCellEditor checkBoxCellEditor = new SelectedCellEditor() {
            @Override
            public void onEditorValueChanged( boolean newValue ) {
                Analytics.trackAction(getCheckBoxOneElementAction());
                if( newValue ) {
                    populateExpectedValueField();
                }
            }
        };

        getColumnModel().getColumn( 3 ).setCellEditor( checkBoxCellEditor );

        JTextField textField = new JTextField();
        // Installs the text editor only when column 5 has none, so an editor set earlier is kept.
        if( getColumnModel().getColumn( 5 ).getCellEditor() == null ) {
            getColumnModel().getColumn( 5 ).setCellEditor( new MessageContentCellEditor( textField ) );
        }

        // From here on, edits in columns 3 and 4 reach TableModelHandler.
        getModel().addTableModelListener( new TableModelHandler( this ) );
    }

    /**
     * Holds the visual settings shared by the tree-table; the public constructor passes the
     * XmlBeans built-in type system.
     */
    private MessageContentTree( SchemaTypeSystem typeSystem ) {
        super( new MessageContentTreeModel( typeSystem ), true );
        setScrollsOnExpand( true );
        setShowsRootHandles( true );
        setRootVisible( false );
        setShowVerticalLines( true );
        setColumnMargin( 1 );
        setShowHorizontalLines( true );
        setHorizontalScrollEnabled( true );
        setRowMargin( 1 );
        setShowGrid( true );
        setIntercellSpacing( new Dimension( 1, 1 ) );
        setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        setDragEnabled( false );
        setSortable( false );
        getTableHeader().setReorderingAllowed( false );
        // The public constructor later sets this back to false.
        setExpandsSelectedPaths( true );

        // A count of zero stops mouse clicks on a row from toggling its expansion.
        setToggleClickCount( 0 );
        // Null icons leave only the node text in the tree column.
        setLeafIcon( null );
        setClosedIcon( null );
        setOpenIcon( null );
    }

    /**
     * Works only after the public constructor has created the header renderer.
     */
    public void setAllSelected() {
        applyToAllHeaderRenderer.setInitialSelection();
    }

    /**
     * Maps an operator to its analytics label; null, and any constant not listed, give
     * "NoOperator".
     */
    private String getAnalyticsOperatorName(@Nullable Operator operator) {
        if (operator == null) {
            return "NoOperator";
        } else {
            switch (operator) {
                case EQUALS:
                    return "Equals";
                case NOT_EQUALS:
                    return "NotEquals";
                case GREATER_THAN:
                    return "GreaterThan";
                case LESS_THAN:
                    return "LessThan";
                case GREATER_OR_EQUALS_THAN:
                    return "GreaterThanOrEq";
                case LESS_OR_EQUALS_THAN:
                    return "LessThanOrEq";
                case EXISTS:
                    return "Exists";
                case NOT_EXISTS:
                    return "NotExists";
                case CONTAINS:
                    return "Contains";
                case NOT_CONTAINS:
                    return "NotContains";
                case REG_EX:
                    return "Regex";
                default:
                    return "NoOperator";
            }
        }
    }

    /**
     * SERVICE_V and SECURE have their own actions; a null module or any other module falls back to
     * the SOAPUI action.
     */
    private ReadyApiActions getCheckBoxOneElementAction() {
        ModuleType moduleType = UISupport.getLegacyActiveModuleType();

        if (moduleType != null) {
            switch (moduleType) {
                case SERVICE_V:
                    return ReadyApiActions.MESSAGE_CONTENT_CHECKBOX_ONE_ELEMENT_SERVICE_V;
                case SECURE:
                    return ReadyApiActions.MESSAGE_CONTENT_CHECKBOX_ONE_ELEMENT_SECURE;
                default:
                    return ReadyApiActions.MESSAGE_CONTENT_CHECKBOX_ONE_ELEMENT_SOAPUI;
            }
        } else {
            return ReadyApiActions.MESSAGE_CONTENT_CHECKBOX_ONE_ELEMENT_SOAPUI;
        }
    }

    /**
     * Uses the same module fallback as getCheckBoxOneElementAction, but for operator selection.
     */
    private ReadyApiActions getSelectOperatorAction() {
        ModuleType moduleType = UISupport.getLegacyActiveModuleType();

        if (moduleType != null) {
            switch (moduleType) {
                case SERVICE_V:
                    return ReadyApiActions.MESSAGE_CONTENT_SELECT_OPERATOR_SERVICE_V;
                case SECURE:
                    return ReadyApiActions.MESSAGE_CONTENT_SELECT_OPERATOR_SECURE;
                default:
                    return ReadyApiActions.MESSAGE_CONTENT_SELECT_OPERATOR_SOAPUI;
            }
        } else {
            return ReadyApiActions.MESSAGE_CONTENT_SELECT_OPERATOR_SOAPUI;
        }
    }

    /**
     * The cast holds because the private constructor always supplies a MessageContentTreeModel.
     */
    @Override
    public MessageContentTreeModel getTreeTableModel() {
        return ( MessageContentTreeModel )super.getTreeTableModel();
    }

    /**
     * Dispatches on the table's selected column, not on the column in the event; events while
     * another column or no column is selected do nothing.
     */
    private class TableModelHandler implements TableModelListener {

        private final ReadyAPIJXTreeTable treeTable;

        public TableModelHandler( ReadyAPIJXTreeTable treeTable ) {
            this.treeTable = treeTable;
        }

        /**
         * The header is checked only if every leaf row holds true in column 3; non-leaf rows and
         * rows without a path are skipped. For example, leaves with true and false uncheck it, and
         * with no leaves it stays checked.
         */
        private void setApplyToAllHeaderRendererSelected() {
            boolean allSelected = true;
            for( int i = 0; i < treeTable.getModel().getRowCount(); i++ ) {
                TreePath pathForRow = getPathForRow( i );
                if( pathForRow != null ) {
                    XmlTreeNode tn = ( XmlTreeNode )pathForRow.getLastPathComponent();
                    if( ProXmlUtils.isLeaf( tn ) ) {
                        if( !( Boolean )treeTable.getModel().getValueAt( i, 3 ) ) {
                            allSelected = false;
                            break;
                        }
                    }
                }
            }
            applyToAllHeaderRenderer.setSelected( allSelected );
            // The header is repainted explicitly because changing the renderer's state alone does
            // not redraw it.
            treeTable.getTableHeader().repaint();
        }

        @Override
        public void tableChanged( TableModelEvent e ) {
            switch( treeTable.getSelectedColumn() ) {
            case 3:
                setApplyToAllHeaderRendererSelected();
                break;
            case 4:
                // The cell may hold an Operator or its text form; the text is turned into an
                // Operator through Operator.newInstance.
                Object operatorValue = treeTable.getModel().getValueAt( getSelectedRow(), getSelectedColumn() );
                if ( operatorValue != null ) {
                    Operator selectedOperator;
                    if( operatorValue instanceof Operator ) {
                        selectedOperator = ( Operator )operatorValue;
                    } else {
                        selectedOperator = Operator.newInstance( operatorValue.toString() );
                    }
                    // Tracks a new row, or the same row with a different operator. For example,
                    // row 4 EQUALS then row 4 EQUALS sends nothing, row 4 CONTAINS sends an event,
                    // and row 7 EQUALS sends one too.
                    if( (oldSelectedRow == getSelectedRow() && oldSelectedOperator != selectedOperator)
                            || oldSelectedRow != getSelectedRow() ) {
                        Analytics.trackAction( getSelectOperatorAction(), "Operator",
                                getAnalyticsOperatorName(selectedOperator));
                    }
                    // Saved after every non-null value, whether or not it was tracked.
                    oldSelectedRow = getSelectedRow();
                    oldSelectedOperator = selectedOperator;
                }
            }
        }
    }

    /**
     * Colors only leaf labels; other nodes keep the superclass foreground.
     */
    protected class MessageContentTreeRenderer extends DefaultTreeCellRenderer {

        private MessageContent messageContent;

        public MessageContentTreeRenderer( MessageContent messageContent ) {
            this.messageContent = messageContent;
        }

        @Override
        public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus ) {
            Component result = super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
            if( leaf ) {
                // The node is found through the row path, not through the value argument.
                TreePath pathForRow = getPathForRow( row );

                if( pathForRow != null ) {
                    XmlTreeNode tn = ( XmlTreeNode )pathForRow.getLastPathComponent();
                    // The node's XPath is the key for finding its assertion element in
                    // messageContent.
                    String xPath = XmlUtils.createXPath( tn.getDomNode(), true, false );
                    boolean failed = false;
                    boolean enabled = false;
                    if( messageContent != null && !StringUtils.isNullOrEmpty( xPath ) ) {
                        MessageContentElement el = messageContent.getByXpath( xPath );
                        // A node with no element counts as neither failed nor enabled, so it stays
                        // black.
                        failed = el == null ? false : !el.isAssertionPassed();
                        enabled = el == null ? false : el.isEnabled();
                    }
                    // Red needs both failed and enabled. Setting black in every other case resets
                    // the foreground, since the superclass renderer returns the same component for
                    // each cell.
                    if( failed && enabled ) {
                        result.setForeground( Color.RED );
                    } else {
                        result.setForeground( Color.BLACK );
                    }
                }
            }
            return result;
        }
    }

    /**
     * Adds the "get data" menu for modelItem to the text field each time an edit of column 5
     * starts.
     */
    private class MessageContentCellEditor extends DefaultCellEditor {

        public MessageContentCellEditor( JTextField arg0 ) {
            super( arg0 );
        }

        @Override
        public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column ) {

            Component result = super.getTableCellEditorComponent( table, value, isSelected, row, column );
            if( result instanceof JTextField ) {
                PropertyExpansionUI.addGetDataMenuItem( ( JTextField )result, modelItem );
            }
            return result;
        }
    }

    // Prefills an empty expected value with the actual value; a "?" placeholder becomes an empty string
    private void populateExpectedValueField() {
        // Called from the operator combo box and the checkbox editor; only leaf nodes are filled.
        XmlTreeNode tn = getSelectedTreeNode();
        if( tn != null && ProXmlUtils.isLeaf( tn ) ) {
            String value = String.valueOf( getTreeTableModel().getValueAt( tn, 2 ) );
            if( value != null ) {
                Object currentObj = getTreeTableModel().getValueAt( tn, 5 );
                String currentStr = currentObj == null ? null : String.valueOf( currentObj );
                // Writes only when column 5 is null, so any existing text, even an empty one, is
                // kept. For example, actual "42" gives expected "42", and actual "?" gives "".
                if( currentStr == null ) {
                    if( !"?".equals( value ) ) {
                        getTreeTableModel().setValueAt( value, tn, 5 );
                    } else {
                        getTreeTableModel().setValueAt( "", tn, 5 );
                    }
                }
            }
        }
    }

    /**
     * Frees the model first and then the default XmlTreeNode editor; the cast relies on the
     * XmlTreeNodeCellEditor set in the public constructor.
     */
    @Override
    public void release() {
        getTreeTableModel().release();
        XmlTreeNodeCellEditor cellEditor = ( XmlTreeNodeCellEditor )getDefaultEditor( XmlTreeNode.class );
        if( cellEditor != null ) {
            cellEditor.release();
        }
    }
}

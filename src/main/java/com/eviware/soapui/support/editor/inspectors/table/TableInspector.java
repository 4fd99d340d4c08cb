/*
 * Shows a table built on the outline tree's model, pointed at the outline's current node, and lets
 * a double-click on a cell move the editor to that node. locationChanged re-points the table at
 * the node of each new XmlObject location and puts the row count in the title. When the model item
 * is an AbstractHttpRequest the inspector counts as sitting in a request editor: it starts
 * enabled, its content depends on whether the stored response looks like XML, and outline
 * enabled-state changes toggle its visibility instead. Cells can be dragged as test properties for
 * test requests and mock responses, and copied through a popup menu.
 */
package com.eviware.soapui.support.editor.inspectors.table;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.tree.nodes.PropertyTreeNode;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.support.AbstractXmlOutlineViewDependantInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.XmlTreeNodeCellEditor;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;

public class TableInspector extends AbstractXmlOutlineViewDependantInspector
{
	private XmlTableTableModel xmlTableTableModel;
	private JXTable xmlTable;
	/**
	 * While true, locationChanged leaves the table unchanged.
	 */
	protected boolean selecting;
	private CommonJScrollPane scrollPane;
	private final XmlEditor editor;
	private InternalMouseListener mouseListener;
	/**
	 * Decides request-editor behaviour, drag support and which property getTestProperty uses; a
	 * null value makes hasContent return false.
	 */
	private ModelItem modelItem;

	public TableInspector( XmlOutlineEditorView outlineView, XmlEditor editor, ModelItem modelItem )
	{
		super( "Table", "Displays a tabular view over sibling nodes to current node", outlineView, "Table" );
		this.modelItem = modelItem;
		this.editor = editor;
		scrollPane = new CommonJScrollPane();
		// The super constructor already set enablement from the outline view; a request editor
		// overrides it to enabled.
		if (isInRequestEditor())
		{
			this.setEnabled(true);
		}
		else {
			setEnabled(outlineView.isEnabled());
		}
		// buildUI reads modelItem, editor and scrollPane, so it must run after they are assigned.
		buildUI();
	}

	private boolean isInRequestEditor()
	{
		return modelItem instanceof AbstractHttpRequest;
	}

	@Override
	public JComponent getComponent()
	{
		return scrollPane;
	}

	private void buildUI()
	{
		// Only an XmlObjectTree supplies the tree model the table needs; otherwise a "Not XML"
		// label is shown and xmlTable stays null, which makes locationChanged and release skip
		// table work.
		if( outlineView.getOutlineTable() instanceof XmlObjectTree )
		{
			// The model reads from the same outline tree model that locationChanged uses to look
			// up nodes.
			xmlTableTableModel = new XmlTableTableModel( getXmlOutlineTable().getOutlineTreeModel() );
			xmlTable = new DraggableTableInspectorTable( xmlTableTableModel );

			xmlTable.setDefaultEditor( XmlTreeNode.class, new XmlTreeNodeCellEditor() );
			xmlTable.setHorizontalScrollEnabled( true );
			xmlTable.setColumnControlVisible(true);
			xmlTable.setRowSelectionAllowed( true );
			xmlTable.setColumnSelectionAllowed(true);
			mouseListener = new InternalMouseListener();
			xmlTable.addMouseListener( mouseListener );

			// Drag of cells as test properties is only enabled for test requests and mock
			// responses.
			if( modelItem instanceof WsdlTestRequest || modelItem instanceof WsdlMockResponse )
			{
				TestPropertyTransferHandler.enable( xmlTable ).setDragEnabled( true );
			}

			JPopupMenu popupMenu = new JPopupMenu();
			popupMenu.add( new AbstractAction("Copy")
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					// Copy goes through whatever transfer handler the table has when clicked,
					// exporting to the system clipboard.
					xmlTable.getTransferHandler().exportToClipboard(  xmlTable,  Toolkit.getDefaultToolkit().getSystemClipboard(), TransferHandler.COPY);
				}
			});
			xmlTable.setComponentPopupMenu( popupMenu );

			scrollPane.getViewport().add( xmlTable );
			scrollPane.setViewportView( xmlTable );
		}
		else
		{
			scrollPane.setViewportView( new JLabel( "Not XML" ) );
		}
		scrollPane.setPreferredSize(ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE);
	}

	private XmlObjectTree getXmlOutlineTable()
	{
		// Callers guard this with xmlTable != null, and buildUI creates the table only after
		// confirming the outline table is an XmlObjectTree.
		return ( XmlObjectTree )outlineView.getOutlineTable();
	}

	public void locationChanged( EditorLocation<XmlDocument> location )
	{
		if( !( location instanceof XmlLocation ) )
			return;

		XmlLocation xmlLocation = ( XmlLocation )location;
		// Nothing happens without a table, while selecting is set, or when the location has no
		// XmlObject.
		if( xmlTable != null && !selecting && xmlLocation.getXmlObject() != null )
		{
			XmlTreeNode xmlTreeNode = getXmlOutlineTable().getOutlineTreeModel().getXmlTreeNode( xmlLocation.getXmlObject() );
			// A node not found in the tree model leaves the table and title as they were;
			// otherwise a node with three rows gives the title "Table (3)".
			if ( xmlTreeNode != null )
			{
				xmlTableTableModel.setTreeNode( xmlTreeNode );
				setTitle( "Table (" + xmlTableTableModel.getRowCount() + ")" );
			}
		}
	}

	@Override
	public boolean hasContent()
	{
		if (modelItem == null)
		{
			return false;
		}

		// In a request editor content depends on the stored response, not the document: a request
		// with no response yet has no content.
		if (isInRequestEditor())
		{
			AbstractHttpRequest httpRequest = (AbstractHttpRequest) modelItem;
			HttpResponse httpResponse = httpRequest.getResponse();
			if (httpResponse != null)
			{
				return XmlUtils.seemsToBeXml( httpResponse.getContentAsString() );
			}
			else
			{
				return false;
			}
		}
		else
		{
			return super.hasContent();
		}

	}

	@Override
	public void release()
	{
		// The base release removes the outline view listener first.
		super.release();

		if( xmlTable != null )
		{
			if( mouseListener != null )
				xmlTable.removeMouseListener( mouseListener );

			if( xmlTable != null )
			{
				TableCellEditor defaultEditor = xmlTable.getDefaultEditor( XmlTreeNode.class );
				if( defaultEditor instanceof XmlTreeNodeCellEditor )
				{
					( ( XmlTreeNodeCellEditor )defaultEditor ).release();
				}
			}

			// An empty DefaultTableModel detaches the table from xmlTableTableModel before that
			// model is released below.
			xmlTable.setModel( new DefaultTableModel() );
		}

		if( xmlTableTableModel != null )
			xmlTableTableModel.release();
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		// In a request editor the outline's enabled change shows or hides the inspector; in other
		// editors, and for other properties, the base copies the enabled state.
		if( evt.getPropertyName().equals( XmlOutlineEditorView.ENABLED_PROPERTY ) && isInRequestEditor() )
		{
			setVisible((Boolean)evt.getNewValue());
		}
		else
		{
			super.propertyChange(evt);
		}

		// Checked separately from the branch above, so an outline table change rebuilds the UI in
		// any editor, making a new model and table.
		if( evt.getPropertyName().equals( Editor.OUTLINE_TABLE_PROPERTY ) )
		{
			buildUI();
		}
	}

	private final class InternalMouseListener extends MouseAdapter
	{
		@Override
		public void mouseClicked( MouseEvent e )
		{
			// Only double or further clicks navigate; a single click just selects.
			if( e.getClickCount() > 1 )
			{
				int row = xmlTable.rowAtPoint( e.getPoint() );
				int column = xmlTable.columnAtPoint( e.getPoint() );
				// rowAtPoint and columnAtPoint return -1 outside the cells, so clicks on empty
				// space are ignored.
				if( row >= 0 && column >= 0 )
				{
					// View indices are converted to model indices because sorting or moved columns
					// change the visible order.
					row = xmlTable.convertRowIndexToModel( row );
					column = xmlTable.convertColumnIndexToModel( column );

					XmlTreeNode treeNode = xmlTableTableModel.getTreeNodeAt( row, column );
					if( treeNode != null )
					{
						// The location for the node's value is preferred; the node's own location
						// is used when that is null.
						XmlLocation location = getXmlOutlineTable().getLocationForTreeNodeValue( treeNode );
						if( location == null )
							location = getXmlOutlineTable().getLocationForTreeNode( treeNode );

						// Focus moves to the current view's component so keyboard input follows
						// the jump.
						editor.getCurrentView().setLocation( ( EditorLocation )location );
						editor.getCurrentView().getComponent().requestFocus();
					}
				}
			}
		}
	}

	public final class DraggableTableInspectorTable extends JXTable
	{
		public DraggableTableInspectorTable( XmlTableTableModel xmlTableTableModel )
		{
			super( xmlTableTableModel );
			// Grid attributes are applied only on Mac.
			if ( UISupport.isMac() )
			{
				JTableFactory.setGridAttributes( this );
			}
		}

		public PropertyTreeNode.PropertyModelItem getTestProperty()
		{
			int row = xmlTable.convertRowIndexToModel( xmlTable.getSelectedRow() );
			int col = xmlTable.convertColumnIndexToModel( xmlTable.getSelectedColumn() );
			XmlTreeNode tn = xmlTableTableModel.getTreeNodeAt( row, col );
			// A test request uses its step's "Response" property and a mock response its "Request"
			// property; any other model item gives null, and so does the method.
			TestProperty property = modelItem instanceof WsdlTestRequest ? ((WsdlTestRequest)modelItem).getTestStep().getProperty( "Response" )
					: modelItem instanceof WsdlMockResponse ? ((WsdlMockResponse)modelItem).getProperty( "Request" ) : null;
			if( tn != null && property != null )
			{
				PropertyTreeNode.PropertyModelItem pmi = new PropertyTreeNode.PropertyModelItem(property, true);
				// The cell's DOM node XPath, with namespace declarations removed, becomes the
				// XPath of the returned property item.
				String xp = XmlUtils.createXPath( tn.getDomNode() );
				pmi.setXPath( XmlUtils.removeXPathNamespaceDeclarations( xp ) );
				return pmi;
			}

			return null;
		}

		@Override
		public Component prepareRenderer( TableCellRenderer renderer, int rowIndex, int vColIndex )
		{
			Component defaultRenderer = super.prepareRenderer( renderer, rowIndex, vColIndex );
			if ( UISupport.isMac() )
			{
				// On Mac the renderer gets row stripes, told whether its row is the selected one.
				JTableFactory.applyStripesToRenderer( rowIndex, defaultRenderer, getSelectedRow() == rowIndex );
			}
			return defaultRenderer;
		}

		@Override
		public boolean getShowVerticalLines()
		{
			// Vertical lines are never shown on Mac; elsewhere they follow the table's own
			// setting.
			if ( !UISupport.isMac() && super.getShowVerticalLines() )
			{
				return true;
			}

			return false;
		}
	}
}

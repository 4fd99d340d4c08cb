/*
 * Turns one node of an XML outline tree into a table. Every element in the document that matches
 * the node's XPath becomes a row, and each editable value in the node's own subtree becomes a
 * column. setTreeNode rebuilds the rows, column names and per-column paths together. getTreeNodeAt
 * then follows a column's path from a row node to reach the cell's node, so values are read from,
 * and written back to, the tree nodes themselves.
 */
package com.eviware.soapui.support.editor.inspectors.table;

import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.xmlbeans.XmlObject;

public class XmlTableTableModel extends AbstractTableModel {
	private List<XmlTreeNode> nodes = new ArrayList<XmlTreeNode>();
	private List<String> columns = new ArrayList<String>();
	/**
	 * Parallel to columns: entry i is the chain of ChildPath steps from the selected node down to
	 * the node for column i.
	 */
	private List<ChildPath[]> columnPaths = new ArrayList<ChildPath[]>();
	/**
	 * Depth of the current addColumns recursion; it sets the length of each column path.
	 */
	private int columnLevel;
	private XmlObjectTreeModel treeModel;

	public XmlTableTableModel( XmlObjectTreeModel treeModel ) {
		this.treeModel = treeModel;
	}
	
	public void setTreeNode( XmlTreeNode treeNode ) {
		nodes.clear();
		columns.clear();

		columnLevel = 0;
		columnPaths.clear();

		if( treeNode != null ) {

            try {
                // The XPath is evaluated against the whole document, so a node repeated under its
                // siblings yields one row per occurrence. A failed lookup is caught and keeps the
                // rows gathered so far.
                String xpath = XmlUtils.createXPath( treeNode.getDomNode(), true, false, null );
                XmlObject[] paths = treeModel.getXmlObject().selectPath( xpath );
                for( int c = 0; c < paths.length; c++ )
                {
                    XmlTreeNode xmlTreeNode = treeModel.getXmlTreeNode(paths[c]);
                    if(xmlTreeNode != null){
                        nodes.add(xmlTreeNode);
                    }
                    else
                    {
                        System.out.println("Missing treeNode for "+ paths[c]);
                    }
                }
            }
            catch(RuntimeException e)
            {
                System.out.println(e);
            }
            // Columns come only from the chosen node's structure, so rows that lack part of it
            // show null cells.
            addColumns( treeNode );
		}

		fireTableStructureChanged();
		fireTableDataChanged();
	}

    public int getRowForTreeNode(XmlTreeNode treeNode)
    {
        return nodes.indexOf(treeNode);
    }
	private void addColumns( XmlTreeNode tn )
	{
        // Once the column count equals the configured limit (25 by default), every remaining
        // subtree is skipped.
        if(columns.size() == ApplicationEnvironment.getSettings().getLong(SoapUIProSettings.TABLE_INSPECTOR_COLUMN_LIMIT, 25L))
        {
            return;
        }
		columnLevel++;
		// column 1 holds the node value
		if( tn.isEditable( 1 ) )
		{
			columns.add( tn.getDomNode().getLocalName() );
			columnPaths.add( createColumnPath( tn ) );
		}

		for( int c = 0; c < tn.getChildCount(); c++ )
		{
			addColumns( tn.getChild( c ) );
		}

		columnLevel--;
	}

	private ChildPath[] createColumnPath( XmlTreeNode tn )
	{
		// Example: a grandchild of the selected node is reached at columnLevel 3. The path then
		// holds steps for the selected node, its child and the grandchild, filled from the end
		// while climbing through parents.
		ChildPath[] result = new ChildPath[columnLevel];
		for( int c = columnLevel - 1; c >= 0; c-- )
		{
			result[c] = new ChildPath( tn );
			tn = tn.getParent();
		}
		return result;
	}

	public int getColumnCount() {
		return columns.size();
	}


	public int getRowCount() {
		return nodes.size();
	}

	@Override
	public String getColumnName( int column )
	{
		return columns.get( column );
	}

    public XmlTreeNode getTreeNodeAtRow(int row)
    {
        return row == -1 || row >= nodes.size() ?  null : nodes.get(row);
    }

	public Object getValueAt( int rowIndex, int columnIndex ) {
		XmlTreeNode node = getTreeNodeAt( rowIndex, columnIndex );
		return node == null ? null : node.getNodeText();
	}

	public XmlTreeNode getTreeNodeAt( int rowIndex, int columnIndex )
	{
		XmlTreeNode node = nodes.get( rowIndex );
		ChildPath[] childPaths = columnPaths.get( columnIndex );
		// Starts at 1 because step 0 describes the selected node itself, which the row node
		// already stands for. A missing step makes the cell null.
		for( int c = 1; c < childPaths.length; c++ )
		{
			ChildPath path = childPaths[c];
			node = path.select( node );
			if( node == null )
			{
				break;
			}
		}
		return node;
	}

	@Override
	public boolean isCellEditable( int rowIndex, int columnIndex ) {
		return false;
	}

	@Override
	public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
		XmlTreeNode node = getTreeNodeAt( rowIndex, columnIndex );
		if( node != null )
		   node.setValue(1, aValue);
	}

	/**
	 * Locates a child by name plus its position among same-named siblings. Example: under children
	 * a, b, a, the last a gets index 1, and select then returns the second child named a.
	 */
	private class ChildPath
	{
		private Object name;
		private int index;

		public ChildPath( XmlTreeNode child )
		{
			XmlTreeNode parent = child.getParent();
			name = child.getNodeName();
			if( parent != null )
			{
				for( int c = parent.getIndexOfChild( child ) - 1; c >= 0; c-- )
				{
					if( parent.getChild( c ).getNodeName().equals( name ) )
						index++;
				}
			}
		}

		public XmlTreeNode select( XmlTreeNode parent )
		{
			if( parent != null )
			{
				for( int c = 0, ix = 0; c < parent.getChildCount(); c++ )
				{
					XmlTreeNode child = parent.getChild( c );
					if( child.getNodeName().equals( name ) )
					{
						if( ix == index )
						{
							return child;
						}
						else
							ix++;
					}
				}
			}

			return null;
		}
	}

	public void release()
	{
		treeModel = null;
	}
}

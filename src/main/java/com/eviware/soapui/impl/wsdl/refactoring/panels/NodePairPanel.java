/*
 * Shows one titled tree of a linked pair: a centered title sits at the top, and setTree puts the
 * tree in a scrolling center area. setTree must run before every other method here, since they all
 * use the tree or model it stores. setOther links this tree to the partner panel's tree so lines
 * can be drawn between the two, and scrolling repaints both trees so those lines follow the rows.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels;

import com.eviware.soapui.support.CommonJScrollPane;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NodePairPanel<SRC, DEST> extends JPanel
{
	private DefaultTreeModel treeModel;
	private NodePairTree<SRC, DEST> tree;

	public NodePairPanel( String title )
	{
		super( new BorderLayout() );
		JLabel label = new JLabel( title, JLabel.CENTER );
		add( label, BorderLayout.NORTH );
	}

	protected void setTree( DefaultTreeModel treeModel, NodePairTree<SRC, DEST> aTree )
	{
		this.treeModel = treeModel;
		this.tree = aTree;

		tree.setExpandsSelectedPaths( true );
		CommonJScrollPane scrollPane = new CommonJScrollPane( tree );

		add( scrollPane, BorderLayout.CENTER );
		// Scrolling moves row positions that both trees' connector lines depend on, so the partner
		// is repainted as well as this tree.
		scrollPane.getViewport().addChangeListener( new ChangeListener()
		{

			public void stateChanged( ChangeEvent e )
			{
				tree.repaint();
				if( tree.theOtherTree != null )
					tree.theOtherTree.repaint();
			}
		} );
	}

	protected void setTreeModel( DefaultTreeModel treeModel )
	{
		this.treeModel = treeModel;
		tree.setModel( treeModel );
	}

	public void setOther( NodePairPanel<DEST, SRC> other )
	{
		tree.theOtherTree = other.getTree();
	}

	public boolean isSource()
	{
		return tree.isSource();
	}

	public NodePairTree<SRC, DEST> getTree()
	{
		return tree;
	}

	public void updateNode( DefaultMutableTreeNode node )
	{
		treeModel.nodeChanged( node );
	}

	public void selectPath( TreePath path )
	{
		tree.setSelectionPath( path );
		if( path != null )
			tree.scrollPathToVisible( path );
	}
}

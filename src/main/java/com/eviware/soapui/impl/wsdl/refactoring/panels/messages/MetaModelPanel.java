/*
 * Shows a MetaModel tree as one side of a pair, with a popup that expands or collapses a branch.
 * The whole tree is rebuilt whenever the model or the filter changes. Each rebuild refills the map
 * from models to tree nodes, which select and selection restore depend on. Hidden children,
 * standard children and, when filtering is on, copy-transformation children are left out together
 * with their whole subtrees.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.NodePairPanel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.NodePairTree;
import com.eviware.soapui.support.swing.TreePathUtils;
import com.eviware.soapui.support.swing.TreeUtils;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class MetaModelPanel extends NodePairPanel<MetaModel, MetaModel>
{
	private MetaModel metaModel;
	/**
	 * Maps each model to its tree node. It is cleared and refilled by createTreeModel, so it
	 * matches only the current tree model.
	 */
	private HashMap<MetaModel, TreeNode> nodes = new HashMap<MetaModel, TreeNode>();
	private MetaModelNodeRenderer renderer;
	private boolean filterDefaultTransformation = false;

	MetaModelPanel( String title, MetaModel metaModel, boolean isSource )
	{
		super( title );

		this.metaModel = metaModel;
		// The model must exist before the tree, which is created around it.
		DefaultTreeModel treeModel = createTreeModel( metaModel );
		MetaModelAdapter adapter = new MetaModelAdapter();
		NodePairTree<MetaModel, MetaModel> tree = new NodePairTree<MetaModel, MetaModel>( treeModel, isSource, adapter );
		tree.addMouseListener( new MetaModelTreeListener() );
		setTree( treeModel, tree );

		renderer = new MetaModelNodeRenderer( isSource );
		tree.setCellRenderer( renderer );

		TreePath path = new TreePath( treeModel.getRoot() );
		TreeUtils.expandAll( getTree(), path, true );
	}

	public void setFilterDefaultTransformation( boolean filter )
	{
		// An unchanged setting returns early, avoiding a rebuild that would re-expand every
		// branch.
		if( filterDefaultTransformation == filter )
			return;

		filterDefaultTransformation = filter;
		// Captured before the rebuild because the new model holds new nodes. It is restored by
		// model through the refreshed map, and only if a path is found for it.
		MetaModel selection = getSelection();
		updateTree();

		if( selection != null )
			setSelection( selection );
	}

	private MetaModel getSelection()
	{
		TreePath path = getTree().getSelectionPath();
		if( path != null )
		{
			DefaultMutableTreeNode node = ( DefaultMutableTreeNode )path.getLastPathComponent();
			// Assumes every selected node holds a MetaModel.
			return ( MetaModel )node.getUserObject();
		}
		return null;
	}

	private void setSelection( MetaModel selection )
	{
		TreeNode node = nodes.get( selection );
		TreePath path = TreePathUtils.getPath( node );
		if( path != null )
			getTree().setSelectionPath( path );
	}

	public boolean isFilterDefaultTransformation()
	{
		return filterDefaultTransformation;
	}

	private class MetaModelTreeListener extends MouseAdapter
	{
		@Override
		public void mouseClicked( MouseEvent e )
		{
			// The popup trigger is checked on click, press and release because platforms differ in
			// which mouse event reports it.
			if( e.isPopupTrigger() )
				showPopup( e );
		}

		@Override
		public void mousePressed( MouseEvent e )
		{
			if( e.isPopupTrigger() )
				showPopup( e );
		}

		@Override
		public void mouseReleased( MouseEvent e )
		{
			if( e.isPopupTrigger() )
				showPopup( e );
		}

		private void showPopup( MouseEvent e )
		{
			final TreePath path = getTree().getPathForLocation( e.getX(), e.getY() );
			if( path == null )
				return;

			DefaultMutableTreeNode node = ( DefaultMutableTreeNode )path.getLastPathComponent();

			Action expandAction = new AbstractAction( "Expand All" )
			{
				public void actionPerformed( ActionEvent arg0 )
				{
					TreeUtils.expandAll( getTree(), path, true );
				}
			};
			// Both actions are disabled on leaf nodes, which have nothing to expand or collapse.
			expandAction.setEnabled( !node.isLeaf() );

			Action collapseAction = new AbstractAction( "Collapse All" )
			{
				public void actionPerformed( ActionEvent arg0 )
				{
					TreeUtils.expandAll( getTree(), path, false );
				}
			};
			collapseAction.setEnabled( !node.isLeaf() );

			JPopupMenu popupMenu = new JPopupMenu( "popup" );
			popupMenu.add( expandAction );
			popupMenu.add( collapseAction );

			// Relocate selection to where the user clicked when popup is shown
			getTree().setSelectionPath( path );
			popupMenu.show( getTree(), e.getX(), e.getY() );
		}
	}

	public void setMetaModel( MetaModel metaModel )
	{
		this.metaModel = metaModel;
		updateTree();
	}

	private void updateTree()
	{
		// Replacing the model drops the old expansion and selection, so every branch is expanded
		// again afterwards.
		DefaultTreeModel treeModel = createTreeModel( metaModel );
		setTreeModel( treeModel );

		TreePath path = new TreePath( treeModel.getRoot() );
		TreeUtils.expandAll( getTree(), path, true );
	}

	public void select( MetaModel model )
	{
		// A null model clears the selection through selectPath.
		if( model != null )
		{
			TreeNode treeNode = nodes.get( model );
			TreePath path = TreePathUtils.getPath( treeNode );
			selectPath( path );
		}
		else
			selectPath( null );
	}

	private DefaultTreeModel createTreeModel( MetaModel metaModel )
	{
		nodes.clear();

		// The root always holds the given model, even one showNode would reject. A null model
		// gives an empty root and an empty map.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode( metaModel );
		buildTree( metaModel, root );

		return new DefaultTreeModel( root );
	}

	private void buildTree( MetaModel metaModel, DefaultMutableTreeNode parentNode )
	{
		if( metaModel == null )
			return;

		// Registered before recursing, so every shown node, root included, can be looked up by its
		// model.
		nodes.put( metaModel, parentNode );

		for( MetaModel child : metaModel.getChildren() )
		{
			// A skipped child's descendants are skipped too, since recursion stops at it.
			if( !showNode( child ) )
				continue;

			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode( child );
			parentNode.add( childNode );
			buildTree( child, childNode );
		}
	}


	private boolean showNode( MetaModel metaModel )
	{
		if( !metaModel.isVisible() )
			return false;

		if( metaModel.isStandardNode() )
			return false;

		if( filterDefaultTransformation && metaModel.isCopyTransformation() )
			return false;

		return true;
	}

	public void setShowNamespaces( boolean show )
	{
		renderer.setShowNamespaces( show );
		// updateUI makes the tree re-render, so rows pick up the new label text and widths.
		getTree().updateUI();
	}
}

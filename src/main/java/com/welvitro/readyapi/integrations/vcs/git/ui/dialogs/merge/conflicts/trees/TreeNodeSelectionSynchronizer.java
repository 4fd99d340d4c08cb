/*
 * Mirrors node selection across a group of trees. When one tree selects a DefaultMutableTreeNode,
 * the node's index path is selected in each other tree, and emptying one tree's selection clears
 * the others. addTree records a tree and also listens to it; release detaches this listener from
 * every recorded tree.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.swing.TreeUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNodeSelectionSynchronizer implements TreeSelectionListener, Releasable
{
	private List<JTree> treeList = new ArrayList<>();

	public void addTree( JTree tree )
	{
		treeList.add( tree );
		tree.addTreeSelectionListener( this );
	}

	private void clearSelection( JTree initialTree )
	{
		for( JTree treeItem : treeList )
		{
			if( initialTree == treeItem )
			{
				continue;
			}

			treeItem.clearSelection();
		}
	}

	@Override
	public void valueChanged( TreeSelectionEvent treeSelectionEvent )
	{
		Object sourceObject = treeSelectionEvent.getSource();
		if( !( sourceObject instanceof JTree tree ) )
		{
			return;
		}

		// A null new lead path means the source tree's selection was emptied.
		if( treeSelectionEvent.getNewLeadSelectionPath() == null )
		{
			clearSelection( tree );
			return;
		}

		Object lastSelectedPathComponent = tree.getLastSelectedPathComponent();
		if( !( lastSelectedPathComponent instanceof DefaultMutableTreeNode node ) )
		{
			// A selected node that is not a DefaultMutableTreeNode is not mirrored.
			return;
		}

		// Matching uses this index path, not node identity, so each other tree selects whatever
		// sits at the same position.
		List<Integer> nodePath = TreeUtils.getNodeIndexPath( node );

		for( JTree treeItem : treeList )
		{
			if( tree == treeItem )
			{
				continue;
			}

			TreeUtils.selectNodeIndexPath( nodePath, treeItem );
		}
	}

	@Override
	public void release()
	{
		for( JTree tree : treeList )
		{
			tree.removeTreeSelectionListener( this );
		}
	}
}

/*
 * Pairs a tree with a property panel and keeps the panel registered as a listener on the tree's
 * model whenever both are set. Each setter removes the listener from the old pairing before adding
 * the new one. The listener stays on the model that was current when the setter ran.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees;

import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.MergeConflictTree;

public class TreeWindowInformation
{
	private MergeConflictTree mergeConflictTree;
	private PropertyPanel propertyPanel;

	public MergeConflictTree getMergeConflictTree()
	{
		return mergeConflictTree;
	}

	public void setMergeConflictTree( MergeConflictTree mergeConflictTree )
	{
		if( this.mergeConflictTree == mergeConflictTree )
		{
			return;
		}

		// A null new tree only reaches here with a non-null old tree, because equal values
		// returned above, so this dereference has a tree.
		if( ( this.mergeConflictTree != null && propertyPanel != null ) || mergeConflictTree == null )
		{
			this.mergeConflictTree.getModel().removeTreeModelListener( propertyPanel );
		}

		this.mergeConflictTree = mergeConflictTree;
		if( this.mergeConflictTree != null && propertyPanel != null )
		{
			this.mergeConflictTree.getModel().addTreeModelListener( propertyPanel );
		}
	}

	public PropertyPanel getPropertyPanel()
	{
		return propertyPanel;
	}

	public void setPropertyPanel( PropertyPanel propertyPanel )
	{
		if( this.propertyPanel == propertyPanel )
		{
			return;
		}

		if( mergeConflictTree != null )
		{
			// The old panel, which may be null, is removed from the model before the new one is
			// added.
			mergeConflictTree.getModel().removeTreeModelListener( this.propertyPanel );
		}

		this.propertyPanel = propertyPanel;
		if( this.propertyPanel != null && mergeConflictTree != null )
		{
			mergeConflictTree.getModel().addTreeModelListener( propertyPanel );
		}
	}
}

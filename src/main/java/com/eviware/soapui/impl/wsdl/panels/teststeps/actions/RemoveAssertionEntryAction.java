/*
 * Removes every selected assertion entry from the tree after one confirmation. Top-level entries
 * are removed from the test step, and grouped entries are removed from their parent group.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTree;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGIconUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RemoveAssertionEntryAction extends AbstractAction
{


	private AssertionTestStepTree tree;

	public RemoveAssertionEntryAction( AssertionTestStepTree tree )
	{
		this.tree = tree;
		putValue( SHORT_DESCRIPTION, "Removes selected assertion " );
		putValue( NAME, "Remove Assertion" );
		SVGIconUtils.setStateImagesToAction( this, "/delete.svg" );
		// Starts disabled, so other code has to enable it before it can fire.
		setEnabled( false );
	}

	public void actionPerformed( ActionEvent e )
	{
		if( UISupport.confirm( "Remove selected Assertion entry?", "Remove Assertion" ) )
		{
			// Each pass takes the first selected row again, so the loop ends only when each
			// removal also shrinks the tree's selection.
			while( tree.getSelectedRowCount() > 0 )
			{
				AssertionEntry entry = tree.getAssertionEntryByTreeRow( tree.getSelectedRows()[0] );
				AssertionEntry parent = entry.getParent();
				// A null parent marks a top-level entry, which the test step owns.
				if(parent==null)
				{
					tree.getAssertionTestStep().removeAssertionEntry( entry );
				}
				else
				{
					parent.removeFromGroup( entry );
				}
			}
			// Repainted once after all removals rather than once per entry.
			tree.repaint();
		}
	}

}

/*
 * Toggles the disabled flag of the assertion entry on the tree's selected row, then redraws the
 * tree.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTree;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DisableAssertionEntryAction extends AbstractAction
{

	private AssertionTestStepTree tree;

	public DisableAssertionEntryAction( AssertionTestStepTree tree )
	{
		putValue( NAME, "Disable/Enable Assertion" );
		this.tree = tree;
	}

	public void actionPerformed( ActionEvent e )
	{
		// Only the row returned by getSelectedRow is toggled, even when several rows are selected.
		int selectedIndex = tree.getSelectedRow();
		AssertionEntry entry = tree.getAssertionEntryByTreeRow( selectedIndex );
		entry.setDisabled( !entry.isDisabled() );
		// Invalidate and repaint make the tree redraw with the entry's new state.
		tree.invalidate();
		tree.repaint();
	}
}

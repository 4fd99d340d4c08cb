/*
 * Renames an assertion after prompting for a new name. It keeps prompting until the test step
 * accepts the name as unique or the user cancels, then applies the name and tells the tree about
 * the old and new names.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTree;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * 
 * Renames assertionEntry if it is possible to rename given assertionEntry
 * 
 */

public class RenameAssertionEntryAction extends AbstractAction
{

	AssertionEntry selectedEntry;
	WsdlMessageAssertion assertion;
	AssertionTestStepTree tree;

	public RenameAssertionEntryAction( AssertionTestStepTree tree, AssertionEntry selectedEntry,
			WsdlMessageAssertion assertion )
	{
		this.selectedEntry = selectedEntry;
		this.assertion = assertion;
		this.tree = tree;
		putValue( NAME, "Rename" );
	}

	public void actionPerformed( ActionEvent arg0 )
	{
		String name = UISupport.prompt( "Specify name for this assertion", "Rename Assertion", assertion.getName() );

		// A null answer is taken as cancel and nothing changes.
		if( name == null )
			return;

		// The old name is saved before setName so the tree can be told both names.
		String oldName = assertion.getName();
		// Each failed check prompts again, starting from the rejected name; the assertion's
		// current name is passed along with the candidate, and a null answer from any prompt ends
		// the loop.
		while( name != null
				&& !selectedEntry.getAssertionTestStep().checkForUniqueName( name, assertion.getName() ) )
		{
			name = UISupport.prompt( "Specify unique name of Assertion", "Rename Assertion", name );
		}

		if( name != null )
		{
			assertion.setName( name );
			// The tree gets the name change event first, then updateUI refreshes how it is drawn.
			tree.fireNameChanged( oldName, name );
			tree.updateUI();
		}

	}
}

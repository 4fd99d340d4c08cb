/*
 * Clones the selected assertion entry and adds the copy next to the original. The copy goes to the
 * owning test step when the entry is top-level, or into the parent group's GroupAssertion
 * otherwise.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CloneAssertionEntryAction extends AbstractAction
{

	public CloneAssertionEntryAction( AssertionEntry selectedEntry )
	{
		this.entry = selectedEntry ;
		putValue( SHORT_DESCRIPTION, "Clone selected entry " );
		putValue( NAME, "Clone Assertion" );
		// Starts disabled, so some other code has to enable it before it can fire.
		setEnabled( false );
	}

	private AssertionEntry entry;
	
	public void actionPerformed( ActionEvent arg0 )
	{
		AssertionEntry cloned = entry.cloneEntry();
		// A null clone ends the action without adding anything.
		if( cloned == null )
		{
			return;
		}
		AssertionEntryMarker parentEntry = null;
		// An entry with no parent belongs directly to the test step, so the step becomes the
		// target; otherwise the parent group entry does.
		parentEntry = entry.getParent() == null ? entry.getAssertionTestStep()  : entry.getParent();
		// Any parent that is not the step is taken to be an AssertionEntry whose assertion is a
		// GroupAssertion; the clone is added to it, with the parent passed along.
		if( parentEntry instanceof AssertionTestStep  )
		{
			((AssertionTestStep )parentEntry).addAssertionEntry( cloned );
		}
		else
		{
			((GroupAssertion)((AssertionEntry)parentEntry).getAssertion()).addAssertionEntry( cloned, parentEntry );
		}		
	}
}

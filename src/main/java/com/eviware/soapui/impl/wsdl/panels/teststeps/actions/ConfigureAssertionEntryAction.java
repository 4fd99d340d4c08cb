/*
 * Opens the configuration of an entry's assertion, then re-evaluates the entry so it reflects the
 * new settings.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ConfigureAssertionEntryAction extends AbstractAction
{

	private WsdlMessageAssertion assertion;
	private AssertionEntry assertionEntry;

	public ConfigureAssertionEntryAction( AssertionEntry assertionEntry )
	{
		this.assertionEntry = assertionEntry;
		// The assertion is read once here, so a later change of the entry's assertion would not be
		// seen.
		assertion = assertionEntry.getAssertion();
		putValue( NAME, "Configure Assertion" );
	}

	public void actionPerformed( ActionEvent arg0 )
	{
		assertion.configure();
		// Runs after configure so the evaluation uses the updated settings.
		assertionEntry.reevalute();
	}
}

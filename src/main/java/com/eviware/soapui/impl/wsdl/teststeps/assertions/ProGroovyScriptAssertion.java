/*
 * Extends the Groovy script assertion with a get-data menu item in its script editor. It also
 * supplies a factory that registers it under the id "GroovyScriptAssertion" with the label "Script
 * Assertion" in the "Script" category. The factory's list entry gives the name and description
 * shown when an assertion is chosen, and the assertion applies to both requests and responses.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.GroovyScriptAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;

public class ProGroovyScriptAssertion extends GroovyScriptAssertion implements RequestAssertion, ResponseAssertion
{
	public ProGroovyScriptAssertion( TestAssertionConfig assertionConfig, Assertable modelItem )
	{
		super( assertionConfig, modelItem );
	}

	/**
	 * After the base dialog is built, the script panel's Groovy editor gets a get-data menu item
	 * bound to the assertable's model item.
	 */
	protected void buildDialog()
	{
		super.buildDialog();
		PropertyExpansionUI.addGetDataMenuItem( getScriptAssertionPanel().getGroovyEditor(), getAssertable().getModelItem() );
	}

	public static class Factory extends AbstractTestAssertionFactory
	{
		public Factory()
		{
			super( "GroovyScriptAssertion", "Script Assertion", ProGroovyScriptAssertion.class );
		}

		public String getCategory()
		{
			return "Script";
		}

		/**
		 * Reports this subclass, not the base class, as the assertion type the factory creates.
		 */
		public Class<? extends WsdlMessageAssertion> getAssertionClassType()
		{
			return ( Class<? extends WsdlMessageAssertion> )ProGroovyScriptAssertion.class;
		}

		/**
		 * Builds a new entry on each call, using the same id and label that the constructor passes
		 * to the base factory.
		 */
		public AssertionListEntry getAssertionListEntry()
		{
			return new AssertionListEntry("GroovyScriptAssertion", "Script Assertion", "Runs a custom script to perform arbitrary validations. Applicable to any Property.");
		}
	}
}

/*
 * Extends the simple contains assertion so that its dialog also offers a get-data menu item on the
 * content text area. It also supplies a factory that registers this subclass with the id "Simple
 * Contains" and the label "Contains". The assertion can be attached to both requests and
 * responses.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.SimpleContainsAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;

public class ProContainsAssertion extends SimpleContainsAssertion implements RequestAssertion, ResponseAssertion
{
	public ProContainsAssertion( TestAssertionConfig assertionConfig, Assertable modelItem )
	{
		super( assertionConfig, modelItem );
	}

	/**
	 * The base dialog is built first, then a get-data menu item bound to the assertable's model
	 * item is attached to the content field's text area.
	 */
	protected void buildDialog()
	{
		super.buildDialog();
		PropertyExpansionUI.addGetDataMenuItem( contentField.getTextArea(), getAssertable().getModelItem() );
	}

	public static class Factory extends SimpleContainsAssertion.Factory
	{
		public Factory()
		{
			super( "Simple Contains", "Contains", ProContainsAssertion.class );
		}

		/**
		 * Reports this subclass, not the base class, as the assertion type the factory creates.
		 */
		public Class<? extends WsdlMessageAssertion> getAssertionClassType()
		{
			return ( Class<? extends WsdlMessageAssertion> )ProContainsAssertion.class;
		}
	}
}

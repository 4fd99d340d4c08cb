/*
 * Adapts a MutablePropertyExpansion to XPathForRefactoring by reading and writing its XPath
 * directly. The expansion's update is triggered only after setXPath has been called at least once.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.propertyexpansion.MutablePropertyExpansion;

public class PropertyExpansionXPathForRefactoring implements XPathForRefactoring
{
	private Operation operation;
	private final MutablePropertyExpansion mpe;
	private final boolean isRequest;
	/**
	 * Set by setXPath; until then update does nothing, so expansions with no new XPath are left
	 * untouched.
	 */
	private boolean hasSetXPath;

	public PropertyExpansionXPathForRefactoring(MutablePropertyExpansion mpe, Operation operation, boolean isRequest)
	{
		this.operation = operation;
		this.mpe = mpe;
		this.isRequest = isRequest;
	}

	@Override
	public String toString()
	{
		return "XPathForRefactoring: " + mpe.getContainerInfo();
	}

	public String getLabel()
	{
		return mpe.getContainerInfo();
	}

	public String getXPath()
	{
		return mpe.getXPath();
	}

	public void setXPath(String xpath)
	{
		hasSetXPath = true;
		mpe.setXPath(xpath);
	}

	public boolean isRequest()
	{
		return isRequest;
	}

	public Operation getOperation()
	{
		return operation;
	}

	@Override
	public void update()
	{
		if (!hasSetXPath)
		{
			return;
		}

		try
		{
			mpe.update();

		}
		catch (Exception e)
		{
			// Failures are printed and not rethrown, so update always returns normally.
			e.printStackTrace();
		}
	}

}

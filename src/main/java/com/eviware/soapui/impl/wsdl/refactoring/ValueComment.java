/*
 * Holds one XML comment's text within a Value tree; toString wraps it in comment markers.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

public class ValueComment implements ValueChild
{
	private String data;

	public ValueComment(String data)
	{
		this.data = data;
	}

	public String toString()
	{
		return "<!--" + data + "-->";
	}

	public String getData()
	{
		return data;
	}
}

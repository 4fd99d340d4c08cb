/*
 * Pairs an untyped parameter with the TabbedComponentType of its source, as passed to
 * TabbedComponentListener callbacks.
 */
package com.welvitro.ready.ui.project;

public class TabbedComponentMessage
{
	private Object param;
	private TabbedComponentType type;

	public TabbedComponentMessage( Object param, TabbedComponentType type )
	{
		this.param = param;
		this.type = type;
	}

	public Object getParam()
	{
		return param;
	}

	public TabbedComponentType getType()
	{
		return type;
	}
}

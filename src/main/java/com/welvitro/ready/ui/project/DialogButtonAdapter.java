/*
 * Default DialogButton with a null label and false for both cancel and default, so subclasses
 * override only what differs.
 */
package com.welvitro.ready.ui.project;

import com.welvitro.soapui.ui.dialogs.tabbed.DialogButton;

public class DialogButtonAdapter implements DialogButton
{
	@Override
	public String getLabel()
	{
		return null;
	}

	@Override
	public boolean isCancel()
	{
		return false;
	}

	@Override
	public boolean isDefault()
	{
		return false;
	}
}

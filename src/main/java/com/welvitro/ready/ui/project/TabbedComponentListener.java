/*
 * Callback that receives a message whenever a tabbed import component changes.
 */
package com.welvitro.ready.ui.project;

public interface TabbedComponentListener
{
	void onComponentChanged( TabbedComponentMessage message );
}

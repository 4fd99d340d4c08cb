/*
 * Couples the inspector entries of several property panels through the event bus. When any
 * inspector reports a state change, each registered entry except the sender is deactivated if the
 * message says expanded, or activated otherwise, and then a callback runs. The constructor
 * registers with the bus, so release must be called to unregister.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.ui.InspectorEntry;
import com.eviware.soapui.ui.InspectorStateChangedMessage;
import com.welvitro.ready.core.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.engio.mbassy.listener.Handler;

public class PropertyPanelSynchronizer implements Releasable
{
	private List<PropertyPanel> propertyPanels = new ArrayList<>();
	private Runnable actionOnActivatePropertyPanel;
	private Runnable actionOnDeactivatePropertyPanel;

	public PropertyPanelSynchronizer( Runnable actionOnActivatePropertyPanel, Runnable actionOnDeactivatePropertyPanel )
	{
		this.actionOnActivatePropertyPanel = actionOnActivatePropertyPanel;
		this.actionOnDeactivatePropertyPanel = actionOnDeactivatePropertyPanel;
		EventBus.getEventBus().register( this );
	}

	public void addPropertyPanel( PropertyPanel propertyPanel )
	{
		propertyPanels.add( propertyPanel );
	}

	@Handler
	public void handleInspectorStateChangedMessage( InspectorStateChangedMessage message )
	{
		for( PropertyPanel panel : propertyPanels )
		{
			InspectorEntry currentInspectorEntry = panel.getInspectorEntry();
			if( currentInspectorEntry == message.getSender() )
			{
				continue;
			}

			if( message.isExpanded() )
			{
				currentInspectorEntry.deactivate();
			}
			else
			{
				currentInspectorEntry.activate();
			}
		}

		// An expanded message runs the deactivate callback and a collapsed one runs the activate
		// callback; this happens even when the sender is not a registered panel.
		if( message.isExpanded() )
		{
			actionOnDeactivatePropertyPanel.run();
		}
		else
		{
			actionOnActivatePropertyPanel.run();
		}
	}

	@Override
	public void release()
	{
		EventBus.getEventBus().unregister( this );
	}
}

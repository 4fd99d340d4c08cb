/*
 * Keeps the horizontal scroll bars of several scroll panes at one value: a move on any registered
 * bar is copied to each other registered bar. addScrollPane only records the pane, so callers
 * attach this listener to its bar themselves; release removes it from every recorded bar.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class HorizontalScrollSynchronizer implements AdjustmentListener
{
	private List<JScrollPane> scrollPaneList = new ArrayList<>();

	void addScrollPane( JScrollPane scrollPane )
	{
		scrollPaneList.add( scrollPane );
	}

	@Override
	public void adjustmentValueChanged( AdjustmentEvent e )
	{
		JScrollBar sourceScrollBar = ( JScrollBar )e.getSource();
		for( JScrollPane scrollPane : scrollPaneList )
		{
			JScrollBar currentScrollBar = scrollPane.getHorizontalScrollBar();
			// The source bar is skipped because it already holds the new value.
			if( currentScrollBar == sourceScrollBar )
			{
				continue;
			}
			currentScrollBar.setValue( sourceScrollBar.getValue() );
		}
	}

	public void release()
	{
		for( JScrollPane scrollPane : scrollPaneList )
		{
			scrollPane.getHorizontalScrollBar().removeAdjustmentListener( this );
		}
	}
}

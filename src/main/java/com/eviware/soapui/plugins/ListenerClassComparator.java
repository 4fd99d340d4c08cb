/*
 * Orders listener classes by descending ListenerConfiguration runPriority, treating a class
 * without the annotation as priority 0. For example, priorities 5 and 0 put the first class ahead.
 * Equal priorities return 0, so a stable sort keeps their original order.
 */
package com.eviware.soapui.plugins;

import java.util.Comparator;

public class ListenerClassComparator implements Comparator<Class<?>>
{
	@Override
	public int compare( Class<?> listenerL, Class<?> listenerR )
	{
		int runPriorityL = getPriority( listenerL );
		int runPriorityR = getPriority( listenerR );
		if( runPriorityL == runPriorityR )
		{
			return 0;
		}
		return runPriorityL > runPriorityR ? -1 : 1;
	}

	private int getPriority( Class<?> listener )
	{
		ListenerConfiguration annotation = listener.getAnnotation( ListenerConfiguration.class );
		return annotation == null ? 0 : annotation.runPriority();
	}
}

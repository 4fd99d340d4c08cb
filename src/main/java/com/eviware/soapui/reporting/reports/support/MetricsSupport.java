/*
 * Sums the assertion counts of a list of model items. Only items that implement Assertable are
 * counted, so other items add zero and an empty list gives 0.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.Assertable;

import java.util.List;

public class MetricsSupport
{
	public static <T extends ModelItem> int getAssertionCount( List<T> modelItemList )
	{
		int assertionCount = 0;
		for( T modelItem : modelItemList )
		{
			if( modelItem instanceof Assertable )
			{
				assertionCount += ( ( Assertable )modelItem ).getAssertionCount();
			}
		}
		return assertionCount;
	}
}

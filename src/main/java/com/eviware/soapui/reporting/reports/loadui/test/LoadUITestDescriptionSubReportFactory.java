/*
 * Registers the scenario description sub-report under the same ID value that
 * LoadUITestDescriptionSubReport uses, with its display name and description read from localized
 * messages. buildSubReport creates one only when the report's model item is a LoadUITestPro and
 * returns null for any other item, so callers must handle null.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.support.MessageSupport;

public class LoadUITestDescriptionSubReportFactory extends AbstractSubReportFactory {

	public static final String ID = "LoadUITestDescription";
    private static final MessageSupport messages = MessageSupport.getMessages( LoadUITestDescriptionSubReportFactory.class );

	public LoadUITestDescriptionSubReportFactory() 
	{
		super(messages.get( "LoadUITestDescriptionSubReportFactory.Name" ), messages.get( "LoadUITestDescriptionSubReportFactory.Description" ), ID);
	}

	public SubReport buildSubReport(ModelItemReport modelItemReport) {
		if( modelItemReport.getModelItem() instanceof LoadUITestPro )
			return new LoadUITestDescriptionSubReport( ( LoadUITestPro ) modelItemReport.getModelItem() );

		return null;
	}
}

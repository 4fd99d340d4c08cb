/*
 * Sets up the security test runner dialog's environment and report-type choices. The environment
 * option list is built from the project's environment names, with repeats dropped and "No
 * Environment" placed first. Its listener blanks and disables the endpoint and credential fields
 * when a known environment is picked, and re-enables them on "No Environment". The report-type
 * listener forces PDF for the issues report and XML for the data export. It restores the formats
 * last entered for the security test report, which are kept in dataReportFormats.
 */
package com.eviware.soapui.impl.wsdl.actions.iface.tools.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.reporting.engine.jasper.GenerateJasperReport;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;

import java.util.ArrayList;
import java.util.List;

public class ProSecurityTestRunnerAction extends SecurityTestRunnerAction {

	/**
	 * Display names of the three report types, compared case-insensitively against the selector's
	 * old and new values.
	 */
	private static final String SECURITY_ISSUES_REPORT = REPORT_MESSAGES.get( "GeneratableHtmlReport.Name" );
	private static final String SECURITY_TEST_REPORT = REPORT_MESSAGES.get( "GeneratableSecurityTestReport.Name" );
	private static final String SECURITY_DATA_EXPORT_REPORT = REPORT_MESSAGES.get( "GeneratableExportReport.Name" );

	/**
	 * Formats entered for the security test report, kept across switches because the other types
	 * overwrite the shared format field; starts as "PDF,CSV,XML".
	 */
	private String dataReportFormats = getDefaultDataExportReportFormats();

	/**
	 * The order here is the order shown in the report type selector.
	 */
	private String[] getTemplateNames() {
		List<String> names = new ArrayList<>();
		names.add( SECURITY_ISSUES_REPORT );
		names.add( SECURITY_TEST_REPORT );
		names.add( SECURITY_DATA_EXPORT_REPORT );
		return names.toArray( new String[0] );
	}

	/**
	 * Yields "PDF,CSV,XML" from the enum constant names.
	 */
	private static String getDefaultDataExportReportFormats() {
		return new StringBuilder( GenerateJasperReport.ReportFormats.PDF.name() ).append( "," )
		                                                                         .append( GenerateJasperReport.ReportFormats.CSV.name() )
		                                                                         .append( "," )
		                                                                         .append( GenerateJasperReport.ReportFormats.XML.name() ).toString();
	}

	@Override
	protected void initEnvironment( final WsdlProject modelItem ) {
		advForm.getComponent( "Environment" ).addFormFieldListener( new XFormFieldListener() {
			public void valueChanged( XFormField sourceField, String newValue, String oldValue ) {
				// Environment lookup needs WsdlProjectPro, so for other projects the listener
				// changes nothing.
				if( modelItem instanceof WsdlProjectPro ) {
					WsdlProjectPro project = ( WsdlProjectPro )modelItem;

					if( !"No Environment".equals( newValue ) ) {
						EnvironmentImpl environment = ( EnvironmentImpl )project.getEnvironmentByName( newValue );
						// An unknown name leaves the fields as they are.
						if( environment != null ) {
							advForm.getComponent( "Endpoint" ).setValue( "" );
							advForm.getComponent( "Endpoint" ).setEnabled( false );
							advForm.getComponent( "Host:Port" ).setValue( "" );
							advForm.getComponent( "Host:Port" ).setEnabled( false );
							advForm.getComponent( "Username" ).setValue( "" );
							advForm.getComponent( "Username" ).setEnabled( false );
							advForm.getComponent( "Password" ).setValue( "" );
							advForm.getComponent( "Password" ).setEnabled( false );
							advForm.getComponent( "Domain" ).setValue( "" );
							advForm.getComponent( "Domain" ).setEnabled( false );
							advForm.getComponent( "WSS Password Type" ).setValue( "" );
							advForm.getComponent( "WSS Password Type" ).setEnabled( false );
						}
					} else {
						// Re-enabling does not bring back the values cleared above, so the fields
						// stay empty until they are retyped.
						advForm.getComponent( "Endpoint" ).setEnabled( true );
						advForm.getComponent( "Host:Port" ).setEnabled( true );
						advForm.getComponent( "Username" ).setEnabled( true );
						advForm.getComponent( "Password" ).setEnabled( true );
						advForm.getComponent( "Domain" ).setEnabled( true );
						advForm.getComponent( "WSS Password Type" ).setEnabled( true );
					}
				}
			}
		} );

		if( modelItem instanceof WsdlProjectPro ) {
			List<String> environments = new ArrayList<String>();
			WsdlProjectPro project = ( WsdlProjectPro )modelItem;
			for( Environment environment : project.getEnvironmentList() ) {
				// A name is added only once, keeping the position of its first occurrence.
				if( !environments.contains( environment.getName() ) ) {
					environments.add( environment.getName() );
				}
			}

			// Goes at index 0 so it heads the list; it is the same string the listener above
			// treats as "use no environment".
			environments.add( 0, "No Environment" );
			advForm.setOptions( "Environment", environments.toArray() );
		}

		XFormOptionsField reportTypes = ( XFormOptionsField )reportForm.getComponent( "Select Report Type" );
		reportTypes.setOptions( getTemplateNames() );

		reportTypes.addFormFieldListener( ( sourceField, newValue, oldValue ) -> {
			var reportFormat = reportForm.getComponent( "Report Format(s)" );

			// Saves the user's formats before a forced value replaces them. For example, after
			// entering "PDF,CSV", switching to the issues report sets PDF, and switching back
			// restores "PDF,CSV".
			if( SECURITY_TEST_REPORT.equalsIgnoreCase( oldValue ) ) {
				dataReportFormats = reportFormat.getValue();
			}

			if( SECURITY_ISSUES_REPORT.equalsIgnoreCase( newValue ) ) { // always pdf for security issues
				reportFormat.setEnabled( false );
				reportFormat.setValue( GenerateJasperReport.ReportFormats.PDF.name() );
			} else if( SECURITY_DATA_EXPORT_REPORT.equalsIgnoreCase( newValue ) ) { // always xml for data export
				reportFormat.setEnabled( false );
				reportFormat.setValue( GenerateJasperReport.ReportFormats.XML.name() );
			} else if( SECURITY_TEST_REPORT.equalsIgnoreCase( newValue ) ) {
				reportFormat.setEnabled( true );
				reportFormat.setValue( dataReportFormats );
			}
		} );
	}
}

/*
 * Adds a data export to the report framework: it offers one export report whenever a model item
 * has a sub-report with exportable data, and maps the format names XML and CSV to exporters. In
 * the interactive path, getConfigurationComponent builds a form listing those sub-reports.
 * generate(Settings) then reads the chosen data sets, format, header flag and folder from that
 * form, so it must be called after the form exists. The batch path generate(Settings, String[],
 * String) skips the form and exports every exportable sub-report in each known format, always with
 * header rows. After release drops the report and form, generate(Settings) returns null.
 */
package com.eviware.soapui.reporting.engine.export;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.impl.swing.JComboBoxInPanelFormField;
import com.eviware.x.impl.swing.SwingXFormImpl;
import com.jgoodies.forms.layout.FormLayout;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExportReportEngine implements ReportEngine
{
	/**
	 * Keeps the form between the configuration and generate calls; the form is built once and
	 * reused, but its list of data sets is rebuilt on every configuration call.
	 */
	private class GeneratableExportReport implements GeneratableReport
	{
		private ModelItemReport report;

		public SwingXFormImpl dialog;

		private List<ExportSubReportWrapper> wrappers;

		public GeneratableExportReport( ModelItemReport report )
		{
			this.report = report;
		}

		@Override
		public String generate( Settings settings ) throws Exception
		{
			if( this.dialog == null )
				return null;

			String folder = null;

			Object[] selected = ( (XFormOptionsField)dialog.getFormField( Form.SUBREPORTS ) ).getSelectedOptions();
			if( selected.length == 0 )
			{
				UISupport.showErrorMessage( "No data selected for export" );
				return null;
			}

			Exporter exporter = getExporter( dialog.getComponentValue( Form.FORMAT ) );

			folder = dialog.getComponentValue( Form.FOLDER );
			// An empty folder field falls back to the process's working directory, because an
			// empty relative path resolves against it.
			if( StringUtils.isNullOrEmpty( folder ) )
				folder = new File( "" ).getAbsolutePath();

			// Header rows are turned on only when the form value equals "true", ignoring case.
			boolean headerRow = Boolean.parseBoolean( dialog.getComponentValue( Form.HEADER ) );

			for( Object wrapper : selected )
				exporter.export( ( (ExportSubReportWrapper)wrapper ).getSubReport(), folder, headerRow );

			// Each selected data set writes its own file or files, and the caller gets back the
			// folder rather than the file paths.
			return folder;
		}

		@Override
		public String toString()
		{
			return getName();
		}

		@Override
		public void release()
		{
			this.report = null;
			this.dialog = null;

			if( wrappers != null )
				wrappers.clear();
		}

		@Override
		public String[] generate( Settings settings, String[] jrFormats, String folder ) throws Exception
		{
			StringList result = new StringList();
			// Format names are matched exactly against the exporter keys, and unknown names are
			// skipped without notice. Sub-reports without data are still passed on and yield the
			// exporter's empty placeholder file.
			for( String format : jrFormats )
			{
				Exporter exporter = exporters.get( format );
				if( exporter != null )
				{
					for( ExportableSubReport subReport : report.getSubReportsByType( ExportableSubReport.class ) )
						result.add( exporter.export( subReport, folder, true ) );
				}
			}

			return result.toStringArray();
		}

		@Override
		public String getName()
		{
			return messages.get( "GeneratableExportReport.Name" );
		}

		@Override
		public JComponent getConfigurationComponent( Settings settings )
		{
			if( dialog == null )
			{
				// Five columns: a zero-width margin, labels at preferred width, a 5-pixel gap,
				// fields that grow, and a 16-pixel right margin.
				FormLayout layout = new FormLayout( "0px, left:pref, 5px, fill:default:grow, 16px" );

				dialog = (SwingXFormImpl)ADialogBuilder.buildDialog( Form.class, null, layout, null ).getForms()[0];

				layout.removeRow( 1 );
				dialog.getFormField( Form.FOLDER ).setRequired( true, "Missing output folder" );
				dialog.getFormField( Form.SUBREPORTS ).setRequired( true, "Select DataSets to Export" );
			}

			// Rebuilt on every call so the list shows only the sub-reports that have data now.
			wrappers = new ArrayList<>();
			for( ExportableSubReport rep : report.getSubReportsByType( ExportableSubReport.class ) )
			{
				if( rep.hasExportableData() )
					wrappers.add( new ExportSubReportWrapper( rep ) );
			}

			dialog.setOptions( Form.SUBREPORTS, wrappers.toArray() );

			JComboBoxInPanelFormField format = (JComboBoxInPanelFormField)dialog.getComponent( Form.FORMAT );
			( ( JPanel )format.getComponent() ).setBackground( GlobalStyles.FormDialog.BACKGROUND );

			String labelNameFormatString = messages.get( "GeneratableReport.Form.LearnAbout" );
			JLabel helpLink = UISupport.createLabelLink( "/testing/reports/existing/export.html", String.format( labelNameFormatString, getName() ) );

			JPanel panel = dialog.getPanel();
			panel.setBackground( GlobalStyles.FormDialog.BACKGROUND );

			UISupport.setFocusLineBorder( helpLink );

			return UISupport.createPanelWithLearnAboutLink( panel, helpLink );
		}

	}

	private static final MessageSupport messages = MessageSupport.getMessages( GeneratableReport.class );

	@AForm( description = "Set Export Configuration", name = "Export" )
	private interface Form
	{
		@AField( name = "Data sets", description = "Data sets to export", type = AField.AFieldType.MULTILIST )
		public final static String SUBREPORTS = "Data sets";

		@AField( name = "Format", description = "Export Format", type = AField.AFieldType.ENUMERATION, values = { "XML", "CSV" } )
		public final static String FORMAT = "Format";

		@AField( name = "Headers", description = "Generate Header Row", type = AField.AFieldType.BOOLEAN )
		public final static String HEADER = "Headers";

		@AField( name = "Folder", description = "Export Folder", type = AField.AFieldType.FOLDER )
		public final static String FOLDER = "Folder";
	}

	@Override
	public Collection<? extends GeneratableReport> getGeneratableReports( ModelItemReport report )
	{
		// Returns a one-item list as soon as any sub-report has data, and null rather than an
		// empty list when none does.
		for( ExportableSubReport rep : report.getSubReportsByType( ExportableSubReport.class ) )
		{
			if( rep.hasExportableData() )
				return Arrays.asList( new GeneratableExportReport[] { new GeneratableExportReport( report ) } );
		}

		return null;
	}

	/**
	 * Labels a sub-report in the data set list; toString casts to SubReport, so every sub-report
	 * wrapped here must also be a SubReport.
	 */
	private static class ExportSubReportWrapper
	{
		private final ExportableSubReport rep;

		public ExportSubReportWrapper( ExportableSubReport rep )
		{
			this.rep = rep;
		}

		public ExportableSubReport getSubReport()
		{
			return rep;
		}

		@Override
		public String toString()
		{
			return ( ( SubReport )rep ).getNameInReport();
		}
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	/**
	 * The keys match the Format field's enumeration values, and getExporter returns null for any
	 * other string.
	 */
	private static Map<String, Exporter> exporters = new HashMap<>();

	static
	{
		exporters.put( "XML", new XmlExporter() );
		exporters.put( "CSV", new CsvExporter() );
	}

	public Exporter getExporter( String value )
	{
		return exporters.get( value );
	}


	@Override
	public boolean isReportSupported( String reportName )
	{
		// Compares against the same message that getName returns, ignoring case.
		String exportReportName = messages.get( "GeneratableExportReport.Name" );
		return exportReportName.equalsIgnoreCase( reportName );
	}

}

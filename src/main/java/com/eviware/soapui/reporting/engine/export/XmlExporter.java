/*
 * Writes a sub-report's exportable table as one pretty-printed XML file named after the data and
 * returns its absolute path. The private export walks the table with an XmlBeans cursor, creating
 * an element per row and a child per column. Nested tables become nested elements in the same file
 * rather than separate files.
 */
package com.eviware.soapui.reporting.engine.export;

import com.eviware.soapui.support.StringUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

class XmlExporter implements Exporter
{

	@Override
	public String export( ExportableSubReport subReport, String folder, boolean headerRow ) throws IOException
	{
		if( !subReport.hasExportableData() )
		{
			File file = new File( folder, "empty_report.xml" );
			FileUtils.touch( file );
			return file.getAbsolutePath();
		}

		ExportableData exportableData = subReport.getExportableData();

		File file = new File( folder, exportableData.getDataName() + ".xml" );

		XmlObject xmlObject = XmlObject.Factory.newInstance();
		XmlCursor cursor = xmlObject.newCursor();
		// Moves the cursor from the document start into the empty document, so the root element is
		// inserted inside it.
		cursor.toNextToken();

		export( exportableData, cursor, exportableData.getDataName() );
		cursor.dispose();

		try
		{
			// A failed save is printed and passed on to the caller.
			xmlObject.save( file, new XmlOptions().setSavePrettyPrint() );
		}
		catch( IOException e )
		{
			e.printStackTrace();
			throw e;
		}

		return file.getAbsolutePath();
	}

	private void export( ExportableData tableModel, XmlCursor cursor, String nameInReport )
	{
		cursor.beginElement( nameInReport );

		// Rows run from last to first because each toParent leaves the cursor at the start of the
		// element just built, so each new row lands in front of the previous one and the file
		// keeps table order.
		for( int r = tableModel.getRowCount() - 1; r >= 0; r-- )
		{
			cursor.beginElement( StringUtils.createXmlName( tableModel.getRowName() ) );
			for( int c = 0; c < tableModel.getColumnCount(); c++ )
			{
				Object value = tableModel.getValueAt( r, c );
				String columnName = StringUtils.createXmlName( tableModel.getColumnName( c ) );

				// Columns whose name gives no usable XML name are dropped, and null values produce
				// no element at all.
				if( !StringUtils.hasContent( columnName ) )
					continue;

				if( value instanceof ExportableData )
					export( (ExportableData)value, cursor, columnName );
				else if( value != null )
					cursor.insertElementWithText( columnName, String.valueOf( value ) );
			}
			cursor.toParent();
		}
		cursor.toParent();
	}

}

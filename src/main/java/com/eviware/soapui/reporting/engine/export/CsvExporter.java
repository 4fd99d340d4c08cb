/*
 * Writes a sub-report's exportable table to comma-separated files in a folder and returns the
 * absolute path of the file written. The public export starts a fresh occurrence counter and hands
 * off to a private recursive export, which writes one file per table. A cell holding a nested
 * table is written to its own file first, and the cell then holds that file's path. A sub-report
 * without data yields an empty placeholder file.
 */
package com.eviware.soapui.reporting.engine.export;

import au.com.bytecode.opencsv.CSVWriter;

import com.eviware.soapui.support.types.StringList;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class CsvExporter implements Exporter
{

	@Override
	public String export( ExportableSubReport subReport, String folder, boolean headerRow ) throws IOException
	{
		if( !subReport.hasExportableData() )
		{
			File file = new File( folder, "empty_report.csv" );
			FileUtils.touch( file );
			return file.getAbsolutePath();
		}

		ExportableData exportableData = subReport.getExportableData();

		// Shared by the whole recursion of one call, so nested tables with the same name get
		// distinct numbers.
		Map<String, Integer> dataCount = new HashMap<>();

		return export( folder, headerRow, exportableData, dataCount, false );
	}

	private String export( String folder, boolean headerRow, ExportableData exportableData,
			Map<String, Integer> dataCount, boolean isSubreport ) throws IOException
	{

		String dataName = exportableData.getDataName();
		if( dataCount.containsKey( dataName ) )
		{
			dataCount.put( dataName, dataCount.get( dataName ) + 1 );
		}
		else
		{
			dataCount.put( dataName, 1 );
		}

		// nested data gets a numbered suffix so each occurrence is written to its own file
		if( isSubreport )
		{
			// Example: the top-level Results table goes to Results.csv, then two nested Steps
			// tables become Steps-1.csv and Steps-2.csv; a nested table also named Results would
			// become Results-2.csv, because the top level was counted too.
			dataName += "-" + dataCount.get( dataName );
		}


		File file = new File( folder, dataName + ".csv" );
		try( CSVWriter writer = new CSVWriter( new FileWriter( file ), ',' ) )
		{
			StringList values = new StringList();
			if( headerRow )
			{
				for( int i = 0; i < exportableData.getColumnCount(); i++ )
					values.add( exportableData.getColumnName( i ) );

				writer.writeNext( values.toStringArray() );
				values.clear();
			}

			for( int r = 0; r < exportableData.getRowCount(); r++ )
			{
				for( int c = 0; c < exportableData.getColumnCount(); c++ )
				{
					Object value = exportableData.getValueAt( r, c );
					if( value instanceof ExportableData )
					{
						// The nested file is written while this one is still open, and only its
						// absolute path goes into the cell.
						values.add( export( folder, headerRow, (ExportableData)value, dataCount, true ) );
					}
					else
					{
						values.add( value == null ? "" : String.valueOf( value ) );
					}
				}
				writer.writeNext( values.toStringArray() );
				values.clear();
			}
		}

		return file.getAbsolutePath();
	}

}

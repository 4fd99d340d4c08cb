/*
 * Reads an xlsx sheet forward only through a streaming workbook. prepare closes any open workbook
 * and clears the row iterator. loadFile opens either the named sheet, after property expansion, or
 * the first sheet. next and nextRowValues skip ahead to currentRow and currentColumn with the
 * readStream helpers, read one row, then advance currentRow. Streaming rows leave out missing
 * cells, so column indices are compared to place values and fill gaps with "".
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.Logging;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XlsxStreamReader extends ExcelReader
{
	private static final Logger log = LoggerFactory.getLogger( XlsxStreamReader.class );

	private static final MessageSupport MESSAGES = MessageSupport.getMessages( XlsxStreamReader.class );

	private Workbook workbook;
	/**
	 * Null means not loaded. Rows already consumed cannot be read again.
	 */
	private Iterator<Row> rowIterator;

	public XlsxStreamReader( String worksheet, boolean ignoreEmpty, int currentRow, int currentColumn,
									 boolean evaluateFormulas )
	{
		super( worksheet, ignoreEmpty, currentRow, currentColumn, evaluateFormulas );
	}

	@Override void prepare()
	{
		// If close throws, the error is logged and workbook keeps its reference.
		rowIterator = null;
		if( workbook != null )
		{
			try
			{
				workbook.close();
				workbook = null;
			}
			catch( IOException e )
			{
				log.error( "Error closing workbook: ", e );
			}
		}
	}

	@Override void loadFile( PropertyExpansionContext context, File file ) throws Exception
	{
		Sheet sheet;
		// An empty sheet name selects the sheet at index 0.
		if( !StringUtils.isNullOrEmpty( worksheet ) )
		{
			String expandedSheetName = PropertyExpander.expandProperties( context, worksheet );
			workbook = ExcelFacade.getStreamingReader( file, expandedSheetName );
			sheet = workbook.getSheet( expandedSheetName );
		}
		else
		{
			workbook = ExcelFacade.getStreamingReader( file, 0 );
			sheet = workbook.getSheetAt( 0 );
		}
		rowIterator = sheet.iterator();
	}

	@Override boolean isLoaded()
	{
		if( rowIterator != null )
			return true;
		return false;
	}

	@Override boolean isExhausted()
	{
		// A reader that is not loaded does not count as exhausted.
		if( isLoaded() && !rowIterator.hasNext() )
			return true;
		return false;
	}

	@Override StringToStringMap next( List<String> properties )
	{
		try
		{
			StringToStringMap tempPropertyValues = new StringToStringMap();
			if( properties != null )
			{
				boolean allEmpty = true;
				// Blank rows are skipped while ignoreEmpty is set. Otherwise the first blank row
				// is returned with every value "".
				while( allEmpty )
				{
					Row row = readStreamUntilStartingRow();
					if( row == null )
					{
						// End of file
						return null;
					}

					allEmpty = true;
					Iterator<Cell> cellIterator = row.cellIterator();
					Cell cell = readStreamUntilStartingCell( cellIterator );
					for( int i = 0; i < properties.size(); i++ )
					{
						String value = "";

						if( cell != null )
						{
							// A cell belongs to property i only at column currentColumn + i. On a
							// mismatch the value is "" and the cell waits for a later property.
							// Example: currentColumn 1 with cells in columns 1 and 3 maps
							// properties a, b, c to col1, "", col3.
							if( cell.getColumnIndex() == currentColumn + i )
							{
								value = org.apache.commons.lang3.StringUtils.defaultString( getCellValueAsString( cell ) );
								if( cellIterator.hasNext() )
								{
									cell = cellIterator.next();
								}
							}
						}

						if( allEmpty && value.length() > 0 )
						{
							allEmpty = false;
						}
						tempPropertyValues.put( properties.get( i ), value );
					}
					// Skipped blank rows also advance currentRow, so the next call starts after
					// them.
					currentRow++;
					if( allEmpty && !ignoreEmpty )
						return tempPropertyValues;
				}
				return tempPropertyValues;
			}
			else
			{
				// With no property list, no row is read, but currentRow still advances, so the
				// next read skips one row.
				currentRow++;
				return tempPropertyValues;
			}
		}
		catch( Exception e )
		{
			// Any exception is logged and treated like the end of the data.
			Logging.logError( e );
			return null;
		}
	}

	@Override List<String> nextRowValues()
	{
		List<String> data = new ArrayList<>();
		Row row = readStreamUntilStartingRow();
		if( row != null )
		{
			Iterator<Cell> cellIterator = row.cellIterator();
			Cell cell = readStreamUntilStartingCell( cellIterator );
			if( cell != null )
			{
				// Streaming rows omit missing cells; each gap is read as "", so the values keep
				// their columns.
				while( data.size() < cell.getColumnIndex() - currentColumn )
					data.add( "" );
				data.add( getCellValueAsString( cell ) );
				while( cellIterator.hasNext() )
				{
					cell = cellIterator.next();
					// Example: currentColumn 2 with cells in columns 2 and 5 gives [v2, "", "",
					// v5].
					while( data.size() < cell.getColumnIndex() - currentColumn )
						data.add( "" );
					data.add( getCellValueAsString( cell ) );
				}
			}
		}
		// currentRow advances even when no row was found.
		currentRow++;
		return data;
	}

	public Row readStreamUntilStartingRow()
	{
		Row row = null;
		// Returns null only when the iterator has no rows left when the call starts.
		while( rowIterator.hasNext() && ( row == null || row.getRowNum() < currentRow ) )
		{
			row = rowIterator.next();
		}

		return row;
	}

	public Cell readStreamUntilStartingCell( Iterator<Cell> cells )
	{
		Cell cell = null;
		if( cells.hasNext() )
		{
			cell = cells.next();
		}

		// Advances only while the current cell sits at column i. Example: currentColumn 2 with
		// cells in columns 0, 1, 2 moves to col1, then col2, and returns the cell in column 2.
		for( int i = 0; i < currentColumn && cells.hasNext(); i++ )
		{
			if( cell != null )
			{
				if( cell.getColumnIndex() == i )
				{
					cell = cells.next();
				}
			}
		}

		return cell;
	}

	@Override public void close() throws Exception
	{
		if( workbook != null )
		{
			workbook.close();
		}
	}

	@Override void evaluateFormulas()
	{
		// The streaming reader evaluates nothing here. A request for evaluation only logs a
		// warning.
		if( evaluateFormulas )
		{
			log.warn( MESSAGES.get( "XlsxStreamReader.EvaluateFormulas.Warn.Message" ) );
		}
	}
}

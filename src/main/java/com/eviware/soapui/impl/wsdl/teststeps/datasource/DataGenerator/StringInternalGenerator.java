/*
 * Returns a random entry from a fixed list by drawing an index from an integer generator spanning
 * 0 to size - 1.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.List;

/**
 * Just random string value generator using generator library.
 */
public class StringInternalGenerator extends BaseParrotProvider
{
	
	private IntegerInternalGenerator randomizer;
	protected List<String> library;
	
	public StringInternalGenerator(List<String> library ){
		this.library = library;
		// An empty library gives the range 0 to -1; any index at or beyond the size then yields an
		// empty string instead of an exception.
		randomizer = new IntegerInternalGenerator( 0, library.size()-1, false, 1 );
	}

	@Override
	protected String getNewValueInternal(){
		int nextValue = (int)randomizer.getNextValue();
		if ( nextValue >= library.size() ) {
			return "";
		}
		return library.get( nextValue );
	}
}

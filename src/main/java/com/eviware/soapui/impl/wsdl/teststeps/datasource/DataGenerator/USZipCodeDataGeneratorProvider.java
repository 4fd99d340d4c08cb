/*
 * Generates US ZIP codes as five zero-padded digits or five digits, a hyphen and four more. The
 * format string is read from USZipCodeProperties on each call and compared with the panel's
 * FORMAT_TYPE entries. Index 1 gives the short form, index 2 the long form, and index 0 picks
 * between them at random.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.UnitedStatesZIPCodePanel;

public class USZipCodeDataGeneratorProvider extends BaseParrotProvider
{
	public static GeneratorDescriptor getDefaultDescriptor() {
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab( null );
		descriptor.setType( GeneratorType.usZipCode );
		descriptor.setRepetitionCount(0);
		descriptor.setRepeatValues( false );
		final USZipCodeProperties properties = new USZipCodeProperties();
		properties.setFormat(UnitedStatesZIPCodePanel.FORMAT_TYPE[0]);
		descriptor.setProperties( properties );
		return descriptor;
	}
	
	private USZipCodeProperties properties;
	
	private IntegerInternalGenerator firstPartProvider = new IntegerInternalGenerator( 1, 99999, false, 1 );
	private IntegerInternalGenerator secondPartProvider = new IntegerInternalGenerator( 1, 9999, false, 1 );
	/**
	 * Draws from 0 to 2; in the mixed format only a draw of 0 yields the long form.
	 */
	private IntegerInternalGenerator chooser = new IntegerInternalGenerator( 0, 2, false, 1 );
	
	public USZipCodeDataGeneratorProvider(USZipCodeProperties properties) {
		this.properties = properties;
	}
	
	@Override
	protected String getNewValueInternal() {	
		// The format is read from the stored properties object on each call, so later changes to
		// it take effect without rebuilding the provider; a null format throws
		// NullPointerException.
		if (properties.getFormat().equals(UnitedStatesZIPCodePanel.FORMAT_TYPE[1])) {
			return getShortFormatValue();
		} else if (properties.getFormat().equals(UnitedStatesZIPCodePanel.FORMAT_TYPE[2])) {
			return getLongFormatValue();
		} else if (properties.getFormat().equals(UnitedStatesZIPCodePanel.FORMAT_TYPE[0])) {
    		if (chooser.getNewValueInt() == 0) {
    			return getLongFormatValue();
    		} else {
    			return getShortFormatValue();
    		}
		}			
		// This text becomes the generated value when the format matches none of the three entries.
		return "Unknown US Zip Code type";
	}
	
// Private & helpers:
	
	private String getLongFormatValue(){
		// E.g. draws 501 and 42 give "00501-0042".
		return getStringView(5, firstPartProvider.getNewValueInt()) + "-" + getStringView(4, secondPartProvider.getNewValueInt());
	}
	
	private String getShortFormatValue(){
		return (getStringView(5, firstPartProvider.getNewValueInt()));
	}
	
	/*
	 * Pads the value with leading '0's to the given number of digits (5 or 4).
	 */
	private String getStringView(int digitNumber, long value){
		// Boxes the value only so toString can be called.
		Long Value = value;
		switch (digitNumber) {
		case 5:{
			// Prefixes zeros by magnitude: 7 becomes "00007" and 1234 becomes "01234"; 100000 or
			// more is rejected.
			if(value<10) {
				return ("0000" + Value.toString());
			} else if (value<100) {
				return ("000" + Value.toString());
			} else if (value<1000) {
				return ("00" + Value.toString());
			} else if (value<10000) {
				return ("0" + Value.toString());
			} else if (value<100000) {
				return (Value.toString());
			} else {
				throw new IllegalArgumentException("Incorrect arguments for getting string view.");
			}
		}
		case 4:{
			if(value<10) {
				return ("000" + Value.toString());
			} else if (value<100) {
				return ("00" + Value.toString());
			} else if (value<1000) {
				return ("0" + Value.toString());
			} else {
				// Values of 10000 or more are returned unpadded and untruncated, so the four-digit
				// form has no upper check.
				return (Value.toString());
			}
		}
		default:{
			throw new IllegalArgumentException("Incorrect argument for getting string view.");
		}
		}
	}
}

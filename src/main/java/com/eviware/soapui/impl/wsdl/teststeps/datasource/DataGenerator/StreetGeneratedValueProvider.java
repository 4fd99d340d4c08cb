/*
 * Builds random street addresses shaped as house number, optional direction joined to a street
 * name, and street type, using VALUE_FORMAT. The constructor reads StreetProperties once. When
 * length is restricted, it splits the room left after separators between street name and house
 * number, filters the country and last-name libraries to names that fit, and sizes the number
 * generator to the digits allowed. getNewValueInternal then draws each part from these generators.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StreetGeneratedValueProvider extends BaseParrotProvider
{
	public static final int MIN_LENGTH = 20;
	private static final String VALUE_FORMAT = "%s %s%s %s"; //1500 Almas Rd Bern
	
	/**
	 * That's the part of the string used for just street.
	 * The rest goes to the number of the house.
	 * */
	private static final float STREET_PART = 0.8f;
	
	private static final int NUMBER_MAX_LENGTH = 5;
	
	/**
	 * Counts the three spaces in VALUE_FORMAT, which the constructor subtracts from the maximum
	 * length.
	 */
	private static final int SPACE_COUNT = StringUtils.countMatches(VALUE_FORMAT, " "); 
	
	public static GeneratorDescriptor getDefaultDescriptor() {
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab( null );
		descriptor.setType( GeneratorType.address);
		descriptor.setRepetitionCount(0);
		descriptor.setRepeatValues( false );
		final StreetProperties properties = new StreetProperties();
		properties.restrictLength( false );
		properties.setMaxLength( MIN_LENGTH );
		descriptor.setProperties(properties);
		return descriptor;
	}

	private boolean restrictLength;
	private int maxLength;
	private int streetLength;

	/**
	 * The parity of this generator's value acts as a coin flip for adding a direction and for
	 * picking a last name over a country.
	 */
	IntegerInternalGenerator integerGenerator = new IntegerInternalGenerator( 0, 9, false, 1 );
	IntegerGeneratedValueProviderInternal intProvider;

	StringInternalGenerator directionsProvider = new StringInternalGenerator( GeneratorAtomValuesLibrary.Directions );
	CountryGeneratedValueProvider countriesProvider = new CountryGeneratedValueProvider();
	StringInternalGenerator namesProvider;

	private static final int STREET_TYPES_LENGTH = 5;
	StringInternalGenerator streetTypeProvider = new StringInternalGenerator( GeneratorAtomValuesLibrary.StreetTypes );

	public StreetGeneratedValueProvider( StreetProperties streetProperties ){
		countriesProvider.setRepeatValues( false );
		countriesProvider.setIterationCount( 0 );
		restrictLength = streetProperties.isLengthRestricted();
		maxLength = streetProperties.getMaxLength();
		
		// Worked example: maxLength 20 leaves 20 - 3 - 5 = 12 characters for number and street
		// name, with a further 5 held back beyond the spaces.
		int numberAndStreetPartLength = maxLength - SPACE_COUNT - 5;
		int numberLength = NUMBER_MAX_LENGTH;
		
		if( restrictLength )	{
			// Continuing the example, streetLength = round(12 * 0.8) = 10 and numberLength = 2, so
			// house numbers run from 1 to 99.
			streetLength = Math.round( numberAndStreetPartLength * STREET_PART );
			numberLength = numberAndStreetPartLength - streetLength;
			
			// Caps house numbers at five digits; e.g. maxLength 50 gives 42, street round(33.6) =
			// 34, number 8, which is capped to 5 so the street gets 37.
			if(numberLength > NUMBER_MAX_LENGTH) {
				numberLength = NUMBER_MAX_LENGTH;
				streetLength = numberAndStreetPartLength - numberLength;
			}
			
			// Only names no longer than streetLength are kept, so any street name drawn later
			// already fits.
			countriesProvider = new CountryGeneratedValueProvider( filterLibrary( GeneratorAtomValuesLibrary.Countries, streetLength ) );
			namesProvider = new StringInternalGenerator( filterLibrary( GeneratorAtomValuesLibrary.LastNames, streetLength ) );
		} else {
			countriesProvider = new CountryGeneratedValueProvider();
			namesProvider = new StringInternalGenerator( GeneratorAtomValuesLibrary.LastNames );
		}
		
		// The upper bound is 10^numberLength - 1, the largest number with that many digits;
		// unrestricted addresses use 5 digits, giving 1 to 99999.
		intProvider = new IntegerGeneratedValueProviderInternal( 1, Math.round( Math.pow( 10, numberLength )) - 1, IntegerGeneratedValueProviderInternal.Radix.Decimal,
				false, 1 );
	}

	@Override
	protected String getNewValueInternal() {
		// Each call draws a fresh digit, so including a direction and choosing name versus country
		// are decided independently.
		String direction = integerGenerator.getNewValueInt() % 2 == 0 ? directionsProvider.getNewValue() : "";
		String street = integerGenerator.getNewValueInt() % 2 == 0 ? namesProvider.getNewValue() : countriesProvider.getNewValue();

		if( restrictLength ) {
			// Only the direction is dropped when the pair is too long, because the street was
			// drawn from a library filtered to streetLength.
			if( direction.length()+street.length() > streetLength )
				direction = "";
		}

		return String.format( VALUE_FORMAT, intProvider.getNewValue().toString(), direction, street, streetTypeProvider.getNewValue() );
	}

	/**
	 * Returns a new list of the entries at most maxLength characters long, in library order,
	 * leaving the source list untouched.
	 */
	private List<String> filterLibrary( List<String> library, int maxLength ){
		List<String> filteredLibrary = new ArrayList<String>();
		for (String value : library) {
			if (value.length() <= maxLength) {
				filteredLibrary.add( value );
			}
		}
		return filteredLibrary;
	}

}

/*
 * Produces random US state names or two-letter style abbreviations, choosing the source list from
 * the stateFormat field on every call. getDefaultDescriptor builds the starting configuration with
 * the first country and the Full format. The country field is only stored and returned; value
 * generation never reads it.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class StateGeneratedValueProvider extends BaseParrotProvider implements StateProviderSettings
{
	public static final String[] COUNTRY_LIST = {"United States"};
	
	public static GeneratorDescriptor getDefaultDescriptor() {
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab( null );
		descriptor.setType(GeneratorType.state);
		descriptor.setRepetitionCount(0);
		final StateProperties properties = new StateProperties();
		properties.setCountry(COUNTRY_LIST[0]);
		properties.setFormat(StateFormat.Full);
		descriptor.setProperties(properties);
		return descriptor;
	}
	
	StringInternalGenerator stateAbbr = new StringInternalGenerator(GeneratorAtomValuesLibrary.USStateAbbreviations);
	StringInternalGenerator states = new StringInternalGenerator(GeneratorAtomValuesLibrary.USStates);

	private StateFormat stateFormat;
	private String country;
	
	@Override
	protected String getNewValueInternal() {
		// Any format other than Full, including a null format before setStateFormat is called,
		// falls through to the abbreviation list.
		if (stateFormat == StateFormat.Full) {
			return states.getNewValue();
		} else {
			return stateAbbr.getNewValue();
		}
	}

	public StateFormat getStateFormat() {
		return stateFormat;
	}

	public void setStateFormat(StateFormat stateFormat) {
		this.stateFormat = stateFormat;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}

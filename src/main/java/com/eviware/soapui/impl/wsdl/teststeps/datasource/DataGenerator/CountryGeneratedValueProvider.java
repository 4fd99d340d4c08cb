/*
 * Picks country names from a string list through StringInternalGenerator; the no-argument
 * constructor uses the built-in Countries list.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.List;

public class CountryGeneratedValueProvider extends StringInternalGenerator {

	public CountryGeneratedValueProvider(List<String> library) {
		super(library);
	}
	
	public CountryGeneratedValueProvider() {
		this(GeneratorAtomValuesLibrary.Countries);
	}

	/**
	 * Sets only the type and the repetition settings, with no additional properties.
	 */
	public static GeneratorDescriptor getDefaultDescriptor() {
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab(null);
		descriptor.setType(GeneratorType.country);
		descriptor.setRepetitionCount(0);
		descriptor.setRepeatValues(false);
		return descriptor;
	}

}

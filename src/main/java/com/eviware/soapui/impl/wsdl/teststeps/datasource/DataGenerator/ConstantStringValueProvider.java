/*
 * Supplies one fixed string: getValue and getNewValue both return the value given at construction,
 * with no repetition or generation involved.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class ConstantStringValueProvider extends DataGeneratorProviderConfig implements GeneratedDataValue {

	private String str;
	
	public ConstantStringValueProvider(String str) {
		super();
		this.str = str;
	}

	@Override
	public String getValue() {
		return str;
	}

	@Override
	public String getNewValue() {
		//return same value
		return str;
	}

}

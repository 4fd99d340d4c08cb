/*
 * Wraps a subclass's value source, getNewValueInternal, so that getValue can hand out each value
 * several times. tweetNextValue decides between the current and the next value using the inherited
 * counter, repetition and repeatValues fields, and getNewValue skips repetition.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public abstract class BaseParrotProvider extends DataGeneratorProviderConfig implements GeneratedDataValue {
	
	public class ParrotProviderResult {
		public final String value;
		public final boolean isNew;
		
		public ParrotProviderResult(String value, boolean isNew) {
			this.value = value;
			this.isNew = isNew;
		}
	}
	


	private String actualValue;
	private String nextValue;

	public BaseParrotProvider() {
		counter = 0;
		repetition = 0;
	}
	
	/**
	 * Example with repeatValues on and repetition 3: counter goes 1, 2, 3 while aValue is kept,
	 * then resets to 1 and nValue is returned as new.
	 */
	protected ParrotProviderResult tweetNextValue(String aValue, String nValue) {
		if (repeatValues) {  
			if (repetition == 0) 
				return new ParrotProviderResult(nValue, true);
			
			if (counter >= repetition) {
				counter = 1;
				return new ParrotProviderResult(nValue, true);
			} else {
				counter++;
				return new ParrotProviderResult(aValue, false);
			}
			
		} else {
			return new ParrotProviderResult(nValue, true);
		}
	}

	
	@Override
	public String getValue() {
		if (actualValue == null) {
			actualValue = getNewValueInternal();
			tweetNextValue(actualValue, actualValue);
			return actualValue;
		}
		
		nextValue = getNewValueInternal();
		ParrotProviderResult res = tweetNextValue(actualValue, nextValue);
		
		if (res.isNew) actualValue = nextValue;
		
		return res.value;
	}

	protected abstract  String getNewValueInternal();
	@Override
	public String getNewValue() {
		return getNewValueInternal();
	}

}

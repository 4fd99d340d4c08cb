/*
 * Same repetition scheme as BaseParrotProvider, but here tweetNextValue calls getNewValueInternal
 * only when a value is actually needed, so getValue is a single call.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public abstract class BaseParrotProviderNG extends DataGeneratorProviderConfig implements GeneratedDataValue {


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

	public BaseParrotProviderNG() {
		counter = 0;
		repetition = 0;
	}


	/**
	 * With repetition 3, the first call creates actualValue, and it is returned three times before
	 * the counter resets and a new value replaces it. Without repeatValues, the first value is
	 * stored and later calls return fresh values without storing them.
	 */
	protected ParrotProviderResult tweetNextValue() {
		if (repeatValues) {
			if (repetition == 0) {
				actualValue = getNewValueInternal();
				return new ParrotProviderResult(actualValue, true);
			}

			if (counter >= repetition) {
				counter = 1;
				nextValue = getNewValueInternal();
				actualValue = nextValue;
				return new ParrotProviderResult(nextValue, true);
			} else {
				if(actualValue == null){
					actualValue = getNewValueInternal();
				}
				counter++;
				return new ParrotProviderResult(actualValue, false);
			}

		} else {
			if(actualValue == null){
				actualValue = getNewValueInternal();
				return new ParrotProviderResult(actualValue, true);
			}
			nextValue = getNewValueInternal();
			return new ParrotProviderResult(nextValue, true);
		}
	}


	@Override
	public String getValue() {
		return tweetNextValue().value;
	}

	protected abstract  String getNewValueInternal();
	@Override
	public String getNewValue() {
		return getNewValueInternal();
	}

}

/*
 * Exposes the integer generator's values as decimal strings. getValue goes through the
 * sequential-or-random logic and its repeat handling, while getNewValue takes a plain random draw
 * between min and max. The default descriptor sets random mode over 1 to 100 with step 1.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class IntegerGeneratedValueProviderInternal extends IntegerInternalGenerator implements GeneratedDataValue {

	public static GeneratorDescriptor getDefaultDescriptor() {
		GeneratorDescriptor ret = new GeneratorDescriptor();
		ret.setTab(null);
		ret.setType(GeneratorType.integer);
		ret.setRepetitionCount(0);
		ret.setRepeatValues(false);

		IntegerProperties props = new IntegerProperties();
		props.setSequent(false);
		props.setMin(1);
		props.setMax(100);
		props.setStep(1);
		ret.setProperties(props);


		return ret;
	}

	public enum Radix {Decimal, Octet, Hex, UpperHex}

	private Radix radix;

	public IntegerGeneratedValueProviderInternal(long min, long max, Radix radix, boolean isSequential, long step) {
		super(min, max, isSequential, step);
		// This check runs after super has already stored the values, and min equal to max is
		// accepted.
		if (min > max) {
			throw new IllegalArgumentException("Minimal value can't be greater than maximum.");
		}

		this.radix = radix;
	}

	@Override
	public String getValue() {
		return Long.toString(getNextValue());
	}

	@Override
	public String getNewValue() {
		return Long.toString(getNewValueInt());
	}
}

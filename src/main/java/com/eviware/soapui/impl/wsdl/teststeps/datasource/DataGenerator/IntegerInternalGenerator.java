/*
 * Produces long values between the inherited min and max, either at random or in sequence from min
 * by step.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class IntegerInternalGenerator extends NumericBaseParrotProvider<Long> implements IntegerInternalGeneratorInterface {

    protected boolean isSequential;

    public IntegerInternalGenerator(long min, long max, boolean isSequential, long step) {
	super(min, max, step);
	this.isSequential = isSequential;
    }

    @Override
    public long getNextValue() {
	return getNextValueInternal();
    }

    @Override
    public long getNewValueInt() {
	return RandomUtils.getNext(min, max);
    }

    //if the intenal sequential value was not used we shouln't change the actual value!
    private long getNextValueInternal() {
	// In sequential mode with actualValue 3 and step 2 the candidate is 5; every candidate is
	// passed through tweetNextValue.
	return isSequential
		? (actualValue == null ? tweetNextValue(min) : tweetNextValue(actualValue + step))
		: tweetNextValue(RandomUtils.getNext(min, max));
    }


}

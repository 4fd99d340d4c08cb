/*
 * Holds the repeat settings shared by generated-value providers: an iteration count kept in
 * repetition, a counter reset on every count change, and a repeat-values flag.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public abstract class DataGeneratorProviderConfig {

	protected int repetition;
	protected int counter;

	protected boolean repeatValues;
	
	public int getIterationCount() {
		if(repetition == 0)
			return 0;
		return repetition - 1;
			
	}
	
	public void setIterationCount(int value) {
		if(value < 0) {
			throw new IllegalArgumentException("The repetition count can't be less than 0.");
		}
		if(value == 0) {
			repetition = 0;
			counter = 0;
		}
		else {
			// Stored one higher, so 3 gives repetition 4 and getIterationCount returns 3, while 0
			// stays 0.
			repetition = value + 1;
			counter = 0;
		}
	}
	
	public boolean getRepeatValues() {
		return repeatValues;
	}

	public void setRepeatValues(boolean b) {
		repeatValues = b;
	}

	
	
}

/*
 * Stores an integer generator's min, max, step and sequential flag as given. Each setter marks the
 * inherited isUpdated flag, so GeneratorDescriptor.isUpdated reports the change.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class IntegerProperties extends AdditionalProperties {
	private long min;
	private long max;
	private boolean isSequent;
	private long step;

	public long getStep() {
		return step;
	}

	public void setStep(long step) {
		isUpdated = true;
		this.step = step;
	}

	public boolean isSequent() {
		return isSequent;
	}

	public void setSequent(boolean sequent) {
		isUpdated = true;
		isSequent = sequent;
	}

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		isUpdated = true;
		this.max = max;
	}

	public long getMin() {
		return min;
	}

	public void setMin(long min) {
		isUpdated = true;
		this.min = min;
	}

}

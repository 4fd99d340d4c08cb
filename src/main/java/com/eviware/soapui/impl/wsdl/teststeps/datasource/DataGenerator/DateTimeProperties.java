/*
 * Stores the settings read by DateTimeGeneratedValueProvider: the output format, a custom pattern
 * used only with formatCustom, random or sequential mode, the date range and the sequential step
 * sizes. Each setter sets the inherited isUpdated flag, which GeneratorDescriptor.isUpdated
 * reports. The range Calendars are stored and returned as the same objects, so changing one from
 * outside moves the generator's range without setting the flag.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.Calendar;

public class DateTimeProperties extends AdditionalProperties {


	private DateSetting format;
	private String customFormat;
	private boolean isSequent;
	private Calendar minDate;
	private Calendar maxDate;
	/**
	 * addTime applies each step day as 24 hours, and a step past maxDate wraps to minDate.
	 */
	private int stepDays;
	private int stepHours;
	private int stepMins;
	private int stepSeconds;

	public DateSetting getFormat() {
		return format;
	}

	public void setFormat(DateSetting format) {
		isUpdated = true;
		this.format = format;
	}

	public String getCustomFormat() {
		return customFormat;
	}

	public void setCustomFormat(String customFormat) {
		isUpdated = true;
		this.customFormat = customFormat;
	}

	public boolean isSequent() {
		return isSequent;
	}

	public void setSequent(boolean sequent) {
		isUpdated = true;
		isSequent = sequent;
	}

	public Calendar getMinDate() {
		return minDate;
	}

	public void setMinDate(Calendar minDate) {
		isUpdated = true;
		this.minDate = minDate;
	}

	public Calendar getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(Calendar maxDate) {
		isUpdated = true;
		this.maxDate = maxDate;
	}

	public int getStepDays() {
		return stepDays;
	}

	public void setStepDays(int stepDays) {
		isUpdated = true;
		this.stepDays = stepDays;
	}

	public int getStepHours() {
		return stepHours;
	}

	public void setStepHours(int stepHours) {
		isUpdated = true;
		this.stepHours = stepHours;
	}

	public int getStepMins() {
		return stepMins;
	}

	public void setStepMins(int stepMins) {
		isUpdated = true;
		this.stepMins = stepMins;
	}

	public int getStepSeconds() {
		return stepSeconds;
	}

	public void setStepSeconds(int stepSeconds) {
		isUpdated = true;
		this.stepSeconds = stepSeconds;
	}
}

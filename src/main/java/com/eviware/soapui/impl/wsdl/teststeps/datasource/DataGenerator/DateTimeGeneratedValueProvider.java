/*
 * Generates date-time strings, either as random instants between the configured minimum and
 * maximum or as a sequence that starts at the minimum and steps by the configured days, hours,
 * minutes and seconds. Values stay Calendar objects in actualValue and become text only in
 * formatTime. getValue keeps a new value only when the inherited tweetNextValue marks it as new,
 * while getNewValue previews a value without storing it.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeGeneratedValueProvider extends BaseParrotProvider {

	private final DateTimeProperties properties;
	private Calendar actualValue;
	private Calendar nextValue;

	public static final String[] GENERATION_MODE_LIST = new String[]{"Random", "Sequential"};

	public static GeneratorDescriptor getDefaultDescriptor() {
		GeneratorDescriptor ret = new GeneratorDescriptor();
		ret.setTab(null);
		ret.setType(GeneratorType.dateTime);

		DateTimeProperties props = new DateTimeProperties();
		props.setSequent(false);
		props.setFormat(DateSetting.format1);
		props.setCustomFormat("");
		Calendar min = Calendar.getInstance();
		// Calendar months start at 0, so this is 12 January 1984; hour, minute and second keep the
		// values of the moment the descriptor is built.
		min.set(1984, 0, 12);
		props.setMinDate(min);
		Calendar max = Calendar.getInstance();
		max.set(4891, 0, 12);
		props.setMaxDate(max);
		props.setStepDays(1);
		props.setStepHours(1);
		props.setStepMins(1);
		props.setStepSeconds(1);

		ret.setProperties(props);
		ret.setRepetitionCount(0);
		return ret;
	}

	public DateTimeGeneratedValueProvider(DateTimeProperties properties) {
		this.properties = properties;
	}

	public static long convertDateToMillis(Calendar dateTime) {
		return dateTime.getTimeInMillis();
	}

	public static Calendar convertFromMillis(long millis) {
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTimeInMillis(millis);
		return dateTime;
	}

	public static Calendar initializeDateTime(int year, int month, int day, int hour, int min, int second) {
		Calendar dateTime = Calendar.getInstance();
		dateTime.set(year, month, day, hour, min, second);
		return dateTime;
	}

	/**
	 * Any exception from building or applying the pattern, such as an invalid custom pattern,
	 * yields the marker text instead of propagating.
	 */
	private String formatTime(Calendar dateTime) {
		try {
			if (properties.getFormat() == DateSetting.formatCustom) {
				SimpleDateFormat format = new SimpleDateFormat(properties.getCustomFormat());
				return format.format(new Date(convertDateToMillis(dateTime)));
			}
			//direct format
			SimpleDateFormat format = new SimpleDateFormat(properties.getFormat().getRawFormat());
			return format.format(new Date(convertDateToMillis(dateTime)));
		} catch (Exception ex) {
			return "#Incorrect Date format#";
		}
	}


	/**
	 * In sequential mode with no prior value this returns the minimum, so a sequence starts at the
	 * minimum itself.
	 */
	private Calendar getNewValueInternal(Calendar actualValue) {
		long startDate = convertDateToMillis(properties.getMinDate());
		long endDate = convertDateToMillis(properties.getMaxDate());

		long newTime;

		if (!properties.isSequent()) {
			//Random
			newTime = RandomUtils.getNext(startDate, endDate + 1L);
			Calendar retValue = initNewTimeInstance();
			retValue.setTimeInMillis(newTime);
			return retValue;
		} else if (actualValue == null) {
			return initNewTimeInstance();
		} else {
			Calendar startTime = initNewTimeInstance();
			startTime.setTimeInMillis(actualValue.getTimeInMillis());
			return addTime(startTime, properties.getStepDays(), properties.getStepHours(), properties.getStepMins(),
					properties.getStepSeconds());
		}
	}

	/**
	 * Copies the minimum into a fresh Calendar, so later add calls on the result leave the
	 * configured minimum unchanged.
	 */
	private Calendar initNewTimeInstance() {
		Calendar value = Calendar.getInstance();
		value.setTime(properties.getMinDate().getTime());
		return value;
	}

	/**
	 * With all steps at 1, a source of 12 Jan 1984 10:00:00 becomes 13 Jan 1984 11:01:01. Zero
	 * steps are skipped, so all-zero steps repeat the same instant.
	 */
	private Calendar addTime(Calendar sourceDate, int days, int hours, int mins, int seconds) {
		Calendar newDate = (Calendar) sourceDate.clone();
		if (days != 0) {
			newDate.add(Calendar.HOUR, days * 24);
		}
		if (hours != 0) {
			newDate.add(Calendar.HOUR, hours);
		}
		if (mins != 0) {
			newDate.add(Calendar.MINUTE, mins);
		}

		if (seconds != 0) {
			newDate.add(Calendar.SECOND, seconds);
		}
		//now check whether we are not out of boundaries
		return adjustGeneratedValue(newDate.getTimeInMillis(), properties.getMinDate().getTimeInMillis(), properties
				.getMaxDate().getTimeInMillis());
	}

	/**
	 * The first call takes actualValue straight from getNewValueInternal and returns it without
	 * tweetNextValue, counting it only when repeatValues is set. Later calls build the candidate
	 * from actualValue and pass both formatted texts to tweetNextValue.
	 */
	@Override
	public String getValue() {
		if (actualValue == null) {
			actualValue = getNewValueInternal(actualValue);
			nextValue = getNewValueInternal(actualValue);

			ParrotProviderResult res = new ParrotProviderResult(formatTime(actualValue), true);
			if (repeatValues) {
				counter++;
			}
			return res.value;
		} else {
			nextValue = getNewValueInternal(actualValue);
			ParrotProviderResult res = tweetNextValue(formatTime(actualValue), formatTime(nextValue));
			if (res.isNew) {
				actualValue = nextValue;
			}
			return res.value;
		}
	}

	/**
	 * Only values past the maximum are changed: a step landing one second after the maximum
	 * returns the minimum.
	 */
	private Calendar adjustGeneratedValue(long aValue, long minDate, long maxDate) {
		Calendar newValue = initNewTimeInstance();
		if (aValue > maxDate) {
			newValue.setTimeInMillis(minDate);
			return newValue;
		}
		newValue.setTimeInMillis(aValue);
		return newValue;
	}


	@Override
	protected String getNewValueInternal() {
		return null;
	}

	/**
	 * actualValue is not changed here, so in sequential mode repeated calls return the same step
	 * ahead of the stored value.
	 */
	@Override
	public String getNewValue() {
		return formatTime(getNewValueInternal(actualValue));
	}
}

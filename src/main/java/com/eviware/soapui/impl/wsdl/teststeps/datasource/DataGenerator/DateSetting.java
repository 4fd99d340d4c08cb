/*
 * Pairs each date-time choice offered to users with the SimpleDateFormat pattern used to render
 * it; for example format7 shows "M/D/YYYY" and formats with "M/d/yyyy". getDisplayStrings lists
 * the display texts in declaration order, and getValueByDisplayString maps a chosen text back to
 * its constant.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public enum DateSetting {

	format1("HH:MM AM/PM", "hh:mm a"),
	format2("HH:MM (24-hour)", "HH:mm"),
	format3("HH:MM:SS AM/PM", "hh:mm:ss a"),
	format4("HH:MM:SS (24-hour)", "HH:mm:ss"),
	format5("M/D/YYYY HH:MM:SS AM/PM", "M/d/yyyy hh:mm:ss a"),
	format6("M/D/YYYY HH:MM:SS (24-hour)", "M/d/yyyy HH:mm:ss"),
	format7("M/D/YYYY", "M/d/yyyy"),
	format8("D Month YYYY", "d MMM yyyy"),
	format9("DayOfWeek D Month YYYY", "E d MMM yyyy"),
	formatISO("YYYY-MM-DDTHH:mm:ssZ (ISO-8601)", "yyyy-MM-dd'T'HH:mm:ssZ"),
	formatSystem("Date (System format)", "d M yyyy"),
	/**
	 * When formatCustom is selected, DateTimeGeneratedValueProvider formats with the user's custom
	 * pattern and does not use this raw format.
	 */
	formatCustom("Custom", "-------");

	private String displayString;
	private String rawFormat;

	DateSetting(String displayString, String format) {
		this.displayString = displayString;
		this.rawFormat = format;
	}

	public String getDisplayString() {
		return displayString;
	}

	public String getRawFormat() {
		return rawFormat;
	}

	public static String[] getDisplayStrings() {
		DateSetting[] dateSettings = DateSetting.values();
		String[] displayValues = new String[dateSettings.length];
		for (int i = 0; i < dateSettings.length; i++) {
			displayValues[i] = dateSettings[i].getDisplayString();
		}
		return displayValues;
	}

	/**
	 * Uses an exact, case-sensitive match and returns null when no constant matches, which
	 * includes a null argument.
	 */
	public static DateSetting getValueByDisplayString(String view) {
		for (DateSetting value : DateSetting.values()) {
			if (value.getDisplayString().equals(view)) {
				return value;
			}
		}
		return null;
	}
}

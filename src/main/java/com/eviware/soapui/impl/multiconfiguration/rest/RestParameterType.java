/*
 * Enumerates REST parameter kinds. Each kind has a short name, used in stored config and style
 * mapping, and a longer label used for the API connection. Lookups by either string ignore case
 * and fall back to a caller-given default.
 */
package com.eviware.soapui.impl.multiconfiguration.rest;

public enum RestParameterType {
	MATRIX("Matrix", "Matrix Parameter"),
	HEADER("Header", "Header"),
	QUERY("Query", "Query Parameter"),
	TEMPLATE("Template", "Path Parameter"),
	HTTP("HTTP", "HTTP");

	private String name;
	private String apiConnectionName;
	/**
	 * Number of constants other than HTTP; it sizes the array returned by
	 * getApiConnectionRequestTypes.
	 */
	private static final int REQUEST_TYPES_COUNT = 4;

	RestParameterType(String name, String apiConnectionName) {
		this.name = name;
		this.apiConnectionName = apiConnectionName;
	}

	public String getName() {
		return name;
	}

	public String getApiConnectionName() {
		return apiConnectionName;
	}

	/**
	 * Returns the first constant whose name matches ignoring case, so "template" gives TEMPLATE;
	 * otherwise it returns the given default, which may be null.
	 */
	public static RestParameterType getFromName(String name, RestParameterType defaultType) {
		RestParameterType result = defaultType;
		for (RestParameterType item : values()) {
			if (item.getName().equalsIgnoreCase(name)) {
				result = item;
				break;
			}
		}
		return result;
	}

	public static RestParameterType getFromApiConnectionName(String name, RestParameterType defaultType) {
		RestParameterType result = defaultType;
		for (RestParameterType item : values()) {
			if (item.getApiConnectionName().equalsIgnoreCase(name)) {
				result = item;
				break;
			}
		}
		return result;
	}

	/**
	 * Writes labels by enum position and skips HTTP, so HTTP must stay the last constant for every
	 * index to stay below 4. The result is the four labels from "Matrix Parameter" to "Path
	 * Parameter".
	 */
	public static String[] getApiConnectionRequestTypes(){
		RestParameterType[] types = RestParameterType.values();
		String[] names = new String[REQUEST_TYPES_COUNT];
		for (int index = 0; index < types.length; index++) {
			if(types[index] == HTTP){
				continue;
			}
			names[index] = types[index].getApiConnectionName();
		}
		return names;
	}
}

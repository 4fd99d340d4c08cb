/*
 * Lists the kinds of data generator and ties each kind to a short code, a label shown to users,
 * the UI panel class that edits it and the provider class that produces its values. toString and
 * getUiViews expose the label, while the code is a second lookup key. Both are found by linear
 * scans over values() that return null when nothing matches, and declaration order fixes the order
 * of the label list.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.BooleanPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.CityPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.ComputerAddressPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.CountryPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.CustomStringPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DateAndTimePanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.EMailPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.GUIDPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.IntegerPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.NamePanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.PhoneNumberPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.RealPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.SocialSecurityNumberPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.StatePanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.StreetAddressPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.StringPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.UnitedKingdomPostcodePanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.UnitedStatesZIPCodePanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.ValueFromSetPanel;

public enum GeneratorType {
	/**
	 * Each constant gives its code, label, panel class and provider class in that order. For
	 * example, dateTime uses code TIME, label Date and Time, and DateTimeGeneratedValueProvider,
	 * whose default descriptor sets this same type. Lookups return the first match, so if two
	 * constants shared a label or code, only the earlier one would ever be found.
	 */
	bool("BOOL", "Boolean", BooleanPanel.class, BooleanGeneratedValueProvider.class),
	city("CITY", "City", CityPanel.class, CityGeneratedValueProvider.class),
	compAddress("COMP", "Computer Address", ComputerAddressPanel.class, ComputerAddressGeneratedValueProvider.class),
	country("COUNTRY", "Country", CountryPanel.class, CountryGeneratedValueProvider.class),
	customString("CUSTOM", "Custom String", CustomStringPanel.class, CustomStringGeneratedValueProvider.class),
	dateTime("TIME", "Date and Time", DateAndTimePanel.class, DateTimeGeneratedValueProvider.class),
	email("EMAIL", "E-Mail", EMailPanel.class, EmailGeneratedValueProvider.class),
	guid("GUID", "Guid", GUIDPanel.class, UuidGeneratedValueProvider.class),
	integer("INT", "Integer", IntegerPanel.class, IntegerGeneratedValueProviderInternal.class),
	name("NAME", "Name", NamePanel.class, NameGeneratedValueProvider.class),
	phone("PHONE", "Phone Number", PhoneNumberPanel.class, PhoneNumberGeneratedValueProvider.class),
	real("REAL", "Real", RealPanel.class, RealGeneratedValueProviderInternal.class),
	ssn("SSN", "Social Security Number", SocialSecurityNumberPanel.class, SSNDataGeneratorProvider.class),
	state("STATE", "State", StatePanel.class, StateGeneratedValueProvider.class),
	address("ADDRESS", "Street Address", StreetAddressPanel.class, StreetGeneratedValueProvider.class),
	string("STR", "String", StringPanel.class, PasswordGeneratedValueProvider.class),
	ukPostCode("UKPC", "United Kingdom Postcode", UnitedKingdomPostcodePanel.class, UKPostCodeValueProvider.class),
	usZipCode("USZIP", "United States ZIP Code", UnitedStatesZIPCodePanel.class, USZipCodeDataGeneratorProvider.class),
	valueFromSet("SET", "Value from Set", ValueFromSetPanel.class, ValueFromSetDataGeneratorProvider.class);

	/**
	 * Short code matched by getValueByCustomStringValue.
	 */
	private String customStringView;
	private String uiView;
	/**
	 * These are raw Class references, and nothing in this enum instantiates them.
	 */
	private Class uiPanel;
	private Class functionalityProvider;


	GeneratorType(String customStringView, String uiView, Class uiPanel, Class functionalityProvider) {
		this.customStringView = customStringView;
		this.uiView = uiView;
		this.uiPanel = uiPanel;
		this.functionalityProvider = functionalityProvider;
	}


	public String getCustomStringView() {
		return customStringView;
	}

	public String getUiView() {
		return uiView;
	}

	public Class getUIPanel() {
		return uiPanel;
	}

	public Class getProvider() {
		return functionalityProvider;
	}

	/**
	 * Returns Object[] rather than String[], with one label per constant; index 5 holds "Date and
	 * Time" because dateTime is the sixth constant.
	 */
	public static Object[] getUiViews() {
		Object[] values = new Object[GeneratorType.values().length];
		int index = 0;
		for (GeneratorType value : GeneratorType.values()) {
			values[index++] = value.getUiView();
		}

		return values;
	}

	/**
	 * Compares labels with case-sensitive equals, so "Date and Time" finds dateTime while "date
	 * and time" returns null; a null argument also returns null.
	 */
	public static GeneratorType getValueByUiView(String view) {
		for (GeneratorType value : GeneratorType.values()) {
			if (value.getUiView().equals(view)) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Runs the same scan over the short codes, so "INT" returns integer.
	 */
	public static GeneratorType getValueByCustomStringValue(String view) {
		for (GeneratorType value : GeneratorType.values()) {
			if (value.getCustomStringView().equals(view)) {
				return value;
			}
		}
		return null;
	}


	/**
	 * Returning the label lets any component that shows the constant through toString display that
	 * label.
	 */
	@Override
	public String toString() {
		return uiView;
	}
}

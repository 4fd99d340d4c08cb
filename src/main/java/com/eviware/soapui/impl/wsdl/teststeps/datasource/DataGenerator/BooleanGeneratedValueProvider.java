/*
 * Generates boolean strings in one of three spellings, drawing 0 or 1 from boolGenerator and
 * mapping it through getRepresentation. It overrides getValue to run the inherited repetition
 * logic on those strings, so getNewValueInternal is bypassed, while getNewValue returns an
 * unrepeated value.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import org.apache.commons.lang3.StringUtils;

public class BooleanGeneratedValueProvider extends BaseParrotProvider {
	public enum BooleanViewType {
		Digit("1/0"),
		Classic("TRUE/FALSE"),
		YesNo("YES/NO");

		private String displayString;

		private BooleanViewType(String displayString) {
			this.displayString = displayString;
		}

		public String getDisplayString() {
			return displayString;
		}
	};

	public static GeneratorDescriptor getDefaultDescriptor(){
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab(null);
		descriptor.setType(GeneratorType.bool);
		descriptor.setRepetitionCount(0);
		BooleanProperties props =  new BooleanProperties();
		props.setViewType(BooleanViewType.Classic);
		descriptor.setProperties(props);
		return descriptor;
	}

	/**
	 * Matches case-insensitively against the display strings by upper-casing the input, so
	 * "yes/no" gives YesNo; null, empty or unmatched input throws.
	 */
	public static BooleanViewType getBooleanViewTypeForDisplayString(String displayString){
		if(!StringUtils.isEmpty(displayString)){
			for(BooleanViewType booleanViewType : BooleanViewType.values()){
				if(booleanViewType.getDisplayString().equals(displayString.toUpperCase())){
					return booleanViewType;
				}
			}
		}
		throw new IllegalStateException("Couldn't find BooleanViewType for display string: " + displayString);

	}

	private IntegerInternalGenerator boolGenerator = new IntegerInternalGenerator(0, 1, false, 1);
	private BooleanViewType viewType;

	private String actualValue;
	private String nextValue;

	public BooleanGeneratedValueProvider(BooleanProperties properties) {
		viewType = properties.getViewType();
	}

	/**
	 * The output differs from the display strings: Classic prints "True"/"False", not the
	 * upper-case "TRUE/FALSE" shown for it.
	 */
	protected String getRepresentation(long value) {
		if (value != 0 && value != 1) {
			throw new IllegalArgumentException("Incorrect input boolean value.");
		}

		switch(viewType) {
			case Digit:
				return value == 0 ? "0" : "1";
			case Classic:
				return value == 0 ? "False" : "True";
			case YesNo:
				return value == 0 ? "No" : "Yes";
		}

		throw new IllegalArgumentException("Unknown boolean representation type.");
	}

	/**
	 * Forwards the count to boolGenerator as well, keeping both repetition settings in step.
	 */
	@Override
	public void setIterationCount(int repetition) {
		super.setIterationCount(repetition);
		boolGenerator.setIterationCount(repetition);
	}

	public BooleanViewType getRepresentationType() { return viewType; }

	public void setRepresentationType(BooleanViewType type) { viewType = type; }
	
	@Override
	public String getValue() {

		
			// The first call seeds actualValue, so the first value returned is a generated one
			// rather than null.
			if (actualValue == null) {
				actualValue = getRepresentation(boolGenerator.getNextValue());
			}
			
			// A next value is drawn on every call, even when tweetNextValue keeps the current one
			// and the drawn value is dropped.
			nextValue = getRepresentation(boolGenerator.getNextValue());
			
			BaseParrotProvider.ParrotProviderResult res = tweetNextValue(actualValue, nextValue);
			
			if (res.isNew) actualValue = nextValue;
			
			return res.value;		
		
	}

	@Override
	protected String getNewValueInternal() {
		// Not used
		return null;
	}

	@Override
	public String getNewValue() {
		return getRepresentation(boolGenerator.getNewValueInt());
	}

}

/*
 * Returns entries from a user-supplied array of strings, taken randomly or in order according to
 * isSequence, by drawing an index into the array from an integer generator built once in the
 * constructor.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class ValueFromSetDataGeneratorProvider extends BaseParrotProviderNG
{
	
	public static final String[] GENERATION_MODE_LIST = {
			"Random",  
			"Sequential"
	};
	
	public static GeneratorDescriptor getDefaultDescriptor() {
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab( null );
		descriptor.setType(GeneratorType.valueFromSet);
		descriptor.setRepetitionCount(0);
		descriptor.setRepeatValues(false);
		final ValueFromSetProperties properties = new ValueFromSetProperties();
		properties.setSequence(false);
		properties.setStrings( new String[] { "Sample 1", "Sample 2", "Sample 3" } );
		descriptor.setProperties(properties);
		 return descriptor;
	}
	
	private ValueFromSetProperties properties;
	
	private IntegerInternalGenerator indexGenerator;
	
	public ValueFromSetDataGeneratorProvider( ValueFromSetProperties properties ) {
		this.properties = properties;
		// For an empty array, the range collapses to 0 to 0 rather than 0 to -1; the sequence flag
		// is passed straight to the index generator.
		indexGenerator = new IntegerInternalGenerator( 0, this.properties.getStrings().length == 0 ? 0 : this.properties.getStrings().length - 1, properties.isSequence(), 1 );	
	}
	
	@Override
	protected String getNewValueInternal() {
		// An empty array yields an empty string without consulting the index generator.
		if( this.properties.getStrings().length == 0 )
			return "";
		else
			return this.properties.getStrings()[(int)indexGenerator.getNextValue()];
	}

}

/*
 * Produces a fresh random version 4 UUID in its 36-character hyphenated text form for every value;
 * getDefaultDescriptor sets no properties object because the provider reads no settings.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.UUID;

public class UuidGeneratedValueProvider extends BaseParrotProvider
{
	public static GeneratorDescriptor getDefaultDescriptor() {
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab( null );
		descriptor.setType( GeneratorType.guid );
		descriptor.setRepetitionCount(0);
		descriptor.setRepeatValues( false );
		return descriptor;
	}
	
	@Override
	protected String getNewValueInternal() {
		return UUID.randomUUID().toString();
	}
	
}

/*
 * Builds names for a configured gender and name type by handing each request to a male or a female
 * name provider. Gender and name type are copied from the properties once at construction and can
 * later be changed through the setters. For Gender.Any every value flips its own coin, so
 * consecutive names can differ in gender.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.NamePanel;

public class NameGeneratedValueProvider extends BaseParrotProvider implements NameGender, NameValueConsistency
{
	private MaleNameGeneratedValueInternalProvider maleProvider;
	private FemaleNameGeneratedValueInternalProvider femaleProvider;
	private IntegerInternalGenerator integerGenerator;
	private Gender gender;
	private NameType consistency;

	public NameGeneratedValueProvider( NameProperties properties )
	{
		maleProvider = new MaleNameGeneratedValueInternalProvider();
		femaleProvider = new FemaleNameGeneratedValueInternalProvider();

		// Used only as a coin: when gender is Any, the parity of its value decides the gender.
		integerGenerator = new IntegerInternalGenerator( 0L, 9L, false, 1L );
		gender = properties.getGender();
		consistency = properties.getNameType();
	}

	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab( null );
		descriptor.setType( GeneratorType.name );
		descriptor.setRepetitionCount( 0 );
		descriptor.setRepeatValues( false );

		NameProperties properties = new NameProperties();
		properties.setNameType( NamePanel.NAME_KIND_TYPE[0] );
		properties.setGender( NamePanel.GENDER_TYPE[0] );

		descriptor.setProperties( properties );
		return descriptor;
	}

	@Override
	protected String getNewValueInternal()
	{
		// Working copy, so resolving Any never overwrites the configured gender.
		Gender currentGender = gender;
		if( gender == Gender.Any )
		{
			currentGender = ( integerGenerator.getNewValueInt() % 2 == 0 ) ? Gender.Male : Gender.Female;
		}

		if( currentGender == Gender.Male )
		{
			// The name type is pushed into the delegate on every call, so a setNameType call takes
			// effect on the next value.
			maleProvider.setNameType( consistency );
			return maleProvider.getNewValue();
		}
		else
		{
			femaleProvider.setNameType( consistency );
			return femaleProvider.getNewValue();
		}
	}

	@Override
	public Gender getGender()
	{
		return gender;
	}

	@Override
	public void setGender( Gender g )
	{
		gender = g;
	}

	@Override
	public NameType getNameType()
	{
		return consistency;
	}

	@Override
	public void setNameType( NameType consistency )
	{
		this.consistency = consistency;
	}
}

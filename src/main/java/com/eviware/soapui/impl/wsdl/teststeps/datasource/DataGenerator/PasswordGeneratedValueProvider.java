/*
 * Builds random passwords whose length is drawn from the min and max character counts and whose
 * characters are picked one at a time from an alphabet assembled from the enabled character
 * groups. The alphabet is built once in the constructor, so flag changes made on the properties
 * afterwards are not seen, while the counts are read again on every call through the held
 * properties reference.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.ArrayList;
import java.util.List;

public class PasswordGeneratedValueProvider extends BaseParrotProvider
{
	private final PasswordProperties properties;
	private List<String> totalAlphabet = new ArrayList<String>();

	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab( null );
		descriptor.setType( GeneratorType.string );
		descriptor.setRepetitionCount( 0 );
		descriptor.setRepeatValues( false );

		PasswordProperties properties = new PasswordProperties();
		properties.setMinCharacterCount( 5 );
		properties.setUseLetters( true );
		properties.setUseDigits( true );
		properties.setUsePunctuationMarks( true );
		properties.setUseSpaces( true );
		properties.setMaxCharacterCount( 10 );

		descriptor.setProperties( properties );
		return descriptor;
	}

	@Override
	protected String getNewValueInternal()
	{
		// Fresh generators on each call pick up the current counts; the length is drawn first,
		// then that many single picks follow.
		IntegerInternalGenerator intProvider = new IntegerInternalGenerator( properties.getMinCharacterCount(),
				properties.getMaxCharacterCount(), false, 1 );

		StringInternalGenerator stringGenerator = new StringInternalGenerator( totalAlphabet );

		long currentPasswordLen = intProvider.getNewValueInt();

		StringBuilder sb = new StringBuilder();

		for( int i = 0; i < currentPasswordLen; i++ )
		{
			sb.append( stringGenerator.getNewValue() );
		}

		return sb.toString();
	}

	public PasswordGeneratedValueProvider( PasswordProperties properties )
	{
		super();
		this.properties = properties;

		// Groups are appended in the fixed order digits, lower-case letters, upper-case letters,
		// punctuation, spaces; the alphabet is the concatenation of all enabled lists.
		if( this.properties.isUseDigits() )
		{
			totalAlphabet.addAll( GeneratorAtomValuesLibrary.Digits );
		}

		if( this.properties.isUseLetters() )
		{
			totalAlphabet.addAll( GeneratorAtomValuesLibrary.EnAlphabetLowerCase );
			totalAlphabet.addAll( GeneratorAtomValuesLibrary.EnAlphabetUpperCase );
		}

		if( this.properties.isUsePunctuationMarks() )
		{
			totalAlphabet.addAll( GeneratorAtomValuesLibrary.PunctuationMarks );
		}

		if( this.properties.isUseSpaces() )
		{
			totalAlphabet.addAll( GeneratorAtomValuesLibrary.Spaces );
		}
	}
}

/*
 * Settings for password generation: a character count range and four switches choosing which
 * character groups may appear. Each setter raises the inherited isUpdated flag before storing the
 * value.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class PasswordProperties extends AdditionalProperties
{
	/**
	 * Read by the password provider as the bounds of its length generator, fetched again for every
	 * password.
	 */
	private int minCharacterCount;
	private int maxCharacterCount;

	/**
	 * Read only when the password provider is constructed, to decide which groups join the
	 * alphabet.
	 */
	private boolean useLetters;
	private boolean useDigits;
	private boolean useSpaces;
	private boolean usePunctuationMarks;

	public PasswordProperties()
	{}

	public int getMinCharacterCount()
	{
		return minCharacterCount;
	}

	public void setMinCharacterCount( int minCharacterCount )
	{
		isUpdated = true;
		this.minCharacterCount = minCharacterCount;
	}

	public int getMaxCharacterCount()
	{
		return maxCharacterCount;
	}

	public void setMaxCharacterCount( int maxCharacterCount )
	{
		isUpdated = true;
		this.maxCharacterCount = maxCharacterCount;
	}

	public boolean isUseLetters()
	{
		return useLetters;
	}

	public void setUseLetters( boolean useLetters )
	{
		isUpdated = true;
		this.useLetters = useLetters;
	}

	public boolean isUseDigits()
	{
		return useDigits;
	}

	public void setUseDigits( boolean useDigits )
	{
		isUpdated = true;
		this.useDigits = useDigits;
	}

	public boolean isUseSpaces()
	{
		return useSpaces;
	}

	public void setUseSpaces( boolean useSpaces )
	{
		isUpdated = true;
		this.useSpaces = useSpaces;
	}

	public boolean isUsePunctuationMarks()
	{
		return usePunctuationMarks;
	}

	public void setUsePunctuationMarks( boolean usePunctuationMarks )
	{
		isUpdated = true;
		this.usePunctuationMarks = usePunctuationMarks;
	}
}

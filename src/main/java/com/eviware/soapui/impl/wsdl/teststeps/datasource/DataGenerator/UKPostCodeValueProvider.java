/*
 * Generates random UK-style postcodes from pattern strings in which A is an upper-case letter, 9 a
 * digit and a space is copied as is. The template is fixed at construction from
 * UKPostCodesProperties. "All" picks one of the six concrete patterns at random for each value;
 * otherwise the configured pattern is used every time.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UKPostCodeValueProvider extends BaseParrotProvider
{
	public static final String[] FORMAT_TYPE = {"All", "A9 9AA", "A99 9AA", "AA9 9AA", "A9A 9AA", "AA99 9AA", "AA9A 9AA"}; 

	/**
	 * Holds only concrete patterns: the constructor copies FORMAT_TYPE and then removes the "All"
	 * entry.
	 */
	private ArrayList<String> UKPostCodeTemplates = new ArrayList<String>(FORMAT_TYPE.length-1);
	private StringInternalGenerator strRandomer = new StringInternalGenerator( GeneratorAtomValuesLibrary.EnAlphabetUpperCase ); 
	private IntegerInternalGenerator intRandomer = new IntegerInternalGenerator(0, 9, false, 1);
	
	public static GeneratorDescriptor getDefaultDescriptor() {
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab( null );
		descriptor.setType( GeneratorType.ukPostCode );
		descriptor.setRepetitionCount(0);
		descriptor.setRepeatValues( false );
		final UKPostCodesProperties properties = new UKPostCodesProperties();
		properties.setPostCodeTemplate(FORMAT_TYPE[0]);
		descriptor.setProperties( properties );
		return descriptor;
	}
		
	private String postCodeTemplate;
	
	public UKPostCodeValueProvider( UKPostCodesProperties UKPostCodesProperties ){
		this.postCodeTemplate = UKPostCodesProperties.getPostCodeTemplate();
		List<String> postCodes = Arrays.asList(FORMAT_TYPE);
		UKPostCodeTemplates.addAll(postCodes);
		// indexOf of the first element is 0, so remove(int) drops "All" and leaves six patterns.
		UKPostCodeTemplates.remove(postCodes.indexOf(FORMAT_TYPE[0]));
	}
	
	private String getRandomTemplate() {
		// A new generator over the six patterns is built on every call.
		StringInternalGenerator pcRandomer = new StringInternalGenerator( UKPostCodeTemplates );
		return pcRandomer.getNewValue();
	}
	
	private String createStringUsingTemplate(String template){
		StringBuilder s = new StringBuilder();
		for(int i = 0;i<template.length();i++ ) {
			switch(template.charAt(i)){
				case 'A':
					s.append(strRandomer.getValue());
					break;
				case '9':
					s.append(intRandomer.getNextValue());
					break;
				case ' ':
					s.append(' ');
					break;
				default:
					// Any character other than A, 9 or space aborts generation; e.g. "A9 9AA"
					// yields letter, digit, space, digit, letter, letter.
					throw new IllegalArgumentException("Illegal param of template string.");
					
			}
		}
		return s.toString();
	}
	
	private String getRawPostCode(){ 
		// compareTo returns 0 only for an exact, case-sensitive match with "All"; a null template
		// throws NullPointerException here.
		if (postCodeTemplate.compareTo(FORMAT_TYPE[0]) == 0) {
			return createStringUsingTemplate(getRandomTemplate());
		} else {
			return createStringUsingTemplate(postCodeTemplate);
		}
	}
	
	@Override
	protected String getNewValueInternal() {
		return getRawPostCode();
	}
	
}

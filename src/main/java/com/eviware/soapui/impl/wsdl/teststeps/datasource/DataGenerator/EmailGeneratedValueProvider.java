package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class EmailGeneratedValueProvider extends BaseParrotProvider {

	private NameGeneratedValueProvider nameProvider;
	private StringInternalGenerator topLevelDomainProvider = new StringInternalGenerator(GeneratorAtomValuesLibrary.TopLevelDomain);
	private StringInternalGenerator emailProvider = new StringInternalGenerator(GeneratorAtomValuesLibrary.EmailServices);


	public static GeneratorDescriptor getDefaultDescriptor() {
		GeneratorDescriptor ret = new GeneratorDescriptor();
		ret.setTab(null);
		ret.setType(GeneratorType.email);
		ret.setRepetitionCount(0);
		ret.setRepeatValues(false);

		return ret;
	}

	public EmailGeneratedValueProvider() {
		NameProperties properties = new NameProperties();
		properties.setNameType(NameValueConsistency.NameType.Full);
		properties.setGender(NameGender.Gender.Any);
		nameProvider = new NameGeneratedValueProvider(properties);
	}

	/**
	 * Calls getValue once on each of the three inner generators per address.
	 */
	@Override
	protected String getNewValueInternal() {
		String providedName = nameProvider.getValue();
		String nameAsEmail = providedName.replace(' ', '.').toLowerCase();

		return nameAsEmail + "@" + emailProvider.getValue()
				+ "." + topLevelDomainProvider.getValue();
	}

}

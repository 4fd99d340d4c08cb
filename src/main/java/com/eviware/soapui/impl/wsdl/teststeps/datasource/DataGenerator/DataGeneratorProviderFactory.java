/*
 * Builds the value provider for a generator descriptor by switching on its type, casting its
 * properties to the class that type uses, and creating the matching provider. Each provider
 * receives the descriptor's repetition count and repeat-values flag before it is returned. Types
 * without a case return null, so callers must check the result. The properties cast is unchecked,
 * so a descriptor whose properties object does not match its type fails with ClassCastException.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class DataGeneratorProviderFactory {
	/**
	 * A switch on an enum throws NullPointerException when descriptor.getType() returns null.
	 */
	public static GeneratedDataValue getInstance(GeneratorDescriptor descriptor) {
		switch (descriptor.getType()) {
			// These braces give this props its own scope; without them it would clash with the
			// props declared in the unbraced bool case below.
			case name : {
				NameProperties props = (NameProperties) descriptor.getProperties();
				NameGeneratedValueProvider dgp = new NameGeneratedValueProvider(props);
				// Every case applies the repetition count and the repeat flag the same way, and a
				// new type needs both calls as well.
				dgp.setIterationCount(descriptor.getRepetitionCount());
				dgp.setRepeatValues(descriptor.isRepeatValues());
				return dgp;
			}
			// The country, city, email and guid providers are built without any properties object,
			// so only the count and the flag are applied.
			case country : {
				CountryGeneratedValueProvider dgp = new CountryGeneratedValueProvider();
				dgp.setIterationCount(descriptor.getRepetitionCount());
				dgp.setRepeatValues(descriptor.isRepeatValues());
				return dgp;
			}
			// The state provider takes its country and format through setters after construction
			// instead of through a properties object.
			case state :{
				StateProperties props = (StateProperties) descriptor.getProperties();
				StateGeneratedValueProvider dgp = new StateGeneratedValueProvider();
				dgp.setIterationCount(descriptor.getRepetitionCount());
				dgp.setRepeatValues(descriptor.isRepeatValues());
				dgp.setCountry(props.getCountry());
				dgp.setStateFormat(props.getFormat());
				return dgp;
			}
			case city : {
				CityGeneratedValueProvider dgp = new CityGeneratedValueProvider();
				dgp.setIterationCount(descriptor.getRepetitionCount());
				dgp.setRepeatValues(descriptor.isRepeatValues());
				return dgp;
			}
			case bool:
				BooleanProperties props = (BooleanProperties) descriptor.getProperties();
				BooleanGeneratedValueProvider bdg = new BooleanGeneratedValueProvider(props);
				bdg.setIterationCount(descriptor.getRepetitionCount());
				bdg.setRepeatValues(descriptor.isRepeatValues());
				return bdg;
			// The compAddress, customString, dateTime, phone, usZipCode, ukPostCode and
			// valueFromSet cases each pass their cast properties object straight to the provider
			// constructor.
			case compAddress:
				ComputerAddressProperties compAddrProps = (ComputerAddressProperties)descriptor.getProperties();
				ComputerAddressGeneratedValueProvider cagvp = new ComputerAddressGeneratedValueProvider(compAddrProps);
				cagvp.setIterationCount(descriptor.getRepetitionCount());
				cagvp.setRepeatValues(descriptor.isRepeatValues());
				return cagvp;
			case customString:
				CustomStringProperties customStrProps = (CustomStringProperties) descriptor.getProperties();
				CustomStringGeneratedValueProvider cgdvp = new CustomStringGeneratedValueProvider(customStrProps);
				cgdvp.setIterationCount(descriptor.getRepetitionCount());
				cgdvp.setRepeatValues(descriptor.isRepeatValues());
				return cgdvp;
			case dateTime:
				DateTimeProperties dateTimeProps = (DateTimeProperties) descriptor.getProperties();
				DateTimeGeneratedValueProvider dtvp = new DateTimeGeneratedValueProvider(dateTimeProps);
				dtvp.setIterationCount(descriptor.getRepetitionCount());
				dtvp.setRepeatValues(descriptor.isRepeatValues());
				return dtvp;
			case email:
				EmailGeneratedValueProvider edg = new EmailGeneratedValueProvider();
				edg.setIterationCount(descriptor.getRepetitionCount());
				edg.setRepeatValues(descriptor.isRepeatValues());
				return edg;
			case guid:
				UuidGeneratedValueProvider uuidgvp = new UuidGeneratedValueProvider();
				uuidgvp.setIterationCount(descriptor.getRepetitionCount());
				uuidgvp.setRepeatValues(descriptor.isRepeatValues());
				return uuidgvp;
			// The integer provider receives min, max, the sequence flag and the step as separate
			// arguments, with decimal radix fixed for this type.
			case integer:
				IntegerProperties integerProperties = (IntegerProperties) descriptor.getProperties();
				IntegerGeneratedValueProviderInternal igvp = new IntegerGeneratedValueProviderInternal (
					integerProperties.getMin(),
					integerProperties.getMax(),
					IntegerGeneratedValueProviderInternal.Radix.Decimal,
					integerProperties.isSequent(),
					integerProperties.getStep()
				);
				igvp.setIterationCount(descriptor.getRepetitionCount());
				igvp.setRepeatValues(descriptor.isRepeatValues());
				return igvp;
			case phone:
				PhoneNumberProperties phoneNumberProps = (PhoneNumberProperties)descriptor.getProperties();
				PhoneNumberGeneratedValueProvider phoneGenerator = new PhoneNumberGeneratedValueProvider(phoneNumberProps);
				phoneGenerator.setIterationCount(descriptor.getRepetitionCount());
				phoneGenerator.setRepeatValues(descriptor.isRepeatValues());
				return phoneGenerator;
			// The real provider likewise gets min, max, the sequence flag, the step and the number
			// of digits after the decimal point as separate arguments.
			case real:
				RealProperties  realProperties = (RealProperties)descriptor.getProperties();
				RealGeneratedValueProviderInternal realProvider = new RealGeneratedValueProviderInternal(
					realProperties.getMin(),
					realProperties.getMax(),
					realProperties.isSequent(),
					realProperties.getStep(),
					realProperties.getDecimalDigitsAfterPoint()
				);
				realProvider.setIterationCount(descriptor.getRepetitionCount());
				realProvider.setRepeatValues(descriptor.isRepeatValues());
				return realProvider;
			case ssn:
				SSNProperties  ssnProperties = (SSNProperties)descriptor.getProperties();
				SSNDataGeneratorProvider ssnProvider = new SSNDataGeneratorProvider();
				ssnProvider.setIterationCount(descriptor.getRepetitionCount());
				ssnProvider.setRepeatValues(descriptor.isRepeatValues());
				return ssnProvider;
			// The address type is served by the street provider.
			case address:
				StreetProperties streetProperties = (StreetProperties)descriptor.getProperties();
				StreetGeneratedValueProvider streetProvider = new StreetGeneratedValueProvider(streetProperties);
				streetProvider.setIterationCount(descriptor.getRepetitionCount());
				streetProvider.setRepeatValues(descriptor.isRepeatValues());
				return streetProvider;
			// The string type is served by PasswordGeneratedValueProvider, configured from
			// PasswordProperties.
			case string:
				PasswordProperties pwdProperties = (PasswordProperties)descriptor.getProperties();
				PasswordGeneratedValueProvider pwdProvider = new PasswordGeneratedValueProvider(pwdProperties);
				pwdProvider.setIterationCount(descriptor.getRepetitionCount());
				pwdProvider.setRepeatValues(descriptor.isRepeatValues());
				return pwdProvider;
			case usZipCode:
				USZipCodeProperties zipCodeProperties = (USZipCodeProperties)descriptor.getProperties();
				USZipCodeDataGeneratorProvider zipCodeProvider = new USZipCodeDataGeneratorProvider(zipCodeProperties);
				zipCodeProvider.setIterationCount(descriptor.getRepetitionCount());
				zipCodeProvider.setRepeatValues(descriptor.isRepeatValues());
				return zipCodeProvider;
			case ukPostCode:
				UKPostCodesProperties ukPostCodesProperties = (UKPostCodesProperties)descriptor.getProperties();
				UKPostCodeValueProvider ukPostCodeProvider = new UKPostCodeValueProvider(ukPostCodesProperties);
				ukPostCodeProvider.setIterationCount(descriptor.getRepetitionCount());
				ukPostCodeProvider.setRepeatValues(descriptor.isRepeatValues());
				return ukPostCodeProvider;

			case valueFromSet:
				ValueFromSetProperties valueFromSetProperties = (ValueFromSetProperties)descriptor.getProperties();
				ValueFromSetDataGeneratorProvider valueFromSetProvider = new ValueFromSetDataGeneratorProvider(valueFromSetProperties);
				valueFromSetProvider.setIterationCount(descriptor.getRepetitionCount());
				valueFromSetProvider.setRepeatValues(descriptor.isRepeatValues());
				return valueFromSetProvider;

			// Any other type yields null rather than an exception.
			default:
				return null;
		}
	}
}

/*
 * Produces a generated value from a custom-string template by parsing the template into items,
 * turning each item into a value source, and joining the outputs of those sources.
 * CustomStringParser splits the template text held in the properties into item descriptors.
 * getProviders maps each function-call item to a generator descriptor, fills it from the call's
 * parameters and obtains the source from DataGeneratorProviderFactory; each constant item becomes
 * a ConstantStringValueProvider. The built list is cached in a field and reused. Each value
 * request re-parses the template, builds the list only while the cache is empty, and appends every
 * source's value in template order; failures come back as text in place of a value.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.CustomStringPanel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Plugs into BaseParrotProvider through getNewValueInternal, so each value the base class asks for
 * is one full pass over the template's sources.
 */
public class CustomStringGeneratedValueProvider extends BaseParrotProvider {

    //services

    public static GeneratorDescriptor getDefaultDescriptor() {
        // Starts from a customString descriptor with no tab, zero repetitions, repeatValues off
        // and an empty template; the template text lives in the CustomStringProperties attached
        // below.
        GeneratorDescriptor creator = new GeneratorDescriptor();
        creator.setTab(null);
        creator.setType(GeneratorType.customString);
        creator.setRepetitionCount(0);
        creator.setRepeatValues(false);

        CustomStringProperties properties = new CustomStringProperties();
        properties.setValue("");
        creator.setProperties(properties);

        return creator;
    }

    /**
     * Only stores the properties. The template is not parsed here, so errors in it appear from
     * prepareProviders when the first value is requested.
     */
    public CustomStringGeneratedValueProvider(CustomStringProperties properties) {
        this.properties = properties;
    }

    //privates

    private List<GeneratedDataValue> providers;
    /**
     * Holds the template text read by prepareProviders on every call.
     */
    private CustomStringProperties properties;

    /**
     * Walks the descriptors in order and appends exactly one source per descriptor, so the list
     * order matches the item order in the template. The first unknown name, wrong parameter count
     * or unparsable parameter throws and discards everything built so far. Each generator branch
     * starts from that generator's default descriptor and then replaces its properties with a new
     * object carrying only the fields set from the parameters.
     */
    private List<GeneratedDataValue> getProviders(ArrayList<CustomStringParser.ItemDescriptor> descriptors) throws Exception {
        List<GeneratedDataValue> providers = new ArrayList<GeneratedDataValue>();
        for (CustomStringParser.ItemDescriptor itemDescriptor : descriptors) {
            switch (itemDescriptor.getType()) {
                case FuncCallPlusStringConstant:
                case FuncCall:
                    // The function name is upper-cased before lookup, so the case written in the
                    // template does not affect the match; a null result means no generator type
                    // has that custom-string name.
                    GeneratorType type = GeneratorType.getValueByCustomStringValue(itemDescriptor.getFuncName().toUpperCase());
                    if (type == null)
                        throw new Exception("Incorrect provider name (" + itemDescriptor.getFuncName() + ").");
                    switch (type) {
                        case bool:
                            ArrayList<String> paramss = itemDescriptor.getFuncParams();
                            // The boolean generator takes at most one parameter, the display form
                            // of the value; a null parameter list is rejected.
                            if (paramss == null || paramss.size() > 1)
                                throw new Exception("Incorrect number of parameters for boolean provider");
                            GeneratorDescriptor booleanDescriptor = BooleanGeneratedValueProvider.getDefaultDescriptor();
                            // The parameter is upper-cased before being mapped to a
                            // BooleanViewType, so the template may write the display form in any
                            // case.
                            String stringAlignType = paramss.get(0).toUpperCase();
                            BooleanGeneratedValueProvider.BooleanViewType booleanType = BooleanGeneratedValueProvider.getBooleanViewTypeForDisplayString(stringAlignType);
                            BooleanProperties booleanProperties = new BooleanProperties();
                            booleanProperties.setViewType(booleanType);
                            booleanDescriptor.setProperties(booleanProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(booleanDescriptor));
                            break;
                        case city:
                            GeneratorDescriptor cityDescriptor = CityGeneratedValueProvider.getDefaultDescriptor();
                            List<String> cityParams = itemDescriptor.getFuncParams();
                            // The city generator takes no parameters: a null or empty list passes,
                            // any parameter is rejected. The country, email, guid and address
                            // branches below use the same check.
                            if (cityParams != null && cityParams.size() > 0)
                                throw new Exception("Incorrect number of parameters for City provider");
                            CityProperties cityProperties = new CityProperties();
                            cityDescriptor.setProperties(cityProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(cityDescriptor));
                            break;
                        case compAddress:
                            GeneratorDescriptor computerAddressDescriptor = ComputerAddressGeneratedValueProvider.getDefaultDescriptor();
                            List<String> computersAddressesParams = itemDescriptor.getFuncParams();
                            // The computer address generator takes one parameter naming the
                            // address kind.
                            if (computersAddressesParams == null || computersAddressesParams.size() > 1)
                                throw new Exception("Incorrect number of parameters for Computer address provider");
                            ComputerAddressProperties computerAddressProperties = new ComputerAddressProperties();
                            // Enum valueOf matches the constant name exactly, including case, and
                            // throws IllegalArgumentException for any other text; prepareProviders
                            // reports that as a failure.
                            computerAddressProperties.setAddress(ComputerAddressGeneratedValueProvider.ComputerAddress.valueOf(computersAddressesParams.get(0)));
                            computerAddressDescriptor.setProperties(computerAddressProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(computerAddressDescriptor));
                            break;
                        case country:
                            GeneratorDescriptor countryDescriptor = CountryGeneratedValueProvider.getDefaultDescriptor();
                            List<String> countryParams = itemDescriptor.getFuncParams();
                            if (countryParams != null && countryParams.size() > 0)
                                throw new Exception("Incorrect number of parameters for Country provider");
                            CountryProperties countryProperties = new CountryProperties();
                            countryDescriptor.setProperties(countryProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(countryDescriptor));
                            break;
                        case dateTime:
                            GeneratorDescriptor dateTimeDescriptor = DateTimeGeneratedValueProvider.getDefaultDescriptor();
                            List<String> dateTimeParams = itemDescriptor.getFuncParams();
                            // The date/time generator needs exactly eight parameters, in order:
                            // minimum date, maximum date, output format, sequential flag, then
                            // step in days, hours, minutes and seconds.
                            if (dateTimeParams.size() != 8)
                                throw new Exception("Incorrect param count for Date/Time provider");
                            DateTimeProperties dateTimeProperties = new DateTimeProperties();
                            // substring(1, length - 1) removes one character from each end of the
                            // parameter, so a seven-character token becomes its middle five
                            // characters before DATE_TIME_FORMAT_FOR_MACRO parses it; a
                            // ParseException propagates to prepareProviders.
                            Date dateMin = CustomStringPanel.DATE_TIME_FORMAT_FOR_MACRO.parse((dateTimeParams.get(0)).substring(1, dateTimeParams.get(0).length() - 1));
                            Date dateMax = CustomStringPanel.DATE_TIME_FORMAT_FOR_MACRO.parse((dateTimeParams.get(1)).substring(1, dateTimeParams.get(1).length() - 1));
                            // Each bound gets its own Calendar; sharing one instance would make
                            // the second setTime overwrite the first bound.
                            Calendar calendarMin = Calendar.getInstance(), calendarMax = Calendar.getInstance();
                            calendarMin.setTime(dateMin);
                            dateTimeProperties.setMinDate(calendarMin);
                            calendarMax.setTime(dateMax);
                            dateTimeProperties.setMaxDate(calendarMax);
                            // The output format parameter loses its first and last character in
                            // the same way and is stored as the custom format, with the format
                            // setting switched to formatCustom alongside it.
                            dateTimeProperties.setCustomFormat(dateTimeParams.get(2).substring(1, dateTimeParams.get(2).length() - 1));
                            dateTimeProperties.setFormat(DateSetting.formatCustom);
                            // Boolean.valueOf yields true only for "true" in any case; every other
                            // text, including "yes", yields false.
                            dateTimeProperties.setSequent(convertToBool(dateTimeParams.get(3)));
                            // Integer.valueOf throws NumberFormatException for text that is not a
                            // whole number in int range, for example "1.5" or "3000000000".
                            dateTimeProperties.setStepDays(convertToInt(dateTimeParams.get(4)));
                            dateTimeProperties.setStepHours(convertToInt(dateTimeParams.get(5)));
                            dateTimeProperties.setStepMins(convertToInt(dateTimeParams.get(6)));
                            dateTimeProperties.setStepSeconds(convertToInt(dateTimeParams.get(7)));
                            dateTimeDescriptor.setProperties(dateTimeProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(dateTimeDescriptor));
                            break;
                        case email:
                            GeneratorDescriptor emailDescriptor = EmailGeneratedValueProvider.getDefaultDescriptor();
                            List<String> emailParams = itemDescriptor.getFuncParams();
                            if (emailParams != null && emailParams.size() > 0)
                                throw new Exception("Incorrect number of parameters for Email provider");
                            EmailProperties emailProperties = new EmailProperties();
                            emailDescriptor.setProperties(emailProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(emailDescriptor));
                            break;
                        case guid:
                            GeneratorDescriptor guidDescriptor = UuidGeneratedValueProvider.getDefaultDescriptor();
                            List<String> guidParams = itemDescriptor.getFuncParams();
                            if (guidParams != null && guidParams.size() > 0)
                                throw new Exception("Incorrect number of parameters for Guid provider");
                            GuidProperties guidProperties = new GuidProperties();
                            guidDescriptor.setProperties(guidProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(guidDescriptor));
                            break;
                        case integer:
                            GeneratorDescriptor intDataGeneratorDescriptor = IntegerGeneratedValueProviderInternal.getDefaultDescriptor();
                            List<String> intParams = itemDescriptor.getFuncParams();
                            // The integer generator needs exactly four parameters: minimum,
                            // maximum, sequential flag and step. For example "1, 100, true, 5"
                            // gives min 1, max 100, sequential, step 5.
                            if (intParams.size() != 4)
                                throw new Exception("Incorrect param count for Integer provider");
                            IntegerProperties intProperties = new IntegerProperties();
                            intProperties.setMin(convertToLong(intParams.get(0)));
                            intProperties.setMax(convertToLong(intParams.get(1)));
                            intProperties.setSequent(convertToBool(intParams.get(2)));
                            intProperties.setStep(convertToLong(intParams.get(3)));
                            intDataGeneratorDescriptor.setProperties(intProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(intDataGeneratorDescriptor));
                            break;
                        case name:
                            GeneratorDescriptor nameDescriptor = NameGeneratedValueProvider.getDefaultDescriptor();
                            List<String> nameParams = itemDescriptor.getFuncParams();
                            // The name generator needs two parameters, gender and name type, each
                            // matched exactly to an enum constant name.
                            if (nameParams.size() != 2)
                                throw new Exception("Incorrect param count for Name provider");
                            NameProperties nameProperties = new NameProperties();
                            nameProperties.setGender(NameGender.Gender.valueOf(nameParams.get(0)));
                            nameProperties.setNameType(NameValueConsistency.NameType.valueOf(nameParams.get(1)));
                            nameDescriptor.setProperties(nameProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(nameDescriptor));
                            break;
                        case phone:
                            GeneratorDescriptor phoneDescriptor = PhoneNumberGeneratedValueProvider.getDefaultDescriptor();
                            List<String> phoneParams = itemDescriptor.getFuncParams();
                            // The phone generator takes one parameter, the number template, passed
                            // through unchanged.
                            if (phoneParams == null || phoneParams.size() > 1)
                                throw new Exception("Incorrect number of parameters for Phone numbers provider");
                            PhoneNumberProperties phoneNumberProperties = new PhoneNumberProperties();
                            phoneNumberProperties.setPhoneNumberTemplate(phoneParams.get(0));
                            phoneDescriptor.setProperties(phoneNumberProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(phoneDescriptor));
                            break;
                        case real:
                            GeneratorDescriptor realDataGeneratorDescriptor = RealGeneratedValueProviderInternal.getDefaultDescriptor();
                            List<String> realParams = itemDescriptor.getFuncParams();
                            // The real generator needs five parameters: minimum, maximum,
                            // sequential flag, step and digits after the point. The setters below
                            // run out of index order, but the indices fix the mapping: "1.5, 9.5,
                            // true, 0.5, 2" gives min 1.5, max 9.5, sequential, step 0.5, two
                            // decimals.
                            if (realParams.size() != 5)
                                throw new Exception("Incorrect param count for Real numbers provider.");
                            RealProperties realProperties = new RealProperties();
                            realProperties.setMin(convertToDouble(realParams.get(0)));
                            realProperties.setMax(convertToDouble(realParams.get(1)));
                            realProperties.setSequent(convertToBool(realParams.get(2)));
                            realProperties.setDecimalDigitsAfterPoint(convertToInt(realParams.get(4)));
                            realProperties.setStep(convertToDouble(realParams.get(3)));
                            realDataGeneratorDescriptor.setProperties(realProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(realDataGeneratorDescriptor));
                            break;
                        case ssn:
                            GeneratorDescriptor ssnDescriptor = SSNDataGeneratorProvider.getDefaultDescriptor();
                            List<String> ssnParams = itemDescriptor.getFuncParams();
                            if (ssnParams == null || ssnParams.size() > 1)
                                throw new Exception("Incorrect number of parameters for SSN codes provider");
                            SSNProperties ssnNumberProperties = new SSNProperties();
                            // The country parameter is upper-cased and then must equal the first
                            // entry of COUNTRY_NAME; any other country is rejected.
                            ssnNumberProperties.setCountry(ssnParams.get(0).toUpperCase());
                            if (!ssnNumberProperties.getCountry().equals(SSNDataGeneratorProvider.COUNTRY_NAME[0]))
                                throw new Exception("Incorrect parameter for SSN codes provider");
                            ssnDescriptor.setProperties(ssnNumberProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(ssnDescriptor));
                            break;
                        case state:
                            GeneratorDescriptor stateDescriptor = StateGeneratedValueProvider.getDefaultDescriptor();
                            StateProperties stateProperties = new StateProperties();
                            List<String> stateParams = itemDescriptor.getFuncParams();
                            if (stateParams == null || stateParams.size() > 1)
                                throw new Exception("Incorrect number of parameters for state provider");
                            // The state format parameter must be FULL or ABBREVIATED in any case;
                            // the country is always the first entry of COUNTRY_LIST.
                            String upperStateParamValue = stateParams.get(0).toUpperCase();
                            if (upperStateParamValue.equals("FULL")) {
                                stateProperties.setFormat(StateProviderSettings.StateFormat.Full);
                            } else if (upperStateParamValue.equals("ABBREVIATED")) {
                                stateProperties.setFormat(StateProviderSettings.StateFormat.Abbreviated);
                            } else throw new Exception("Cann't parse param for state provider.");
                            stateProperties.setCountry(StateGeneratedValueProvider.COUNTRY_LIST[0]);
                            stateDescriptor.setProperties(stateProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(stateDescriptor));
                            break;
                        case address:
                            GeneratorDescriptor streetDescriptor = StreetGeneratedValueProvider.getDefaultDescriptor();
                            List<String> streetParams = itemDescriptor.getFuncParams();
                            if (streetParams != null && streetParams.size() > 0)
                                throw new Exception("Incorrect number of parameters for Address provider");
                            StreetProperties streetProperties = new StreetProperties();
                            streetDescriptor.setProperties(streetProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(streetDescriptor));
                            break;
                        case string:
                            GeneratorDescriptor stringGeneratorDescriptor = PasswordGeneratedValueProvider.getDefaultDescriptor();
                            List<String> stringGeneratorParams = itemDescriptor.getFuncParams();
                            // The string generator needs six parameters: minimum and maximum
                            // character counts, then the digits, letters, punctuation and spaces
                            // flags.
                            if (stringGeneratorParams.size() != 6)
                                throw new Exception("Incorrect param count for String generator provider");
                            PasswordProperties stringsGeneratorProperties = new PasswordProperties();
                            stringsGeneratorProperties.setMinCharacterCount(convertToInt(stringGeneratorParams.get(0)));
                            stringsGeneratorProperties.setMaxCharacterCount(convertToInt(stringGeneratorParams.get(1)));
                            // Each flag is checked with isBoolValue before conversion, so text
                            // such as "yes" is rejected here instead of being read as false by
                            // convertToBool.
                            if (!isBoolValue(stringGeneratorParams.get(2)))
                                throw new Exception("String provider param \"Use digits\" is incorrect");
                            stringsGeneratorProperties.setUseDigits(convertToBool(stringGeneratorParams.get(2)));
                            if (!isBoolValue(stringGeneratorParams.get(3)))
                                throw new Exception("String provider param \"Use letters\" is incorrect");
                            stringsGeneratorProperties.setUseLetters(convertToBool(stringGeneratorParams.get(3)));
                            if (!isBoolValue(stringGeneratorParams.get(4)))
                                throw new Exception("String provider param \"Use punctuation\" is incorrect");
                            stringsGeneratorProperties.setUsePunctuationMarks(convertToBool(stringGeneratorParams.get(4)));
                            if (!isBoolValue(stringGeneratorParams.get(5)))
                                throw new Exception("String provider param \"Use spaces\" is incorrect");
                            stringsGeneratorProperties.setUseSpaces(convertToBool(stringGeneratorParams.get(5)));
                            stringGeneratorDescriptor.setProperties(stringsGeneratorProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(stringGeneratorDescriptor));
                            break;
                        case ukPostCode:
                            GeneratorDescriptor ukPostCodeDataGeneratorDescriptor = UKPostCodeValueProvider.getDefaultDescriptor();
                            ArrayList<String> ukPostCodesNumberParams = itemDescriptor.getFuncParams();
                            // The UK post code generator takes one parameter, the post code
                            // template, passed through unchanged.
                            if (ukPostCodesNumberParams == null || ukPostCodesNumberParams.size() > 1)
                                throw new Exception("Incorrect number of parameters for UK post codes provider");
                            UKPostCodesProperties ukPostCodesProperties = new UKPostCodesProperties();
                            ukPostCodesProperties.setPostCodeTemplate(ukPostCodesNumberParams.get(0));
                            ukPostCodeDataGeneratorDescriptor.setProperties(ukPostCodesProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(ukPostCodeDataGeneratorDescriptor));
                            break;
                        case usZipCode:
                            GeneratorDescriptor usZipDescriptor = USZipCodeDataGeneratorProvider.getDefaultDescriptor();
                            List<String> usZipPattern = itemDescriptor.getFuncParams();
                            // The US zip code generator takes one parameter, stored as the format.
                            if (usZipPattern == null || usZipPattern.size() > 1)
                                throw new Exception("Incorrect number of parameters for US Zip codes provider");
                            USZipCodeProperties usZipCodeNumberProperties = new USZipCodeProperties();
                            usZipCodeNumberProperties.setFormat(usZipPattern.get(0));
                            usZipDescriptor.setProperties(usZipCodeNumberProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(usZipDescriptor));
                            break;
                        case valueFromSet:
                            GeneratorDescriptor valueFromSetDataGenDesctriptor = ValueFromSetDataGeneratorProvider.getDefaultDescriptor();
                            List<String> valueFromSetryParams = itemDescriptor.getFuncParams();
                            // The value-from-set generator needs at least two parameters: one or
                            // more candidate values followed by a final flag.
                            if (valueFromSetryParams.size() < 2)
                                throw new Exception("Not enough params for Value from Set provider");
                            ValueFromSetProperties valueFromSetProperties = new ValueFromSetProperties();
                            // The last parameter must be TRUE or FALSE in any case and sets
                            // whether values are taken in sequence; for "a, b, c, true" the set is
                            // a, b, c with sequence on.
                            String last = valueFromSetryParams.get(valueFromSetryParams.size() - 1).toUpperCase();
                            boolean lastParam = false;
                            if (last.equals("TRUE")) lastParam = true;
                            else if (last.equals("FALSE")) lastParam = false;
                            else throw new Exception("Incorrect last param.");
                            valueFromSetProperties.setSequence(lastParam);
                            // Copies every parameter except the trailing flag, keeping template
                            // order, so "a, b, c, true" yields a three-element array.
                            String[] strings = new String[valueFromSetryParams.size() - 1];
                            for (int i = 0; i < valueFromSetryParams.size() - 1; i++)
                                strings[i] = valueFromSetryParams.get(i);
                            valueFromSetProperties.setStrings(strings);
                            valueFromSetDataGenDesctriptor.setProperties(valueFromSetProperties);
                            providers.add(DataGeneratorProviderFactory.getInstance(valueFromSetDataGenDesctriptor));
                            break;
                        default:
                            // Reached for generator types that have a custom-string name but no
                            // branch here.
                            throw new Exception("Incorrect parser naming.");
                    }
                    break;
                case StringConstant:
                    // Literal text between calls becomes a source that returns that text.
                    providers.add(new ConstantStringValueProvider(itemDescriptor.getConstValue()));
                    break;
                default:
                    // Any other item type from the parser is treated as a parse failure.
                    throw new Exception("Incorrect parser state");
            }
        }
        return providers;
    }

    private long convertToLong(String s) {
        // Long.valueOf throws NumberFormatException for non-numeric or out-of-range text.
        return Long.valueOf(s);
    }

    private int convertToInt(String s) {
        return Integer.valueOf(s);
    }

    private boolean convertToBool(String s) {
        return Boolean.valueOf(s);
    }

    /**
     * Accepts only "true" or "false" in any case; unlike convertToBool it gives no default for
     * other text.
     */
    private boolean isBoolValue(String s) {
        if ((!(s.toUpperCase()).equals("TRUE")) && (!(s.toUpperCase()).equals("FALSE")))
            return false;
        return true;
    }

    private double convertToDouble(String s) {
        // Double.valueOf accepts decimal and exponent forms such as "2.5e3" and throws
        // NumberFormatException for other text.
        return Double.valueOf(s);
    }
    
    /**
     * Outcome of prepareProviders; errorMessage is set only on failure and takes the exception's
     * message, which can itself be null.
     */
    private class ProvidersPreparingResults {
        boolean isSucceeded;
        String errorMessage;
    }
    
    /**
     * The template is parsed again on every call, even with a filled cache, so a template that
     * cannot be parsed reports failure on each call. The list is built only while the cache is
     * null or empty. When building throws, the field is not assigned, so the next call tries
     * again. Every exception from parsing or building is caught and turned into a failed result
     * instead of propagating.
     */
    public ProvidersPreparingResults prepareProviders() {
    	ProvidersPreparingResults result = new ProvidersPreparingResults();
    	result.isSucceeded = true;

    	try {
			CustomStringParser parser = new CustomStringParser(properties.getValue());
			ArrayList<CustomStringParser.ItemDescriptor> descriptors = parser.handleFormatterString();
			if (providers == null || providers.size() == 0)
				providers = getProviders(descriptors);
    	} catch (Exception ex) {
    		result.isSucceeded = false;
    		result.errorMessage = ex.getMessage();
    	}
    	return result;
    }

    /**
     * Returns the failure message itself as the value when preparation fails, so the caller
     * receives text either way.
     */
    private String createValue() {
    	ProvidersPreparingResults results = prepareProviders();
    	if (!results.isSucceeded) return results.errorMessage;
        String str;
        try {
            StringBuilder sb = new StringBuilder();
            // Sources are read in list order, matching their positions in the template; one value
            // is taken from each source per call.
            for (GeneratedDataValue value:providers)
                sb.append(value.getValue());
            str = sb.toString();
        } catch (Exception ex) { 
            // An exception from any source discards the partial text and yields the message
            // wrapped in markers, for example a message "bad" becomes "#Error:bad#".
            str = "#Error:" + ex.getMessage() + "#";
        }
        return str;
    }

    @Override
    protected String getNewValueInternal() {
        // Each call yields one complete value: all cached sources concatenated, or an error text
        // from createValue.
        return createValue();
    }
}

/*
 * Picks a default value-generator descriptor for a property from its declared type name and, for
 * strings, from the words in its property name. Boolean, double/float and integer types map
 * straight to their providers' default descriptors. A "string" type goes through keyword
 * detection, and any other type gets a custom-string descriptor. Keyword detection splits the
 * property name at every character that is not an ASCII letter or digit. It then takes the first
 * piece that matches a known keyword, so names like "billing_city" or "user-email" get realistic
 * generators.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.BooleanGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.CityGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.ComputerAddressGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.CountryGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.CustomStringProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DateTimeGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.EmailGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorType;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.IntegerGeneratedValueProviderInternal;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.NameGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.PasswordGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.PhoneNumberGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.RealGeneratedValueProviderInternal;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.SSNDataGeneratorProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StateGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StreetGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.USZipCodeDataGeneratorProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UuidGeneratedValueProvider;

import java.util.ArrayList;
import java.util.List;

public class GeneratorDescriptorUtils {

    /**
     * Both arguments must be non-null: value is dereferenced on every call, and propertyName is
     * dereferenced when value is "string". Matching is case-insensitive, so "String" and "STRING"
     * take the same branch. For example, ("homeCity", "int") falls to the custom string, while
     * ("home_city", "string") yields the city descriptor.
     */
    public static GeneratorDescriptor getConfiguration(String propertyName, String value) {

        GeneratorDescriptor result;

        if (value.equalsIgnoreCase("boolean")) {
            result = BooleanGeneratedValueProvider.getDefaultDescriptor();
        } else if (value.equalsIgnoreCase("double") || value.equalsIgnoreCase("float")) {
            result = RealGeneratedValueProviderInternal.getDefaultDescriptor();
        } else if (value.equalsIgnoreCase("integer")) {
            result = IntegerGeneratedValueProviderInternal.getDefaultDescriptor();
        } else if (value.equalsIgnoreCase("string")) {
            result = validateWord(propertyName);
        } else {
            // Any unrecognised type name, such as "long" or "decimal", gets the generic
            // custom-string generator rather than an error.
            result = setCustomString();
        }
        return result;
    }

    /**
     * Returns null only when the name consists solely of delimiter characters, because then no
     * piece is ever checked. Otherwise the result comes from detectIfStringContainsKeyWord, which
     * never returns null.
     */
    private static GeneratorDescriptor validateWord(String word) {

        GeneratorDescriptor result = null;

        final char[] propertyCharSequence = word.toCharArray();

        final List<Character> delemiters = new ArrayList<Character>();
        // Each character outside [a-zA-Z0-9] is recorded once, in order of first appearance. For
        // example, "ship-to_zip_code" gives ['-', '_'].
        for (final char character : propertyCharSequence) {
            if (!Character.toString(character).matches("[a-zA-Z0-9]")) {
                if (!delemiters.contains(character)) {
                    delemiters.add(character);
                }
            }
        }

        if (!delemiters.isEmpty()) {

            // The list's toString, for example "[-, _]", is used as a regex character class, so
            // the name is split at any recorded delimiter. The comma and space from the list
            // formatting are also part of that class.
            final String[] words = word.split(delemiters.toString());
            final List<GeneratorDescriptor> matchedWord = new ArrayList<GeneratorDescriptor>();
            for (final String w : words) {
                // Empty pieces come from leading, trailing or doubled delimiters and are skipped.
                // For such a piece, result still holds the previous piece's descriptor, and that
                // descriptor is added again.
                if (!w.isEmpty()) {
                    result = detectIfStringContainsKeyWord(w);
                }
                if (result != null) {
                    matchedWord.add(result);
                }
            }

            // Keeps the first non-custom match in name order. "city_name" gives city, not name,
            // and "ip_address" gives computer address, not street. If every piece misses, result
            // keeps the last detected descriptor, which is a custom string.
            for (GeneratorDescriptor generatorDescriptor : matchedWord) {
                if (generatorDescriptor.getType() != GeneratorType.customString) {
                    result = generatorDescriptor;
                    break;
                }
            }

        } else {
            // Without delimiters the whole name must equal a keyword. camelCase is not split, so
            // "homeCity" gives a custom string while "city" gives the city generator.
            result = detectIfStringContainsKeyWord(word);
        }

        return result;
    }

    /**
     * Compares the whole word case-insensitively against fixed synonym sets, with no substring
     * matching. For example, "zip" matches but "zipper" does not, and "ID" gives the UUID
     * generator.
     */
    private static GeneratorDescriptor detectIfStringContainsKeyWord(String word) {

        if (word.equalsIgnoreCase("city") || word.equalsIgnoreCase("town")) {
            return CityGeneratedValueProvider.getDefaultDescriptor();

        } else if (word.equalsIgnoreCase("ipv4") || word.equalsIgnoreCase("computerAddress")
                || word.equalsIgnoreCase("mac48") || word.equalsIgnoreCase("ip") || word.equalsIgnoreCase("ipAddress")
                || word.equalsIgnoreCase("internetProtocol") || word.equalsIgnoreCase("internetProtocolAddress")) {
            return ComputerAddressGeneratedValueProvider.getDefaultDescriptor();

        } else if (word.equalsIgnoreCase("country") || word.equalsIgnoreCase("land")
                || word.equalsIgnoreCase("commonwealth") || word.equalsIgnoreCase("nation")
                || word.equalsIgnoreCase("clime")) {

            return CountryGeneratedValueProvider.getDefaultDescriptor();
        } else if (word.equalsIgnoreCase("date") || word.equalsIgnoreCase("dateAndTime")
                || word.equalsIgnoreCase("dateline")) {
            return DateTimeGeneratedValueProvider.getDefaultDescriptor();
        } else if (word.equalsIgnoreCase("email") || word.equalsIgnoreCase("mail")) {
            return EmailGeneratedValueProvider.getDefaultDescriptor();
        } else if (word.equalsIgnoreCase("guid") || word.equalsIgnoreCase("id") || word.equalsIgnoreCase("uuid")) {
            return UuidGeneratedValueProvider.getDefaultDescriptor();
        } else if (word.equalsIgnoreCase("phoneNumber") || word.equalsIgnoreCase("phone")
                || word.equalsIgnoreCase("addressDigits") || word.equalsIgnoreCase("fax")) {
            return PhoneNumberGeneratedValueProvider.getDefaultDescriptor();
        } else if (word.equalsIgnoreCase("ssn") || word.equalsIgnoreCase("socialSecurityNumber")
                || word.equalsIgnoreCase("socialSecurity") || word.equalsIgnoreCase("securityNumber")
                || word.equalsIgnoreCase("socialSecurityCard")) {
            return SSNDataGeneratorProvider.getDefaultDescriptor();
        } else if (word.equalsIgnoreCase("state")) {
            return StateGeneratedValueProvider.getDefaultDescriptor();
        } else if (word.equalsIgnoreCase("streetAddress") || word.equalsIgnoreCase("street")
                || word.equalsIgnoreCase("address")) {
            return StreetGeneratedValueProvider.getDefaultDescriptor();
        } else if (word.equalsIgnoreCase("postcode") || word.equalsIgnoreCase("zipcode")
                || word.equalsIgnoreCase("zip")) {
            return USZipCodeDataGeneratorProvider.getDefaultDescriptor();
        } else if (word.equalsIgnoreCase("userName")) {
            // "userName" is mapped explicitly to the custom string before the "name" check, so it
            // does not get the person-name generator.
            return setCustomString();
        } else if (word.equalsIgnoreCase("password") || word.equalsIgnoreCase("pass")) {
            return PasswordGeneratedValueProvider.getDefaultDescriptor();
        } else if (word.equalsIgnoreCase("name")) {
            return NameGeneratedValueProvider.getDefaultDescriptor();
        }

        return setCustomString();
    }

    /**
     * Builds a fresh descriptor on each call, so callers never share or mutate one instance. It
     * has no tab, repetition count 0 and repeats off. Its properties hold a fixed custom-string
     * pattern.
     */
    private static GeneratorDescriptor setCustomString() {

        GeneratorDescriptor result = new GeneratorDescriptor();

        result.setTab(null);
        result.setType(GeneratorType.customString);
        result.setRepetitionCount(0);
        result.setRepeatValues(false);

        CustomStringProperties customStringProperties = new CustomStringProperties();
        customStringProperties.setValue("%STR(5,10,True,True,True,True)");
        result.setProperties(customStringProperties);
        return result;
    }

}

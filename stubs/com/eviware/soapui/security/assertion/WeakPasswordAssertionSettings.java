package com.eviware.soapui.security.assertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlObject;
import org.passay.CharacterRule;
import org.passay.EnglishCharacterData;
import org.passay.LengthRule;
import org.passay.Rule;

import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Keeps the password
 * rules of the weak password assertion in its configuration.
 */
public class WeakPasswordAssertionSettings {
    private static final String MIN_LENGTH = "minLength";
    private static final String MIN_DIGITS = "minDigits";
    private static final String MIN_UPPER_CASE = "minUpperCase";
    private static final String MIN_LOWER_CASE = "minLowerCase";
    private static final String MIN_SPECIAL = "minSpecial";

    private int minLength = 8;
    private int minDigits;
    private int minUpperCase;
    private int minLowerCase;
    private int minSpecial;

    public WeakPasswordAssertionSettings(XmlObject configuration) {
        if (configuration != null) {
            XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(configuration);
            minLength = reader.readInt(MIN_LENGTH, minLength);
            minDigits = reader.readInt(MIN_DIGITS, minDigits);
            minUpperCase = reader.readInt(MIN_UPPER_CASE, minUpperCase);
            minLowerCase = reader.readInt(MIN_LOWER_CASE, minLowerCase);
            minSpecial = reader.readInt(MIN_SPECIAL, minSpecial);
        }
    }

    public XmlObject getConfiguration() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        builder.add(MIN_LENGTH, minLength);
        builder.add(MIN_DIGITS, minDigits);
        builder.add(MIN_UPPER_CASE, minUpperCase);
        builder.add(MIN_LOWER_CASE, minLowerCase);
        builder.add(MIN_SPECIAL, minSpecial);
        return builder.finish();
    }

    public List<Rule> getRules() {
        List<Rule> rules = new ArrayList<>();
        rules.add(new LengthRule(minLength, Integer.MAX_VALUE));
        if (minDigits > 0) {
            rules.add(new CharacterRule(EnglishCharacterData.Digit, minDigits));
        }
        if (minUpperCase > 0) {
            rules.add(new CharacterRule(EnglishCharacterData.UpperCase, minUpperCase));
        }
        if (minLowerCase > 0) {
            rules.add(new CharacterRule(EnglishCharacterData.LowerCase, minLowerCase));
        }
        if (minSpecial > 0) {
            rules.add(new CharacterRule(EnglishCharacterData.Special, minSpecial));
        }
        return rules;
    }

    /** The host's settings dialog is not part of the stand-in; nothing changes. */
    public boolean configureSettings() {
        return false;
    }
}

package com.eviware.soapui.impl.AuthRepository.DataEntry;

import com.eviware.soapui.config.OAuth2FlowConfig;
import org.apache.xmlbeans.StringEnumAbstractBase;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The texts the auth forms show for values of config enums: a value's text is the string the
 * schema gives it (for example "Authorization Code Grant").
 */
public final class ConfigEnumDisplayStrings {
    private static final ConfigEnumDisplayStrings instance = new ConfigEnumDisplayStrings();

    public final DisplayStrings<OAuth2FlowConfig.Enum> oAuth2Flow = new DisplayStrings<>();

    private ConfigEnumDisplayStrings() {
    }

    public static ConfigEnumDisplayStrings getInstance() {
        return instance;
    }

    /** Texts of the values of one config enum. */
    public static final class DisplayStrings<E extends StringEnumAbstractBase> {
        public String toDisplayString(E value) {
            return value == null ? null : value.toString();
        }
    }
}

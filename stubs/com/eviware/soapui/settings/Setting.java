package com.eviware.soapui.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: marks a setting key
 * of an annotated settings class with its label, description and editor type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Setting {
    String name();

    String description() default "";

    SettingType type() default SettingType.STRING;

    String[] values() default {};

    String defaultValue() default "";

    enum SettingType {
        STRING, BOOLEAN, INT, PASSWORD, ENUMERATION, FOLDER, FILE, STRINGLIST
    }
}

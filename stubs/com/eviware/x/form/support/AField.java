package com.eviware.x.form.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Marks a constant of a form interface as a field: its label, tooltip, kind and options.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AField {
    enum AFieldType {
        STRING, INT, STRINGAREA, BOOLEAN, FILE, FOLDER, FILE_OR_FOLDER, ENUMERATION, RADIOGROUP, MULTILIST,
        STRINGLIST, PASSWORD, COMPONENT, SEPARATOR, LABEL, INFORMATION
    }

    /** The label; when empty, the constant's value is used. */
    String name() default "";

    String description() default "";

    AFieldType type() default AFieldType.STRING;

    String[] values() default {};

    String defaultValue() default "";

    boolean enabled() default true;
}

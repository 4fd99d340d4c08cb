package com.eviware.x.form.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Marks a field as a tab of a tabbed dialog or a page of a wizard; the field's type is the form.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface APage {
    String name();

    String description() default "";
}

package com.eviware.soapui.plugins;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: plugin support.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ActionMapping {
    Class<?> actionClass() default Object.class;

    String keyStroke() default "";

    String groupId() default "";

    String name() default "";

    Type type() default Type.ACTION;

    enum Type {
        ACTION, SEPARATOR, GROUP
    }
}

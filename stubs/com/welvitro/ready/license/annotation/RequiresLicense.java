package com.welvitro.ready.license.annotation;

import com.welvitro.ready.license.LicensedModule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface RequiresLicense {
    boolean promptForValidLicense() default false;

    boolean showMessageIfValidLicenseMissing() default false;

    LicensedModule[] validModules() default {};
}

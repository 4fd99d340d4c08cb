package com.welvitro.ready.license;

import com.google.inject.AbstractModule;
import com.google.inject.matcher.Matchers;
import com.welvitro.ready.license.annotation.RequiresLicense;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public class LicenseModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(LicenseFacade.class).asEagerSingleton();
        bind(LicenseStateManager.class).asEagerSingleton();
        bindInterceptor(Matchers.any(), Matchers.annotatedWith(RequiresLicense.class),
                new LicenseAnnotationMethodInterceptor());
    }
}

package com.welvitro.ready.license;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.annotation.RequiresLicense;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

import java.lang.annotation.Annotation;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public class LicenseAnnotationMethodInterceptor implements MethodInterceptor {

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        RequiresLicense spec = invocation.getMethod().getAnnotation(RequiresLicense.class);
        return spec == null || canProceed(spec) ? invocation.proceed() : null;
    }

    /**
     * No licence is ever valid, so a method that requires one never proceeds. When the spec asks
     * to prompt for a licence or to tell of a missing one, the user is told that none is valid.
     */
    public boolean canProceed(RequiresLicense spec) {
        if (spec.showMessageIfValidLicenseMissing() || spec.promptForValidLicense()) {
            UISupport.showInfoMessage("A valid licence is required for this, and no licence is valid.");
        }
        return StaticLicenseFacade.atLeastOneValidLicenseAvailable();
    }

    public static class RequiresLicenseImpl implements RequiresLicense {
        private boolean promptForValidLicense;
        private boolean showMessageIfValidLicenseMissing;
        private LicensedModule[] validModules = {};

        public RequiresLicenseImpl setPromptForValidLicense(boolean value) {
            promptForValidLicense = value;
            return this;
        }

        public RequiresLicenseImpl setShowMessageIfValidLicenseMissing(boolean value) {
            showMessageIfValidLicenseMissing = value;
            return this;
        }

        public RequiresLicenseImpl setValidModules(LicensedModule[] modules) {
            validModules = modules;
            return this;
        }

        public LicensedModule[] validModules() {
            return validModules;
        }

        public boolean promptForValidLicense() {
            return promptForValidLicense;
        }

        public boolean showMessageIfValidLicenseMissing() {
            return showMessageIfValidLicenseMissing;
        }

        public Class<? extends Annotation> annotationType() {
            return RequiresLicense.class;
        }
    }
}

/*
 * Base for model-item actions enabled by any one of several licensed modules. The accepted modules
 * are fixed at construction, while the license manager and trial action are filled by Guice field
 * injection, so isLicenseValid relies on injection having happened first.
 */
package com.eviware.soapui.actions.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.StartTrialAction;
import com.welvitro.ready.license.util.LicenseUtil;

import java.util.Arrays;

public abstract class LicensedAbstractSoapUIAction<T extends ModelItem> extends AbstractSoapUIAction<T> {

    private final LicensedModule[] acceptedLicenses;
    @Inject
    StartTrialAction startTrialAction;
    @Inject
    LicenseStateManager licenseStateManager;

    public LicensedAbstractSoapUIAction(String name, String description, LicensedModule... acceptedLicenses) {
        super(name, description);
        this.acceptedLicenses = acceptedLicenses;
    }

    @Override
    public boolean isLicenseValid() {
        // True as soon as one accepted module holds a valid license; with no modules given,
        // anyMatch yields false.
        return Arrays.stream(acceptedLicenses)
                .anyMatch(module -> licenseStateManager.getForModule(module).isLicenseValid());
    }

    public boolean isLicenseDependent() {
        return true;
    }

    public Object getStartTrialActionParameters() {
        return new StartTrialAction.Parameters(Arrays.asList(acceptedLicenses));
    }

    public boolean isTrialAvailable() {
        // Unlike isLicenseValid, every accepted module must allow trial activation; an empty
        // module list gives true.
        for (LicensedModule acceptedLicense : acceptedLicenses) {
            if (!LicenseUtil.isTrialActivationAvailable(acceptedLicense)) {
                return false;
            }
        }
        return true;
    }
}

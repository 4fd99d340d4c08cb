package com.welvitro.ready.license.ui.action;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.license.LicensedModule;

import java.util.List;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public class StartTrialAction extends AbstractSoapUIAction<ModelItem> {

    public StartTrialAction() {
        super("Start Trial", "Starts a trial licence");
    }

    @Override
    public void perform(ModelItem target, Object param) {
        org.apache.logging.log4j.LogManager.getLogger("license.log").info("No trial can be started");
    }

    public static class Parameters {
        private final List<LicensedModule> modules;

        public Parameters(List<LicensedModule> modules) {
            this.modules = modules;
        }

        public List<LicensedModule> getModules() {
            return modules;
        }
    }
}

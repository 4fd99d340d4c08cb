package com.welvitro.ready.license;

import com.welvitro.ready.license.ui.wizard.install.LicenseSource;

import org.apache.logging.log4j.LogManager;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public class LicenseFacade {
    public void init(LicenseUserInterface userInterface, LicenseSource source, LicenseFlowParameters parameters) {
        LogManager.getLogger("license.log").info("No licence is available (" + source + "): running unlicensed");
    }
}

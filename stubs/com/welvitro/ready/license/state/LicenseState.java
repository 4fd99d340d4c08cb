package com.welvitro.ready.license.state;

import com.welvitro.ready.license.slm.LicenseManagerService;

import java.util.List;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public class LicenseState {
    public List<LicenseManagerService> getLicenseManagers() {
        return List.of();
    }
}

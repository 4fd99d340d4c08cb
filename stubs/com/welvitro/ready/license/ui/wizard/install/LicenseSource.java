package com.welvitro.ready.license.ui.wizard.install;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public enum LicenseSource {
    ONLINE, SERVER, FILE, NO_LICENSE
}

/*
 * Registers five scan factories and installs the dialog builder used to configure scans. Each
 * factory is keyed by the name it also gives the scan it builds from a step and its parent. The
 * registry is built once, on first request.
 */
package com.eviware.soapui.security.registry;

import com.eviware.soapui.security.scan.BoundarySecurityScan;
import com.eviware.soapui.security.scan.GroovySecurityScan;
import com.eviware.soapui.security.scan.InvalidTypesSecurityScan;
import com.eviware.soapui.security.scan.SensitiveFileSecurityScan;
import com.eviware.soapui.security.scan.WeakAuthenticationScan;
import com.eviware.soapui.security.ui.ProSecurityConfigurationDialogBuilder;

/**
 * The registry of the security scans a security test can add, by name; scans are configured in
 * the program's own dialog.
 */
public class ProSecurityScanRegistry extends SecurityScanRegistry {
    /**
     * Set by the first getInstance call and returned by every later one.
     */
    private static ProSecurityScanRegistry instance;

    protected ProSecurityScanRegistry() {
        // Each lambda passes the registered key as the scan's name, so a scan's name matches the
        // entry it was created from.
        addFactory("Boundary Scan", (step, parent) -> new BoundarySecurityScan("Boundary Scan", step, parent));
        addFactory("Invalid Types", (step, parent) -> new InvalidTypesSecurityScan("Invalid Types", step, parent));
        addFactory("Custom Script", (step, parent) -> new GroovySecurityScan("Custom Script", step, parent));
        addFactory("Sensitive Files Exposure",
                (step, parent) -> new SensitiveFileSecurityScan("Sensitive Files Exposure", step, parent));
        addFactory("Weak Authentication", (step, parent) -> new WeakAuthenticationScan("Weak Authentication", step, parent));
        setConfigurationDialogBuilder(new ProSecurityConfigurationDialogBuilder());
    }

    /**
     * Synchronized, so two threads making the first call at once cannot build two registries.
     */
    public static synchronized ProSecurityScanRegistry getInstance() {
        if (instance == null) {
            instance = new ProSecurityScanRegistry();
        }
        return instance;
    }
}

package com.eviware.soapui.security.registry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.ui.SecurityConfigurationDialogBuilder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Keeps the kinds of
 * security scans by type name, each with the function that builds one for a test step, and the
 * builder of the dialog that configures a scan.
 */
public class SecurityScanRegistry {
    private final Map<String, BiFunction<TestStep, ModelItem, SecurityScan>> factories = new LinkedHashMap<>();
    private SecurityConfigurationDialogBuilder configurationDialogBuilder = new SecurityConfigurationDialogBuilder();

    public SecurityConfigurationDialogBuilder getConfigurationDialogBuilder() {
        return configurationDialogBuilder;
    }

    public void setConfigurationDialogBuilder(SecurityConfigurationDialogBuilder configurationDialogBuilder) {
        this.configurationDialogBuilder = configurationDialogBuilder;
    }

    public void addFactory(String type, BiFunction<TestStep, ModelItem, SecurityScan> factory) {
        factories.put(type, factory);
    }

    public void removeFactory(String type) {
        factories.remove(type);
    }

    public boolean hasFactory(String type) {
        return factories.containsKey(type);
    }

    public List<String> getAvailableSecurityScansNames() {
        return new ArrayList<>(factories.keySet());
    }

    public SecurityScan createSecurityScan(String type, TestStep testStep, ModelItem parent) {
        BiFunction<TestStep, ModelItem, SecurityScan> factory = factories.get(type);
        SecurityScan securityScan = factory == null ? null : factory.apply(testStep, parent);
        if (securityScan instanceof com.eviware.soapui.security.scan.AbstractSecurityScan) {
            ((com.eviware.soapui.security.scan.AbstractSecurityScan) securityScan).setType(type);
        }
        return securityScan;
    }
}

/*
 * Builds the authorization choices for a virt runner. A fixed "No Authorization" entry comes
 * first, followed by the names of the repository's Basic-type entries in repository order. The
 * project comes from the currently selected project.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthOptionsProvider;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.support.ModelSupport;

import java.util.ArrayList;
import java.util.List;

public class VirtRunnerAuthOptionsProvider implements AuthOptionsProvider {

    @Override
    public WsdlProject getProject() {
        return (WsdlProject) ModelSupport.getSelectedProject();
    }

    @Override
    public List<String> getSupportedAuthOptions(AuthRepository authRepository) {
        List<String> result = new ArrayList<>();
        result.add("No Authorization");
        List<AuthEntries.BaseAuthEntry> availableEntries = authRepository.getEntryList();

        for (AuthEntries.BaseAuthEntry baseAuthEntry : availableEntries) {
            // Null entries and every non-Basic type are dropped. For example, entries [Basic "a",
            // null, another type "b", Basic "c"] give ["No Authorization", "a", "c"].
            if (baseAuthEntry != null && baseAuthEntry.getType().equals(AuthEntryTypeConfig.BASIC)) {
                result.add(baseAuthEntry.getName());
            }
        }
        return result;
    }
}

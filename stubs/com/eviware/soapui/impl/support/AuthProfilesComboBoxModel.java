package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.AuthRepository.AuthOptionsProvider;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;

import javax.swing.DefaultComboBoxModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The auth profiles a model item may use, as combo box items.
 */
public class AuthProfilesComboBoxModel extends DefaultComboBoxModel<String> {
    private final AuthOptionsProvider authOptionsProvider;

    public AuthProfilesComboBoxModel(AuthOptionsProvider authOptionsProvider) {
        this.authOptionsProvider = authOptionsProvider;
        refresh();
    }

    public void refresh() {
        removeAllElements();
        AuthRepository repository = authOptionsProvider.getProject() == null ? null
                : authOptionsProvider.getProject().getAuthRepository();
        for (String option : authOptionsProvider.getSupportedAuthOptions(repository)) {
            addElement(option);
        }
    }
}

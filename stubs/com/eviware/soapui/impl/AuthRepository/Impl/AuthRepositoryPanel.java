package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Lists the profiles of an auth repository.
 */
public class AuthRepositoryPanel extends JPanel {
    private final AuthRepository authRepository;
    private final DefaultListModel<String> names = new DefaultListModel<>();
    private final JList<String> list = new JList<>(names);

    public AuthRepositoryPanel(AuthRepository authRepository) {
        super(new BorderLayout());
        this.authRepository = authRepository;
        for (AuthEntries.BaseAuthEntry entry : authRepository.getEntryList()) {
            names.addElement(entry.getName());
        }
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public AuthRepository getAuthRepository() {
        return authRepository;
    }

    public void selectProfile(String profileName) {
        list.setSelectedValue(profileName, true);
    }
}

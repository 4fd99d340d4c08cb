/*
 * Mirrors the repository's profile names in a list model that the listener callbacks keep up to
 * date, and shows the selected profile's form each time the selection changes.
 */
package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.AuthRepository.AuthRepositoryListener;
import com.eviware.soapui.support.UISupport;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import java.awt.BorderLayout;
import java.awt.FlowLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Lists the profiles of an auth repository, adds and removes them, and shows the selected
 * profile's form.
 */
public class AuthRepositoryPanel extends JPanel implements AuthRepositoryListener {
    private final AuthRepository authRepository;
    private final DefaultListModel<String> names = new DefaultListModel<>();
    private final JList<String> list = new JList<>(names);
    private final ProfileFormPanel profileForm = new ProfileFormPanel(true);

    public AuthRepositoryPanel(AuthRepository authRepository) {
        super(new BorderLayout());
        this.authRepository = authRepository;
        for (AuthEntries.BaseAuthEntry entry : authRepository.getEntryList()) {
            names.addElement(entry.getName());
        }
        authRepository.addListener(this);
        list.addListSelectionListener(event -> profileForm.showProfile(list.getSelectedValue() == null ? null
                : authRepository.getEntry(list.getSelectedValue()), null));
        JButton add = new JButton("Add");
        add.addActionListener(event -> selectProfile(ProfileFormPanel.addProfile(authRepository)));
        JButton remove = new JButton("Remove");
        remove.addActionListener(event -> {
            String name = list.getSelectedValue();
            if (name != null && UISupport.confirm("Remove the profile \"" + name + "\"?", "Remove Authorization")) {
                authRepository.removeEntry(name);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(add);
        buttons.add(remove);
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(buttons, BorderLayout.NORTH);
        listPanel.add(new JScrollPane(list), BorderLayout.CENTER);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, new JScrollPane(profileForm)), BorderLayout.CENTER);
    }

    public AuthRepository getAuthRepository() {
        return authRepository;
    }

    public void selectProfile(String profileName) {
        list.setSelectedValue(profileName, true);
    }

    public void entryAdded(AuthEntries.BaseAuthEntry entry) {
        names.addElement(entry.getName());
    }

    public void entryRemoved(String entryName) {
        names.removeElement(entryName);
    }

    public void entryRenamed(String oldName, String newName) {
        names.set(names.indexOf(oldName), newName);
    }
}

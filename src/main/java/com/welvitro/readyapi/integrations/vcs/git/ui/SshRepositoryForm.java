/*
 * Gives the user a panel with a labelled field for a Git repository's SSH address and serves the
 * RepositoryForm calls from that field. Whitespace around the address is dropped before it is
 * returned or checked, so a field holding only spaces makes the form invalid. The credentials id
 * is separate state, null until setCredentialsId is called.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import java.util.UUID;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The form where the user enters the SSH address of a Git repository.
 */
public class SshRepositoryForm implements RepositoryForm {
    private final JPanel component = new JPanel(new MigLayout("wrap, ins 0", "[grow, fill]"));
    private final JTextField repositoryField = new JTextField();
    private UUID credentialsId;

    public SshRepositoryForm() {
        this(null, false);
    }

    public SshRepositoryForm(String repositoryUrl, boolean readOnly) {
        component.add(new JLabel("Repository address:"));
        repositoryField.setText(repositoryUrl);
        repositoryField.setEditable(!readOnly);
        component.add(repositoryField);
    }

    @Override
    public String getRepositoryPath() {
        return repositoryField.getText().trim();
    }

    @Override
    public UUID getCredentialsId() {
        return credentialsId;
    }

    public void setCredentialsId(UUID credentialsId) {
        this.credentialsId = credentialsId;
    }

    @Override
    public JPanel getComponent() {
        return component;
    }

    @Override
    public boolean isValid() {
        return !getRepositoryPath().isEmpty();
    }

    @Override
    public boolean isLocal() {
        // The answer is false whatever the field holds.
        return false;
    }
}

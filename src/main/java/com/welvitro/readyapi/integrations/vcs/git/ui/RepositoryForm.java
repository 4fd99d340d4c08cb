/*
 * Describes a repository form that supplies a path, a credentials id, a Swing panel, whether the
 * form is valid, and whether the repository is local.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import java.util.UUID;

import javax.swing.JPanel;

public interface RepositoryForm {

    String getRepositoryPath();

    UUID getCredentialsId();

    JPanel getComponent();

    boolean isValid();

    boolean isLocal();

}

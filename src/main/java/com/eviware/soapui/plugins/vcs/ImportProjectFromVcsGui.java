package com.eviware.soapui.plugins.vcs;

import java.awt.Component;
import java.io.File;

/**
 * The methods of this interface are invoked by UI to import the project from the repository selected
 */
@Deprecated
public interface ImportProjectFromVcsGui {
    Component getComponent();

    boolean isValidInput();

    GitRepositoryInfo downloadProjectFiles(File targetPath);

    /**
     * Implementations import from a remote repository unless they override this.
     */
    default boolean isLocal() {
        return false;
    }
}

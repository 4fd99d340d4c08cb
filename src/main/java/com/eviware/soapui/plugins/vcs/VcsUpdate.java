/*
 * Describes one changed file in a project's Git working tree: its change type, current and
 * previous relative paths, and whether it conflicts. Subclasses supply the diff text through
 * computeFileDiff, which getFileDiff calls on first use and caches. Subclasses may also replace
 * the change type through validateAndUpdateType during construction. Equality and hashing cover
 * only the type, both paths and the conflict flag, so updates from different projects or
 * repositories can still compare equal.
 */
package com.eviware.soapui.plugins.vcs;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.readyapi.integrations.vcs.git.safecommitdiffvalidator.VcsUpdateSafeDiffValidatorOrchestrator;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jgit.lib.Repository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class VcsUpdate {

    public enum VcsUpdateType {
        ADDED,
        DELETED,
        MODIFIED,
        MOVED,
        SAFE
    }

    private static final Logger logger = LoggerFactory.getLogger(VcsUpdate.class);
    private static final MessageSupport MESSAGES = MessageSupport.getMessages(VcsUpdate.class);
    private final VcsUpdateSafeDiffValidatorOrchestrator vcsUpdateSafeDiffValidatorOrchestrator;

    private WsdlProject project;
    private final VcsUpdateType type;
    private final String relativePath;
    private final String oldRelativePath;
    private boolean conflictingUpdate;
    protected final Repository repository;

    private String fileDiff = null;

    public VcsUpdate(WsdlProject project, VcsUpdateType type, String relativePath, String oldRelativePath,
                     Repository repository) {
        this.project = project;
        this.relativePath = relativePath;
        this.oldRelativePath = oldRelativePath;
        this.conflictingUpdate = false;
        this.repository = repository;
        // The diff validator is looked up from the service locator's injector for each instance
        // rather than passed in by the caller.
        this.vcsUpdateSafeDiffValidatorOrchestrator = ReadyApiServiceLocator.getInstance().getInjector().getInstance(VcsUpdateSafeDiffValidatorOrchestrator.class);
        // This runs last, so an override can read the project, paths and repository already
        // assigned; it runs before any subclass constructor body, so subclass fields are not yet
        // set there.
        this.type = validateAndUpdateType(type);
    }

    /**
     * Hook for subclasses to replace the reported change type; the base version keeps the type it
     * is given.
     */
    protected VcsUpdateType validateAndUpdateType(VcsUpdateType type) {
        return type;
    }

    public WsdlProject getProject() {
        return project;
    }

    public VcsUpdateType getType() {
        return type;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getOldRelativePath() {
        return oldRelativePath;
    }

    public boolean isConflictingUpdate() {
        return conflictingUpdate;
    }

    /**
     * Changing the conflict flag changes equals and hashCode, so an update should not be altered
     * while it is a key in a hash-based collection.
     */
    public void setConflictingUpdate(boolean conflictingUpdate) {
        this.conflictingUpdate = conflictingUpdate;
    }

    public String getFileDiff() {
        // The diff is computed lazily on first request; if computeFileDiff returns null, the next
        // call tries again.
        if (fileDiff == null) {
            try {
                fileDiff = computeFileDiff();
            } catch (IOException e) {
                logger.error(MESSAGES.get("VcsUpdate.ComputeDiff.Error", relativePath), e);
                // On an I/O failure a localized placeholder is cached instead, so the error is
                // logged once and later calls do not retry the diff.
                fileDiff = MESSAGES.get("VcsUpdate.EmptyDiffPlaceholder");
            }
        }
        return fileDiff;
    }

    protected abstract String computeFileDiff() throws IOException;

    @Override
    public boolean equals(Object o) {
        // The getClass() comparison makes instances of different subclasses unequal even when all
        // compared fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VcsUpdate other = (VcsUpdate) o;
        
        // The project, repository and cached diff take no part in equality, matching hashCode
        // below.
        if (this.type.equals(other.type) &&
                StringUtils.equals(this.relativePath, other.relativePath)
                && StringUtils.equals(this.oldRelativePath, other.oldRelativePath)
                && this.conflictingUpdate == other.conflictingUpdate) {
            return true;
        }
        
        return false;
    }

    @Override
    public int hashCode() {
        // The fields are combined with the usual multiplier 31. The conflict flag is added last,
        // so two updates differing only in conflictingUpdate have hash codes that differ by
        // exactly 1.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (relativePath != null ? relativePath.hashCode() : 0);
        result = 31 * result + (oldRelativePath != null ? oldRelativePath.hashCode() : 0);
        result = 31 * result + (conflictingUpdate ? 1 : 0);
        return result;
    }

}

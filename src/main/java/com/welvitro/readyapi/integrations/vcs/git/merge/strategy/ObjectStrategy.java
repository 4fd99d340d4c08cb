/*
 * Supplies ObjectMerger as a JGit three-way merge strategy, passing its project to every merger it
 * creates. Both repository-based factories ignore the in-core flag and build the same merger,
 * while the inserter-and-config form throws UnsupportedOperationException.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.strategy;

import com.eviware.soapui.model.project.Project;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.merge.Merger;
import org.eclipse.jgit.merge.ThreeWayMergeStrategy;
import org.eclipse.jgit.merge.ThreeWayMerger;

public class ObjectStrategy extends ThreeWayMergeStrategy {
    private final Project project;

    public ObjectStrategy(Project project) {
        this.project = project;
    }

    @Override
    public String getName() {
        return null;
    }

    public ThreeWayMerger newMerger(Repository db) {
        return new ObjectMerger(db, project);
    }

    @Override
    public ThreeWayMerger newMerger(Repository db, boolean inCore) {
        return new ObjectMerger(db, project);
    }

    public Merger newMerger(ObjectInserter inserter, Config config) {
        throw new UnsupportedOperationException();
    }
}

/*
 * Holds one path visited by ObjectMerger's tree walk: its full path and last name segment, one
 * FileVersionRecord each for the base, ours, theirs, index and working-tree sides, the path's
 * attributes, and ours' index entry, which is null when the walk had no index iterator.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.strategy;

import org.eclipse.jgit.attributes.Attributes;
import org.eclipse.jgit.dircache.DirCacheEntry;

class TreeElementRecord {
    public final String path;
    public final String name;
    public final FileVersionRecord base;
    public final FileVersionRecord ours;
    public final FileVersionRecord theirs;
    public final FileVersionRecord index;
    /**
     * Null when the walk had no working-tree iterator.
     */
    public final FileVersionRecord file;
    public final Attributes attributes;
    public final DirCacheEntry indexOursDirCacheEntry;

    public TreeElementRecord(String path, String name, FileVersionRecord base, FileVersionRecord ours, FileVersionRecord theirs, FileVersionRecord index, FileVersionRecord file, Attributes attributes, DirCacheEntry indexOursDirCacheEntry) {
        this.path = path;
        this.name = name;
        this.base = base;
        this.ours = ours;
        this.theirs = theirs;
        this.index = index;
        this.file = file;
        this.attributes = attributes;
        this.indexOursDirCacheEntry = indexOursDirCacheEntry;
    }
}

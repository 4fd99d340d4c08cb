package com.welvitro.ready.db;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: backs up and restores
 * the test history database. The history here is held in memory and has no database file, so
 * there is nothing to back up or restore.
 */
public class DatabaseBackupAndRestore {
    /** Whether a database file exists that could be backed up or restored. */
    public boolean isAvailable() {
        return false;
    }
}

/*
 * Three-way list diff over FileVersionRecord lists that only passes the lists on and keeps
 * AbstractListDiff's own length and equality handling.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import com.welvitro.readyapi.integrations.vcs.git.merge.strategy.FileVersionRecord;

import java.util.List;

public class FileVersionRecordDiff extends AbstractListDiff<FileVersionRecord> {

    public FileVersionRecordDiff(List<FileVersionRecord> left, List<FileVersionRecord> right, List<FileVersionRecord> base) {
        super(left, right, base);
    }

}

/*
 * Holds the ours, theirs and base versions of one file in the merge tree and records which version
 * was chosen. Each apply method stores the matching version as result before handing over to the
 * superclass. The displayed path comes from base, or else from ours, or else from theirs.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.MergeTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.strategy.FileVersionRecord;

import javax.swing.Icon;

public class InternalFileTreeNode extends BaseInternalTreeNode implements MergeTreeNode {

	private final FileVersionRecord ours;
	private final FileVersionRecord theirs;
	private final FileVersionRecord base;

	/**
	 * Stays null until one of the apply methods has been called.
	 */
	private FileVersionRecord result;

	InternalFileTreeNode(FileVersionRecord ours, FileVersionRecord theirs, FileVersionRecord base, State state) {
		this.ours = ours;
		this.theirs = theirs;
		this.base = base;
		setState(state);
	}

	@Override
	public void applyOurs() {
		result = ours;
		super.applyOurs();
	}

	@Override
	public void applyTheirs() {
		result = theirs;
		super.applyTheirs();
	}

	@Override
	public void applyBase() {
		result = base;
		super.applyBase();
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	public String getFilePath() {
		// A file that exists only on their side has base and ours null, so the path of theirs is
		// used.
		FileVersionRecord record = base == null ? ours == null ? theirs : ours : base;
		return record.path;
	}

	@Override
	public String toString() {
		return getFilePath();
	}

	public FileVersionRecord getOurs() {
		return ours;
	}

	public FileVersionRecord getTheirs() {
		return theirs;
	}

	public FileVersionRecord getBase() {
		return base;
	}

	public FileVersionRecord getResult() {
		return result;
	}

}

/*
 * Prepares a file's diff text for display. It puts a line break before each hunk header and counts
 * the change blocks. Each fetchLinesToPaint call sorts the 0-based numbers of added and deleted
 * lines into highlighted and plain lists. With three or more blocks only the selected block is
 * highlighted, and navigateUpwards/navigateDownwards move that 1-based selection; with fewer
 * blocks every change is highlighted. For local updates the constructor also records, once, the
 * character ranges of the blocks the injected validator accepts as safe.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.plugins.vcs.LocalVcsUpdate;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.readyapi.integrations.vcs.git.safecommitdiffvalidator.ChangeType;
import com.welvitro.readyapi.integrations.vcs.git.safecommitdiffvalidator.SafeDiffValidatorUtils;
import com.welvitro.readyapi.integrations.vcs.git.safecommitdiffvalidator.VcsUpdateSafeDiffValidatorOrchestrator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ViewableFileChangeModel {

	/**
	 * With one or two blocks navigation is off and every added or deleted line goes to the
	 * highlighted lists.
	 */
	private static final int MIN_DIFFS_FOR_NAVIGATION = 3;
	private static final String ADD_MARKER = "+";
	private static final String DELETE_MARKER = "-";

	private final String diff;
	/**
	 * Line numbers are 0-based indices into the lines of diff after separators were inserted; the
	 * lists are the model's own fields, so the next fetchLinesToPaint call clears them in place.
	 */
	record LinesPaintMetadata(List<Integer> deletedLines, List<Integer> addedLines,
							  List<Integer> highlightedDeletedLines, List<Integer> highlightedAddedLines,
							  Optional<Integer> highlightedDiffStartLineNumber, List<DiffBlockIndexRange> safeDiffBlockIndexRangeList) {
	}

	/**
	 * Character offsets into diff, with endIndex exclusive.
	 */
	record DiffBlockIndexRange(int startIndex, int endIndex) {
	}

	/**
	 * 1-based index of the selected block, kept within 1..totalDiffs by the navigation methods.
	 */
	private Integer highlightedDiff = 1;
	private final Integer totalDiffs;

	private final List<Integer> deletedLines = new ArrayList<>();
	private final List<Integer> addedLines = new ArrayList<>();
	private final List<Integer> highlightedDeletedLines = new ArrayList<>();
	private final List<Integer> highlightedAddedLines = new ArrayList<>();
	private final List<DiffBlockIndexRange> safeDiffBlockIndexRangeList = new ArrayList<>();
	private final VcsUpdateSafeDiffValidatorOrchestrator vcsUpdateSafeDiffValidatorOrchestrator;

	public ViewableFileChangeModel(VcsUpdate vcsUpdate) {
		this.diff = addNewLinesBeforeEachSection(vcsUpdate.getFileDiff());
		// Fixed here; requireNavigation and both navigation bounds use this count.
		this.totalDiffs = SafeDiffValidatorUtils.generateDiffList(diff).size();
		this.vcsUpdateSafeDiffValidatorOrchestrator = ReadyApiServiceLocator.getInstance().getInjector().getInstance(VcsUpdateSafeDiffValidatorOrchestrator.class);
		// Safe ranges are only computed for local updates; for any other update the list stays
		// empty.
		if (vcsUpdate instanceof LocalVcsUpdate) {
			updateSafeDiffBlockIndexRangeList();
		}
	}

	private String addNewLinesBeforeEachSection(String diff) {
		// Matches hunk headers such as @@ -1,3 +1,4 @@; replaceAll puts each whole match ($0)
		// after a line separator, so each header starts on its own line.
		String pattern = "@@[-+,0-9 ]{2,}@@";
		Pattern regex = Pattern.compile(pattern);
		Matcher matcher = regex.matcher(diff);
		return matcher.replaceAll(StringUtils.getLineSeparator(diff, true) + "$0");
	}

	boolean requireNavigation() {
		return totalDiffs >= MIN_DIFFS_FOR_NAVIGATION;
	}

	void navigateDownwards() {
		if (canNavigateDownwards()) {
			highlightedDiff++;
		}
	}

	void navigateUpwards() {
		if (canNavigateUpwards()) {
			highlightedDiff--;
		}
	}

	boolean canNavigateDownwards() {
		// With zero blocks highlightedDiff stays at 1 and neither direction is allowed.
		return highlightedDiff < totalDiffs ? true : false;
	}

	boolean canNavigateUpwards() {
		return highlightedDiff > 1 ? true : false;
	}

	String getDiff() {
		return this.diff;
	}

	int getHighlightedDiff() {
		return this.highlightedDiff;
	}

	int getTotalDiffs() {
		return this.totalDiffs;
	}

	LinesPaintMetadata fetchLinesToPaint() {
		// Only the four line lists are reset; the safe ranges are kept across calls.
		clearExistingHighlights();

		Integer highlightedDiffStartLineNumber;

		try (Scanner scanner = new Scanner(diff)) {
			highlightedDiffStartLineNumber = processDiff(scanner);
		}
		// The start line is empty when navigation is off or no block matched highlightedDiff.
		return new LinesPaintMetadata(deletedLines, addedLines, highlightedDeletedLines, highlightedAddedLines, Optional.ofNullable(highlightedDiffStartLineNumber), safeDiffBlockIndexRangeList);
	}

	private void clearExistingHighlights() {
		highlightedDeletedLines.clear();
		highlightedAddedLines.clear();
		addedLines.clear();
		deletedLines.clear();
	}

	/**
	 * Each line is classed as added, deleted or neither, and currentDiff, the count of blocks seen
	 * so far, decides which list the line goes to.
	 */
	private Integer processDiff(Scanner scanner) {
		var lastChangeType = ChangeType.NONE;
		var currentDiff = 0;
		Integer highlightedDiffStartLineNumber = null;
		var lineNumber = 0;

		while (scanner.hasNextLine()) {
			var line = scanner.nextLine();
			if (SafeDiffValidatorUtils.isAChange(line, ADD_MARKER)) {
				currentDiff = updateCurrentDiff(lastChangeType, ChangeType.ADDED, currentDiff);
				appendAddedLine(currentDiff, lineNumber);
				lastChangeType = ChangeType.ADDED;
			} else if (SafeDiffValidatorUtils.isAChange(line, DELETE_MARKER)) {
				currentDiff = updateCurrentDiff(lastChangeType, ChangeType.REMOVED, currentDiff);
				appendDeletedLine(currentDiff, lineNumber);
				lastChangeType = ChangeType.REMOVED;
			} else {
				lastChangeType = ChangeType.NONE;
			}

			highlightedDiffStartLineNumber = updateHighlightedDiffStartLineNumber(currentDiff, highlightedDiffStartLineNumber, lineNumber);
			lineNumber++;
		}
		return highlightedDiffStartLineNumber;
	}

	/**
	 * Example: lines ' x', '-a', '+b', ' y', '+c' put -a in block 1 (after context), keep +b in
	 * block 1 (an addition after a removal), and put +c in block 2; a removal right after an
	 * addition starts a new block.
	 */
	private int updateCurrentDiff(ChangeType lastChangeType, ChangeType newChangeType, int currentDiff) {
		if (isNewAdditionDiffStarted(lastChangeType, newChangeType) || isNewRemovedDiffStarted(lastChangeType, newChangeType)) {
			currentDiff++;
		}
		return currentDiff;
	}

	private boolean isNewAdditionDiffStarted(ChangeType lastChangeType, ChangeType newChangeType) {
		return ChangeType.ADDED.equals(newChangeType) && ChangeType.NONE.equals(lastChangeType);
	}

	private boolean isNewRemovedDiffStarted(ChangeType lastChangeType, ChangeType newChangeType) {
		return ChangeType.REMOVED.equals(newChangeType) && !ChangeType.REMOVED.equals(lastChangeType);
	}

	private void appendAddedLine(int currentDiff, int lineNumber) {
		// Lines go to the highlighted list when they belong to the selected block or when
		// navigation is off.
		if (currentDiff == getHighlightedDiff() || !requireNavigation()) {
			highlightedAddedLines.add(lineNumber);
		} else {
			addedLines.add(lineNumber);
		}
	}

	private void appendDeletedLine(int currentDiff, int lineNumber) {
		if (currentDiff == getHighlightedDiff() || !requireNavigation()) {
			highlightedDeletedLines.add(lineNumber);
		} else {
			deletedLines.add(lineNumber);
		}
	}

	private Integer updateHighlightedDiffStartLineNumber(int currentDiff, Integer highlightedDiffStartLineNumber, int lineNumber) {
		// Set only once, at the first changed line of the selected block, because currentDiff only
		// reaches highlightedDiff on a change line.
		if (foundFirstDiffStartingPosition(highlightedDiffStartLineNumber, currentDiff)) {
			highlightedDiffStartLineNumber = lineNumber;
		}
		return highlightedDiffStartLineNumber;
	}

	private boolean foundFirstDiffStartingPosition(Integer diffStartingPosition, int currentDiff) {
		return Objects.isNull(diffStartingPosition) && requireNavigation() && currentDiff == getHighlightedDiff();
	}

	/**
	 * Each block the orchestrator accepts, judged against the whole block list, gets a range;
	 * lastDiffIndex moves to the end of that block's first occurrence in diff, so the next search
	 * starts after it.
	 */
	private void updateSafeDiffBlockIndexRangeList() {
		var generatedDiffBlockList = SafeDiffValidatorUtils.generateDiffList(diff);
		var lastDiffIndex = 0;
		for (var diffBlock : generatedDiffBlockList) {
			if (vcsUpdateSafeDiffValidatorOrchestrator.isSafe(diffBlock, generatedDiffBlockList)) {
				updateDiffBlockIndexRange(diffBlock.trim(), lastDiffIndex);
			}

			lastDiffIndex = diff.indexOf(diffBlock) + diffBlock.length();
		}
	}

	private void updateDiffBlockIndexRange(String diffBlock, int lastDiffIndex) {
		// The trimmed block is searched from lastDiffIndex, so the range leaves out surrounding
		// whitespace; e.g. 20 characters found at offset 35 give (35, 55).
		var startIndex = diff.indexOf(diffBlock, lastDiffIndex);
		safeDiffBlockIndexRangeList.add(new DiffBlockIndexRange(startIndex, startIndex + diffBlock.length()));
	}

}

/*
 * Keeps a transaction log for one model item. Test run messages from the event bus that are
 * addressed to that item become log items; each item captures the message data and later replays
 * it into a TransactionLogView. All items stay in a list. While the log is displayed, each item is
 * rendered as it arrives; while hidden, items are only buffered and are shown when display is
 * turned back on. lastVisibleIndex marks the last rendered item, so the display, cancel and
 * buffered paths all resume after it. Comparison messages are ignored unless the controller was
 * built as a comparison log.
 */
package com.welvitro.ready.ui.transactionlog;

import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.welvitro.ready.actions.transactionlog.TestRunSelectionMessage;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.history.AfterTestRunMessage;
import com.welvitro.ready.history.TestRunFailedMessage;
import com.welvitro.ready.history.TestRunMessage;
import com.welvitro.ready.history.TestRunSecurityResultMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunStoppedMessage;
import com.welvitro.ready.history.TestRunTestStepResultMessage;
import com.welvitro.ready.history.TestStepNeighborUpdateMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ImageIcon;

import net.engio.mbassy.listener.Handler;

public class TransactionLogController implements Releasable {

	private final TransactionLogView view;

	/**
	 * Each item holds the data it needs at creation time, so it can be rendered immediately, later
	 * from the buffer, or again when a range is redisplayed.
	 */
	private interface TransactionLogItem {
		public void display();
	}

	private final List<TransactionLogItem> transactionLogModel = new ArrayList<TransactionLogItem>();
	/**
	 * Most buffered items rendered in one pass when a hidden log becomes visible; anything beyond
	 * this is handed to view.handleRemainingItems.
	 */
	private static final int ITEM_DISPLAY_LIMIT = 150;
	private final ReadyApiEventBus eventBus;
	private final boolean comparisonLog;

	/**
	 * Set only by displayRange; -1 means no range has been shown since the last clear.
	 */
	private int firstVisibleIndex = -1;
	/**
	 * Index of the last item rendered into the view, or -1 when nothing is rendered.
	 */
	private int lastVisibleIndex = -1;


	private boolean displayed;
	private ModelItem targetModelItem;
	private TestRun lastSelectedTestRun;
	/**
	 * Volatile because cancelDisplayAction sets it to abort a displayItems loop that may be
	 * running on another thread.
	 */
	private volatile boolean displayCanceled;

	public TransactionLogController( TransactionLogView view, ModelItem modelItem, ReadyApiEventBus eventBus,
			boolean comparisonLog ) {
		this.view = view;
		targetModelItem = modelItem;
		this.eventBus = eventBus;
		eventBus.register( this );
		this.comparisonLog = comparisonLog;
	}

	@Handler
	public void handleTestRunSelected( TestRunSelectionMessage message ) {
		// Only selections meant for this log's item are remembered.
		if( message.isAdressedTo( targetModelItem ) ) {
			this.lastSelectedTestRun = message.getTarget();
		}
	}

	@Handler
	public void handleTestRunTestStepResult( TestRunTestStepResultMessage message ) {
		if( shouldHandleMessage( message ) ) {
			addTestStepResult( message.getResult(), message.getStepCount() );
		}
	}

	@Handler
	public void handleModelItemRemovedMessage( ModelItemDeletionMessage message ) {
		// Identity comparison; after the target is deleted no further events arrive, but the
		// buffered items are kept until release or clear.
		if( message.getItemDeleted() == targetModelItem ) {
			eventBus.unregister( this );
		}
	}

	@Handler
	public void handleTestRunStarted( TestRunStartedMessage message ) {
		if( shouldHandleMessage( message ) ){
			if( message.isClearOnRun() ) {
				clear();
			}
			view.stop();
			// Nested runs that are not parallel get a node header for the started item before
			// their start text.
			if( !message.isParallel() && !message.isTopLevel() ) {
				addItem( new ModelItemNodeItem( message.getTestModelItem(), false ) );
			}
			TestCase testCase = findParentTestCase( message );
			addItem( new TextLogItem( message.getText(), message.isComparison(), testCase ) );
		}
	}

	/**
	 * Returns null for top-level runs and for items that are neither test cases nor test steps; a
	 * test step resolves to its owning test case.
	 */
	private TestCase findParentTestCase( TestRunStartedMessage message ) {
		if (message.isTopLevel()) {
			return null;
		}
		ModelItem testModelItem = message.getTestModelItem();
		if (testModelItem instanceof TestCase) {
			return (TestCase)testModelItem;
		} else if (testModelItem instanceof TestStep ) {
			return ((TestStep)testModelItem).getTestCase();
		} else {
			return null;
		}
	}

	@Handler
	public void handleTestRunFailed( TestRunFailedMessage message ) {
		if( shouldHandleMessage( message ) ) {
			addItem( new TestRunFailedItem( message.getText(), message.isComparison() ) );
			view.stop();
		}
	}

	@Handler
	public void handleTestRunStopped( TestRunStoppedMessage message ) {
		if( shouldHandleMessage( message ) ) {
			addItem( new TestRunStoppedItem( message.getText(), message.isComparison() ) );
		}
	}

	@Handler
	public void addSecurityTestStepResult( TestRunSecurityResultMessage message ) {
		if( shouldHandleMessage( message ) ) {
			addItem( new SecurityResultItem( message ) );
		}
	}

	@Handler
	public void handleTestStepNeighborUpdate( TestStepNeighborUpdateMessage message ) {
		if( shouldHandleMessage( message ) ) {
			addItem( new TestStepsUpdateItem( message.getTestCase() ) );
		}
	}

	@Handler
	public void handleAfterTestRun( AfterTestRunMessage message ) {
		if( shouldHandleMessage( message ) ) {
			addItem( new AfterTestRunItem( message ) );
			view.stop();
		}
	}

	public void setDisplayed( boolean displayed ) {
		// Acts only on a hidden-to-visible transition. If a range starting after index 0 was
		// shown, the layout is cleared and both indexes reset, so the buffer is rendered again
		// from the first item.
		if( displayed && !this.displayed ) {
			if( firstVisibleIndex > 0 ) {
				view.clearLayout();
				firstVisibleIndex = -1;
				lastVisibleIndex = -1;
			}
			showBufferedItems();
		}
		this.displayed = displayed;
	}

	public TestRun getLastSelectedTestRun() {
		return lastSelectedTestRun;
	}

	private void displayAllItems() {
		displayItems( lastVisibleIndex + 1, transactionLogModel.size() );
	}

	int getLastVisibleIndex() {
		return lastVisibleIndex;
	}

	int getNumberOfItems() {
		return transactionLogModel.size();
	}

	/**
	 * Renders items in [startIndex, endIndex), clipped to the list size, and advances
	 * lastVisibleIndex after each one. Returns false if a cancel was seen, and resets the flag so
	 * the next call is not aborted. Example: a call with 5 and 10 on 8 items renders 5, 6 and 7
	 * and returns true with lastVisibleIndex 7.
	 */
	boolean displayItems( int startIndex, int endIndex ) {
		for( int i = startIndex; i < endIndex && i < transactionLogModel.size(); ++i ) {
			transactionLogModel.get( i ).display();
			lastVisibleIndex = i;

			if( displayCanceled ) {
				displayCanceled = false;
				return false;
			}
		}
		return true;
	}

	void cancelDisplayAction() {
		displayCanceled = true;
		//give time for an event rolling underway to be processed
		try {
			Thread.sleep( 50 );
		} catch( InterruptedException ignored ) {
		}
		displayCanceled = false;

		// Unrendered items left after the cancel are passed to the view.
		if( lastVisibleIndex < transactionLogModel.size() - 1 ) {
			view.handleRemainingItems( lastVisibleIndex, transactionLogModel.size() );
		}
	}

	private void showBufferedItems() {
		// Example: with 400 items and lastVisibleIndex 9, startIndex is 10 and itemsToDisplay is
		// 140, so items 10 to 149 are rendered and the view is then told 149 and 400. With 150 or
		// fewer items, or once 150 are already shown, everything after lastVisibleIndex is
		// rendered.
		if( transactionLogModel.size() > ITEM_DISPLAY_LIMIT && lastVisibleIndex < ITEM_DISPLAY_LIMIT ) {
			int startIndex = lastVisibleIndex + 1;
			int itemsToDisplay = ITEM_DISPLAY_LIMIT - startIndex;

			if( displayItems( startIndex, startIndex + itemsToDisplay ) ) {
				view.handleRemainingItems( lastVisibleIndex, transactionLogModel.size() );
			}
		} else {
			displayAllItems();
		}
	}

	private void addTestStepResult( TestStepResult testStepResult, int stepCount ) {
		addItem( new TestResultItem( testStepResult, stepCount ) );
		// For a data source loop that discards results, earlier OK results of the loop's target
		// step and of later steps are marked discarded.
		if(testStepResult.getTestStep() instanceof WsdlDataSourceLoopTestStep){
			WsdlDataSourceLoopTestStep loopTestStep = (WsdlDataSourceLoopTestStep)testStepResult.getTestStep();
			if(loopTestStep.isDiscardResults()){
				discardLoopTestStepResults(loopTestStep.getTargetStepName(), loopTestStep.getTestCase());
			}
		}
	}

	private void discardLoopTestStepResults(String targetStepName, TestCase testCase) {
		// Walks the list backwards starting at the item before the last one. It looks only at step
		// results from the same test case, discards OK results that are not yet discarded whose
		// step index is at or after the target step, and stops at the first result at or before
		// the target. Example: with the target at index 2 and results for steps 4, 3 and 2, all
		// three are discarded and the walk ends at step 2.
		int startIndex = testCase.getTestStepIndexByName(targetStepName);
		synchronized (transactionLogModel){
			ListIterator<TransactionLogItem> iterator = transactionLogModel.listIterator(transactionLogModel.size()- 1);
			while (iterator.hasPrevious()){
				TransactionLogItem item = iterator.previous();
				if(!(item instanceof TestResultItem)){
					continue;
				}
				TestStepResult stepResult = ((TestResultItem)item).testStepResult;
				if(stepResult.getTestStep().getTestCase() != testCase){
					continue;
				}
				int index = testCase.getIndexOfTestStep(stepResult.getTestStep());
				if(index >= startIndex && stepResult.getStatus() == TestStepResult.TestStepStatus.OK && !stepResult.isDiscarded()){
					stepResult.discard();
				}
				if(index <= startIndex){
					break;
				}
			}
		}
	}

	/**
	 * Empties the model, resets both indexes and clears the view, so later items are numbered from
	 * 0 again.
	 */
	public synchronized void clear() {
		transactionLogModel.clear();
		firstVisibleIndex = -1;
		lastVisibleIndex = -1;
		view.clearLayout();
	}

	private boolean shouldHandleMessage( TestRunMessage message ) {
		// Messages are dropped when the view is disabled or when they are addressed to another
		// item.
		if( view.isDisabled() || !message.isAdressedTo( targetModelItem ) ) {
			return false;
		}
		if( !comparisonLog && message.isComparison() ) {
			return false;
		}
		return true;
	}

	private void addItem( TransactionLogItem item ) {
		transactionLogModel.add( item );
		// While hidden, the item is only buffered and lastVisibleIndex stays put, so
		// showBufferedItems resumes right after the last rendered item.
		if( displayed ) {
			item.display();
			lastVisibleIndex = transactionLogModel.size() - 1;
		}
	}

	@Override
	public void release() {
		// After this the target is null, so shouldHandleMessage checks any late message against
		// null.
		eventBus.unregister( this );
		transactionLogModel.clear();
		targetModelItem = null;
	}

	private class TestResultItem implements TransactionLogItem {

		private final ImageIcon icon;
		/**
		 * Kept reachable so discardLoopTestStepResults can mark this result discarded after it is
		 * logged.
		 */
		private TestStepResult testStepResult;
		private final int stepCount;

		public TestResultItem( TestStepResult testStepResult, int stepCount ) {
			this.testStepResult = testStepResult;
			// The icon is read when the result arrives, not when it is rendered.
			icon = testStepResult.getTestStep().getIcon();
			this.stepCount = stepCount;
		}

		@Override
		public void display() {
			view.displayTestStepResult( testStepResult, stepCount, icon );
		}
	}

	private class TextLogItem implements TransactionLogItem {

		private final String text;
		private final boolean comparison;
		private final ModelItem modelItem;

		public TextLogItem( String text, boolean comparison, ModelItem modelItem ) {
			this.text = text;
			this.comparison = comparison;
			this.modelItem = modelItem;
		}

		@Override
		public void display() {
			view.displayText( text, comparison, modelItem );
		}
	}

	private class ModelItemNodeItem implements TransactionLogItem {

		private final ModelItem modelItem;
		private final boolean diff;

		public ModelItemNodeItem( ModelItem modelItem, boolean diff ) {
			this.modelItem = modelItem;
			this.diff = diff;
		}

		@Override
		public void display() {
			view.displayModelItemNode( modelItem, diff );
		}
	}

	private class TestRunFailedItem implements TransactionLogItem {

		private final String failureText;
		private final boolean comparison;

		public TestRunFailedItem( String failureText, boolean comparison ) {
			this.failureText = failureText;
			this.comparison = comparison;
		}

		@Override
		public void display() {
			view.displayText( failureText, comparison, null );
			view.markRunAsFailed();
		}
	}

	private class TestRunStoppedItem implements TransactionLogItem {

		private final String stopMessage;
		private final boolean comparison;

		public TestRunStoppedItem( String text, boolean comparison ) {
			this.stopMessage = text;
			this.comparison = comparison;
		}

		@Override
		public void display() {
			// The suffix "ms" is added to the stop text before it is shown.
			view.displayText( stopMessage + "ms" , comparison, null );
			view.markRunAsStopped();
		}
	}

	private class AfterTestRunItem implements TransactionLogItem {

		private final AfterTestRunMessage message;

		public AfterTestRunItem( AfterTestRunMessage message ) {
			this.message = message;
		}

		@Override
		public void display() {
			view.handleAfterTestRun( message.hasBaseline(), message.getDiffs(), message.isComparison() );
		}
	}

	private class SecurityResultItem implements TransactionLogItem {

		private final TestRunSecurityResultMessage message;

		public SecurityResultItem( TestRunSecurityResultMessage message ) {
			this.message = message;
		}

		@Override
		public void display() {
			view.addSecurityLogItem( message );
		}
	}

	private class TestStepsUpdateItem implements TransactionLogItem {

		private final TestCase testCase;

		public TestStepsUpdateItem( TestCase testCase ) {
			this.testCase = testCase;
		}

		@Override
		public void display() {
			view.testStepsUpdated( testCase );
		}
	}

	/**
	 * Redraws only the given slice and records its start, so setDisplayed knows the layout no
	 * longer starts at item 0; lastVisibleIndex ends at the last item rendered.
	 */
	public void displayRange( int startIndex, int endIndex ) {
		view.clearLayout();
		firstVisibleIndex = startIndex;
		displayItems( startIndex, endIndex );
	}
}

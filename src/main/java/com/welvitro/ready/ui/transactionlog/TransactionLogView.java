/*
 * Defines the rendering surface that TransactionLogController drives. Its display methods are
 * called from each log item's display(), and stop, isDisabled and clearLayout are called from the
 * run handlers, filtering and clearing. handleRemainingItems receives the last rendered index and
 * the total item count whenever not every buffered item was rendered.
 */
package com.welvitro.ready.ui.transactionlog;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.tools.history.ComparedTestStepResult;
import com.welvitro.ready.history.TestRunSecurityResultMessage;

import java.util.Collection;

import javax.swing.ImageIcon;

public interface TransactionLogView {

	void displayTestStepResult( TestStepResult testStepResult, int stepCount, ImageIcon icon );

	void displayText( String text, boolean comparison, Object modelItem );

	void clearLayout();

	boolean isDisabled();

	void displayModelItemNode( ModelItem modelItem, boolean diff );

	void testStepsUpdated( TestCase testCase );

	void addSecurityLogItem( TestRunSecurityResultMessage message );

	void stop();

	void markRunAsFailed();

	void markRunAsStopped();

	void handleAfterTestRun( boolean hasBaseline, Collection<ComparedTestStepResult> diffs, boolean comparison );

	void handleRemainingItems( int lastVisibleIndex, int size );
}

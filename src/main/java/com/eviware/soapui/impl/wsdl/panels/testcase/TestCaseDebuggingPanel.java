/*
 * Swing panel that runs a test case step by step through a debug runner. Once a valid license is
 * found, it shows the breakpoint table and the debug properties. The constructor creates the
 * runner over a shared properties map and registers the run listener. The first call to activate
 * builds the UI: either a toolbar with the breakpoint table and properties in a split pane, or a
 * license-entry button when no license is present. The run and step actions share the running
 * flag, so the first press starts the runner and later presses resume it. The run listener
 * switches PropertyExpander's debugging mode for the test case on and off around each run and
 * clears its expanded values before each step.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.debug.DebugTestCaseRunner;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class TestCaseDebuggingPanel extends JPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( TestCaseDebuggingPanel.class );
	private final WsdlTestCasePro testCase;
	private JButton runResumeButton;
	private JButton cancelButton;
	private JButton stepExecuteButton;
	/**
	 * Created once per panel and reused for every run. It is also handed to the debug properties
	 * panel.
	 */
	private DebugTestCaseRunner debugTestCaseRunner;
	/**
	 * Passed to the runner at construction. runDebugTestCase puts the Interactive flag into it
	 * before each start.
	 */
	private StringToObjectMap properties;
	private TestCaseDebuggingPanel.InternalTestRunListener testDebugListener = new TestCaseDebuggingPanel.InternalTestRunListener();

	/**
	 * Becomes true on the first run or step press, and is reset by cancel or afterRun. While it is
	 * true, the actions resume instead of starting.
	 */
	private boolean running;
	private TestCaseBreakPointsTable testCaseBreakPointsTable;
	private TestCaseDebuggingPanel.RunItemListener runItemListener;

	private DebugPropertiesContainerPanel debugPropertiesContainerPanel;
	/**
	 * Set only after checkForLicense returns normally, so an exception leaves it false and the
	 * next activate tries to build the UI again.
	 */
	private boolean activated = false;

	public TestCaseDebuggingPanel( WsdlTestCasePro wsdlTestCasePro )
	{
		super( new BorderLayout() );
		this.testCase = wsdlTestCasePro;
		this.properties = new StringToObjectMap();
		this.debugTestCaseRunner = new DebugTestCaseRunner( testCase, properties );
		testCase.addTestRunListener( testDebugListener );
		runItemListener = new TestCaseDebuggingPanel.RunItemListener( testCase );
	}

	public void activate()
	{
		if( !activated )
		{
			try
			{
				// The finally block restores the cursor even if the license check or the UI
				// building throws.
				UISupport.setHourglassCursor();
				checkForLicense();
				activated = true;
			}
			finally
			{
				UISupport.resetCursor();
			}
		}
	}

	private void checkForLicense()
	{
		// Without a license only the button is added, so the toolbar buttons, the breakpoint table
		// and the properties panel stay null. The run listener and release check for that case.
		if( StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro ) )
		{
			add( buildToolbar(), BorderLayout.NORTH );
			testCaseBreakPointsTable = new TestCaseBreakPointsTable( testCase );
			debugPropertiesContainerPanel = new DebugPropertiesContainerPanel( testCase, debugTestCaseRunner );
			JSplitPane contentPanel = UISupport.createHorizontalSplit( testCaseBreakPointsTable, debugPropertiesContainerPanel );
			add( contentPanel, BorderLayout.CENTER );
			testCase.addTestRunListener( testDebugListener );
		}
		else
		{
			add( new JButton( EnterMissingLicenseAction.getInstance() ) );
		}
	}

	private Component buildToolbar()
	{
		JXToolBar toolbar = UISupport.createToolbar();

		runResumeButton = UISupport.createToolbarButton( new TestCaseDebuggingPanel.RunResumeTestCaseAction() );
		toolbar.add( runResumeButton );

		stepExecuteButton = UISupport.createToolbarButton( new TestCaseDebuggingPanel.StepExecuteTestCaseAction() );
		toolbar.add( stepExecuteButton );

		cancelButton = UISupport.createToolbarButton( new TestCaseDebuggingPanel.CancelDebugTestCaseAction() );
		toolbar.add( cancelButton );

		toolbar.add( Box.createHorizontalGlue() );

		toolbar.add( UISupport.createToolbarButton( new ShowOnlineHelpAction( "/soapui/debug/index.html" ) ) );

		// Run and step start enabled. Cancel starts disabled until beforeRun enables it.
		runResumeButton.setEnabled( true );
		// The same listener clears the expanded debug properties whenever either button's item
		// state changes.
		runResumeButton.addItemListener( runItemListener );

		stepExecuteButton.setEnabled( true );
		stepExecuteButton.addItemListener( runItemListener );

		cancelButton.setEnabled( false );

		return toolbar;
	}

	protected void runDebugTestCase()
	{
		// The Interactive flag is put into the shared map before every start.
		properties.put( "Interactive", Boolean.TRUE );
		debugTestCaseRunner.start();
		Analytics.trackAction( ReadyApiActions.RUN_TESTCASE_STEP_BY_STEP );
	}

	public class CancelDebugTestCaseAction extends AbstractAction
	{

		public CancelDebugTestCaseAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/cancelCaseDebugging.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, messages.get( "TestCaseDebuggingPanel.CancelAction.Description" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			debugTestCaseRunner.cancel( "canceled in UI" );
			// running is cleared here straight away, and again in afterRun.
			running = false;
			debugTestCaseRunner.resume();
		}
	}

	public class RunResumeTestCaseAction extends AbstractAction
	{
		public RunResumeTestCaseAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/runResume.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, messages.get( "TestCaseDebuggingPanel.ResumeAction.Description" ) );
		}

		@Override
		public void actionPerformed( ActionEvent arg0 )
		{
			// Clearing step-next is the only difference from StepExecuteTestCaseAction, which sets
			// it; otherwise the two actions behave the same.
			debugTestCaseRunner.setStepNext( false );
			if( !running )
			{
				running = true;
				runDebugTestCase();
			}
			else
			{
				debugTestCaseRunner.resume();
			}
		}
	}

	public class StepExecuteTestCaseAction extends AbstractAction
	{
		public StepExecuteTestCaseAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/stepExecute.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, messages.get( "TestCaseDebuggingPanel.StepAction.Description" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			debugTestCaseRunner.setStepNext( true );
			if( !running )
			{
				running = true;
				runDebugTestCase();
			}
			else
			{
				debugTestCaseRunner.resume();
			}
		}
	}

	private class InternalTestRunListener extends TestRunListenerAdapter
	{
		@Override
		public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
			// the toolbar only exists when a license was present on activation
			if( activated && cancelButton != null )
			{
				cancelButton.setEnabled( true );
			}
			// Debugging mode is on for this test case id only between beforeRun and afterRun.
			PropertyExpander.setDebuggingMode( testCase.getId(), true );
		}

		@Override
		public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
			if( activated && cancelButton != null )
			{
				cancelButton.setEnabled( false );
			}
			// Resetting the flag means the next run or step press starts a new run instead of
			// resuming.
			running = false;
			PropertyExpander.setDebuggingMode( testCase.getId(), false );
		}

		@Override
		public synchronized void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
		{
			// Clears the values recorded for the previous step before the next one executes.
			PropertyExpander.clearDebuggingExpandedProperties( testCase.getId() );
		}

		@Override
		public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult stepResult )
		{
		}
	}

	private static class RunItemListener implements ItemListener
	{
		TestCase testCase;

		RunItemListener( TestCase testCase )
		{
			this.testCase = testCase;
		}

		@Override
		public void itemStateChanged( ItemEvent e )
		{
			PropertyExpander.clearDebuggingExpandedProperties( testCase.getId() );
		}
	}

	public void release()
	{
		// The constructor registers the test run listener, so it is removed even without
		// activation; everything else is registered only on activation.
		testCase.removeTestRunListener( testDebugListener );
		if( activated )
		{
			// The breakpoint table and the toolbar buttons exist only after a licensed activation,
			// so the listeners are removed only when the table is present.
			if( testCaseBreakPointsTable != null )
			{
				testCaseBreakPointsTable.release();
				runResumeButton.removeItemListener( runItemListener );
				stepExecuteButton.removeItemListener( runItemListener );
			}
			// Discards any expanded values still recorded for this test case.
			PropertyExpander.clearDebuggingExpandedProperties( testCase.getId() );
			if( debugPropertiesContainerPanel != null )
			{
				debugPropertiesContainerPanel.release();
			}
		}
	}
}

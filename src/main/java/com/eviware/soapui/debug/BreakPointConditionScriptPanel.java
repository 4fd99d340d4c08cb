/*
 * Builds the Groovy editor panel where a breakpoint's condition script is edited and test-run. The
 * inner editor model reads and writes the script directly on the BreakPoint, so edits take effect
 * before the dialog is confirmed. The run action executes the script through BreakPoint.runScript
 * against a mock runner and context.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.welvitro.ready.core.Logging;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.annotation.CheckForNull;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

public class BreakPointConditionScriptPanel extends JPanel
{
	@CheckForNull
	private GroovyEditorComponent groovyEditor;

	public BreakPointConditionScriptPanel( BreakPoint breakPoint )
	{
		super( new BorderLayout() );

		add( buildScriptPanel( breakPoint ) );
	}

	private GroovyEditorComponent buildScriptPanel( BreakPoint breakPoint )
	{
		// The model wraps the breakpoint, so the editor shows and stores the breakpoint's own
		// condition text.
		groovyEditor = new GroovyEditorComponent( new ScriptGroovyEditorModel( breakPoint ),
				"/soapui/debug/about.html#conditional-breakpoints" );
		return groovyEditor;
	}

	public GroovyEditorComponent getGroovyEditor()
	{
		return groovyEditor;
	}

	/**
	 * Declares the types of the variables that BreakPoint.runScript binds, so the editor knows
	 * log, context, testRunner and testCase.
	 */
	private class ScriptGroovyEditorModel extends AbstractGroovyEditorModel
	{
		@CheckForNull
		private BreakPoint breakPoint;

		public ScriptGroovyEditorModel( BreakPoint breakPoint )
		{
			// Requires a non-null breakpoint, because getTestCase is called on it before the null
			// checks below can apply.
			super( breakPoint.getTestCase().getModelItem(), "" ); //$NON-NLS-1$
			setKeywordType( "log", "org.apache.logging.log4j.Logger" ); //$NON-NLS-1$ //$NON-NLS-2$
			setKeywordType( "context", "com.eviware.soapui.model.testsuite.TestCaseRunContext" ); //$NON-NLS-1$ //$NON-NLS-2$
			setKeywordType( "testRunner", "com.eviware.soapui.model.testsuite.TestCaseRunner" ); //$NON-NLS-1$ //$NON-NLS-2$
			setKeywordType( "testCase", "com.eviware.soapui.model.testsuite.TestCase" ); //$NON-NLS-1$ //$NON-NLS-2$
			this.breakPoint = breakPoint;
		}

		/**
		 * Test-runs the current script with a MockTestRunner that writes to the Groovy log and a
		 * MockTestRunContext built with a null second argument. The returned value is ignored, and
		 * only exceptions are shown to the user.
		 */
		public Action createRunAction()
		{
			return new AbstractAction()
			{
				public void actionPerformed( ActionEvent e )
				{
					try
					{
						if( breakPoint != null )
						{
							MockTestRunner mockTestRunner = new MockTestRunner( breakPoint.getTestCase(),
									Logging.ensureGroovyLog() );
							breakPoint.runScript( new MockTestRunContext( mockTestRunner, null ), mockTestRunner );
						}
					}
					catch( Exception e1 )
					{
						UISupport.showErrorMessage( e1 );
					}
				}
			};
		}

		/**
		 * Returns an empty string only when there is no breakpoint. A breakpoint with no stored
		 * condition yields null from getConditionScript.
		 */
		public String getScript()
		{
			if( breakPoint != null )
			{
				return breakPoint.getConditionScript();
			}
			else
			{
				return "";
			}
		}

		public void setScript( String text )
		{
			if( breakPoint != null )
			{
				breakPoint.setConditionScript( text );
			}
		}
	}
}

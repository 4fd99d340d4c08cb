/*
 * A modal confirmation dialog shown after a functional test is created. It offers two box
 * selectors: run the test, or add data. The constructor builds a heading panel and a selector
 * panel, makes the dialog modal and non-resizable, and packs it. Picking a selector fires
 * `BoxSelectorChange`. Choosing run hides this dialog and runs the suite's first test case, or
 * triggers the run action of its single step's request panel. Choosing add data hides this dialog
 * and opens `CreateSingleDataSourceDialog`.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.RestTestRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.ui.common.ThemeUtils;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ConfirmCreateDataSourceEvent;
import com.welvitro.analytics.impl.events.wowwizard.functional.ConfirmRunEvent;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.BoxSelectorGroup;
import com.welvitro.ready.ui.BoxSelectorStyle;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleTestCaseRunOrDataSourceDialog extends JDialog
{
	private static final String DIALOG_TITLE_DESCRIPTION = "Your functional test was successfully created";
	private static final String DIALOG_TITLE_QUESTION = "What would you like to do next?";
	private static final MessageSupport messages = MessageSupport.getMessages( SingleTestCaseRunOrDataSourceDialog.class );
	private static final Logger log = LoggerFactory.getLogger( SingleTestCaseRunOrDataSourceDialog.class );
	private WsdlTestSuite testSuite;
	private BoxSelector<String> runTestCase;
	private BoxSelector<String> addData;
	/**
	 * When true and the first test case has exactly one step, running goes through that step's
	 * request panel instead of the test case panel.
	 */
	private boolean openRequestEditor;

	public SingleTestCaseRunOrDataSourceDialog( WsdlTestSuite testSuite )
	{
		// Defaults to running the whole first test case.
		this( testSuite, false );
	}

	public SingleTestCaseRunOrDataSourceDialog( WsdlTestSuite testSuite, boolean openRequestEditor )
	{
		this.testSuite = testSuite;

		this.openRequestEditor = openRequestEditor;

		JPanel dialogPanel = new JPanel( new MigLayout( "", "[grow,fill]", "[grow,fill]" ) );
		this.setContentPane( dialogPanel );
		dialogPanel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );

		this.setTitle( "Confirmation" );

		// `dock north` puts the heading above the selector panel, which is centred in the
		// remaining space.
		dialogPanel.add( createDescription(), "dock north, gap 5 5 5 5" );
		dialogPanel.add( createMainPanel(), "al center" );

		// set the application icon
		this.setIconImages( UISupport.getFrameIcons() );

		this.setLocationRelativeTo( UISupport.getMainFrame() );
		this.setModal( true );
		this.setResizable( false );
		DialogSupport.addEscapeAction( this );
		this.pack();
		this.repaint();
	}

	private JPanel createMainPanel()
	{
		JPanel panel = new JPanel( new FlowLayout( FlowLayout.CENTER, 30, 0 ) );
		panel.setBackground( GlobalStyles.Wizard.SELECTOR_PANEL_BACKGROUND );

		// Each selector takes three message texts: a label, a description and an action caption.
		runTestCase = new BoxSelector<String>( messages.get( "SingleTestCaseRunOrDataSourceDialog.RunTestCase.Label" ),
				messages.get( "SingleTestCaseRunOrDataSourceDialog.RunTestCase.Description" ),
				messages.get( "SingleTestCaseRunOrDataSourceDialog.RunTestCase.Action" ),
				BoxSelectorStyle.getExternalBoxSelectorStyle() );

		// Unlike the run selector, this one also gets a `true` flag, a license manager and this
		// dialog.
		addData = new BoxSelector<String>( messages.get( "SingleTestCaseRunOrDataSourceDialog.AddData.Label" ),
				messages.get( "SingleTestCaseRunOrDataSourceDialog.AddData.Description" ),
				messages.get( "SingleTestCaseRunOrDataSourceDialog.AddData.Action" ), true,
				StaticLicenseFacade.getLicenseManager( LicensedModule.SoapUIPro ), this,
				BoxSelectorStyle.getExternalBoxSelectorStyle() );

		// Grouping the two selectors lets one listener react to whichever of them is picked.
		BoxSelectorGroup<String> boxSelectorGroup = new BoxSelectorGroup<String>( Arrays.asList( runTestCase, addData ) );

		boxSelectorGroup.addSelectedValueChangeListener( new BoxSelectorChange() );

		panel.add( boxSelectorGroup );

		return panel;
	}

	private JPanel createDescription()
	{
		JPanel panel = new JPanel( new MigLayout( "wrap", "[fill,grow]", "[fill,grow][fill,grow]" ) );
		panel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );

		JLabel title = new JLabel();
		// The text is wrapped in HTML so its colour comes from the theme's default font colour,
		// encoded for a `font` tag.
		title.setText( new StringBuilder( "<html><font color='" )
				.append( ThemeUtils.encodeColor( GlobalStyles.getDefaultFontColor() ) ).append( "'>" )
				.append( DIALOG_TITLE_DESCRIPTION ).append( "</font></html>" ).toString() );
		title.setFont( GlobalStyles.bigTitleFont() );
		title.setHorizontalAlignment( SwingConstants.CENTER );
		panel.add( title );

		JLabel description = new JLabel();
		// Same HTML colour wrapping as the title, but using the lighter font colour.
		description.setText( new StringBuilder( "<html><font color='" )
				.append( ThemeUtils.encodeColor( GlobalStyles.Fonts.LIGHT_COLOR ) ).append( "'>" )
				.append( DIALOG_TITLE_QUESTION ).append( "</font></html>" ).toString() );
		description.setFont( GlobalStyles.subTitleFont() );
		description.setHorizontalAlignment( SwingConstants.CENTER );
		panel.add( description );

		return panel;
	}

	private class BoxSelectorChange implements PropertyChangeListener
	{
		@Override
		public void propertyChange( PropertyChangeEvent evt )
		{
			// The run selector is checked first; if neither selector is selected, the event does
			// nothing.
			if( runTestCase.isSelected() )
			{
				try
				{
					// Both branches read the test case at index 0. Whatever these calls throw,
					// including a `ClassCastException` from the panel casts below, is logged by
					// the catch, and the dialog still hides in `finally`.
					if( openRequestEditor && testSuite.getTestCaseAt( 0 ).getTestStepList().size() == 1 )
					{
						WsdlTestStep testStep = testSuite.getTestCaseAt( 0 ).getTestStepAt( 0 );
						RestTestRequestDesktopPanel panel = ( RestTestRequestDesktopPanel )UISupport
								.selectAndShow( testStep );
						// The panel's run action is invoked directly with a null event.
						panel.getRunAction().actionPerformed( null );
					}
					else
					{
						WsdlTestCase testCase = testSuite.getTestCaseAt( 0 );
						ProWsdlTestCaseDesktopPanel panel = ( ProWsdlTestCaseDesktopPanel )UISupport
								.selectAndShow( testCase );
						// An empty property map is passed to the run.
						StringToObjectMap properties = new StringToObjectMap();
						// The transaction log is opened before the run starts, so it is showing
						// when the run begins.
						panel.showSingleTransactionLog( null, testCase );
						testCase.run( properties, true );
					}
					// The event is tracked only when the run path finishes without an exception.
					Analytics.getAnalyticsManager().trackEvent( new ConfirmRunEvent() );
				}
				catch( Exception e )
				{
					log.error( e.getMessage(), e );
				}
				finally
				{
					SingleTestCaseRunOrDataSourceDialog.this.setVisible( false );
				}
			}
			else if( addData.isSelected() )
			{
				// This dialog is hidden before the next one opens, so the two modal dialogs never
				// show together.
				SingleTestCaseRunOrDataSourceDialog.this.setVisible( false );

				// With no test cases, the dialog simply closes: no data-source dialog opens and no
				// event is tracked.
				if( !testSuite.getTestCaseList().isEmpty() )
				{
					UISupport.showDialog( new CreateSingleDataSourceDialog( testSuite ) );
					Analytics.getAnalyticsManager().trackEvent( new ConfirmCreateDataSourceEvent() );
				}
			}
		}
	}
}

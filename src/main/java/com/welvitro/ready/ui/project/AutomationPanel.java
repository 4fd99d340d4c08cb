/*
 * Builds a bordered panel with a title, a wrapped description and three buttons, each launching a
 * runner for the model item selected when the button is clicked. Every button action extends one
 * abstract AbstractAction base, which reads the current selection from the
 * SelectedModelItemProvider singleton and passes it to launchTestRunner. The functional and
 * security buttons use subclasses that first track an analytics event and then call the parent,
 * which runs on the selection's project cast to WsdlProject. The load button's subclass replaces
 * its parent's runner with a project-overview action. The injector passed in supplies the
 * in-process CmdLineTestCaseRunner at click time.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui.LoadUITestRunnerAction;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui.LoadUITestRunnerProjectOverviewAction;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui.ProTestRunnerUIAction;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.support.SecurityTestRunnerAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.tools.CmdLineTestCaseRunner;
import com.google.inject.Injector;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.ProjectLaunchSecurityTestRunnerEvent;
import com.welvitro.analytics.impl.events.editor.ProjectLaunchSoapUITestRunnerEvent;
import com.welvitro.ready.ui.SelectedModelItemProvider;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AutomationPanel extends JPanel
{
	/**
	 * Resource bundle tied to this class; every text below is looked up under an
	 * "AutomationPanel." key.
	 */
	private final static MessageSupport message = MessageSupport.getMessages( AutomationPanel.class );

	/**
	 * Fonts are requested by family name; if a family is not installed, AWT substitutes its
	 * default logical font.
	 */
	private final static Font AUTOMATION_LABEL_FONT = new Font( "Segoe UI Semibold", Font.PLAIN, 16 );
	private final static Font DESCRIPTION_LABEL_FONT = new Font( "Open Sans Regular", Font.PLAIN, 12 );

	/**
	 * Shared by both labels and the functional button, so those three line up at the same width.
	 */
	private final static int LABEL_WIDTH = 214;
	private final static int AUTOMATION_LABEL_HEIGHT = 24;
	private final static int DESCRIPTION_LABEL_HEIGHT = 54;
	private final static int BUTTON_HEIGHT = 28;

	/**
	 * The security and load buttons get their own widths instead of LABEL_WIDTH.
	 */
	private final static int LAUNCH_SECURITY_TEST_RUNNER_BUTTON_WIDTH = 200;
	private final static int LAUNCH_LOAD_TEST_RUNNER_BUTTON_WIDTH = 226;

	/**
	 * Kept so the functional runner can be resolved when a button is pressed, not when the panel
	 * is built.
	 */
	private Injector injector;

	public AutomationPanel( Injector injector )
	{
		this.injector = injector;

		// One column with 20px on each side, and "wrap" puts each added component on its own row;
		// the five row gaps (13 on top, then 8, 12, 8, 8) assume exactly the five add calls below,
		// in this order.
		setLayout( new MigLayout( "wrap", "20[]20", "13[]8[]12[]8[]8[]" ) );
		setBorder( BorderFactory.createLineBorder( GlobalStyles.AutomationPanel.PANEL_BORDER_COLOR ) );
		setBackground( GlobalStyles.AutomationPanel.PANEL_BACKGROUND_COLOR );

		add( buildAutomationLabel() );
		add( buildDescriptionLabel() );
		add( buildLaunchFunctionalTestRunnerButton() );
		add( buildLaunchSecurityTestRunnerButton() );
		add( buildLaunchLoadTestRunnerButton() );
	}

	private JLabel buildAutomationLabel()
	{
		JLabel label = new JLabel( message.get( "AutomationPanel.AutomationLabel.Text" ) );
		label.setFont( AUTOMATION_LABEL_FONT );
		label.setForeground( GlobalStyles.AutomationPanel.AUTOMATION_LABEL_FONT_COLOR );

		setSize( label, LABEL_WIDTH, AUTOMATION_LABEL_HEIGHT );
		return label;
	}

	private JLabel buildDescriptionLabel()
	{
		String text = message.get( "AutomationPanel.DescriptionLabel.Text" );
		// Wrapping the text in <html> lets JLabel render it as HTML, so it wraps inside the fixed
		// 214x54 box instead of being cut off on one line.
		JLabel label = new JLabel( new StringBuilder( "<html>" ).append( text ).append( "</html>" ).toString() );
		label.setFont( DESCRIPTION_LABEL_FONT );
		label.setForeground( GlobalStyles.AutomationPanel.DESCRIPTION_LABEL_FONT_COLOR );

		setSize( label, LABEL_WIDTH, DESCRIPTION_LABEL_HEIGHT );
		return label;
	}

	private JButton buildLaunchFunctionalTestRunnerButton()
	{
		// Uses the project-overview subclass so the analytics event is tracked before the
		// functional runner starts.
		JButton button = ButtonFactory.screenLevelActionButton( new LaunchSoapUITestRunnerProjectOverview(), message.get( "AutomationPanel.LaunchFunctionalTestRunnerButton.Text" ) );
		setSize( button, LABEL_WIDTH, BUTTON_HEIGHT );
		return button;
	}

	private JButton buildLaunchSecurityTestRunnerButton()
	{
		JButton button = ButtonFactory.createWhiteButton().withAction( new LaunchSecurityTestRunnerProjectOverview() )
				.withText( message.get( "AutomationPanel.LaunchSecurityTestRunnerButton.Text" ) );
		setSize( button, LAUNCH_SECURITY_TEST_RUNNER_BUTTON_WIDTH, BUTTON_HEIGHT );
		return button;
	}

	private JButton buildLaunchLoadTestRunnerButton()
	{
		JButton button = ButtonFactory.createWhiteButton().withAction( new LaunchLoadUITestRunnerProjectOverview() ).withText(
				message.get( "AutomationPanel.LaunchLoadTestRunnerButton.Text" ) );
		setSize( button, LAUNCH_LOAD_TEST_RUNNER_BUTTON_WIDTH, BUTTON_HEIGHT );
		return button;
	}

	/**
	 * Setting minimum, preferred and maximum to the same Dimension stops MigLayout from stretching
	 * or shrinking the component.
	 */
	private void setSize( JComponent component, int width, int height )
	{
		Dimension size = new Dimension( width, height );
		component.setMinimumSize( size );
		component.setPreferredSize( size );
		component.setMaximumSize( size );
	}

	/**
	 * Base for every button action: the selection is fetched on each click, so a button acts on
	 * whatever is selected at that moment.
	 */
	private abstract class LaunchTestRunnerBase extends AbstractAction
	{
		protected abstract void launchTestRunner( ModelItem selectedModelItem );

		@Override
		public void actionPerformed( ActionEvent e )
		{
			launchTestRunner( SelectedModelItemProvider.getInstance().getSelectedModelItem() );
		}
	}

	private class LaunchFunctionalTestRunner extends LaunchTestRunnerBase
	{
		@Override
		protected void launchTestRunner( ModelItem selectedModelItem )
		{
			// A new action is created on each click and given an in-process runner from the
			// injector.
			ProTestRunnerUIAction action = new ProTestRunnerUIAction();
			action.setInProcessTestCaseRunner( injector.getInstance( CmdLineTestCaseRunner.class ) );
			// The selected item's project is cast to WsdlProject, so the selection must belong to
			// a WsdlProject or the cast throws.
			action.perform( ( WsdlProject )ModelSupport.getModelItemProject( selectedModelItem ), null );
		}
	}

	private class LaunchSoapUITestRunnerProjectOverview extends LaunchFunctionalTestRunner
	{
		@Override
		public void launchTestRunner( ModelItem selectedModelItem )
		{
			// The event is recorded before the launch, so it is counted even if the launch then
			// fails.
			Analytics.getAnalyticsManager().trackEvent( new ProjectLaunchSoapUITestRunnerEvent() );
			super.launchTestRunner( selectedModelItem );
		}
	}

	private class LaunchSecurityTestRunner extends LaunchTestRunnerBase
	{

		@Override
		protected void launchTestRunner( ModelItem selectedModelItem )
		{
			SecurityTestRunnerAction action = new SecurityTestRunnerAction();
			// Same project cast as the functional runner.
			action.perform( ( WsdlProject )ModelSupport.getModelItemProject( selectedModelItem ), null );
		}

	}

	private class LaunchSecurityTestRunnerProjectOverview extends LaunchSecurityTestRunner
	{
		@Override
		protected void launchTestRunner( ModelItem selectedModelItem )
		{
			Analytics.getAnalyticsManager().trackEvent( new ProjectLaunchSecurityTestRunnerEvent() );
			super.launchTestRunner( selectedModelItem );
		}
	}

	private class LaunchLoadUITestRunner extends LaunchTestRunnerBase
	{

		@Override
		protected void launchTestRunner( ModelItem selectedModelItem )
		{
			LoadUITestRunnerAction action = new LoadUITestRunnerAction();
			// Unlike the other two runners, this one gets the selected item itself rather than its
			// project.
			action.perform( selectedModelItem, null );
		}

	}

	private class LaunchLoadUITestRunnerProjectOverview extends LaunchLoadUITestRunner
	{
		@Override
		public void launchTestRunner( ModelItem selectedModelItem )
		{
			// Replaces the parent's launch without calling super, so LoadUITestRunnerAction is
			// never used from this button and no analytics event is tracked here.
			LoadUITestRunnerProjectOverviewAction action = new LoadUITestRunnerProjectOverviewAction();
			action.perform( selectedModelItem, null );
		}
	}
}

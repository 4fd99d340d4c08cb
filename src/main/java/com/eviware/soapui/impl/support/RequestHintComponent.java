/*
 * Builds a pale-yellow Swing hint panel that shows a message, a button that adds the given HTTP
 * requests to a test case, and a checkbox that switches the hint's setting. The constructor builds
 * the whole panel once, and each showHint call refills the same panel with the setting id, message
 * text and requests, then makes it visible. closeHint and the "X" button only hide the panel, so a
 * later showHint can show it again. The checkbox writes to whatever setting id the most recent
 * showHint stored.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.actions.request.AddRestRequestToTestCaseAction;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.actions.request.AddRequestToTestCaseAction;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class RequestHintComponent implements HintComponent, ItemListener
{
	private static final MessageSupport messages = MessageSupport.getMessages( RequestHintComponent.class );

	private static final String ICON_PATH = "/add_to_test_case.png";

	/**
	 * Used by every row, button and checkbox so the nested panels blend into one coloured block;
	 * it is protected so subclasses can style their own action component with it.
	 */
	protected final Color BACKGROUND_COLOR = Color.decode( "#FFFFCC" );

	private JPanel hintPanel;
	private JLabel hintLabel = new JLabel();
	private final ModelItem modelItem;
	/**
	 * Created by the field initializer, so it already exists when the constructor's buildUI binds
	 * the button to it; showHint later replaces only its requests.
	 */
	private final MultiAddRequestToTestCaseAction addToTestCaseAction = new MultiAddRequestToTestCaseAction();
	private JCheckBox gotIt;
	/**
	 * Settings key of the hint last passed to showHint; itemStateChanged writes to it.
	 */
	private String settingId;

	public RequestHintComponent( ModelItem modelItem )
	{
		// Must be assigned before buildUI, because a subclass's buildActionComponent, called from
		// buildUI, reads it through getModelItem.
		this.modelItem = modelItem;
		buildUI();
	}

	protected ModelItem getModelItem()
	{
		return modelItem;
	}

	/**
	 * Each call overrides the previous hint's text, key and requests, while the checkbox keeps
	 * whatever state it had.
	 */
	@Override
	public void showHint( ProFeatureHint hint, AbstractHttpRequest... requests )
	{
		settingId = hint.getSettingId();
		hintLabel.setText( hint.getMessage() );
		addToTestCaseAction.setRequests( requests );
		hintPanel.setVisible( true );
	}

	@Override
	public void closeHint()
	{
		hintPanel.setVisible( false );
	}

	private void buildUI()
	{
		hintPanel = new JPanel();
		hintPanel.setLayout( new BoxLayout( hintPanel, BoxLayout.Y_AXIS ) );
		hintPanel.setBackground( BACKGROUND_COLOR );
		Border outsideBorder = BorderFactory.createLineBorder( GlobalStyles.defaultBorderColor() );
		Border insideBorder = new EmptyBorder( 5, 5, 5, 5 );
		hintPanel.setBorder( BorderFactory.createCompoundBorder( outsideBorder, insideBorder ) );

		hintPanel.add( buildHeaderPanel() );
		hintPanel.add( buildHintPanel() );
		// Fixed 5-pixel vertical gap between the message row and the action row.
		hintPanel.add( Box.createRigidArea( new Dimension( 1, 5 ) ) );
		hintPanel.add( buildActionComponent() );
		hintPanel.add( buildGotItComponent() );
	}

	private JPanel buildHeaderPanel()
	{
		JButton closeButton = new JButton( new AbstractAction( "X" )
		{

			@Override
			public void actionPerformed( ActionEvent e )
			{
				closeHint();
			}
		} );
		closeButton.setBorderPainted( false );
		closeButton.setBackground( BACKGROUND_COLOR );
		// Glue only on the left pushes the close button to the right edge of its row.
		return wrapInGlue( closeButton, true, false );
	}

	private JComponent buildHintPanel()
	{
		hintLabel.setFont( hintLabel.getFont().deriveFont( 14F ) );
		hintLabel.setHorizontalAlignment( SwingConstants.CENTER );
		// Glue on both sides centres the label in its row.
		return wrapInGlue( hintLabel, true, true );
	}

	/**
	 * Called from the constructor through buildUI, so overrides run before the subclass
	 * constructor body; the returned component is added directly to the vertical panel.
	 */
	protected JComponent buildActionComponent()
	{
		RoundedButton createTestCaseButton = new RoundedButton( addToTestCaseAction );
		createTestCaseButton.setBackground( BACKGROUND_COLOR );
		createTestCaseButton.setFont( createTestCaseButton.getFont().deriveFont( 12F ) );
		return wrapInGlue( createTestCaseButton, true, true );
	}

	private JComponent buildGotItComponent()
	{
		gotIt = new JCheckBox( messages.get( "RequestHintComponent.CheckBox.Title" ), false );
		gotIt.addItemListener( this );
		gotIt.setFont( gotIt.getFont().deriveFont( 12F ) );
		gotIt.setBackground( BACKGROUND_COLOR );
		return wrapInGlue( gotIt, true, false );
	}

	/**
	 * Each component sits in its own horizontal BoxLayout row: left glue alone right-aligns it,
	 * and glue on both sides centres it. The row takes the background colour so that it matches
	 * the outer panel.
	 */
	private JPanel wrapInGlue( JComponent component, boolean leftGlue, boolean rightGlue )
	{
		JPanel panel = new JPanel();
		panel.setBackground( BACKGROUND_COLOR );
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		if( leftGlue )
		{
			panel.add( Box.createHorizontalGlue() );
		}
		panel.add( component );
		if( rightGlue )
		{
			panel.add( Box.createHorizontalGlue() );
		}
		return panel;
	}

	public JComponent getComponent()
	{
		return hintPanel;
	}

	@Override
	public void itemStateChanged( ItemEvent e )
	{
		// Ticking the box stores false under the hint's key and unticking stores true; any other
		// state change is ignored.
		if( e.getStateChange() == ItemEvent.SELECTED )
			SoapUIProCore.getInstance().getSettings().setBoolean( settingId, false );
		else if( e.getStateChange() == ItemEvent.DESELECTED )
			SoapUIProCore.getInstance().getSettings().setBoolean( settingId, true );
	}

	private class MultiAddRequestToTestCaseAction extends AbstractAction
	{
		private AbstractHttpRequest[] requests;

		public MultiAddRequestToTestCaseAction()
		{
			putValue( Action.NAME, messages.get( "RequestHintComponent.AddToTestCaseButton.Title" ) );
			putValue( Action.LARGE_ICON_KEY, UISupport.createImageIcon( ICON_PATH ) );
		}

		public void setRequests( AbstractHttpRequest[] requests )
		{
			this.requests = requests;
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			AddRestRequestToTestCaseAction addRestAction = new AddRestRequestToTestCaseAction();
			AddRequestToTestCaseAction addWsdlAction = new AddRequestToTestCaseAction();
			// The target test case is looked up from the first request's project, so showHint must
			// have been given at least one request before the button is clicked; a null result
			// adds nothing.
			WsdlTestCase testCase = AbstractAddToTestCaseAction.getTargetTestCase( requests[ 0 ].getProject() );
			if( testCase != null )
			{
				// Requests are added one by one according to their type, and a request that is
				// neither a RestRequest nor a WsdlRequest is skipped.
				for( AbstractHttpRequest request : requests )
				{
					if( request instanceof RestRequest )
					{
						addRestAction.addRequest( testCase, ( RestRequest )request, -1 );
					}
					else if( request instanceof WsdlRequest )
					{
						addWsdlAction.addRequest( testCase, ( WsdlRequest )request, -1 );
					}
				}
			}
		}
	}
}

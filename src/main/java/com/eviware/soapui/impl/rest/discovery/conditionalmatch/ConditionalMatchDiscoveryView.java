/*
 * Builds the content of the record-from-traffic dialog for conditional matches. A two-row toolbar
 * holds a record/pause toggle, transaction and time counters and Setup/Transactions tabs, and it
 * sits above a card area that swaps between an internal-browser panel and a proxy panel. The
 * discovery item from the provider holds the recording state, the navigation URL and the browser,
 * and the controls forward to it. Changing the recording-method combo flips both the content and
 * the option card layouts by the method's toString key and clears the controller's previous
 * method. Closing cleans up the item, hides the containing dialog and resets the system proxy
 * ports.
 */
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryItem;
import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryView;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.DiscoveryViewStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.gradient.GradientLabel;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.Document;

@SuppressWarnings( "serial" )
public class ConditionalMatchDiscoveryView extends AbstractDiscoveryView
{
	private ConditionalMatchDiscoveryProvider discoveryProvider;

	/**
	 * Created by the provider in build and used by every listener here; it stays null until build
	 * has run.
	 */
	private ConditionalMatchDiscoveryItem discovery;

	private ConditionalMatchDiscoveryProxyView proxyPanel;

	public ConditionalMatchDiscoveryView( ConditionalMatchDiscoveryProvider discoveryProvider )
	{
		super( new RestDiscoveryController( discoveryProvider.getProject() ) );
		this.discoveryProvider = discoveryProvider;
		doBuild();
		// discovery is assigned only inside build, so this registration and the combo selection
		// below must come after the build step.
		discovery.setPropertyUpdatedListener( this );
		// Selecting the internal browser fires the combo's action listener. If the item already
		// records with that method, the listener returns early; otherwise it switches the cards
		// and cleans up.
		browserBox.setSelectedItem(RestDiscoveryMethod.INTERNAL_BROWSER);
	}

	@Override
	protected Component build()
	{
		discovery = discoveryProvider.getDiscoveryItem();
		// The filter item's close callback closes this view with canCancel true and then releases
		// it, so closing from the filter side runs the same cleanup as onClose.
		filterItem = discoveryProvider.getFilterItem( () -> {
			onClose( true );
			release();
		} );
		transactionView = discoveryProvider.getDiscoveryTransactionView();
		filterItem.setTransactionInspector( transactionView );

		JPanel transactionViewContainer = new JPanel();
		DiscoveryViewStyle.verticalStyle( transactionViewContainer );

		topToolbar = createDiscoveryToolbar();

		// creates default contentPanel
		contentView = new JPanel( contentLayout );
		// The card names are the method's toString values, and the combo listener shows cards by
		// the same keys, so both must stay in step.
		contentView.add( createBrowserPanel(), RestDiscoveryMethod.INTERNAL_BROWSER.toString() );
		contentView.add( createProxyPanel(), RestDiscoveryMethod.PROXY.toString() );

		// The outer card layout switches between the setup content and the transaction list under
		// the names Setup and Transactions; Setup is added first, so it shows first.
		discoveryView = new JPanel( discoveryLayout );
		discoveryView.add( contentView, "Setup" );
		discoveryView.add( transactionView, "Transactions" );

		transactionViewContainer.add( topToolbar );
		transactionViewContainer.add( discoveryView );

		return transactionViewContainer;
	}

	private JPanel createDiscoveryToolbar()
	{
		setupButton = createGradientLabelWith( "Setup", GradientLabel.Rounded.LEFT, "SetupTab" );
		transactionButton = createGradientLabelWith( "Transactions", GradientLabel.Rounded.RIGHT, "TransactionsTab" );

		JPanel topToolbarPanel = new JPanel();
		DiscoveryViewStyle.topToolbarStyle( topToolbarPanel );

		JLabel titleLabel = LabelFactory.createDefaultLabel( "Record" );
		titleLabel.setBackground( GlobalStyles.getDefaultPanelBackgroundColor() );

		JPanel secondRowTopToolbarPanel = new JPanel();
		DiscoveryViewStyle.secondRowTopToolbarStyle( secondRowTopToolbarPanel );

		final JToggleButton startStopButton = new JToggleButton();
		startStopButton.setIcon( UISupport.createImageIcon( "/record.gif" ) );
		// The toggle starts selected and labelled Pause, and each click flips the label between
		// Pause and Record.
		startStopButton.setSelected( true );
		startStopButton.setText( "Pause" );
		startStopButton.addActionListener( e -> {
			Object source = e.getSource();
			if( e.getSource() instanceof JToggleButton )
			{
				JToggleButton button = (JToggleButton)source;
				startStopButton.setText( button.isSelected() ? "Pause" : "Record" );
			}
			// Start versus pause is chosen from the item's state, not from the button: a STOPPED
			// item is started, and any other state is paused.
			if( discovery.getState() == AbstractDiscoveryItem.State.STOPPED )
			{
				onStart();
			}
			else
			{
				onPause();
			}
		} );

		JPanel transactionCounterPanel = new JPanel();
		DiscoveryViewStyle.transactionCounterStyle( transactionCounterPanel );

		transactionCounterPanel.add( LabelFactory.createDefaultLabel( "Transactions: " ) );
		transactionCounter = LabelFactory.createDefaultLabel( Long.toString( discovery.getTransactions() ) );
		transactionCounterPanel.add( transactionCounter );
		transactionCounterPanel.add( LabelFactory.createDefaultLabel( "Time: " ) );
		timeLabel = LabelFactory.createDefaultLabel( discovery.getTime() );
		transactionCounterPanel.add( timeLabel );

		JPanel tabPanel = new JPanel();
		DiscoveryViewStyle.tabStyle( tabPanel );
		tabPanel.add( setupButton );
		tabPanel.add( transactionButton );

		secondRowTopToolbarPanel.add( startStopButton );
		secondRowTopToolbarPanel.add( transactionCounterPanel );
		secondRowTopToolbarPanel.add( tabPanel );

		topToolbarPanel.add( titleLabel, "left" );
		topToolbarPanel.add( secondRowTopToolbarPanel );

		// The Setup tab starts active, matching the Setup card that the outer layout shows first.
		setupButton.activate();
		addTabs();
		addFocusListeners();
		return topToolbarPanel;
	}

	private void addFocusListeners()
	{
		// Clearing first keeps repeated calls from stacking duplicate focus listeners on the tabs.
		setupButton.clearFocusListeners();
		transactionButton.clearFocusListeners();
		setupButton.addFocusListener( new TabFocusListener() );
		transactionButton.addFocusListener( new TabFocusListener() );
	}

	public boolean isServiceGenerated()
	{
		return filterItem.isServiceGenerated();
	}

	private JPanel buildRecordingOptions()
	{
		recordOptionView = new JPanel( optionLayout );

		JPanel recordOptionPanel = new JPanel();
		DiscoveryViewStyle.recordOptionsStyle( recordOptionPanel );

		JButton goButton = ButtonFactory.createDesktopWhiteButton( new AbstractAction()
		{

			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Navigates to the URL last stored by the URL field's document listener, passing
				// the application's browser error page resolved as a resource URL.
				discovery.getBrowser().navigate( discovery.getNavigationUrl(),
						getClass().getResource( ApplicationEnvironment.getBrowserErrorPage() ).toString() );
			}
		} ).withXSSize();

		(goButton).setText( "Go" );

		recordOptionPanel.add( hintableTextField() );
		recordOptionPanel.add( goButton );

		JPanel proxyPanel = new JPanel();
		proxyPanel.setBackground( GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR );

		// The option cards use the same method keys as the content cards, so the URL field and Go
		// button appear only for the internal browser, while the proxy card is an empty panel.
		recordOptionView.add( recordOptionPanel, RestDiscoveryMethod.INTERNAL_BROWSER.toString() );
		recordOptionView.add( proxyPanel, RestDiscoveryMethod.PROXY.toString() );

		return recordOptionView;
	}

	private JTextField hintableTextField()
	{
		final JTextField urlField = TextFieldFactory.createTextField().withHint("Enter URL...");
		urlField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				// Every edit stores the field's text, completed by HttpUtils when no protocol is
				// given, so the Go button and Enter both read the latest value.
				discovery.setNavigationUrl( HttpUtils.completeUrlWithHttpIfProtocolIsMissing( urlField.getText() ) );
			}

		} );
		urlField.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				discovery.getBrowser().navigate( discovery.getNavigationUrl(),
						getClass().getResource( ApplicationEnvironment.getBrowserErrorPage() ).toString() );
			}
		} );
		urlField.getAccessibleContext().setAccessibleName( "urlField" );

		final Color originalFontColor = urlField.getForeground();
		final Font originalFont = urlField.getFont();
		// Until the user types or clicks, the field shows italic text in the enabled text colour
		// as its hint styling.
		urlField.setFont( urlField.getFont().deriveFont( Font.ITALIC ) );
		urlField.setForeground( GlobalStyles.TextField.ENABLED_COLOR );

		// One-shot listener: the first document change restores the styling, then removes itself.
		urlField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void update(Document document) {
				urlField.getDocument().removeDocumentListener(this);
				urlField.setFont(originalFont);
				urlField.setForeground(originalFontColor);
			}
		});

		// The first click clears the field, restores the original font and colour, and removes
		// this listener so that later clicks keep the text.
		urlField.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				urlField.setText( "" );
				urlField.setForeground(originalFontColor);
				urlField.setFont(originalFont);
				urlField.removeMouseListener( this );
			}
		});
		return urlField;
	}

	private JPanel createTopPanel(boolean isBrowserCombo)
	{
		JPanel browserTabPanel = new JPanel();
		DiscoveryViewStyle.browserTabPanelStyle( browserTabPanel );

		JPanel recordingComboPanel = new JPanel();
		DiscoveryViewStyle.secondToolbarStyle( recordingComboPanel );

		// Each tab panel gets its own combo: the browser panel fills browserBox and the proxy
		// panel fills proxyBox. Each combo carries a ComboBoxActionListener plus the switching
		// listener from buildRecordingComboBox.
		if (isBrowserCombo) {
			browserBox = buildRecordingComboBox();
			browserBox.addActionListener(new ComboBoxActionListener());
			recordingComboPanel.add( browserBox );
		} else {
			proxyBox = buildRecordingComboBox();
			proxyBox.addActionListener( new ComboBoxActionListener() );
			recordingComboPanel.add( proxyBox );
		}

		recordingComboPanel.add( buildRecordingOptions() );

		browserTabPanel.add( recordingComboPanel );
		return browserTabPanel;
	}

	private JPanel createBrowserPanel()
	{
		JPanel browserTabPanel = createTopPanel(true);

		discovery.setBrowser( buildInternalBrowserPanel() );
		browserTabPanel.add( discovery.getBrowser().getComponent() );

		JComponent browserActionsPanel = (JComponent)discoveryProvider.getBrowserActionsPanel();
		browserActionsPanel.setBackground( GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR );
		browserActionsPanel.setBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, GlobalStyles.Borders.ENABLED_COLOR ) );

		browserTabPanel.add( browserActionsPanel );
		return browserTabPanel;
	}

	private JPanel createProxyPanel()
	{
		JPanel proxyTabPanel = createTopPanel(false);

		proxyPanel = new ConditionalMatchDiscoveryProxyView( discovery, controller );
		proxyTabPanel.add( proxyPanel );

		JComponent linkPanel = (JComponent)discoveryProvider.getProxyActionsPanel();
		linkPanel.setBackground( GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR );
		proxyTabPanel.add( linkPanel );

		return proxyTabPanel;
	}

	private ComboBox<RestDiscoveryMethod> buildRecordingComboBox()
	{

		ComboBox<RestDiscoveryMethod> recordingComboBox = ComboBoxFactory.createComboBox( new DefaultComboBoxModel() );
		recordingComboBox.addItem( RestDiscoveryMethod.INTERNAL_BROWSER );
		recordingComboBox.addItem( RestDiscoveryMethod.PROXY );

		// Keeps the natural width but fixes the height at 24 pixels.
		recordingComboBox.setPreferredSize( new Dimension( recordingComboBox.getPreferredSize().width, 24 ) );
		recordingComboBox.addActionListener( e -> {
			// Returning when the selection already matches the item's recording type stops a
			// repeated selection from cleaning up the controller and re-notifying the item.
			if( discovery.getRecordingType() == browserBox.getSelectedItem() )
			{
				return;
			}

			discovery.setRecordingType( (RestDiscoveryMethod)browserBox.getSelectedItem() );
			String type = discovery.getRecordingType().toString();

			// Both card layouts are keyed by the same toString value, so the content and the
			// options switch together.
			contentLayout.show( contentView, type );
			optionLayout.show( recordOptionView, type );

			// Cleanup of the previous method runs before the item is told that the type changed.
			discovery.getRestDiscoveryController().cleanUpFromLastMethod();
			onRecordUsing();
		} );
		return recordingComboBox;
	}

	private void onRecordUsing()
	{
		discovery.recordingTypeChanged();
	}

	private void onPortChanged()
	{
		// The flag guards against re-entry: a portChanged call that triggers another port change
		// returns at once instead of recursing, and finally clears the flag even if portChanged
		// throws.
		if( portIsChanging )
			return;

		try
		{
			portIsChanging = true;
			discovery.portChanged();
		}
		finally
		{
			portIsChanging = false;
		}
	}

	private void onStart()
	{
		discovery.start();
	}

	private void onPause()
	{
		discovery.pause();
	}

	@Override
	public ModelItem getModelItem()
	{
		return discoveryProvider.getProject();
	}

	/**
	 * Cleans up the item, then hides and drops the containing dialog, so a second close skips it,
	 * then resets the system proxy ports. It always returns true, whatever canCancel is.
	 */
	@Override
	public boolean onClose( boolean canCancel )
	{
		discovery.cleanUp();

		if( containingView != null )
		{
			containingView.setVisible( false );
			containingView = null;
		}

		controller.resetSystemProxyPorts();
		return true;
	}

	@Override
	public JComponent getComponent()
	{
		return this;
	}
}

/*
 * Builds the Swing panel for recording API traffic: a toolbar with a record/pause toggle,
 * transaction and time counters and Setup/Transactions tabs, above card panels that switch between
 * an embedded browser setup and a proxy setup. The DiscoveryItem from the provider holds the
 * shared recording state: the URL field, the method combo boxes and the toggle all write to it or
 * call it. The provider also supplies the filter item, the transaction view and the action panels.
 * build assigns the item, so the constructor can only use it after doBuild returns. Closing cleans
 * up the item and resets the controller's system proxy ports.
 */
package com.welvitro.ready.impl.discovery;

import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryItem;
import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryView;
import com.eviware.soapui.impl.rest.discovery.DiscoveryProvider;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.panels.discovery.DiscoveryProxyView;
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

import javax.annotation.Nullable;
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

/**
 * Many fields used here, such as browserBox, contentLayout, transactionCounter and controller, are
 * not declared in this class and come from AbstractDiscoveryView.
 */
public class DiscoveryView extends AbstractDiscoveryView {
    /**
     * Assigned in build, not in the constructor, so it is null until doBuild has run.
     */
    private DiscoveryItem discovery;
    /**
     * Holds the proxy setup view built in createProxyPanel, which shares the same item and
     * controller.
     */
    private DiscoveryProxyView proxyPanel;
    private DiscoveryProvider discoveryProvider;

    /**
     * A null preselectedMethod falls back to INTERNAL_BROWSER.
     */
    public DiscoveryView(DiscoveryProvider discoveryProvider, @Nullable RestDiscoveryMethod preselectedMethod) {
        super(new RestDiscoveryController(discoveryProvider.getProject()));
        this.discoveryProvider = discoveryProvider;
        doBuild();

        // This line must follow doBuild, because discovery is only assigned inside build.
        discovery.setPropertyUpdatedListener(this);
        // The combo box listener from buildRecordingComboBox reacts to selections by switching the
        // card panels to the chosen method's setup.
        browserBox.setSelectedItem(preselectedMethod == null ? RestDiscoveryMethod.INTERNAL_BROWSER : preselectedMethod);
    }

    /**
     * Card names are the RestDiscoveryMethod toString values, the same strings the combo box
     * listener later passes to contentLayout.show.
     */
    protected Component build() {
        discovery = discoveryProvider.getDiscoveryItem();
        // When the filter item runs this callback, the view closes with canCancel set to true and
        // then releases itself.
        filterItem = discoveryProvider.getFilterItem(() -> {
            onClose(true);
            release();
        });
        transactionView = discoveryProvider.getDiscoveryTransactionView();

        // The filter item reports to the same transaction view that is shown under the
        // Transactions card.
        filterItem.setTransactionInspector(transactionView);

        JPanel transactionViewContainer = new JPanel();
        DiscoveryViewStyle.verticalStyle(transactionViewContainer);

        topToolbar = createDiscoveryToolbar();

        contentView = new JPanel(contentLayout);
        contentView.add(createBrowserPanel(), RestDiscoveryMethod.INTERNAL_BROWSER.toString());
        contentView.add(createProxyPanel(), RestDiscoveryMethod.PROXY.toString());

        // The outer card layout switches between the setup cards and the transaction list under
        // the names "Setup" and "Transactions".
        discoveryView = new JPanel(discoveryLayout);
        discoveryView.add(contentView, "Setup");
        discoveryView.add(transactionView, "Transactions");

        transactionViewContainer.add(topToolbar);
        transactionViewContainer.add(discoveryView);

        return transactionViewContainer;
    }

    private JPanel createDiscoveryToolbar() {
        setupButton = createGradientLabelWith("Setup", GradientLabel.Rounded.LEFT, "SetupTab");
        transactionButton = createGradientLabelWith("Transactions", GradientLabel.Rounded.RIGHT, "TransactionsTab");

        JPanel topToolbarPanel = new JPanel();
        DiscoveryViewStyle.topToolbarStyle(topToolbarPanel);

        JLabel titleLabel = LabelFactory.createDefaultLabel("Record");
        titleLabel.setBackground(GlobalStyles.getDefaultPanelBackgroundColor());

        JPanel secondRowTopToolbarPanel = new JPanel();
        DiscoveryViewStyle.secondRowTopToolbarStyle(secondRowTopToolbarPanel);

        JToggleButton startStopButton = new JToggleButton();
        startStopButton.setIcon(UISupport.createImageIcon("/record.gif"));
        // The toggle starts selected with the text "Pause", which assumes recording is already
        // running when the view opens.
        startStopButton.setSelected(true);
        startStopButton.setText("Pause");
        startStopButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object source = e.getSource();
                if (e.getSource() instanceof JToggleButton) {
                    JToggleButton button = (JToggleButton) source;
                    // The label follows the toggle's new state: selected shows "Pause", unselected
                    // shows "Record".
                    startStopButton.setText(button.isSelected() ? "Pause" : "Record");
                }

                // The action depends on the item's state, not on the toggle: STOPPED starts
                // recording, and any other state pauses it. For example, a click while recording
                // deselects the toggle, shows "Record" and calls pause.
                if (discovery.getState() == AbstractDiscoveryItem.State.STOPPED) {
                    DiscoveryView.this.onStart();
                } else {
                    DiscoveryView.this.onPause();
                }
            }
        });

        JPanel transactionCounterPanel = new JPanel();
        DiscoveryViewStyle.transactionCounterStyle(transactionCounterPanel);

        transactionCounterPanel.add(LabelFactory.createDefaultLabel("Transactions: "));
        // Both labels start from the item's current count and time and are kept in inherited
        // fields, so they can be updated later.
        transactionCounter = LabelFactory.createDefaultLabel(Long.toString(discovery.getTransactions()));
        transactionCounterPanel.add(transactionCounter);

        transactionCounterPanel.add(LabelFactory.createDefaultLabel("Time: "));
        timeLabel = LabelFactory.createDefaultLabel(discovery.getTime());
        transactionCounterPanel.add(timeLabel);

        JPanel tabPanel = new JPanel();
        DiscoveryViewStyle.tabStyle(tabPanel);
        tabPanel.add(setupButton);
        tabPanel.add(transactionButton);

        secondRowTopToolbarPanel.add(startStopButton);
        secondRowTopToolbarPanel.add(transactionCounterPanel);
        secondRowTopToolbarPanel.add(tabPanel);

        topToolbarPanel.add(titleLabel, "left");
        topToolbarPanel.add(secondRowTopToolbarPanel);

        // Setup is the active tab at first, matching the "Setup" card that is shown first.
        setupButton.activate();
        addTabs();
        addFocusListeners();
        return topToolbarPanel;
    }

    /**
     * Clearing before adding leaves each tab with exactly one TabFocusListener from this method,
     * even if it runs again.
     */
    private void addFocusListeners() {
        setupButton.clearFocusListeners();
        transactionButton.clearFocusListeners();
        setupButton.addFocusListener(new TabFocusListener());
        transactionButton.addFocusListener(new TabFocusListener());
    }

    public boolean isServiceGenerated() {
        return filterItem.isServiceGenerated();
    }

    /**
     * Creates a card panel keyed by method name: the browser card holds the URL field and the Go
     * button, and the proxy card is an empty panel in the dialog background color.
     */
    private JPanel buildRecordingOptions() {
        recordOptionView = new JPanel(optionLayout);

        JPanel recordOptionPanel = new JPanel();
        DiscoveryViewStyle.recordOptionsStyle(recordOptionPanel);
        JButton goButton = ButtonFactory.createDesktopWhiteButton(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Navigates to the URL last stored on the item. The second argument is the
                // location of the bundled browser error page, resolved as a class resource.
                discovery.getBrowser().navigate(discovery.getNavigationUrl(),
                        getClass().getResource(ApplicationEnvironment.getBrowserErrorPage()).toString());
            }
        }).withXSSize();
        goButton.setText("Go");
        recordOptionPanel.add(hintableTextField());
        recordOptionPanel.add(goButton);
        JPanel proxyPanel = new JPanel();
        proxyPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        recordOptionView.add(recordOptionPanel, RestDiscoveryMethod.INTERNAL_BROWSER.toString());
        recordOptionView.add(proxyPanel, RestDiscoveryMethod.PROXY.toString());
        return recordOptionView;
    }

    private JTextField hintableTextField() {
        JTextField urlField = TextFieldFactory.createTextField().withHint("Enter URL...");
        urlField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                // Every edit stores the text on the item after it passes through HttpUtils to add
                // a protocol when none is given, so Go and Enter always use the latest text.
                discovery.setNavigationUrl(HttpUtils.completeUrlWithHttpIfProtocolIsMissing(urlField.getText()));
            }
        });
        // Pressing Enter in the field navigates the same way as the Go button.
        urlField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                discovery.getBrowser().navigate(discovery.getNavigationUrl(),
                        getClass().getResource(ApplicationEnvironment.getBrowserErrorPage()).toString());
            }
        });
        urlField.getAccessibleContext().setAccessibleName("urlField");
        // The field starts in a hint style; the original font and color come back on the first edit or click.
        Color originalFontColor = urlField.getForeground();
        Font originalFont = urlField.getFont();
        urlField.setFont(urlField.getFont().deriveFont(Font.ITALIC));
        urlField.setForeground(GlobalStyles.TextField.ENABLED_COLOR);
        urlField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                // This listener and the mouse listener below each remove themselves, so each runs at
                // most once; only the first click clears the field.
                urlField.getDocument().removeDocumentListener(this);
                urlField.setFont(originalFont);
                urlField.setForeground(originalFontColor);
            }
        });
        // Clearing the text here also fires the document listeners, so the item's stored URL is
        // updated to the emptied text.
        urlField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                urlField.setText("");
                urlField.setForeground(originalFontColor);
                urlField.setFont(originalFont);
                urlField.removeMouseListener(this);
            }
        });
        return urlField;
    }

    /**
     * The flag decides whether the new combo box is stored in browserBox or proxyBox. Both boxes
     * get the same items and listeners, and each top panel gets its own recording options panel.
     */
    private JPanel createTopPanel(boolean isBrowserCombo) {
        JPanel browserTabPanel = new JPanel();
        DiscoveryViewStyle.browserTabPanelStyle(browserTabPanel);

        JPanel recordingComboPanel = new JPanel();
        DiscoveryViewStyle.secondToolbarStyle(recordingComboPanel);

        if (isBrowserCombo) {
            browserBox = buildRecordingComboBox();
            browserBox.addActionListener(new ComboBoxActionListener());
            recordingComboPanel.add(browserBox);
        } else {
            proxyBox = buildRecordingComboBox();
            proxyBox.addActionListener(new ComboBoxActionListener());
            recordingComboPanel.add(proxyBox);
        }
        recordingComboPanel.add(buildRecordingOptions());
        browserTabPanel.add(recordingComboPanel);
        return browserTabPanel;
    }

    private JPanel createBrowserPanel() {
        JPanel browserTabPanel = createTopPanel(true);

        // The browser must be set on the item before its component is taken, because the component
        // comes from the item's browser.
        discovery.setBrowser(buildInternalBrowserPanel());
        browserTabPanel.add(discovery.getBrowser().getComponent());
        JComponent browserActionsComponent = (JComponent) discoveryProvider.getBrowserActionsPanel();
        browserActionsComponent.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        // A one-pixel top border sets the actions panel apart from the browser above it.
        browserActionsComponent.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.Borders.ENABLED_COLOR));
        browserTabPanel.add(browserActionsComponent);
        return browserTabPanel;
    }

    private JPanel createProxyPanel() {
        JPanel proxyTabPanel = createTopPanel(false);

        proxyPanel = new DiscoveryProxyView(discovery, controller);
        proxyTabPanel.add(proxyPanel);
        JComponent linkPanel = (JComponent) discoveryProvider.getProxyActionsPanel();
        linkPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        proxyTabPanel.add(linkPanel);
        return proxyTabPanel;
    }

    /**
     * A raw DefaultComboBoxModel is filled with the two recording methods. The height is fixed at
     * 24 pixels and the preferred width is kept.
     */
    private ComboBox<RestDiscoveryMethod> buildRecordingComboBox() {
        ComboBox<RestDiscoveryMethod> recordingComboBox = ComboBoxFactory.createComboBox(new DefaultComboBoxModel());
        recordingComboBox.addItem(RestDiscoveryMethod.INTERNAL_BROWSER);
        recordingComboBox.addItem(RestDiscoveryMethod.PROXY);
        recordingComboBox.setPreferredSize(new Dimension(recordingComboBox.getPreferredSize().width, 24));
        recordingComboBox.addActionListener(e -> {
            // Choosing the method the item already uses does nothing, so repeat selections cause
            // no card switch or cleanup.
            if (discovery.getRecordingType() == browserBox.getSelectedItem()) {
                return;
            }

            // Order matters: the item's recording type is stored first, both card layouts switch
            // by its name, the controller cleans up after the previous method, and only then is
            // the item told that the type changed. For example, choosing PROXY shows the proxy
            // card in contentView.
            discovery.setRecordingType((RestDiscoveryMethod) browserBox.getSelectedItem());
            String type = discovery.getRecordingType().toString();
            contentLayout.show(contentView, type);
            optionLayout.show(recordOptionView, type);
            discovery.getRestDiscoveryController().cleanUpFromLastMethod();
            onRecordUsing();
        });
        return recordingComboBox;
    }

    private void onRecordUsing() {
        discovery.recordingTypeChanged();
    }

    /**
     * The portIsChanging flag blocks re-entry while discovery.portChanged runs. The finally block
     * clears the flag even if that call throws.
     */
    private void onPortChanged() {
        if (portIsChanging) {
            return;
        }

        try {
            portIsChanging = true;
            discovery.portChanged();
        } finally {
            portIsChanging = false;
        }
    }

    private void onStart() {
        discovery.start();
    }

    private void onPause() {
        discovery.pause();
    }

    @Override
    public ModelItem getModelItem() {
        return discoveryProvider.getProject();
    }

    @Override
    public boolean onClose(boolean canCancel) {
        discovery.cleanUp();
        if (containingView != null) {
            containingView.setVisible(false);
            containingView = null;
        }
        // The controller's system proxy ports are reset on every close, whichever recording method
        // was in use.
        controller.resetSystemProxyPorts();
        return true;
    }

    @Override
    public JComponent getComponent() {
        // The view is itself the Swing component that is shown.
        return this;
    }
}

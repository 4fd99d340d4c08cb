/*
 * Header panel of a multi-configuration test step. It shows protocol, operation and resource as
 * read-only fields, an editable endpoint combo, the authorization profile selector, a
 * connect/disconnect toggle and a settings button. The constructor builds all components, then
 * adds listeners, which also assigns project, before enabling the endpoint combo and registering
 * the environment service listener; both of those later steps read project, so the order is
 * required. An environment switch refreshes the endpoint model and moves the service listener to
 * the new environment. release detaches the listeners when the panel is discarded.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.top;

import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.panels.MultiConfigurationStyle;
import com.eviware.soapui.impl.support.EndpointsComboBoxModel;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.components.RoundButton;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentEventSupport;
import com.eviware.soapui.model.environment.ServiceListener;
import com.eviware.soapui.model.environment.ServiceListenerAdapter;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.EditorType;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;
import com.welvitro.ready.util.RoundedCornerBorderContainer;
import com.welvitro.ready.util.RoundedCornerBorderView;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class TopPanel extends JPanel implements Releasable, TopPanelHandler, EndpointModelProvider {
    private static final String END_POINT_COMBO_BOX = "EndPointComboBox";
    private static final String DISCONNECT = "Disconnect";
    private static final String CONNECT = "Connect";
    public static final String PROTOCOL = "Protocol";
    public static final String ENDPOINT = "Endpoint";
    public static final String AUTHORIZATION_PROFILE = "Authorization Profile";
    public static final String OPERATION = "Operation";
    public static final String PARAMETERS_TITLE_MESSAGE = "Parameters";
    /**
     * Prefix shared by the component names below, giving header fields stable names such as
     * "api_connection_test_step_header_channel_textfield".
     */
    public static final String TEST_STEP_PREFIX = "api_connection_test_step_";
    private static final String CHANNEL_TEXT_FIELD_NAME = TEST_STEP_PREFIX + "header_channel_textfield";
    private static final String OPERATION_LABEL_NAME = TEST_STEP_PREFIX + "header_operation_label";
    private static final String PARAMETERS_TEXT_FIELD_NAME = TEST_STEP_PREFIX + "header_parameters_textfield";
    /**
     * Assigned in setListeners, not in the constructor, so it is null while init builds the
     * components.
     */
    private WsdlProject project;
    private ProMultiConfigurationTestStep testStep;
    // Protocol components
    private JLabel protocolLabelHeader;
    private JLabel protocolLabel;
    // Endpoint components
    private JComponent endpointComboComponent;
    private JLabel endpointComboHeader;
    private ComboBox endpointCombo;
    private EndpointsComboBoxModelPro endpointsModel;
    private ServiceListener serviceEndpointListener;
    /**
     * The environment the service listener was added to, kept so removal targets that same
     * environment even after the project has switched to another one.
     */
    private Environment activeEnvironment;
    // Auth profile components
    private JLabel authorizationPanelLabel;
    private AuthorizationPanel authorizationPanel;
    // Operation component
    private JLabel operationLabelHeader;
    private JLabel operationLabel;
    // Channel/Resource components
    private JLabel resourceLabelHeader;
    private JTextField resourceTextField;
    // Parameters components
    private JLabel parametersLabelHeader;
    private JTextField parametersTextField;
    private JPanel resourceHeaderPanel;
    private JPanel resourcePanel;
    // Button panel components
    private JPanel buttonPanel;
    private RoundButton connectButton;
    private Button editSettingsButton;

    private ProjectListenerAdapter projectListener;
    /**
     * Supplied by the caller; attached to the endpoint combo in setEndpointComboBoxListeners and
     * removed again in release.
     */
    private PropertyChangeListener propertyChangeListener;
    private EditorType editorType;
    /**
     * Owner-supplied actions: the connect button delegates to run or cancel depending on
     * isConnected, and the settings button is built from the third action.
     */
    private AbstractAction runAction;
    private AbstractAction cancelAction;
    private AbstractAction editConnectionSettingsAction;
    /**
     * Written only inside the runnable posted by updateConnectButtonState, so on the event thread
     * it changes in the order updates were posted.
     */
    private boolean isConnected;

    public TopPanel(ProMultiConfigurationTestStep testStep, AbstractAction runAction, AbstractAction cancelAction,
            AbstractAction editConnectionSettingsAction, PropertyChangeListener propertyChangeListener, EditorType editorType) {
        this.testStep = testStep;
        this.runAction = runAction;
        this.cancelAction = cancelAction;
        this.editConnectionSettingsAction = editConnectionSettingsAction;
        this.propertyChangeListener = propertyChangeListener;
        this.editorType = editorType;

        // init needs only testStep; setListeners has to come before the next two calls because it
        // assigns project, which both of them dereference.
        init();
        setListeners();
        enableEndpointCombo(endpointCombo, project);
        registerServiceEndpointListener();
    }

    private void init() {
        setBackground(GlobalStyles.MultiConfigurationPanelHeader.BACKGROUND_COLOR);
        initializeComponents();
        addComponents();
    }

    private void initializeComponents() {
        buildProtocolComponent();
        buildEndpointComponent();
        buildAuthProfileComponent();
        buildOperationComponent();
        buildResourceComponent();
        buildButtonsComponent();
    }

    private void buildProtocolComponent() {
        protocolLabelHeader = TopPanelTools.createLightLabel(PROTOCOL);
        // Protocol and operation names are read once here; the operation text can later change
        // through setOperation, the protocol text cannot.
        protocolLabel = TopPanelTools.createDisabledLabels(testStep.getProtocolName());
    }

    private void buildEndpointComponent() {
        endpointsModel = new EndpointsComboBoxModelPro(testStep);
        endpointComboHeader = TopPanelTools.createLabel(ENDPOINT, GlobalStyles.Common.ENABLED_TEXT_COLOR);
        endpointCombo = ComboBoxFactory.createComboBox(END_POINT_COMBO_BOX, endpointsModel);
        endpointCombo.withSSize();
        endpointCombo.setHintText("- no endpoint is set -");
        endpointCombo.withSearch();
        endpointCombo.setIgnoreSearchItems(EndpointsComboBoxModel.SEARCH_IGNORE_ENDPOINTS);
        endpointCombo.getStyle().setBorderColor(GlobalStyles.MultiConfigurationPanelHeader.COMBOBOX_BORDER_COLOR);
        endpointCombo.setOpaque(true);
        UISupport.addTooltipListener(endpointCombo, null);
        // Wrapped in a single-cell GridLayout panel so the combo stretches to fill the layout cell
        // the wrapper is placed in.
        endpointComboComponent = new JPanel(new GridLayout());
        endpointComboComponent.add(endpointCombo);
    }

    protected void registerServiceEndpointListener() {
        // Removing the previous listener first means repeated calls, as on each environment
        // switch, do not leave a listener on the old environment.
        unregisterServiceEndpointListener();
        activeEnvironment = project.getActiveEnvironment();
        // Both removal of a service and a change to endpoint data rebuild the endpoint list from
        // the model.
        serviceEndpointListener = new ServiceListenerAdapter() {
            @Override
            public void serviceRemoved() {
                endpointsModel.refresh();
            }

            @Override
            public void endpointDataChanged(Endpoint endpoint) {
                endpointsModel.refresh();
            }

        };
        // Environments without event support get no listener; the listener is still stored, and
        // unregister checks the same type before removing.
        if (activeEnvironment instanceof EnvironmentEventSupport) {
            ((EnvironmentEventSupport) activeEnvironment).addServiceListener(serviceEndpointListener);
        }
    }

    protected void unregisterServiceEndpointListener() {
        // Nothing to remove before the first registration.
        if (serviceEndpointListener == null) {
            return;
        }
        if (activeEnvironment instanceof EnvironmentEventSupport) {
            ((EnvironmentEventSupport) activeEnvironment).removeServiceListener(serviceEndpointListener);
        }
    }

    private void buildAuthProfileComponent() {
        authorizationPanelLabel = TopPanelTools.createLabel(AUTHORIZATION_PROFILE, GlobalStyles.Fonts.REGULAR_LABEL_COLOR);
        authorizationPanel = new AuthorizationPanel(testStep);
    }

    private void buildOperationComponent() {
        operationLabelHeader = TopPanelTools.createLightLabel(OPERATION);
        operationLabel = TopPanelTools.createDisabledLabels(testStep.getOperationName());
        operationLabel.setName(OPERATION_LABEL_NAME);
    }

    private void buildResourceHeaderPanel(boolean isRest) {
        // The header text comes from the step's resource type label rather than a fixed constant.
        resourceLabelHeader = TopPanelTools.createLightLabel(testStep.getResourceType().getLabel());
        // REST gets two growing columns 12 pixels apart, one for the resource header and one for
        // Parameters; other types get a single column. The 0 at each end removes the outer gaps.
        LayoutManager panelLayoutManager = isRest
                ? new MigLayout("", "0[fill, grow]12[fill, grow]0", "0[]0")
                : new MigLayout("", "0[fill, grow]0", "0[]0");
        resourceHeaderPanel = new JPanel(panelLayoutManager);
        resourceHeaderPanel.setBackground(GlobalStyles.MultiConfigurationPanelHeader.BACKGROUND_COLOR);

        resourceHeaderPanel.add(resourceLabelHeader);
        if (isRest) {
            parametersLabelHeader = TopPanelTools.createLightLabel(PARAMETERS_TITLE_MESSAGE);
            resourceHeaderPanel.add(parametersLabelHeader);
        }
    }

    private void buildResourcePanel(boolean isRest) {
        resourceTextField = TopPanelTools.createDisabledTextField(testStep.getResourceContent());
        resourceTextField.setName(CHANNEL_TEXT_FIELD_NAME);
        // The field is wrapped in a rounded disabled-style container, and that container, not the
        // field itself, is what goes into the panel.
        RoundedCornerBorderContainer resourceLabelBorderContainer = TopPanelTools.putComponentInDisabledContainer(resourceTextField);

        // Mirrors the header columns: for REST each field takes 50% with no gap between them, so
        // the left-view and right-view containers sit directly against each other.
        LayoutManager panelLayoutManager = isRest
                ? new MigLayout("", "0[fill, grow, 50%]0[fill, grow, 50%]0", "0[]0")
                : new MigLayout("", "0[fill, grow]0", "0[]0");
        resourcePanel = new JPanel(panelLayoutManager);
        resourcePanel.setBackground(GlobalStyles.MultiConfigurationPanelHeader.BACKGROUND_COLOR);
        resourcePanel.add(resourceLabelBorderContainer);

        if (isRest) {
            resourceLabelBorderContainer.setView(RoundedCornerBorderView.LEFT);
            // Starts empty; setParameters fills it later.
            parametersTextField = TopPanelTools.createDisabledTextField("");
            parametersTextField.setName(PARAMETERS_TEXT_FIELD_NAME);
            RoundedCornerBorderContainer parametersLabelBorderContainer = TopPanelTools.putComponentInDisabledContainer(parametersTextField);
            parametersLabelBorderContainer.setView(RoundedCornerBorderView.RIGHT);
            resourcePanel.add(parametersLabelBorderContainer);
        }
    }

    private void buildResourceComponent() {
        // Only REST creates the parameters header and field; for any other type
        // parametersTextField stays null, which setParameters checks before writing.
        boolean isRest = testStep.getActiveStepType() == MultiConfigurationStepView.REST;
        buildResourceHeaderPanel(isRest);
        buildResourcePanel(isRest);
    }

    private void buildButtonsComponent() {
        // Two columns 4 pixels apart with no outer gaps, and the single row fills the cell height.
        buttonPanel = new JPanel(new MigLayout("", "0[]4[]0", "0[fill]0"));

        connectButton = new RoundButton(GlobalStyles.defaultBorderArc());
        connectButton.setMinimumSize(new Dimension(89, 28));
        // A single button toggles: it runs runAction while disconnected and cancelAction while
        // connected, based on isConnected at click time.
        connectButton.addActionListener(event -> {
            if (!isConnected) {
                runAction.actionPerformed(event);
            } else {
                cancelAction.actionPerformed(event);
            }
        });
        buttonPanel.add(connectButton);

        editSettingsButton = ButtonFactory.createDesktopWhiteButton(editConnectionSettingsAction)
                .withIcon(MultiConfigurationStyle.GEAR_ICON)
                .withSize(new Dimension(146, 28))
                .withFont(FontFactory.createRegular());
        editSettingsButton.setBackground(GlobalStyles.Button.WHITE_BACKGROUND_COLOR);

        // REST and gRPC steps get a disabled settings button; for other step types it stays
        // enabled and runs editConnectionSettingsAction.
        if (testStep.getActiveStepType() == MultiConfigurationStepView.REST
                || testStep.getActiveStepType() == MultiConfigurationStepView.GRPC) {
            editSettingsButton.setEnabled(false);
        }
        buttonPanel.add(editSettingsButton);
    }

    private void addComponents() {
        // Three columns where only the middle one (endpoint and resource) grows and pushes; four
        // rows hold header and value for protocol, endpoint and authorization, then a 12 pixel
        // gap, then header and value for operation, resource and the buttons, with a 4 pixel gap
        // at the bottom.
        setLayout(new MigLayout("", "0[fill]4[grow,fill,push]4[fill]0", "0[grow]4[grow]12[grow]4[grow]4"));
        // Only test-step editors reapply the background here; init has already set the same color
        // for every editor type.
        if (editorType == EditorType.TestStep) {
            setBackground(GlobalStyles.MultiConfigurationPanelHeader.BACKGROUND_COLOR);
        }

        // formPositioningString takes the column first, so (1, 0) places a component in column 1,
        // row 0.
        add(protocolLabelHeader, formPositioningString(0, 0));
        add(TopPanelTools.putComponentInDisabledContainer(protocolLabel), formPositioningString(0, 1));

        add(endpointComboHeader, formPositioningString(1, 0));
        add(endpointComboComponent, formPositioningString(1, 1));

        add(authorizationPanelLabel, formPositioningString(2, 0));
        add(authorizationPanel, formPositioningString(2, 1));

        add(operationLabelHeader, formPositioningString(0, 2));
        add(TopPanelTools.putComponentInDisabledContainer(operationLabel), formPositioningString(0, 3));

        add(resourceHeaderPanel, formPositioningString(1, 2));
        add(resourcePanel, formPositioningString(1, 3));

        // Row 2 of column 2 is left empty, so the buttons line up with the value fields rather
        // than the headers.
        add(buttonPanel, formPositioningString(2, 3));
    }

    private void setEndpointComboBoxListeners() {
        ComboBoxEditor editor = endpointCombo.getEditor();
        Component editorComponent = editor.getEditorComponent();
        // The editor component must be a JTextComponent or this cast throws; the model gets its
        // document so it can follow text typed into the combo.
        Document textFieldDocument = ((JTextComponent) editorComponent).getDocument();
        endpointsModel.listenToChangesIn(textFieldDocument);
        endpointCombo.addPropertyChangeListener(propertyChangeListener);
        endpointCombo.enableCommitOnTemporaryFocusLost();
    }

    private void setListeners() {
        setEndpointComboBoxListeners();

        project = testStep.getProject();
        // On an environment switch: refresh the endpoint list, recompute the combo's enabled state
        // from isEnvironmentMode, move the service listener to the new environment and repaint the
        // auth combo.
        projectListener = new ProjectListenerAdapter() {
            @Override
            public void environmentSwitched(Environment environment) {
                endpointsModel.refresh();
                enableEndpointCombo(endpointCombo, project);
                registerServiceEndpointListener();
                if (authorizationPanel != null) {
                    authorizationPanel.updateCombobox();
                }
            }
        };
        project.addProjectListener(projectListener);
        setComboBoxBorder();
    }

    /**
     * Builds a new rounded border from the combo style's current border color with 8 pixels of
     * left padding inside it; enableEndpointCombo calls this again, so the border is rebuilt
     * whenever the enabled state is set.
     */
    private void setComboBoxBorder() {
        RoundedCornerBorder roundBorder = new RoundedCornerBorder(
                                            endpointCombo.getStyle().getBorderColor(),
                                            GlobalStyles.defaultBorderArc());
        endpointCombo.setBorder(new CompoundBorder(roundBorder, BorderFactory.createEmptyBorder(0, 8, 0, 0)));
    }

    /**
     * Produces a MigLayout cell constraint; for example (2, 3) gives "cell 2 3".
     */
    private String formPositioningString(int col, int row) {
        return String.format("cell %d %d", col, row);
    }

    @Override
    public EndpointsComboBoxModelPro getEndpointsModel() {
        return endpointsModel;
    }

    private void enableEndpointCombo(JComboBox<?> endpointCombo, WsdlProject project) {
        // In environment mode the combo is disabled and its header uses the light color; otherwise
        // the combo is editable with the normal text color.
        boolean enabled = !project.isEnvironmentMode();
        endpointComboHeader.setForeground(
                enabled
                        ? GlobalStyles.Common.ENABLED_TEXT_COLOR
                        : GlobalStyles.Fonts.LIGHT_COLOR);
        endpointCombo.setEnabled(enabled);
        setComboBoxBorder();
    }

    public void updateConnectButtonState(final boolean connected) {
        // The state change and restyle are posted to the Swing event thread, so this can be called
        // from any thread; neither has happened when the method returns.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                isConnected = connected;
                restyleConnectButton();
            }
        });
    }

    private void restyleConnectButton() {
        // A disabled button always shows Disconnect text on the disabled color, whatever
        // isConnected holds; its foreground is left unchanged.
        if (!connectButton.isEnabled()) {
            connectButton.setBackground(GlobalStyles.ReadyApiStyles.Colors.DISABLED_BUTTON);
            connectButton.setHighlightBackgroundColor(null);
            connectButton.setText(DISCONNECT);
            return;
        }
        if (isConnected) {
            connectButton.setForeground(Color.WHITE);
            connectButton.setBackground(MultiConfigurationStyle.CONNECTION_BUTTON_CONNECTED_BACKGROUND);
            connectButton.setHighlightBackgroundColor(null);
            connectButton.setText(DISCONNECT);
        } else {
            connectButton.setForeground(Color.WHITE);
            connectButton.setBackground(MultiConfigurationStyle.CONNECTION_BUTTON_DISCONNECTED_BACKGROUND);
            // Only the disconnected state gets a hover highlight color; the connected and disabled
            // states clear it.
            connectButton.setHighlightBackgroundColor(GlobalStyles.ReadyApiStyles.Colors.EDITOR_RUN_BUTTON_HIGHLIGHTED_COLOR);
            connectButton.setText(CONNECT);
        }
    }

    @Override
    public void release() {
        // Detaches the auth panel, project, combo property and service listeners added during
        // construction.
        if (authorizationPanel != null) {
            authorizationPanel.release();
        }
        if (projectListener != null) {
            project.removeProjectListener(projectListener);
            // Nulled so a second release skips the removal.
            projectListener = null;
        }
        if (propertyChangeListener != null) {
            endpointCombo.removePropertyChangeListener(propertyChangeListener);
        }
        unregisterServiceEndpointListener();
    }

    @Override
    public void setOperation(String operationName) {
        // Null checks allow calls before the components exist.
        if (operationLabel != null) {
            operationLabel.setText(operationName);
        }
    }

    @Override
    public void setChannel(String channelName) {
        if (resourceTextField != null) {
            resourceTextField.setText(channelName);
        }
    }

    @Override
    public void setParameters(String parametersRepresentation) {
        // Non-REST steps never create this field, so the null check is what makes the call
        // harmless for them.
        if (parametersTextField != null) {
            parametersTextField.setText(parametersRepresentation);
        }
    }

    public RoundButton getConnectButton() {
        return connectButton;
    }

    /**
     * Returns the last state applied on the event thread; a value passed to
     * updateConnectButtonState is not seen here until its runnable has run.
     */
    public boolean isConnected() {
        return isConnected;
    }

    /**
     * The restyle is posted to the EDT after any queued connection update, so it uses the latest
     * connection state; colors and text depend on whether the button is enabled.
     */
    public void setConnectButtonEnabled(boolean enabled) {
        connectButton.setEnabled(enabled);
        SwingUtilities.invokeLater(this::restyleConnectButton);
    }

}

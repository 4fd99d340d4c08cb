/*
 * Builds and maintains the editor for a virt runner test step, with an authorization profile
 * selector, an editable URL combo box, an editable virtual service name combo box and Run/Stop
 * radio buttons. User edits flow from item and change listeners into the test step, and property
 * change events from the step flow back into the controls. URL choices come from localhost, the
 * project's virt server list and servers announced on the event bus. Name choices come from the
 * project's mock services when the URL is localhost; for any other URL they come from a request
 * posted on the bus, whose response is handled later. The shared lockedObject field marks the
 * combo box that code is currently filling, so that box's listener does not write the change back
 * to the step.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.config.VirtServerConfig;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.support.AuthProfilesComboBoxModel;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner.VirtRunnerAuthItemListener;
import com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner.VirtRunnerAuthOptionsProvider;
import com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner.VirtRunnerAuthRepositoryListener;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.messages.AvailableVirtServersMessage;
import com.welvitro.ready.messages.VirtAddedOrRemovedMessage;
import com.welvitro.ready.messages.VirtInfoMessageRequest;
import com.welvitro.ready.messages.VirtInfoMessageResponse;
import com.welvitro.ready.messages.VirtServerInfoRequestMessage;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.engio.mbassy.listener.Handler;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class VirtRunnerTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<VirtRunnerTestStep> {
    private static final String AUTHORIZATION_PROFILE_TITLE = "Authorization profile";
    private static final String AUTHORIZATION_PROFILE_TOOLTIP = "Choose an existing authorization profile or create a new one. Only basic authorization is available.";
    private static final Logger log = LogManager.getLogger(VirtRunnerTestStepDesktopPanel.class);
    private static final String URL_LABEL = "Virtual Service URL";
    private static final String URL_TOOLTIP = "Enter the virtual service URL";
    private static final String VIRTNAME_LABEL = "Virtual Service name (title)";
    private static final String VIRTNAME_TOOLTIP = "Enter virtual service name (title)";
    private static final String RUN_LABEL = "Run";
    private static final String RUN_TOOLTIP = "Select to run the virtual service";
    private static final String STOP_LABEL = "Stop";
    private static final String STOP_TOOLTIP = "Select to stop the virtual service";
    private final ReadyApiEventBus eventBus = EventBus.getEventBus();
    private static final int SPACE = 5;
    /**
     * Makes Run and Stop mutually exclusive; createRadioButton adds each button to it.
     */
    ButtonGroup radioButtons = new ButtonGroup();
    private VirtRunnerTestStep virtRunnerTestStep;

    private SimpleForm form;
    private JComboBox authenticationComboBoxField;
    private VirtRunnerAuthItemListener authItemListener;
    private VirtRunnerAuthRepositoryListener authRepositoryListener;

    private AuthRepository authRepository;

    private JComboBox urlComboBoxField;
    private JComboBox virtNameComboBoxField;

    private JRadioButton runRadioButton;
    private JRadioButton stopRadioButton;

    /**
     * A fixed size shared by all three combo boxes: 425 by 22 on Mac and 400 by 22 elsewhere.
     */
    private Dimension preferredSize = UISupport.isMac() ? new Dimension(425, 22) : new Dimension(400, 22);
    /**
     * Holds the combo box being changed by code, or null; each combo's item listener returns early
     * while it holds that box.
     */
    private Object lockedObject = null;

    /**
     * Servers from the latest AvailableVirtServersMessage; loadVirtURLs appends their URLs to the
     * URL choices.
     */
    private List<AvailableVirtServersMessage.VirtServerInfo> discoveredList = new ArrayList<>();

    public VirtRunnerTestStepDesktopPanel(VirtRunnerTestStep virtRunnerTestStep) {
        super(virtRunnerTestStep);
        // Registers before the UI is built so the handlers are in place before addURLField posts
        // its asynchronous server-info request.
        eventBus.register(this);
        this.virtRunnerTestStep = virtRunnerTestStep;
        try {
            buildDesktopPanelUI();
        } catch (Exception e) {
            Logging.logError(e);
        }
        // Loads the name list once the fields exist; loadVirtNames returns early if the name combo
        // box was never created.
        refreshEditor();
    }

    @Override
    protected Component buildToolbar() {
        return null;
    }

    @Override
    protected Component buildViewContainer() {
        // Created first because every add method below appends a row to this form.
        form = new ListStyleForm();
        form.addSpace(SPACE * 2);

        form.getPanel().setBackground(GlobalStyles.Common.BACKGROUND_COLOR);

        // This order sets the row order and also ensures the URL combo exists before the name
        // combo, since loadVirtNames reads the URL once the name combo exists.
        addAuthenticationField();
        addURLField();
        addVirtNameField();
        addActionButtons();

        return form.getPanel();
    }

    @Override
    protected boolean release() {
        boolean result = super.release();

        // After this the bus no longer delivers server or virt messages to this panel.
        eventBus.unregister(this);

        // Each listener is detached only when both it and its target are present, and the fields
        // are nulled afterwards.
        if (authItemListener != null && authenticationComboBoxField != null) {
            authenticationComboBoxField.removeItemListener(authItemListener);
            authItemListener.release();
            authItemListener = null;
        }

        if (authRepository != null && authRepositoryListener != null) {
            authRepository.removeListener(authRepositoryListener);
            authRepository = null;
            authRepositoryListener.release();
            authRepositoryListener = null;
        }

        return result;
    }

    /**
     * Refresh the data for the editor
     */
    private void refreshEditor() {
        loadVirtNames();
    }


    /**
     * Reloads the list of virt names
     */
    public void updateVirtsList() {
        // A public entry point that reloads names the same way as the constructor does.
        loadVirtNames();
    }

    /**
     * Add the control to choose the desired authentication method
     */
    private void addAuthenticationField() {
        VirtRunnerAuthOptionsProvider authOptionsProvider = new VirtRunnerAuthOptionsProvider();
        AuthProfilesComboBoxModel authenticationModel = new AuthProfilesComboBoxModel(authOptionsProvider);

        authenticationComboBoxField = form.appendComboBox(AUTHORIZATION_PROFILE_TITLE, authenticationModel, AUTHORIZATION_PROFILE_TOOLTIP);
        UISupport.setFixedSize(authenticationComboBoxField, preferredSize);

        String authProfile = virtRunnerTestStep.getAuthProfile();
        // A step with no stored profile shows the "No Authorization" entry.
        if (authProfile == null) {
            authProfile = "No Authorization";
        }
        authenticationComboBoxField.setSelectedItem(authProfile);

        // Attached after the initial selection, so selecting the stored profile is not reported as
        // a user change.
        authItemListener = new VirtRunnerAuthItemListener(virtRunnerTestStep, this);
        authenticationComboBoxField.addItemListener(authItemListener);

        // Given the combo box and registered on the project's auth repository; release removes it
        // again.
        authRepositoryListener = new VirtRunnerAuthRepositoryListener(authenticationComboBoxField);
        authRepository = getModelItem().getProject().getAuthRepository();
        authRepository.addListener(authRepositoryListener);
    }

    /**
     * Add a combo box for selecting or typing in the virt URL
     */
    private void addURLField() {
        // Starts empty and is filled by loadVirtURLs when a server list arrives.
        urlComboBoxField = form.appendComboBox(URL_LABEL, new String[0], URL_TOOLTIP);

        // Posted asynchronously; the answer arrives in handleDiscoveredServersMessage.
        eventBus.postAsync(new VirtServerInfoRequestMessage());

        // Set up the virtual URL combo box
        urlComboBoxField.setPreferredSize(preferredSize);
        urlComboBoxField.setMinimumSize(preferredSize);
        urlComboBoxField.setMaximumSize(preferredSize);

        // Editable, so a URL that is not in the list can be typed in.
        urlComboBoxField.setEditable(true);
        // Add item listener to propagate changes to test step on gui change
        urlComboBoxField.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Deselection events are ignored, so only the newly selected value is handled.
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }

                // Skips changes made by setUrl or loadVirtURLs so they are not written back to the
                // step.
                if (lockedObject == urlComboBoxField) {
                    return;
                }

                // Stores the URL first and then reloads the names for it.
                virtRunnerTestStep.setUrl(getUrl());
                loadVirtNames();
            }
        });
        // The name combo does not exist yet here, so the refresh inside setUrl stops at the null
        // check in loadVirtNames.
        setUrl(virtRunnerTestStep.getUrl());
        form.addSpace(SPACE);
    }

    /**
     * Add a combo box for selecting or typing in the virt name (title)
     */
    private void addVirtNameField() {
        // Starts with a single empty entry until names are loaded.
        virtNameComboBoxField = form.appendComboBox(VIRTNAME_LABEL, new String[]{""}, VIRTNAME_TOOLTIP);
        virtNameComboBoxField.setPreferredSize(preferredSize);
        virtNameComboBoxField.setEditable(true);
        virtNameComboBoxField.setMinimumSize(preferredSize);
        virtNameComboBoxField.setMaximumSize(preferredSize);
        virtNameComboBoxField.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }

                if (lockedObject == virtNameComboBoxField) {
                    return;
                }

                // Only the server name is written; unlike the URL listener, no list is reloaded.
                virtRunnerTestStep.setServer(getVirtName());
            }
        });

        // Applied under the lock, so the listener above does not echo the stored value back.
        setVirtName(virtRunnerTestStep.getServer());

        form.addSpace(SPACE);
    }

    /**
     * Add the options for deploying the virt
     */
    private void addActionButtons() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // radio button for running the virt
        runRadioButton = createRadioButton(RUN_LABEL, RUN_TOOLTIP);
        runRadioButton.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The change listener also fires on rollover and press, so the isSelected check
                // limits writes to actual selection.
                if (runRadioButton.isSelected()) {
                    virtRunnerTestStep.setAction("run");
                }
            }
        });

        // radio button for stopping the virt
        stopRadioButton = createRadioButton(STOP_LABEL, STOP_TOOLTIP);
        stopRadioButton.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (stopRadioButton.isSelected()) {
                    virtRunnerTestStep.setAction("stop");
                }
            }
        });

        // The listeners are already attached, so this initial selection also writes "run" or
        // "stop" back to the step; any stored action other than exactly "run" selects Stop.
        if (virtRunnerTestStep.getAction().equals("run")) {
            runRadioButton.setSelected(true);
        } else {
            stopRadioButton.setSelected(true);
        }

        // add to radio buttons to panel
        panel.add(runRadioButton);
        panel.add(Box.createRigidArea(new Dimension(20, 0)));
        panel.add(stopRadioButton);

        form.append("Action:", panel);
    }

    /**
     * Method for creating the action radio buttons
     *
     * @param label   button text
     * @param tooltip button tooltip
     * @return JRadioButton
     */
    private JRadioButton createRadioButton(String label, String tooltip) {
        JRadioButton radioButton = ButtonFactory.createRadioButton(label);
        radioButton.setToolTipText(tooltip);
        // Fixes the width at 100 while keeping the button's own preferred height.
        radioButton.setPreferredSize(new Dimension(100, (int) radioButton.getPreferredSize().getHeight()));

        radioButtons.add(radioButton);

        return radioButton;
    }

    /**
     * Get the virt name
     *
     * @return String
     */
    @Nullable
    private String getVirtName() {
        // Returns the selected item as text, or null when nothing is selected.
        Object selectedItem = virtNameComboBoxField.getSelectedItem();
        if (selectedItem != null) {
            return selectedItem.toString();
        } else {
            return null;
        }
    }

    /**
     * Set the virt name
     *
     * @param value String
     */
    private void setVirtName(String value) {
        // Locks so the item listener ignores this selection; the finally block clears the lock
        // even on the early return.
        lockedObject = virtNameComboBoxField;
        try {
            String oldValue = getVirtName();
            // An unchanged value is not reselected, so no item event fires.
            if (StringUtils.sameString(value, oldValue))
                return;
            virtNameComboBoxField.setSelectedItem(value);

        } finally {
            lockedObject = null;
        }
    }

    /**
     * Get URL string from the combo box
     *
     * @return String
     */
    @Nullable
    private String getUrl() {
        Object selectedItem = urlComboBoxField.getSelectedItem();
        if (selectedItem != null) {
            return selectedItem.toString();
        } else {
            return null;
        }
    }

    /**
     * Set the URL string in the combo box
     *
     * @param value String
     */
    private void setUrl(String value) {
        lockedObject = urlComboBoxField;
        try {
            String oldValue = getUrl();
            // The early return also skips refreshEditor, so names reload only when the URL
            // actually changes.
            if (StringUtils.sameString(value, oldValue)) {
                return;
            }

            urlComboBoxField.setSelectedItem(value);
        } finally {
            lockedObject = null;
        }
        // Runs after the lock is cleared and reloads the names for the new URL.
        refreshEditor();
    }

    /**
     * Load the possible values for URL into the Virt URL combo box
     */
    private void loadVirtURLs() {
        // The list is built as localhost, then the project's virt server URLs, then discovered
        // server URLs; duplicates are kept.
        List<String> listURLs = new ArrayList<>();
        listURLs.add("localhost");
        WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(getModelItem());

        List<VirtServerConfig> listSV = project.getProjectDocument().getSoapuiProject().getVirtServerList();
        for (VirtServerConfig config : listSV) {
            listURLs.add(config.getUrl());
        }
        for (AvailableVirtServersMessage.VirtServerInfo virtServerInfo : discoveredList) {
            listURLs.add(virtServerInfo.getUrl());
        }
        // Saved first because removeAllElements clears the selection, and the first addElement
        // then selects "localhost".
        String currentUrl = getUrl();
        lockedObject = urlComboBoxField;
        try {
            DefaultComboBoxModel<String> model = (DefaultComboBoxModel) (urlComboBoxField.getModel());
            model.removeAllElements();
            for (String listURL : listURLs) {
                model.addElement(listURL);
            }
        } finally {
            lockedObject = null;
        }
        setUrl(currentUrl);
    }


    /**
     * Load the possible virt names into the list
     */
    private void loadVirtNames() {
        // Null during construction, while addURLField runs before the name field is built.
        if (virtNameComboBoxField == null) {
            return;
        }

        // Saved so the typed or selected name survives the list rebuild below.
        String currentVirtName = getVirtName();
        lockedObject = virtNameComboBoxField;
        try {
            WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(getModelItem());

            // if the URL is local, get list from workspace
            DefaultComboBoxModel model = ((DefaultComboBoxModel) (virtNameComboBoxField.getModel()));
            // For localhost, the list is rebuilt at once from the names of all mock services in
            // the project.
            if (StringUtils.sameText(getUrl(), "localhost")) {
                List<String> list = new ArrayList<>();
                for (Map.Entry<String, GenericMockService> entry : project.getAllMockServices().entrySet()) {
                    GenericMockService service = entry.getValue();
                    list.add(service.getName());
                }
                model.removeAllElements();
                for (String aList : list) {
                    model.addElement(aList);
                }
            }
            // else request the virt names for the selected URL over the event bus
            else {
                // For any other URL, request id 1 carries the selected URL and the step's
                // credentials; the current list stays as it is until handleResponseVirtInfoMessage
                // fills it.
                VirtInfoMessageRequest virtInfoMessageRequest = new VirtInfoMessageRequest(1,
                        ((String) urlComboBoxField.getSelectedItem()),
                        virtRunnerTestStep.getUsername(), virtRunnerTestStep.getPassword());
                eventBus.post(virtInfoMessageRequest);
            }
        } finally {
            lockedObject = null;
        }
        // Called after the lock is cleared; setVirtName takes the lock itself.
        setVirtName(currentVirtName);
    }

    /**
     * Triggered when the property change method in Virt Runner step is called
     *
     * @param evt PropertyChangeEvent
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        if (evt.getPropertyName().equals("url")) {
            // String.valueOf turns a null new value into the text "null", which is then shown in
            // the combo box.
            String newValue = String.valueOf(evt.getNewValue());
            setUrl(newValue);
        } else if (evt.getPropertyName().equals("server")) {
            String newValue = String.valueOf(evt.getNewValue());
            setVirtName(newValue);
        } else if (evt.getPropertyName().equals("action")) {
            // Lower-cased, so "RUN" also selects Run; every other value selects Stop.
            String newValue = String.valueOf(evt.getNewValue()).toLowerCase();
            if (newValue.equals("run")) {
                runRadioButton.setSelected(true);
            } else {
                stopRadioButton.setSelected(true);
            }
        }
    }

    @Handler
    public void handleDiscoveredServersMessage(AvailableVirtServersMessage message) {
        // Replaces the earlier discovered servers instead of merging with them.
        discoveredList.clear();
        discoveredList.addAll(message.getServerList());
        // The combo box is rebuilt on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                loadVirtURLs();
            }
        });
    }

    @Handler
    public void handleVirtCreated(VirtAddedOrRemovedMessage message) {
        // Reloads the names after a virt is added or removed; unlike the other handlers, it runs
        // on the calling thread.
        refreshEditor();
    }

    /**
     * Empties the name list on the Swing event thread while keeping the current name in the
     * editable box.
     */
    protected void clearVirts() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                String currentVirtName = getVirtName();
                lockedObject = virtNameComboBoxField;
                try {
                    DefaultComboBoxModel<String> model = ((DefaultComboBoxModel) (virtNameComboBoxField.getModel()));
                    model.removeAllElements();
                    // setVirtName sets and clears lockedObject itself, so the outer finally only
                    // repeats that clearing.
                    setVirtName(currentVirtName);
                } finally {
                    lockedObject = null;
                }
            }
        });
    }

    @Handler
    public void handleResponseVirtInfoMessage(final VirtInfoMessageResponse message) {
        // if no error then load the response into the virt name field
        if (!StringUtils.hasContent(message.getErrorMessage())) {
            // An empty or null error message counts as success.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    String currentVirtName = getVirtName();
                    lockedObject = virtNameComboBoxField;
                    try {
                        List<String> virtNames = message.getVirtInfo();
                        DefaultComboBoxModel<String> model = ((DefaultComboBoxModel) (virtNameComboBoxField.getModel()));
                        try {
                            model.removeAllElements();
                            for (String name : virtNames) {
                                model.addElement(name);
                            }
                        } catch (Exception e) {
                            Logging.log(e);
                        }
                        setVirtName(currentVirtName);
                    } finally {
                        lockedObject = null;
                    }
                }
            });
        } else {
            // returned if something went wrong with the request
            log.warn(message.getErrorMessage());
            // On error, the warning is logged and the name list is emptied.
            clearVirts();
        }
    }
}

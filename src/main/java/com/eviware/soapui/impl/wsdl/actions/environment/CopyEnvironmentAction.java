/*
 * Copies the environments selected in the environments panel from the current project into another
 * open project of the same workspace. actionPerformed shows a dialog listing the other open
 * projects, then calls copyEnvironment once for each selected environment name. A default
 * environment only gets project property values and missing interface endpoints. Any other
 * environment is looked up or created in the target, then gets property values, per-service
 * endpoint settings, and database and JMS settings for resources whose names match. Endpoint
 * copying reuses or recreates WS-Security configurations, cryptos, Kafka connection settings and
 * auth profiles in the target project, so endpoint references there point at objects that exist in
 * that project.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.KafkaConnectionSettingsConfig;
import com.eviware.soapui.config.KafkaConnectionSettingsContainerConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.SchemaRegistryConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.jwt.JwtEntry;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanelSelectionProvider;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultJmsServerContainer;
import com.eviware.soapui.impl.wsdl.support.connections.JmsServer;
import com.eviware.soapui.impl.wsdl.support.wss.DefaultWssContainer;
import com.eviware.soapui.impl.wsdl.support.wss.IncomingWss;
import com.eviware.soapui.impl.wsdl.support.wss.OutgoingWss;
import com.eviware.soapui.impl.wsdl.support.wss.WssContainer;
import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;
import com.eviware.soapui.impl.wsdl.support.wss.WssEntry;
import com.eviware.soapui.impl.wsdl.support.wss.crypto.KeyMaterialWssCrypto;
import com.eviware.soapui.impl.wsdl.support.wss.entries.AutomaticSAMLEntry;
import com.eviware.soapui.impl.wsdl.support.wss.entries.EncryptionEntry;
import com.eviware.soapui.impl.wsdl.support.wss.entries.ManualSAMLEntry;
import com.eviware.soapui.impl.wsdl.support.wss.entries.SignatureEntry;
import com.eviware.soapui.impl.wsdl.support.wss.entries.TimestampEntry;
import com.eviware.soapui.impl.wsdl.support.wss.entries.UsernameEntry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

/**
 * All source-side reads go through the project field, while every write goes to the chosen target
 * project or its environments. The nested dialog stores the chosen target in its own field, and
 * actionPerformed reads that field once the dialog has closed with approval.
 */
public class CopyEnvironmentAction extends AbstractNewEnvironmentAction {

	private static final String TITLE = "Copy Environment";
	/**
	 * Shown in the dialog inside an HTML wrapper so the label can wrap it across lines; the
	 * name-matching rules it describes are the ones applied by copyEnvironmentServices and
	 * copyDatabaseConnections.
	 */
	private static final String MESSAGE_TEXT = "If the names of APIs & Databases match in this project and the remote one, such APIs & Databases will be copied from this project and will overwrite the remote project's ones. If there is no API with a matching name in the remote project, APIs will not be copied. All project properties will be copied, and, if property names match in both projects, the properties of this project will overwrite those of the remote one.";
	private static final String PROJECT_LABEL_TEXT = "Project";
	private static final String COPY_ACTION_TEXT = "Copy";
	private static final String COPY_ACTION_DESCRIPTION = "Copies the selected environment to another project";
	/**
	 * Relative help path handed to ShowOnlineHelpAction for the help button in the dialog's
	 * top-right corner.
	 */
	private static final String HELP_LINK = "/testing/environments/index.html";
	/**
	 * Used as both the minimum and the preferred size of the content panel, so pack() gives the
	 * dialog content a fixed 500 by 263 area.
	 */
	private static final int CONTENT_PANEL_WIDTH = 500;
	private static final int CONTENT_PANEL_HEIGHT = 263;
	private static final int MESSAGE_TEXT_FONT_SIZE = 13;
	/**
	 * Component name given to the project combo box when it is created through ComboBoxFactory.
	 */
	private static final String PROJECT_COMBOBOX_NAME = "targetProjectCombobox";

	/**
	 * The source project; environments, properties, interfaces, WSS containers, auth repository
	 * and Kafka settings are all read from here.
	 */
	private final WsdlProjectPro project;
	/**
	 * Queried only after the dialog is approved, so the environment names reflect the panel
	 * selection at that moment.
	 */
	private final EnvironmentsPanelSelectionProvider selectionProvider;

	/**
	 * Reassigned each time a dialog builds its content, and read by CopyAction to learn the chosen
	 * project name.
	 */
	private JComboBox<?> projectCombobox;

	/**
	 * actionPerformed reads isApproved right after setVisible(true), so it relies on setVisible
	 * blocking until this dialog is closed. Approval happens only through CopyAction, which also
	 * sets selectedProject first.
	 */
	private class CopyEnvironmentDialog extends ReadyApiBaseDialog {

		/**
		 * Captured when the dialog is created; the combo box model and the name-to-project lookup
		 * in CopyAction both use this same workspace.
		 */
		private final Workspace workspace = ApplicationEnvironment.getWorkspace();
		/**
		 * Stays null unless CopyAction runs with a non-null combo selection.
		 */
		private WsdlProjectPro selectedProject;

		public CopyEnvironmentDialog() {
			super(TITLE, null);
		}

		@Override
		protected Border getDefaultBottomPanelBorder() {
			// Returns the inherited empty border, so the bottom button area draws no line of its
			// own; the content panel's matte border supplies the separators.
			return defaultEmptyBorder;
		}

		@Override
		public JComponent buildContent() {
			// "wrap 2" starts a new row after two cells: the message and the help button share row
			// one, the label spans both columns on row two, and the combo box spans both on row
			// three. The first row grows with lower priority (50) than the default.
			JPanel content = new JPanel(new MigLayout("wrap 2", "20[grow, fill]10:push[grow]13", "16[grow, growprio 50]20[]4[grow]0"));
			// A one-pixel line at the top and bottom only, with no left or right edge.
			content.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR));
			Dimension contentPanelSize = new Dimension(CONTENT_PANEL_WIDTH, CONTENT_PANEL_HEIGHT);
			content.setMinimumSize(contentPanelSize);
			content.setPreferredSize(contentPanelSize);

			// The HTML body makes JLabel wrap the long text; the "wmin 0" constraint lets the
			// first column shrink so the text wraps instead of widening the dialog.
			JLabel messageLabel = new JLabel("<html><body><div>" + MESSAGE_TEXT + "</div></body></html>");
			messageLabel.setFont(FontFactory.createRegular(MESSAGE_TEXT_FONT_SIZE));
			messageLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
			content.add(messageLabel, "wmin 0, aligny top");

			ShowOnlineHelpAction showOnlineHelpAction = new ShowOnlineHelpAction(HELP_LINK);
			JButton helpButton = UISupport.createFormButton(showOnlineHelpAction);
			// The help action stores its hover icon under "rolloverIcon" and its normal icon under
			// SMALL_ICON; both are cast to ImageIcon for the focus swap below.
			ImageIcon hoverIcon = (ImageIcon) showOnlineHelpAction.getValue("rolloverIcon");
			ImageIcon defaultIcon = (ImageIcon) showOnlineHelpAction.getValue(AbstractAction.SMALL_ICON);
			// Swaps icons on keyboard focus so a focused help button looks the same as a hovered
			// one, and restores the normal icon when focus leaves.
			helpButton.addFocusListener(new FocusListener() {

				@Override
				public void focusGained(FocusEvent e) {
					helpButton.setIcon(hoverIcon);
				}

				@Override
				public void focusLost(FocusEvent e) {
					helpButton.setIcon(defaultIcon);
				}
			});

			content.add(helpButton, "align right top");

			JLabel projectLabel = new JLabel(PROJECT_LABEL_TEXT);
			projectLabel.setFont(FontFactory.createRegular());
			projectLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
			// Spans both columns, and the explicit wrap makes sure the combo box starts on the
			// next row.
			content.add(projectLabel, "span 2, gapright 7,wrap");

			// The model is built once when the content is built, so projects opened while the
			// dialog is showing are not listed.
			projectCombobox = ComboBoxFactory.createComboBox(PROJECT_COMBOBOX_NAME, createProjectComboboxModel());

			content.add(projectCombobox, "span 2, aligny top, gapright 7");

			// The approve button runs CopyAction; the second button closes the dialog through
			// DefaultCancelButtonAction without approving it.
			addButton(ButtonFactory.createModalDialogButton(true).withAction(new CopyAction())
					.withSize(new Dimension(GlobalStyles.BaseDialog.BASE_BUTTON_DIMENSION)));
			addButton(ButtonFactory.createModalDialogButton(false)
					.withAction(new DefaultCancelButtonAction(this))
					.withSize(new Dimension(GlobalStyles.BaseDialog.BASE_BUTTON_DIMENSION)));

			// Makes the combo box the component that gets focus first when the dialog opens,
			// rather than the first focusable component in layout order.
			setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
				@Override
				public Component getDefaultComponent(Container aContainer) {
					return projectCombobox;
				}
			});

			return content;
		}

		private ComboBoxModel<String> createProjectComboboxModel() {
			// Keeps only open projects and drops the source project by identity. Example: a
			// workspace with A (source, open), B (open) and C (closed) yields just B.
			List<? extends Project> projectList = workspace.getProjectList().stream()
					.filter(targetProject -> targetProject.isOpen() && targetProject != project)
					.collect(Collectors.toList());
			List<String> projectNameList = projectList.stream()
					.map(ModelItem::getName)
					.collect(Collectors.toList());
			// Only names go into the model, and CopyAction maps the chosen name back through
			// getProjectByName, so two open projects sharing a name resolve to whichever one the
			// workspace returns for it.
			return new DefaultComboBoxModel<>(projectNameList.toArray(String[]::new));
		}

		/**
		 * Read by actionPerformed after approval; null if the dialog was cancelled.
		 */
		public WsdlProjectPro getSelectedProject() {
			return selectedProject;
		}

		private class CopyAction extends AbstractAction {

			public CopyAction() {
				super(COPY_ACTION_TEXT);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				// With no open project besides this one the combo is empty and the selection is
				// null, so the dialog is not approved.
				String projectName = (String) projectCombobox.getSelectedItem();
				if (projectName == null) {
					return;
				}
				// The resolved project is cast to WsdlProjectPro because every copy step works on
				// that type's config and repositories.
				selectedProject = (WsdlProjectPro) workspace.getProjectByName(projectName);
				// Approval is recorded only after selectedProject is set, so an approved dialog
				// always carries a target.
				dialogApproved();
			}
		}
	}

	/**
	 * Registers the same SVG in default, hover and disabled states under the keys button helpers
	 * read, such as "rolloverIcon" and "disabledIcon".
	 */
	public CopyEnvironmentAction(WsdlProjectPro project, EnvironmentsPanelSelectionProvider selectionProvider) {
		putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/copy-icon.svg", SVGIconState.DEFAULT));
		putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/copy-icon.svg", SVGIconState.HOVERED));
		putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/copy-icon.svg", SVGIconState.DISABLED));
		putValue(SHORT_DESCRIPTION, COPY_ACTION_DESCRIPTION);
		this.project = project;
		this.selectionProvider = selectionProvider;
		// The action starts disabled; nothing in this class enables it.
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new dialog is built for each run, so the project list reflects the projects open at
		// that moment.
		CopyEnvironmentDialog copyEnvironmentDialog = new CopyEnvironmentDialog();
		copyEnvironmentDialog.pack();
		copyEnvironmentDialog.setVisible(true);

		// Cancelling or closing the dialog leaves both projects unchanged.
		if (!copyEnvironmentDialog.isApproved()) {
			return;
		}

		WsdlProjectPro targetProject = copyEnvironmentDialog.getSelectedProject();
		List<String> sourceEnvironments = selectionProvider.getSelectedEnvironmentsRealName();
		// Environments are copied one at a time in the order the provider returns them. A later
		// copy sees changes made by an earlier one, such as auth entries or WSS configurations
		// already created in the target, and reuses them.
		sourceEnvironments.forEach(sourceEnvironment -> copyEnvironment(sourceEnvironment, targetProject));
	}

	private void copyEnvironment(String sourceEnvironmentName, WsdlProjectPro targetProject) {
		// "Default environment" and "No Environment" are not looked up as named environments; they
		// take the reduced copy path in copyDefaultEnvironment.
		if (isDefaultEnvironment(sourceEnvironmentName)) {
			copyDefaultEnvironment(targetProject);
			return;
		}

		EnvironmentImpl sourceEnvironment = (EnvironmentImpl) project.getEnvironmentByName(sourceEnvironmentName);
		// Looks up or creates the same-named environment in the target before any services or
		// connections are copied into it.
		EnvironmentImpl targetEnvironment = (EnvironmentImpl) getTargetEnvironment(targetProject, sourceEnvironmentName);
		// Properties go first, then services, then database connections, then JMS servers; each
		// step writes only its own part of the target.
		copyCustomProjectProperties(targetProject, sourceEnvironmentName);
		copyEnvironmentServices(sourceEnvironment, targetEnvironment);
		copyDatabaseConnections(sourceEnvironment, targetEnvironment);
		copyJMSConnections(sourceEnvironment, targetEnvironment);
	}

	/**
	 * Returns the target environment with this name. If none exists, the inherited addEnvironment
	 * creates one, and only when it reports success is the addition reported with the EMPTY setup
	 * option and the environment looked up again. If addEnvironment returns false, the result is
	 * null.
	 */
	private Environment getTargetEnvironment(WsdlProjectPro targetProject, String environmentName) {
		Environment targetEnvironment = targetProject.getEnvironmentByName(environmentName);
		if (targetEnvironment == null && addEnvironment(targetProject, environmentName)) {
			sendAddEnvironmentAction(targetProject, ParameterType.EnvironmentSetupOptions.EMPTY);
			targetEnvironment = targetProject.getEnvironmentByName(environmentName);
		}

		return targetEnvironment;
	}

	/**
	 * Writes every source project property into the target project for one environment. If reading
	 * the source value throws, the value stays "" and is still written. Missing target properties
	 * are added first. A target lookup or write that throws skips only that property. Properties
	 * that exist only in the target are left alone. Example: source "host" = "qa.local" in env QA,
	 * and the target has no "host", so "host" is added and set to "qa.local".
	 */
	private void copyCustomProjectProperties(WsdlProjectPro targetProject, String environmentName) {
		for (TestProperty sourceProperty : project.getPropertyList()) {
			String propertyName = sourceProperty.getName();
			String propertyValue = "";
			try {
				propertyValue = project.getProperty(propertyName, environmentName).getValue();
			} catch (Exception ignore) {
			}

			if (!targetProject.hasProperty(propertyName)) {
				targetProject.addProperty(propertyName);
			}

			try {
				TestProperty targetProperty = targetProject.getProperty(propertyName, environmentName);
				// Objects.equals also covers a null target value, and equal values are not
				// rewritten.
				if (!Objects.equals(propertyValue, targetProperty.getValue())) {
					targetProperty.setValue(propertyValue);
				}
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Groups the interfaces of both projects by service type and copies settings type by type. A
	 * service type present only in the source is skipped, because there is nothing in the target
	 * to receive it.
	 */
	private void copyEnvironmentServices(EnvironmentImpl sourceEnvironment, EnvironmentImpl targetEnvironment) {
		Map<ServiceConfig.Type.Enum, List<Interface<?>>> sourceInterfacesMap = mapInterfacesByType(project);
		// The target interfaces come from the target environment's own project, which is the
		// project chosen in the dialog.
		Map<ServiceConfig.Type.Enum, List<Interface<?>>> targetInterfacesMap = mapInterfacesByType(targetEnvironment.getProject());
		sourceInterfacesMap.forEach((serviceType, sourceInterfaces) -> {
			List<Interface<?>> targetInterfaces = targetInterfacesMap.get(serviceType);
			if (targetInterfaces == null) {
				return;
			}

			copyEnvironmentServices(sourceInterfaces, sourceEnvironment, targetInterfaces, targetEnvironment, serviceType);
		});
	}

	/**
	 * Builds a service-type to interface-list map for one project. Interfaces whose service type
	 * resolves to null are left out, and each list keeps the order of getInterfaceList.
	 */
	private Map<ServiceConfig.Type.Enum, List<Interface<?>>> mapInterfacesByType(Project project) {
		Map<ServiceConfig.Type.Enum, List<Interface<?>>> interfacesMap = new HashMap<>();
		for (Interface<?> iface : project.getInterfaceList()) {
			ServiceConfig.Type.Enum serviceType = EnvironmentUtils.getInterfaceServiceType(iface);
			if (serviceType == null) {
				continue;
			}

			List<Interface<?>> interfaceList = interfacesMap.computeIfAbsent(serviceType, key -> new ArrayList<>());
			interfaceList.add(iface);
		}

		return interfacesMap;
	}

	/**
	 * For each source interface, finds the first target interface of the same type whose name is
	 * exactly equal (case-sensitive). Source interfaces without such a match are skipped, so APIs
	 * are never created in the target.
	 */
	private void copyEnvironmentServices(List<Interface<?>> sourceInterfaces, EnvironmentImpl sourceEnvironment, List<Interface<?>> targetInterfaces, EnvironmentImpl targetEnvironment, ServiceConfig.Type.Enum serviceType) {
		for (Interface<?> sourceInterface : sourceInterfaces) {
			String serviceName = sourceInterface.getName();

			Interface<?> targetInterface = targetInterfaces.stream()
					.filter(iface -> iface.getName().equals(serviceName))
					.findFirst()
					.orElse(null);
			if (targetInterface == null) {
				continue;
			}

			Service sourceEnvironmentService = sourceEnvironment.getService(serviceName, serviceType);
			Service targetEnvironmentService = targetEnvironment.getService(serviceName, serviceType);
			// Mirrors service presence: if neither side has a service, nothing happens; if only
			// the target has one, it is removed; if only the source has one, a new target service
			// is added and populated before its endpoint is read below.
			if (sourceEnvironmentService == null && targetEnvironmentService == null) {
				continue;
			}

			if (sourceEnvironmentService == null) {
				targetEnvironment.removeService(targetEnvironmentService);
				continue;
			}

			if (targetEnvironmentService == null) {
				targetEnvironmentService = targetEnvironment.addNewService(serviceName, serviceType);
				targetEnvironment.populateService((ServiceImpl) targetEnvironmentService, false);
			}

			EnvironmentEndpointConfig sourceEndpointConfig = sourceEnvironmentService.getEndpoint().getConfig();
			EnvironmentEndpointConfig targetEndpointConfig = targetEnvironmentService.getEndpoint().getConfig();

			// The endpoint's main string value is copied without any check, replacing whatever the
			// target held.
			targetEndpointConfig.setStringValue(sourceEndpointConfig.getStringValue());
			// The same rule holds for each optional field here and in the proxy and WSS helpers: a
			// field set in the source is copied, and a field set only in the target is blanked to
			// "" rather than unset. Example: no source username and a target username "bob" leaves
			// the target with "".
			if (sourceEndpointConfig.isSetUsername()) {
				targetEndpointConfig.setUsername(sourceEndpointConfig.getUsername());
			} else if (targetEndpointConfig.isSetUsername()) {
				targetEndpointConfig.setUsername("");
			}

			if (sourceEndpointConfig.isSetPassword()) {
				targetEndpointConfig.setPassword(sourceEndpointConfig.getPassword());
			} else if (targetEndpointConfig.isSetPassword()) {
				targetEndpointConfig.setPassword("");
			}

			if (sourceEndpointConfig.isSetDomain()) {
				targetEndpointConfig.setDomain(sourceEndpointConfig.getDomain());
			} else if (targetEndpointConfig.isSetDomain()) {
				targetEndpointConfig.setDomain("");
			}

			// Only SOAP services get WSS settings and only message-driven services get Kafka
			// settings; other types get just the common fields plus proxy and auth.
			if (serviceType == ServiceConfig.Type.SOAP) {
				copySoapSpecificSettings(sourceEndpointConfig, (WsdlProjectPro) targetEnvironment.getProject(), targetEndpointConfig);
			} else if (serviceType == ServiceConfig.Type.MESSAGE_DRIVEN) {
				copyKafkaSpecificSettings(sourceEndpointConfig, (WsdlProjectPro) targetEnvironment.getProject(), targetEndpointConfig);
			}

			// Proxy and auth profile settings are copied for every service type, after the
			// type-specific ones.
			copyEndpointProxySettings(sourceEndpointConfig, targetEndpointConfig);
			copyEndpointAuthSettings(sourceEndpointConfig, (WsdlProjectPro) targetEnvironment.getProject(), targetEndpointConfig, serviceType);
		}
	}

	/**
	 * Copies the WSS time-to-live and type using the set-or-blank rule, then resolves the outgoing
	 * and then the incoming WSS configuration names against the target project.
	 */
	private void copySoapSpecificSettings(EnvironmentEndpointConfig sourceEndpointConfig, WsdlProjectPro targetProject, EnvironmentEndpointConfig targetEndpointConfig) {
		if (sourceEndpointConfig.isSetWssTimeToLive()) {
			targetEndpointConfig.setWssTimeToLive(sourceEndpointConfig.getWssTimeToLive());
		} else if (targetEndpointConfig.isSetWssTimeToLive()) {
			targetEndpointConfig.setWssTimeToLive("");
		}

		if (sourceEndpointConfig.isSetWssType()) {
			targetEndpointConfig.setWssType(sourceEndpointConfig.getWssType());
		} else if (targetEndpointConfig.isSetWssType()) {
			targetEndpointConfig.setWssType("");
		}

		copyOutgoingWssSettings(sourceEndpointConfig, targetProject, targetEndpointConfig);
		copyIncomingWssSettings(sourceEndpointConfig, targetProject, targetEndpointConfig);
	}

	/**
	 * Copies the Kafka connection settings entry that the source endpoint references. If the
	 * source project has no settings container, or no entry with the endpoint's id, nothing is
	 * changed. The target container is created when missing.
	 */
	private void copyKafkaSpecificSettings(EnvironmentEndpointConfig sourceEndpointConfig, WsdlProjectPro targetProject, EnvironmentEndpointConfig targetEndpointConfig) {
		KafkaConnectionSettingsContainerConfig sourceConnectionSettingsContainerConfig = ((ProjectConfig) project.getConfig()).getKafkaConnectionSettingsContainer();
		if (sourceConnectionSettingsContainerConfig == null) {
			return;
		}
		String sourceSettingsId = sourceEndpointConfig.getConnectionSettingsId();
		KafkaConnectionSettingsConfig sourceConnectionSettingsConfig = getKafkaConnectionSettingsConfig(sourceConnectionSettingsContainerConfig, sourceSettingsId);
		if (sourceConnectionSettingsConfig == null) {
			return;
		}

		ProjectConfig targetProjectConfig = (ProjectConfig) targetProject.getConfig();
		KafkaConnectionSettingsContainerConfig targetConnectionSettingsContainerConfig = targetProjectConfig.getKafkaConnectionSettingsContainer();
		if (targetConnectionSettingsContainerConfig == null) {
			targetConnectionSettingsContainerConfig = targetProjectConfig.addNewKafkaConnectionSettingsContainer();
		}

		// When the target endpoint already names an id, the entry with that id is updated, or
		// created under that same id, so the endpoint reference stays valid. Example: target id
		// "k1" with no "k1" entry gets a new entry with id "k1". Otherwise a new entry with a
		// random UUID is created and the endpoint is pointed at it.
		if (targetEndpointConfig.isSetConnectionSettingsId()) {
			String targetSettingsId = targetEndpointConfig.getConnectionSettingsId();
			KafkaConnectionSettingsConfig targetConnectionSettingsConfig = getKafkaConnectionSettingsConfig(targetConnectionSettingsContainerConfig, targetSettingsId);
			if (targetConnectionSettingsConfig == null) {
				targetConnectionSettingsConfig = createKafkaConnectionSettingsConfig(targetConnectionSettingsContainerConfig, targetSettingsId);
			}

			copyKafkaConnectionSettings(sourceConnectionSettingsConfig, targetProject, targetConnectionSettingsConfig);
		} else {
			KafkaConnectionSettingsConfig targetConnectionSettingsConfig = createKafkaConnectionSettingsConfig(targetConnectionSettingsContainerConfig, null);
			copyKafkaConnectionSettings(sourceConnectionSettingsConfig, targetProject, targetConnectionSettingsConfig);
			targetEndpointConfig.setConnectionSettingsId(targetConnectionSettingsConfig.getId());
		}
	}

	/**
	 * Linear search by id; returns the first entry whose id equals settingsId, or null when none
	 * does, including when settingsId is null.
	 */
	private KafkaConnectionSettingsConfig getKafkaConnectionSettingsConfig(KafkaConnectionSettingsContainerConfig connectionSettingsContainerConfig, String settingsId) {
		for (KafkaConnectionSettingsConfig config : connectionSettingsContainerConfig.getConnectionSettingsList()) {
			if (config.getId().equals(settingsId)) {
				return config;
			}
		}

		return null;
	}

	private KafkaConnectionSettingsConfig createKafkaConnectionSettingsConfig(KafkaConnectionSettingsContainerConfig connectionSettingsContainerConfig, String settingsId) {
		KafkaConnectionSettingsConfig settingsConfig = connectionSettingsContainerConfig.addNewConnectionSettings();
		// A null id means the caller has no reference to keep, so a random UUID string is used as
		// the new entry's id.
		settingsConfig.setId(settingsId == null ? UUID.randomUUID().toString() : settingsId);
		return settingsConfig;
	}

	/**
	 * Replaces the subscribe and publish property lists, adding either list element to the target
	 * first if it is absent. The schema registry is copied when the source has one and removed
	 * from the target when the source has none. The five close and timing settings are copied
	 * without comparison.
	 */
	private void copyKafkaConnectionSettings(KafkaConnectionSettingsConfig sourceConnectionSettingsConfig, WsdlProjectPro targetProject, KafkaConnectionSettingsConfig targetConnectionSettingsConfig) {
		PropertiesTypeConfig targetSubscribeProperties = targetConnectionSettingsConfig.getSubscribeProperties() == null
				? targetConnectionSettingsConfig.addNewSubscribeProperties()
				: targetConnectionSettingsConfig.getSubscribeProperties();
		copyKafkaConnectionSettingsProperties(sourceConnectionSettingsConfig.getSubscribeProperties(), targetSubscribeProperties);

		PropertiesTypeConfig targetPublishProperties = targetConnectionSettingsConfig.getPublishProperties() == null
				? targetConnectionSettingsConfig.addNewPublishProperties()
				: targetConnectionSettingsConfig.getPublishProperties();
		copyKafkaConnectionSettingsProperties(sourceConnectionSettingsConfig.getPublishProperties(), targetPublishProperties);

		if (sourceConnectionSettingsConfig.isSetSchemaRegistry()) {
			SchemaRegistryConfig sourceSchemaRegistryConfig = sourceConnectionSettingsConfig.getSchemaRegistry();
			SchemaRegistryConfig targetSchemaRegistryConfig = targetConnectionSettingsConfig.isSetSchemaRegistry()
					? targetConnectionSettingsConfig.getSchemaRegistry()
					: targetConnectionSettingsConfig.addNewSchemaRegistry();
			targetSchemaRegistryConfig.setUrl(sourceSchemaRegistryConfig.getUrl());
			// The registry's auth profile is mapped by name into the target project with the
			// message-driven service type.
			copySchemaRegistryAuthProfile(sourceSchemaRegistryConfig, targetProject, targetSchemaRegistryConfig);
		} else if (targetConnectionSettingsConfig.isSetSchemaRegistry()) {
			targetConnectionSettingsConfig.unsetSchemaRegistry();
		}

		targetConnectionSettingsConfig.setCloseConditionType(sourceConnectionSettingsConfig.getCloseConditionType());
		targetConnectionSettingsConfig.setMaxIdleTime(sourceConnectionSettingsConfig.getMaxIdleTime());
		targetConnectionSettingsConfig.setMaxMessagesReceived(sourceConnectionSettingsConfig.getMaxMessagesReceived());
		targetConnectionSettingsConfig.setMaxRunTime(sourceConnectionSettingsConfig.getMaxRunTime());
		targetConnectionSettingsConfig.setIgnoreMessagesBeforeConnect(sourceConnectionSettingsConfig.getIgnoreMessagesBeforeConnect());
	}

	/**
	 * Clears the target's property list, then adds one new element for each source property and
	 * fills it from the source element, so the target ends up with the source's properties.
	 */
	private void copyKafkaConnectionSettingsProperties(PropertiesTypeConfig sourcePropertiesConfig, PropertiesTypeConfig targetPropertiesConfig) {
		targetPropertiesConfig.getPropertyList().clear();
		for (PropertyConfig sourceProperty : sourcePropertiesConfig.getPropertyList()) {
			PropertyConfig targetProperty = targetPropertiesConfig.addNewProperty();
			targetProperty.set(sourceProperty);
		}
	}

	/**
	 * Leaves the target registry alone when both auth profile names are already equal; otherwise
	 * stores the name resolved by getTargetAuthEntryName.
	 */
	private void copySchemaRegistryAuthProfile(SchemaRegistryConfig sourceSchemaRegistryConfig, WsdlProjectPro targetProject
			, SchemaRegistryConfig targetSchemaRegistryConfig) {
		String sourceAuthProfile = sourceSchemaRegistryConfig.getAuthProfile();
		String targetAuthProfile = targetSchemaRegistryConfig.getAuthProfile();
		if (sourceAuthProfile.equals(targetAuthProfile)) {
			return;
		}

		targetSchemaRegistryConfig.setAuthProfile(getTargetAuthEntryName(sourceAuthProfile, targetProject, ServiceConfig.Type.MESSAGE_DRIVEN));
	}

	/**
	 * Applies the set-or-blank rule to the proxy host, port, username and password; the port is
	 * handled as a string, so blanking it writes "".
	 */
	private void copyEndpointProxySettings(EnvironmentEndpointConfig sourceEndpointConfig, EnvironmentEndpointConfig targetEndpointConfig) {
		if (sourceEndpointConfig.isSetProxyHost()) {
			targetEndpointConfig.setProxyHost(sourceEndpointConfig.getProxyHost());
		} else if (targetEndpointConfig.isSetProxyHost()) {
			targetEndpointConfig.setProxyHost("");
		}

		if (sourceEndpointConfig.isSetProxyPort()) {
			targetEndpointConfig.setProxyPort(sourceEndpointConfig.getProxyPort());
		} else if (targetEndpointConfig.isSetProxyPort()) {
			targetEndpointConfig.setProxyPort("");
		}

		if (sourceEndpointConfig.isSetProxyUsername()) {
			targetEndpointConfig.setProxyUsername(sourceEndpointConfig.getProxyUsername());
		} else if (targetEndpointConfig.isSetProxyUsername()) {
			targetEndpointConfig.setProxyUsername("");
		}

		if (sourceEndpointConfig.isSetProxyPassword()) {
			targetEndpointConfig.setProxyPassword(sourceEndpointConfig.getProxyPassword());
		} else if (targetEndpointConfig.isSetProxyPassword()) {
			targetEndpointConfig.setProxyPassword("");
		}
	}

	/**
	 * Names are compared first, so a target that already points at a same-named profile is not
	 * remapped. Otherwise the source name is resolved against the target auth repository for this
	 * service type.
	 */
	private void copyEndpointAuthSettings(EnvironmentEndpointConfig sourceEndpointConfig, WsdlProjectPro targetProject, EnvironmentEndpointConfig targetEndpointConfig, ServiceConfig.Type.Enum serviceType) {
		String sourceAuthProfile = sourceEndpointConfig.getAuthProfile();
		String targetAuthProfile = targetEndpointConfig.getAuthProfile();
		if (sourceAuthProfile.equals(targetAuthProfile)) {
			return;
		}

		targetEndpointConfig.setAuthProfile(getTargetAuthEntryName(sourceAuthProfile, targetProject, serviceType));
	}

	/**
	 * Resolves an auth profile name for the target project. The no-authorization and
	 * inherit-from-parent names, and any built-in profile of the source repository, pass through
	 * unchanged. A same-named target entry is reused only if its type is supported for the service
	 * type. Otherwise a copy of the source entry is created in the target and its possibly renamed
	 * name is returned.
	 */
	private String getTargetAuthEntryName(String sourceAuthProfile, WsdlProjectPro targetProject, ServiceConfig.Type.Enum serviceType) {
		if (sourceAuthProfile.equals(AuthEntryTypeConfig.NO_AUTHORIZATION.toString()) || sourceAuthProfile.equals(AuthEntryTypeConfig.INHERIT_FROM_PARENT.toString())) {
			return sourceAuthProfile;
		}

		if (isBuildInProfile(sourceAuthProfile)) {
			return sourceAuthProfile;
		}

		AuthRepository sourceAuthRepository = project.getAuthRepository();
		AuthRepository targetAuthRepository = targetProject.getAuthRepository();
		AuthEntries.BaseAuthEntry sourceAuthEntry = sourceAuthRepository.getEntry(sourceAuthProfile);
		AuthEntries.BaseAuthEntry targetAuthEntry = targetAuthRepository.getEntry(sourceAuthProfile);
		if (targetAuthEntry != null && isAuthEntrySupportedByService(targetAuthRepository, targetAuthEntry, serviceType)) {
			return sourceAuthProfile;
		}

		// Reached when the target has no entry with this name, or has one whose type the service
		// cannot use; in the second case the copy gets a different name because the old name is
		// taken.
		targetAuthEntry = createAuthEntry(sourceAuthEntry, targetAuthRepository);
		return targetAuthEntry.getName();
	}

	/**
	 * Creates an entry of the source entry's type in the target repository. If the source name is
	 * already taken there, ModelItemNamer derives a different name. Settings are then copied by
	 * type; any type not listed below gets a new entry with only its name and type.
	 */
	private AuthEntries.BaseAuthEntry createAuthEntry(AuthEntries.BaseAuthEntry sourceAuthEntry, AuthRepository targetAuthRepository) {
		String profileName = sourceAuthEntry.getName();
		if (!ModelItemNamer.isUnique(profileName, targetAuthRepository.getEntryList())) {
			profileName = ModelItemNamer.createName(sourceAuthEntry.getName(), targetAuthRepository.getEntryList(),
					ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);
		}
		AuthEntries.BaseAuthEntry newEntry = targetAuthRepository.createEntry(sourceAuthEntry.getType(), profileName);

		// These four types share the BasicAuthEntry fields: username, password, domain and the
		// preemptive flag.
		if (sourceAuthEntry.getType() == AuthEntryTypeConfig.BASIC || sourceAuthEntry.getType() == AuthEntryTypeConfig.DIGEST
				|| sourceAuthEntry.getType() == AuthEntryTypeConfig.NTLM
				|| sourceAuthEntry.getType() == AuthEntryTypeConfig.SPNEGO_KERBEROS) {
			copyBasicAuthEntrySettings((AuthEntries.BasicAuthEntry) sourceAuthEntry, (AuthEntries.BasicAuthEntry) newEntry);
		} else if (sourceAuthEntry.getType() == AuthEntryTypeConfig.O_AUTH_2_0
				|| sourceAuthEntry.getType() == AuthEntryTypeConfig.O_AUTH_2_0_JWT_BEARER) {
			copyOAuth20AuthEntrySettings((AuthEntries.OAuth20AuthEntry) sourceAuthEntry, (AuthEntries.OAuth20AuthEntry) newEntry);
		} else if (sourceAuthEntry.getType() == AuthEntryTypeConfig.O_AUTH_2_0_AZURE) {
			// The Azure variant first gets every OAuth 2.0 field through
			// copyOAuth20AuthEntrySettings, then its own extra fields.
			copyOAuth20AzureAuthEntrySettings((AuthEntries.OAuth20AzureAuthEntry) sourceAuthEntry, (AuthEntries.OAuth20AzureAuthEntry) newEntry);
		} else if (sourceAuthEntry.getType() == AuthEntryTypeConfig.O_AUTH_1_0) {
			copyOAuth10AuthEntrySettings((AuthEntries.OAuth10AuthEntry) sourceAuthEntry, (AuthEntries.OAuth10AuthEntry) newEntry);
		} else if (sourceAuthEntry.getType() == AuthEntryTypeConfig.AWS_SIGNATURE) {
			copyAwsSignatureAuthEntrySettings((AuthEntries.AwsSignatureAuthEntry) sourceAuthEntry, (AuthEntries.AwsSignatureAuthEntry) newEntry);
		}

		return newEntry;
	}

	private void copyBasicAuthEntrySettings(AuthEntries.BasicAuthEntry sourceAuthEntry, AuthEntries.BasicAuthEntry targetAuthEntry) {
		targetAuthEntry.setUsername(sourceAuthEntry.getUsername());
		targetAuthEntry.setPassword(sourceAuthEntry.getPassword());
		targetAuthEntry.setDomain(sourceAuthEntry.getDomain());
		targetAuthEntry.setPreemptive(sourceAuthEntry.getPreemptive());
	}

	/**
	 * Fields shared by the OAuth 1.0 and 2.0 entry types. A null redirect URI is stored as "".
	 */
	private void copyOAuthCommonAuthEntrySettings(AuthEntries.OAuthCommonAuthEntry sourceAuthEntry, AuthEntries.OAuthCommonAuthEntry targetAuthEntry) {
		targetAuthEntry.setAuthorizationURI(sourceAuthEntry.getAuthorizationURI());
		targetAuthEntry.setAccessTokenURI(sourceAuthEntry.getAccessTokenURI());
		targetAuthEntry.setRedirectURI(StringUtils.emptyIfNull(sourceAuthEntry.getRedirectURI()));
		targetAuthEntry.setManualAccessTokenExpirationTime(sourceAuthEntry.getManualAccessTokenExpirationTime());
		targetAuthEntry.setManualAccessTokenExpirationTimeUnit(sourceAuthEntry.getManualAccessTokenExpirationTimeUnit());
		targetAuthEntry.setUseManualAccessTokenExpirationTime(sourceAuthEntry.useManualAccessTokenExpirationTime());
		targetAuthEntry.setAccessTokenPosition(sourceAuthEntry.getAccessTokenPosition());
	}

	/**
	 * Copies all OAuth 2.0 fields, then the nested JWT settings. The automation scripts go into a
	 * new ArrayList, so later changes to the target's list do not reach the source's list object.
	 */
	private void copyOAuth20AuthEntrySettings(AuthEntries.OAuth20AuthEntry sourceAuthEntry, AuthEntries.OAuth20AuthEntry targetAuthEntry) {
		copyOAuthCommonAuthEntrySettings(sourceAuthEntry, targetAuthEntry);
		targetAuthEntry.setClientID(sourceAuthEntry.getClientID());
		targetAuthEntry.setResourceOwnerName(sourceAuthEntry.getResourceOwnerName());
		targetAuthEntry.setResourceOwnerPassword(sourceAuthEntry.getResourceOwnerPassword());
		targetAuthEntry.setClientSecret(sourceAuthEntry.getClientSecret());
		targetAuthEntry.setOAuth2Flow(sourceAuthEntry.getOAuth2Flow());
		targetAuthEntry.setRefreshAccessTokenMethod(sourceAuthEntry.getRefreshAccessTokenMethod());
		targetAuthEntry.setScope(sourceAuthEntry.getScope());
		targetAuthEntry.setAutomationJavaScripts(new ArrayList<>(sourceAuthEntry.getAutomationJavaScripts()));
		targetAuthEntry.setRefreshAccessTokenMethod(sourceAuthEntry.getRefreshAccessTokenMethod());
		targetAuthEntry.setResponseType(sourceAuthEntry.getResponseType());
		targetAuthEntry.setUseNonce(sourceAuthEntry.getUseNonce());
		targetAuthEntry.setState(sourceAuthEntry.getState());
		targetAuthEntry.setEnablePKCE(sourceAuthEntry.isEnablePKCE());
		targetAuthEntry.setPKCECodeChallengeMethod(sourceAuthEntry.getPKCECodeChallengeMethod());
		targetAuthEntry.setUseAuthHeader(sourceAuthEntry.getUseAuthHeader());
		targetAuthEntry.setApplyJwtAssertion(sourceAuthEntry.getApplyJwtAssertion());
		targetAuthEntry.setJwtAssertion(sourceAuthEntry.getJwtAssertion());
		targetAuthEntry.setAudience(sourceAuthEntry.getAudience());
		copyOAuth2JwtEntrySettings(sourceAuthEntry.getJwtEntry(), targetAuthEntry.getJwtEntry());
	}

	/**
	 * Header and payload properties are set from copy() of the source objects. The signing crypto
	 * is resolved through getWssCrypto against the target JWT entry's WSS container, so it ends up
	 * as a matching or newly added crypto there, or null.
	 */
	private void copyOAuth2JwtEntrySettings(JwtEntry sourceJwtEntry, JwtEntry targetJwtEntry) {
		targetJwtEntry.setSignAlgorithm(sourceJwtEntry.getSignAlgorithm());
		targetJwtEntry.setHeaderProperties((PropertiesTypeConfig) sourceJwtEntry.getHeaderProperties().copy());
		targetJwtEntry.setPayloadProperties((PropertiesTypeConfig) sourceJwtEntry.getPayloadProperties().copy());
		WssCrypto targetWssCrypto = getWssCrypto(sourceJwtEntry.getCrypto(), targetJwtEntry.getWssContainer());
		targetJwtEntry.setCrypto(targetWssCrypto);
		targetJwtEntry.setKeystoreKeyAlias(sourceJwtEntry.getKeystoreKeyAlias());
		targetJwtEntry.setKeystoreKeyPassword(sourceJwtEntry.getKeystoreKeyPassword());
		targetJwtEntry.setSecretKey(sourceJwtEntry.getSecretKey());
	}

	private void copyOAuth20AzureAuthEntrySettings(AuthEntries.OAuth20AzureAuthEntry sourceAuthEntry, AuthEntries.OAuth20AzureAuthEntry targetAuthEntry) {
		copyOAuth20AuthEntrySettings(sourceAuthEntry, targetAuthEntry);
		targetAuthEntry.setResponseMode(sourceAuthEntry.getResponseMode());
		targetAuthEntry.setResource(sourceAuthEntry.getResource());
		targetAuthEntry.setPrompt(sourceAuthEntry.getPrompt());
		targetAuthEntry.setLoginHint(sourceAuthEntry.getLoginHint());
		targetAuthEntry.setDomainHint(sourceAuthEntry.getDomainHint());
	}

	/**
	 * OAuth 1.0 entries get the common OAuth fields plus the temporary token URI and consumer key
	 * and secret.
	 */
	private void copyOAuth10AuthEntrySettings(AuthEntries.OAuth10AuthEntry sourceAuthEntry, AuthEntries.OAuth10AuthEntry targetAuthEntry) {
		copyOAuthCommonAuthEntrySettings(sourceAuthEntry, targetAuthEntry);
		targetAuthEntry.setTemporaryTokenURI(sourceAuthEntry.getTemporaryTokenURI());
		targetAuthEntry.setConsumerKey(sourceAuthEntry.getConsumerKey());
		targetAuthEntry.setConsumerSecret(sourceAuthEntry.getConsumerSecret());
	}

	private void copyAwsSignatureAuthEntrySettings(AuthEntries.AwsSignatureAuthEntry sourceAuthEntry, AuthEntries.AwsSignatureAuthEntry targetAuthEntry) {
		targetAuthEntry.setAccessKey(sourceAuthEntry.getAccessKey());
		targetAuthEntry.setSecretAccessKey(sourceAuthEntry.getSecretAccessKey());
		targetAuthEntry.setRegion(sourceAuthEntry.getRegion());
		targetAuthEntry.setServiceName(sourceAuthEntry.getServiceName());
		targetAuthEntry.setSecurityToken(sourceAuthEntry.getSecurityToken());
		// Signed headers go into a new list, so the target does not share the source's list
		// object.
		targetAuthEntry.setHeadersToSign(new ArrayList<>(sourceAuthEntry.getHeadersToSign()));
	}

	/**
	 * Checks against the source repository's list of built-in request profiles; names on that list
	 * are passed to the target unchanged.
	 */
	private boolean isBuildInProfile(String authProfile) {
		List<String> builtInProfiles = project.getAuthRepository().getRequestBuiltInProfiles();
		return builtInProfiles.contains(authProfile);
	}

	/**
	 * An entry is supported when its type's string form is in the repository's supported profile
	 * types for the given service type.
	 */
	private boolean isAuthEntrySupportedByService(AuthRepository authRepository, AuthEntries.BaseAuthEntry authEntry, ServiceConfig.Type.Enum serviceType) {
		List<String> supportedProfileTypes = authRepository.getSupportedProfileTypes(serviceType);
		return supportedProfileTypes.contains(authEntry.getType().toString());
	}

	/**
	 * Points the target endpoint at an outgoing WSS configuration of the target project. A null or
	 * empty source name is written only if the target has a value. Equal names need no work. A
	 * same-named target configuration is reused as it is, without its settings being overwritten.
	 * Otherwise the source configuration is recreated in the target. Example: source "sign-out"
	 * missing in the target is added with all its entries.
	 */
	private void copyOutgoingWssSettings(EnvironmentEndpointConfig sourceEndpointConfig, WsdlProjectPro targetProject, EnvironmentEndpointConfig targetEndpointConfig) {
		String sourceOutgoingWssName = sourceEndpointConfig.getOutgoingWss();
		if (StringUtils.isNullOrEmpty(sourceOutgoingWssName)) {
			if (targetEndpointConfig.isSetOutgoingWss()) {
				targetEndpointConfig.setOutgoingWss(sourceOutgoingWssName);
			}
			return;
		}

		if (sourceOutgoingWssName.equals(targetEndpointConfig.getOutgoingWss())) {
			return;
		}

		DefaultWssContainer targetWssContainer = targetProject.getWssContainer();
		OutgoingWss targetOutgoingWss = targetWssContainer.getOutgoingWssByName(sourceOutgoingWssName);
		if (targetOutgoingWss != null) {
			targetEndpointConfig.setOutgoingWss(targetOutgoingWss.getName());
			return;
		}

		OutgoingWss sourceOutgoingWss = project.getWssContainer().getOutgoingWssByName(sourceOutgoingWssName);
		targetOutgoingWss = createOutgoingWss(sourceOutgoingWss, targetWssContainer);
		targetEndpointConfig.setOutgoingWss(targetOutgoingWss.getName());
	}

	/**
	 * Same resolution as copyOutgoingWssSettings, for the incoming WSS configuration: the source
	 * value is written only if the target has one, equal names are kept, a same-named target
	 * configuration is reused, and otherwise a copy is created.
	 */
	private void copyIncomingWssSettings(EnvironmentEndpointConfig sourceEndpointConfig, WsdlProjectPro targetProject, EnvironmentEndpointConfig targetEndpointConfig) {
		String sourceIncomingWssName = sourceEndpointConfig.getIncomingWss();
		if (StringUtils.isNullOrEmpty(sourceIncomingWssName)) {
			if (targetEndpointConfig.isSetIncomingWss()) {
				targetEndpointConfig.setIncomingWss(sourceIncomingWssName);
			}

			return;
		}

		if (sourceIncomingWssName.equals(targetEndpointConfig.getIncomingWss())) {
			return;
		}

		DefaultWssContainer targetWssContainer = targetProject.getWssContainer();
		IncomingWss targetIncomingWss = targetWssContainer.getIncomingWssByName(sourceIncomingWssName);
		if (targetIncomingWss != null) {
			targetEndpointConfig.setIncomingWss(targetIncomingWss.getName());
			return;
		}

		IncomingWss sourceIncomingWss = project.getWssContainer().getIncomingWssByName(sourceIncomingWssName);
		targetIncomingWss = createIncomingWss(sourceIncomingWss, targetWssContainer);
		targetEndpointConfig.setIncomingWss(targetIncomingWss.getName());
	}

	/**
	 * Creates a same-named outgoing configuration in the target container, copies username,
	 * password, actor and mustUnderstand, then recreates its entries.
	 */
	private OutgoingWss createOutgoingWss(OutgoingWss sourceOutgoingWss, DefaultWssContainer targetWssContainer) {
		OutgoingWss targetOutgoingWss = targetWssContainer.addOutgoingWss(sourceOutgoingWss.getName());
		targetOutgoingWss.setUsername(sourceOutgoingWss.getUsername());
		targetOutgoingWss.setPassword(sourceOutgoingWss.getPassword());
		targetOutgoingWss.setActor(sourceOutgoingWss.getActor());
		targetOutgoingWss.setMustUnderstand(sourceOutgoingWss.getMustUnderstand());
		copyOutgoingWssEntries(sourceOutgoingWss, targetOutgoingWss);
		return targetOutgoingWss;
	}

	/**
	 * Recreates entries by their label, in source order. Each target entry is added under the same
	 * label and cast to the matching entry class. Labels not in this switch are skipped without
	 * error.
	 */
	private void copyOutgoingWssEntries(OutgoingWss sourceOutgoingWss, OutgoingWss targetOutgoingWss) {
		for (WssEntry sourceWssEntry : sourceOutgoingWss.getEntries()) {
			switch (sourceWssEntry.getLabel()) {
			case "Username":
				WssEntry targetUsernameEntry = targetOutgoingWss.addEntry("Username");
				copyUsernameEntrySettings((UsernameEntry) sourceWssEntry, (UsernameEntry) targetUsernameEntry);
				break;
			case "Timestamp":
				WssEntry targetTimestampEntry = targetOutgoingWss.addEntry("Timestamp");
				copyTimestampEntrySettings((TimestampEntry) sourceWssEntry, (TimestampEntry) targetTimestampEntry);
				break;
			case "SAML (XML)":
				WssEntry targetManualSAMLEntry = targetOutgoingWss.addEntry("SAML (XML)");
				copyManualSAMLEntrySettings((ManualSAMLEntry) sourceWssEntry, (ManualSAMLEntry) targetManualSAMLEntry);
				break;
			case "SAML (Form)":
				WssEntry targetAutomaticSAMLEntry = targetOutgoingWss.addEntry("SAML (Form)");
				copyAutomaticSAMLEntrySettings((AutomaticSAMLEntry) sourceWssEntry, (AutomaticSAMLEntry) targetAutomaticSAMLEntry);
				break;
			case "Signature":
				WssEntry targetSignatureEntry = targetOutgoingWss.addEntry("Signature");
				copySignatureEntrySettings((SignatureEntry) sourceWssEntry, (SignatureEntry) targetSignatureEntry);
				break;
			case "Encryption":
				WssEntry targetEncryptionEntry = targetOutgoingWss.addEntry("Encryption");
				copyEncryptionEntrySettings((EncryptionEntry) sourceWssEntry, (EncryptionEntry) targetEncryptionEntry);
				break;
			default:
			}
		}
	}

	private void copyUsernameEntrySettings(UsernameEntry sourceUsernameEntry, UsernameEntry targetUsernameEntry) {
		targetUsernameEntry.setUsername(sourceUsernameEntry.getUsername());
		targetUsernameEntry.setPassword(sourceUsernameEntry.getPassword());
		targetUsernameEntry.setAddNonce(sourceUsernameEntry.isAddNonce());
		targetUsernameEntry.setAddCreated(sourceUsernameEntry.isAddCreated());
		targetUsernameEntry.setPasswordType(sourceUsernameEntry.getPasswordType());
	}

	private void copyTimestampEntrySettings(TimestampEntry sourceTimestampEntry, TimestampEntry targetTimestampEntry) {
		targetTimestampEntry.setTimeToLive(sourceTimestampEntry.getTimeToLive());
		targetTimestampEntry.setStrictTimestamp(sourceTimestampEntry.isStrictTimestamp());
	}

	private void copyManualSAMLEntrySettings(ManualSAMLEntry sourceManualSAMLEntry, ManualSAMLEntry targetManualSAMLEntry) {
		targetManualSAMLEntry.setSamlAssertion(sourceManualSAMLEntry.getSamlAssertion());
	}

	private void copyAutomaticSAMLEntrySettings(AutomaticSAMLEntry sourceAutomaticSAMLEntry, AutomaticSAMLEntry targetAutomaticSAMLEntry) {
		targetAutomaticSAMLEntry.setSamlVersion(sourceAutomaticSAMLEntry.getSamlVersion());
		targetAutomaticSAMLEntry.setSigned(sourceAutomaticSAMLEntry.isSigned());
		targetAutomaticSAMLEntry.setAssertionType(sourceAutomaticSAMLEntry.getAssertionType());
		targetAutomaticSAMLEntry.setConfirmationMethod(sourceAutomaticSAMLEntry.getConfirmationMethod());
		// The crypto item is resolved against the target entry's own WSS container, which either
		// reuses an equal crypto or adds a new one.
		WssCrypto targetWssCrypto = getWssCrypto(sourceAutomaticSAMLEntry.getCryptoItem(), targetAutomaticSAMLEntry.getWssContainer());
		targetAutomaticSAMLEntry.setCryptoItem(targetWssCrypto);
		targetAutomaticSAMLEntry.setUsername(sourceAutomaticSAMLEntry.getUsername());
		targetAutomaticSAMLEntry.setPassword(sourceAutomaticSAMLEntry.getPassword());
		targetAutomaticSAMLEntry.setIssuer(sourceAutomaticSAMLEntry.getIssuer());
		targetAutomaticSAMLEntry.setSubjectName(sourceAutomaticSAMLEntry.getSubjectName());
		targetAutomaticSAMLEntry.setSubjectQualifier(sourceAutomaticSAMLEntry.getSubjectQualifier());
		targetAutomaticSAMLEntry.setDigestAlgorithm(sourceAutomaticSAMLEntry.getDigestAlgorithm());
		targetAutomaticSAMLEntry.setSignatureAlgorithm(sourceAutomaticSAMLEntry.getSignatureAlgorithm());
		targetAutomaticSAMLEntry.setAttributeName(sourceAutomaticSAMLEntry.getAttributeName());
		// Attribute values are rebuilt through an XML round trip rather than reusing the source's
		// map objects.
		List<StringToStringMap> attributeValues = copyStringToStringList(sourceAutomaticSAMLEntry.getAttributeValues());
		targetAutomaticSAMLEntry.setAttributeValues(attributeValues);
	}

	private void copySignatureEntrySettings(SignatureEntry sourceSignatureEntry, SignatureEntry targetSignatureEntry) {
		// The signing crypto is resolved against the target entry's WSS container before the
		// remaining signature fields are copied.
		WssCrypto targetWssCrypto = getWssCrypto(sourceSignatureEntry.getCrypto(), targetSignatureEntry.getWssContainer());
		targetSignatureEntry.setCrypto(targetWssCrypto);
		targetSignatureEntry.setUsername(sourceSignatureEntry.getUsername());
		targetSignatureEntry.setPassword(sourceSignatureEntry.getPassword());
		targetSignatureEntry.setKeyIdentifierType(sourceSignatureEntry.getKeyIdentifierType());
		targetSignatureEntry.setSignatureAlgorithm(sourceSignatureEntry.getSignatureAlgorithm());
		targetSignatureEntry.setSignatureCanonicalization(sourceSignatureEntry.getSignatureCanonicalization());
		targetSignatureEntry.setDigestAlgorithm(sourceSignatureEntry.getDigestAlgorithm());
		targetSignatureEntry.setUseSingleCert(sourceSignatureEntry.isUseSingleCert());
		targetSignatureEntry.setBspCompliant(sourceSignatureEntry.isBspCompliant());
		// Signature parts are rebuilt through an XML round trip, the same as SAML attribute
		// values.
		List<StringToStringMap> signatureParts = copyStringToStringList(sourceSignatureEntry.getParts());
		targetSignatureEntry.setParts(signatureParts);
	}

	private void copyEncryptionEntrySettings(EncryptionEntry sourceEncryptionEntry, EncryptionEntry targetEncryptionEntry) {
		// The encryption crypto is resolved the same way as for signature entries; the parts list
		// is also rebuilt through XML.
		WssCrypto targetWssCrypto = getWssCrypto(sourceEncryptionEntry.getCrypto(), targetEncryptionEntry.getWssContainer());
		targetEncryptionEntry.setCrypto(targetWssCrypto);
		targetEncryptionEntry.setUsername(sourceEncryptionEntry.getUsername());
		targetEncryptionEntry.setPassword(sourceEncryptionEntry.getPassword());
		targetEncryptionEntry.setKeyIdentifierType(sourceEncryptionEntry.getKeyIdentifierType());
		targetEncryptionEntry.setEmbeddedKeyName(sourceEncryptionEntry.getEmbeddedKeyName());
		targetEncryptionEntry.setEmbeddedKeyPassword(sourceEncryptionEntry.getEmbeddedKeyPassword());
		targetEncryptionEntry.setSymmetricEncAlgorithm(sourceEncryptionEntry.getSymmetricEncAlgorithm());
		targetEncryptionEntry.setEncKeyTransport(sourceEncryptionEntry.getEncKeyTransport());
		targetEncryptionEntry.setEncryptSymmetricKey(sourceEncryptionEntry.isEncryptSymmetricKey());
		List<StringToStringMap> signatureParts = copyStringToStringList(sourceEncryptionEntry.getParts());
		targetEncryptionEntry.setParts(signatureParts);
	}

	/**
	 * Creates a same-named incoming configuration. The decrypt and signature crypto ids are set
	 * only when a crypto could be resolved in the target container; otherwise those fields stay as
	 * the new configuration created them.
	 */
	private IncomingWss createIncomingWss(IncomingWss sourceIncomingWss, DefaultWssContainer targetWssContainer) {
		IncomingWss targetIncomingWss = targetWssContainer.addIncomingWss(sourceIncomingWss.getName());
		WssCrypto targetDecryptCrypto = getWssCrypto(sourceIncomingWss.getDecryptCrypto(), targetWssContainer);
		if (targetDecryptCrypto != null) {
			targetIncomingWss.setDecryptCrypto(targetDecryptCrypto.getId());
		}
		WssCrypto targetSignatureCrypto = getWssCrypto(sourceIncomingWss.getSignatureCrypto(), targetWssContainer);
		if (targetSignatureCrypto != null) {
			targetIncomingWss.setSignatureCrypto(targetSignatureCrypto.getId());
		}
		targetIncomingWss.setDecryptPassword(sourceIncomingWss.getDecryptPassword());
		return targetIncomingWss;
	}

	/**
	 * Resolves a crypto id from the source project's WSS container into a crypto of the target
	 * container. A null or empty id gives null.
	 */
	private WssCrypto getWssCrypto(String sourceWssCryptoId, WssContainer targetWssContainer) {
		if (StringUtils.isNullOrEmpty(sourceWssCryptoId)) {
			return null;
		}

		WssCrypto sourceWssCrypto = project.getWssContainer().getCryptoById(sourceWssCryptoId);
		return getWssCrypto(sourceWssCrypto, targetWssContainer);
	}

	/**
	 * Returns the crypto in the target container that isWssCryptoEqual matches, or adds a new one
	 * from the source's raw source, password and type. A missing source crypto, or one with an
	 * empty raw source, gives null. New cryptos also get the source's default alias and alias
	 * password, which requires both to be KeyMaterialWssCrypto.
	 */
	private WssCrypto getWssCrypto(WssCrypto sourceWssCrypto, WssContainer targetWssContainer) {
		if (sourceWssCrypto == null || StringUtils.isNullOrEmpty(sourceWssCrypto.getRawSource())) {
			return null;
		}

		List<WssCrypto> targetCryptoList = targetWssContainer.getCryptoList();
		Optional<WssCrypto> existedWssCrypto = targetCryptoList.stream()
				.filter(wssCrypto -> isWssCryptoEqual(sourceWssCrypto, wssCrypto))
				.findFirst();
		if (existedWssCrypto.isPresent()) {
			return existedWssCrypto.get();
		}

		KeyMaterialWssCrypto newWssCrypto = (KeyMaterialWssCrypto) targetWssContainer.addCrypto(sourceWssCrypto.getRawSource(),
				sourceWssCrypto.getPassword(), sourceWssCrypto.getType());
		newWssCrypto.setDefaultAlias(((KeyMaterialWssCrypto) sourceWssCrypto).getDefaultAlias());
		newWssCrypto.setAliasPassword(((KeyMaterialWssCrypto) sourceWssCrypto).getAliasPassword());
		return newWssCrypto;
	}

	/**
	 * Two cryptos match when their raw sources are equal ignoring case, or when their sources are.
	 */
	private boolean isWssCryptoEqual(WssCrypto wssCrypto1, WssCrypto wssCrypto2) {
		return wssCrypto1.getRawSource().equalsIgnoreCase(wssCrypto2.getRawSource())
				|| wssCrypto1.getSource().equalsIgnoreCase(wssCrypto2.getSource());
	}

	/**
	 * Each map is serialised to its XML config and parsed back, giving new StringToStringMap
	 * objects with the same entries.
	 */
	private List<StringToStringMap> copyStringToStringList(List<StringToStringMap> sourceList) {
		return sourceList.stream().map(map -> StringToStringMap.fromXml(map.toXmlConfig())).collect(Collectors.toList());
	}

	/**
	 * Updates target database connections that have the same name as a source connection. If
	 * either container is missing or empty, nothing happens, and connections are never created in
	 * the target.
	 */
	private void copyDatabaseConnections(EnvironmentImpl sourceEnvironment, EnvironmentImpl targetEnvironment) {
		DefaultDatabaseConnectionContainer sourceDBConnectionContainer = sourceEnvironment.getDatabaseConnectionContainer();
		DefaultDatabaseConnectionContainer targetDBConnectionContainer = targetEnvironment.getDatabaseConnectionContainer();

		if (isContainerEmpty(sourceDBConnectionContainer) || isContainerEmpty(targetDBConnectionContainer)) {
			return;
		}

		List<DatabaseConnection> sourceDBConnectionList = sourceDBConnectionContainer.getResourceList();
		sourceDBConnectionList.forEach(sourceDBConnection -> {
			DatabaseConnection targetDBConnection = targetDBConnectionContainer.getResourceByName(sourceDBConnection.getName());
            if (targetDBConnection == null) {
                return;
            }

            copyDatabaseConnection(sourceDBConnection, targetDBConnection);
        });
	}

	/**
	 * Driver, password and connection string are written only when they differ; Objects.equals
	 * treats two nulls as equal. Connection properties are set without comparison.
	 */
	private void copyDatabaseConnection(DatabaseConnection sourceDBConnection, DatabaseConnection targetDBConnection) {
		if (!Objects.equals(sourceDBConnection.getDriver(), targetDBConnection.getDriver())) {
			targetDBConnection.setDriver(sourceDBConnection.getDriver());
		}
		if (!Objects.equals(sourceDBConnection.getPassword(), targetDBConnection.getPassword())) {
			targetDBConnection.setPassword(sourceDBConnection.getPassword());
		}
		if (!Objects.equals(sourceDBConnection.getConnectionString(), targetDBConnection.getConnectionString())) {
			targetDBConnection.setConnectionString(sourceDBConnection.getConnectionString());
		}
		targetDBConnection.setConnectionProperties(sourceDBConnection.getConnectionProperties());
	}

	/**
	 * Updates same-named JMS servers only. It skips everything when either container is missing or
	 * empty, and never creates servers in the target.
	 */
	private void copyJMSConnections(EnvironmentImpl sourceEnvironment, EnvironmentImpl targetEnvironment) {
		DefaultJmsServerContainer sourceJmsServerContainer = sourceEnvironment.getJmsServerContainer();
		DefaultJmsServerContainer targetJmsServerContainer = targetEnvironment.getJmsServerContainer();

		if (isContainerEmpty(sourceJmsServerContainer) || isContainerEmpty(targetJmsServerContainer)) {
			return;
		}

		List<JmsServer> sourceJmsServerList = sourceJmsServerContainer.getResourceList();
		sourceJmsServerList.forEach(sourceJmsServer -> {
            JmsServer targetJmsServer = targetJmsServerContainer.getResourceByName(sourceJmsServer.getName());
            if (targetJmsServer == null) {
                return;
            }

            copyJmsServer(sourceJmsServer, targetJmsServer);
        });
	}

	/**
	 * Each field is written only when it differs. Username and password are compared and copied
	 * through their displayed forms, while the extra properties holder is set without comparison.
	 */
	private void copyJmsServer(JmsServer sourceJmsServer, JmsServer targetJmsServer) {
		if (!Objects.equals(sourceJmsServer.getConnectorLabel(), targetJmsServer.getConnectorLabel())) {
			targetJmsServer.setConnectorLabel(sourceJmsServer.getConnectorLabel());
		}
		if (!Objects.equals(sourceJmsServer.getInitialContextFactory(), targetJmsServer.getInitialContextFactory())) {
			targetJmsServer.setInitialContextFactory(sourceJmsServer.getInitialContextFactory());
		}
		if (!Objects.equals(sourceJmsServer.getProviderUrl(), targetJmsServer.getProviderUrl())) {
			targetJmsServer.setProviderUrl(sourceJmsServer.getProviderUrl());
		}
		if (!Objects.equals(sourceJmsServer.getConnectionFactory(), targetJmsServer.getConnectionFactory())) {
			targetJmsServer.setConnectionFactory(sourceJmsServer.getConnectionFactory());
		}
		if (!Objects.equals(sourceJmsServer.getDisplayedUsername(), targetJmsServer.getDisplayedUsername())) {
			targetJmsServer.setUsername(sourceJmsServer.getDisplayedUsername());
		}
		if (!Objects.equals(sourceJmsServer.getDisplayedPassword(), targetJmsServer.getDisplayedPassword())) {
			targetJmsServer.setPassword(sourceJmsServer.getDisplayedPassword());
		}
		targetJmsServer.setExtraProperties(sourceJmsServer.getExtraPropertiesHolder());
	}

	/**
	 * A null container counts as empty, so callers need no separate null check.
	 */
	private boolean isContainerEmpty(AbstractResourceContainer<?> resourceContainer) {
		return resourceContainer == null || resourceContainer.getResourceCount() == 0;
	}

	/**
	 * Both names take the default copy path; the comparison is exact and case-sensitive.
	 */
	private boolean isDefaultEnvironment(String environmentName) {
		return environmentName.equals("Default environment") ||
				environmentName.equals("No Environment");
	}

	/**
	 * Properties are copied using the "Default environment" name even when the selected entry was
	 * "No Environment". Endpoints are then added to each target interface that has the same name
	 * and a compatible type.
	 */
	private void copyDefaultEnvironment(WsdlProjectPro targetProject) {
		copyCustomProjectProperties(targetProject, "Default environment");

		for (Interface<?> sourceInterface : project.getInterfaceList()) {
			Interface<?> targetInterface = targetProject.getInterfaceByName(sourceInterface.getName());
			if (targetInterface != null && isSameInterfaceType(sourceInterface, targetInterface)) {
				copyServiceEndpoints(sourceInterface, targetInterface);
			}
		}
	}

	/**
	 * Adds each source endpoint the target interface does not already list and removes nothing.
	 * Example: source [a, b] and target [b, c] leaves the target with b, c and the added a. Both
	 * lists are read before any additions.
	 */
	private void copyServiceEndpoints(Interface<?> sourceInterface, Interface<?> targetInterface) {
		List<String> sourceEndpoints = Arrays.asList(sourceInterface.getEndpoints());
		List<String> targetEndpoints = Arrays.asList(targetInterface.getEndpoints());
		sourceEndpoints.forEach(sourceEndpoint -> {
			if (!targetEndpoints.contains(sourceEndpoint)) {
				targetInterface.addEndpoint(sourceEndpoint);
			}
		});
	}

	/**
	 * Types match when their strings are equal, or when both are one of "rest" and "rest_ex", so
	 * those two REST types count as compatible with each other.
	 */
	private boolean isSameInterfaceType(Interface<?> sourceInterface, Interface<?> targetInterface) {
		String sourceInterfaceType = sourceInterface.getInterfaceType();
		String targetInterfaceType = targetInterface.getInterfaceType();
		if (sourceInterfaceType.equals(targetInterfaceType)) {
			return true;
		}

		return (sourceInterfaceType.equals("rest") || sourceInterfaceType.equals("rest_ex"))
				&& (targetInterfaceType.equals("rest") || targetInterfaceType.equals("rest_ex"));
	}
}

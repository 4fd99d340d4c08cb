/*
 * Builds the message editor for a publishing test step. It has an optional metadata table (REST,
 * gRPC or Kafka, chosen by the step's active view), a "Data" header, a JSON syntax editor with a
 * Beautify button and shortcut, and a Get Data button that opens the property-expansion wizard.
 * Text is loaded from the step through updateMessageFromTestStep, which also binds a
 * MetadataDocumentListener to that step; a second document listener relayouts the data panel on
 * each edit. The overridden build hooks share fields: publishedMessageArea and formatJsonAction
 * must be created in initializeMessageAreaControl before the metadata panel, data panel and
 * actions use them. release detaches the listeners, cursor handlers and wheel redirector.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.multiconfiguration.BaseMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.kafka.publish.KafkaPublishTools;
import com.eviware.soapui.impl.multiconfiguration.panels.content.message.BaseRequestMessagePanel;
import com.eviware.soapui.impl.multiconfiguration.panels.grpc.GrpcMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.panels.grpc.GrpcMetadataTableModel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters.KafkaMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters.KafkaMetadataTableModel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.EventDrivenParamsTablePanel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.KafkaFormatJsonAction;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.MouseFocusHandler;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestMetadataTableModel;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.propertyexpansion.GetDataWizard;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.propertyexpansion.RSyntaxTextAreaPropertyExpansionTarget;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.ui.support.MediaTypesChangeListener;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.panel.CollapsiblePanel;
import com.welvitro.soapui.ui.components.scrollpane.JScrollPaneMouseWheelRedirector;
import com.welvitro.soapui.ui.components.textarea.CustomSyntaxTextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class PublishMessagePanel extends BaseRequestMessagePanel implements MediaTypesChangeListener {
	public static final String DATA_SECTION_TITLE = "Data";
	private static final String BEAUTIFY_BUTTON_NAME = "Beautify";
	private static final String KAFKA_MESSAGE_GET_DATA_BUTTON_TEXT = "Get Data";
	private static final int BEAUTIFY_BUTTON_WIDTH = 72;
	private static final int DEFAULT_TEXT_AREA_HEIGHT = 150;
	protected final ProMultiConfigurationTestStep testStep;
	protected BaseMetadataTableModel tableModel;
	private JPanel messageAreaPanel;
	private MouseFocusHandler messageContentPanelCursorManager;
	private Button beautifyButton;
	private RSyntaxTextArea publishedMessageArea;
	private CommonJScrollPane scrollableMessageContent;
	private JScrollPaneMouseWheelRedirector mouseWheelRedirector;
	private MouseFocusHandler publishedMessageAreaCursorManager;
	private KafkaFormatJsonAction formatJsonAction;
	private MetadataDocumentListener publishMessageUpdateListener;
	private RSyntaxTextAreaPropertyExpansionTarget target;
	private EventDrivenParamsTablePanel tableToolbar;
	/**
	 * When false the metadata table is never built, so tableModel and tableToolbar stay null.
	 */
	private final boolean showMetadata;
	private JPanel dataHeaderPanel;
	private MouseFocusHandler dataHeaderPanelCursorManager;
	/**
	 * Revalidates and repaints the inherited dataPanel on every document change, so the layout
	 * follows the editor's height as text is added or removed.
	 */
	private final DocumentListener updateMessageContentPanelListener = new DocumentListenerAdapter() {
		@Override
		public void update(Document document) {
			dataPanel.revalidate();
			dataPanel.repaint();
		}
	};
	private final List<DocumentListener> documentListeners;

	public PublishMessagePanel(ProMultiConfigurationTestStep testStep) {
		// Shows metadata and passes mouse-wheel events from the message scroll pane to a new
		// redirector.
		this(testStep, true, new JScrollPaneMouseWheelRedirector());
	}

	public PublishMessagePanel(ProMultiConfigurationTestStep testStep, boolean showMetadata,
														 @Nullable JScrollPaneMouseWheelRedirector mouseWheelRedirector) {
		this.testStep = testStep;
		this.showMetadata = showMetadata;
		this.mouseWheelRedirector = mouseWheelRedirector;
		// Assigned before updateMessageFromTestStep runs below, because that method calls
		// setMultiConfigurationTestStep on this listener.
		this.publishMessageUpdateListener = new MetadataDocumentListener();
		buildUI();
		updateMessageFromTestStep(testStep);
		// Moves the caret to the start, so the editor opens at the top of the loaded message
		// instead of where setText left the caret.
		publishedMessageArea.setCaretPosition(0);
		documentListeners = new ArrayList<>();
	}

	private JPanel buildMessageSectionTitlePanel() {
		// The header is cached, so repeated calls return the same panel and create only one cursor
		// handler.
		if (dataHeaderPanel != null) {
			return dataHeaderPanel;
		}
		JPanel result = new JPanel(new BorderLayout());
		// Keeps the panel's current preferred width and fixes its height at 30 pixels.
		result.setPreferredSize(new Dimension(result.getPreferredSize().width, 30));
		result.setBackground(GlobalStyles.Table.HEADER_BACKGROUND_COLOR);
		Border internal = BorderFactory.createEmptyBorder(0, 12, 0, 0);
		Border outside = BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR);
		// The outer matte border draws a 1-pixel line along the bottom, and the inner empty border
		// pads the title 12 pixels from the left.
		result.setBorder(BorderFactory.createCompoundBorder(outside, internal));
		JLabel titleLabel = LabelFactory.createControlHeader(DATA_SECTION_TITLE);
		titleLabel.setForeground(GlobalStyles.MultiConfigurationMessagePanel.DATA_HEADER_FOREGROUND_COLOR);
		titleLabel.setVerticalAlignment(SwingConstants.CENTER);
		result.add(titleLabel, BorderLayout.WEST);
		// Gives the header a text cursor and links it to the message editor.
		dataHeaderPanelCursorManager = new MouseFocusHandler(result,
				Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR),
				publishedMessageArea);
		dataHeaderPanel = result;
		return dataHeaderPanel;
	}

	private void normalizeMessageButton(Button button) {
		// The Beautify and Get Data buttons share this 72 x 24 size.
		button.withSize(new Dimension(BEAUTIFY_BUTTON_WIDTH, 24));
	}

	private JPanel buildMessageHeaderPanel() {
		JPanel result = new JPanel(new BorderLayout());
		result.setBorder(BorderFactory.createEmptyBorder(0, 0, GlobalStyles.Gap.HALF, 0));
		// formatJsonAction must already exist, since it is created in
		// initializeMessageAreaControl.
		beautifyButton = ButtonFactory.createDesktopWhiteButton(formatJsonAction);
		normalizeMessageButton(beautifyButton);
		result.add(beautifyButton, BorderLayout.EAST);
		return result;
	}

	@Override
	protected void initializeMessageAreaControl() {
		publishedMessageArea = SyntaxEditorUtil.createDefaultJsonSyntaxTextArea(false);
		// Only the custom text area supports a minimum height (150 here), and other editors keep
		// their default sizing.
		if (publishedMessageArea instanceof CustomSyntaxTextArea) {
			var customSyntaxTextArea = (CustomSyntaxTextArea) publishedMessageArea;
			customSyntaxTextArea.setMinimumHeight(DEFAULT_TEXT_AREA_HEIGHT);
			updateMinimumHeight(publishedMessageArea);
		}
		publishedMessageArea.setBorder(BorderFactory.createEmptyBorder());
		formatJsonAction = new KafkaFormatJsonAction("Beautify", publishedMessageArea, false);
		// Sets the label that appears on both the button and the popup menu item.
		formatJsonAction.putValue(Action.NAME, BEAUTIFY_BUTTON_NAME);
		// The first listener is the one that updateMessageFromTestStep rebinds to a test step, and
		// the second triggers the relayout.
		publishedMessageArea.getDocument().addDocumentListener(publishMessageUpdateListener);
		publishedMessageArea.getDocument().addDocumentListener(updateMessageContentPanelListener);
		PropertyExpansionUI.addGetDataMenuItem(publishedMessageArea, testStep);
		publishedMessageAreaCursorManager = new MouseFocusHandler(publishedMessageArea,
				Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR), publishedMessageArea);
	}

	@Override
	protected JPanel buildMetadataPanel() {
		var result = super.buildMetadataPanel();
		// The params table comes first, followed by the Data header, which is added whether or not
		// metadata is shown.
		if (showMetadata) {
			result.add(buildParamsTablePanel());
		}
		result.add(buildMessageSectionTitlePanel());
		return result;
	}

	@Override
	protected JPanel buildDataPanel() {
		messageAreaPanel = new JPanel();
		messageAreaPanel.setLayout(new BoxLayout(messageAreaPanel, BoxLayout.Y_AXIS));
		Border messageAreaPanelInternalBorder = BorderFactory.createEmptyBorder(
				GlobalStyles.Gap.NONE,
				GlobalStyles.Gap.NONE,
				GlobalStyles.Gap.BASE,
				GlobalStyles.Gap.NONE);
		messageAreaPanel.setBorder(messageAreaPanelInternalBorder);
		messageAreaPanel.add(publishedMessageArea);
		scrollableMessageContent = createScrollableContent(messageAreaPanel);
		// With a redirector, the scroll pane stops scrolling itself and hands wheel events to it.
		// With null, normal wheel scrolling stays on.
		if (mouseWheelRedirector != null) {
			scrollableMessageContent.setWheelScrollingEnabled(false);
			scrollableMessageContent.addMouseWheelListener(mouseWheelRedirector);
		}
		var dataPanel = super.buildDataPanel();
		// From top to bottom: the Beautify row, the scrollable editor and the Get Data row.
		dataPanel.add(buildMessageHeaderPanel());
		dataPanel.add(scrollableMessageContent);
		dataPanel.add(buildBottomPanel());
		messageContentPanelCursorManager = new MouseFocusHandler(dataPanel,
				Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR),
				publishedMessageArea);
		return dataPanel;
	}

	@Override
	protected void initializeActions() {
		// The popup ends up as Beautify, a separator, the existing items, and then a trailing
		// separator.
		publishedMessageArea.getPopupMenu().insert(formatJsonAction, 0);
		publishedMessageArea.getPopupMenu().insert(new JPopupMenu.Separator(), 1);
		publishedMessageArea.getPopupMenu().addSeparator();
		// The format shortcut is Shift+Cmd+F on macOS and Alt+F elsewhere.
		if (UISupport.isMac()) {
			publishedMessageArea.getInputMap()
					.put(KeyStroke.getKeyStroke("shift meta F"), formatJsonAction);
		} else {
			publishedMessageArea.getInputMap()
					.put(KeyStroke.getKeyStroke("alt F"), formatJsonAction);
		}
	}

	private Component buildParamsTablePanel() {
		MultiConfigurationStepConfig multiConfigurationStepConfig =
				(MultiConfigurationStepConfig) ((TestStepConfig) testStep.getConfig()).getConfig();
		BaseMetadataTable table;
		// The model type follows the step's active view, and the casts below assume the step's
		// class matches that view.
		if (testStep.getActiveStepType() == MultiConfigurationStepView.REST) {
			tableModel = new RestMetadataTableModel(((RestMultiConfigurationTestStep) testStep).getParamsHolder(), true);
			table = new RestMetadataTable((RestMetadataTableModel) tableModel);
		} else if (testStep.getActiveStepType() == MultiConfigurationStepView.GRPC) {
			// The gRPC table starts empty, and rows can be supplied later through setParameters.
			tableModel = new GrpcMetadataTableModel(new ArrayList<>(), true);
			table = new GrpcMetadataTable((GrpcMetadataTableModel) tableModel);
		} else {
			// Kafka rows are read from the Kafka publish step stored in the step's configuration.
			List<KafkaMetadataParameter> parameters =
					KafkaPublishTools.getMetadataParameters(multiConfigurationStepConfig.getKafkaPublishStep());
			tableModel = new KafkaMetadataTableModel(parameters, (KafkaCommonStep) testStep, true);
			table = new KafkaMetadataTable((KafkaMetadataTableModel) tableModel);
		}
		tableToolbar = new EventDrivenParamsTablePanel(table, testStep);
		table.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent event) {
				Component component = event.getOppositeComponent();
				// Clears the selection only when focus moves to a component outside both the table
				// and its toolbar. A null opposite component, such as when focus leaves the
				// window, keeps the selection.
				if (component != null && !UISupport.isComponentChild(component, table)
						&& !UISupport.isComponentChild(component, tableToolbar)) {
					table.clearSelection();
				}
			}
		});
		return new CollapsiblePanel(tableToolbar);
	}

	private JPanel buildBottomPanel() {
		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(GlobalStyles.Gap.BASE, 0, 0, 0));
		// Stored in a field so the button action reads the target when it is clicked.
		target = new RSyntaxTextAreaPropertyExpansionTarget(publishedMessageArea, testStep);
		Action getDataButtonAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The wizard works on the target's context item and uses the application settings.
				GetDataWizard getDataWizard = new GetDataWizard(target.getContextModelItem(), target,
						ApplicationEnvironment.getSettings());
				getDataWizard.setVisible(true);
			}
		};
		getDataButtonAction.putValue(Action.NAME, KAFKA_MESSAGE_GET_DATA_BUTTON_TEXT);
		Button getDataButtom = ButtonFactory.createDesktopWhiteButton(getDataButtonAction);
		normalizeMessageButton(getDataButtom);
		bottomPanel.add(getDataButtom, BorderLayout.EAST);
		return bottomPanel;
	}

	public void updateMessageFromTestStep(ProMultiConfigurationTestStep testStep) {
		// Rebinds the listener before setText, so the remove and insert events raised while
		// loading the text reach the listener for the new step.
		publishMessageUpdateListener.setMultiConfigurationTestStep(testStep);
		setMessage(testStep.getMessageContent());
	}

	public void addDocumentListener(DocumentListener documentListener) {
		publishedMessageArea.getDocument().addDocumentListener(documentListener);
	}

	public String getMessage() {
		return publishedMessageArea.getText();
	}

	public void setMessage(String message) {
		publishedMessageArea.setText(message);
	}

	public List<KafkaMetadataParameter> getParameters() {
		// Relies on tableModel, which exists only after buildParamsTablePanel has run.
		return tableModel.getMetadataParameters();
	}

	public void setParameters(List<? extends BaseMetadataParameter> parameters) {
		// Does nothing when the metadata table was not built.
		if (tableModel != null) {
			tableModel.setMetaDataParameters(parameters);
		}
	}

	@Override
	public void release() {
		if (dataHeaderPanelCursorManager != null) {
			// Each handler is nulled after release so that a second release call skips it.
			dataHeaderPanelCursorManager.release();
			dataHeaderPanelCursorManager = null;
		}
		if (messageContentPanelCursorManager != null) {
			messageContentPanelCursorManager.release();
			messageContentPanelCursorManager = null;
		}
		if (publishedMessageAreaCursorManager != null) {
			publishedMessageAreaCursorManager.release();
			publishedMessageAreaCursorManager = null;
		}
		// The wheel listener is removed only when both objects were set, and nulling the
		// redirector makes a repeated release skip this step.
		if (scrollableMessageContent != null && mouseWheelRedirector != null) {
			scrollableMessageContent.removeMouseWheelListener(mouseWheelRedirector);
			mouseWheelRedirector = null;
		}
		if (publishedMessageArea != null) {
			if (publishMessageUpdateListener != null) {
				publishedMessageArea.getDocument().removeDocumentListener(publishMessageUpdateListener);
				// Clears the listener's test-step reference before dropping it.
				publishMessageUpdateListener.setMultiConfigurationTestStep(null);
				publishMessageUpdateListener = null;
			}
			if (updateMessageContentPanelListener != null) {
				publishedMessageArea.getDocument().removeDocumentListener(updateMessageContentPanelListener);
			}
		}
		documentListeners.forEach(listener -> publishedMessageArea.getDocument().removeDocumentListener(listener));
	}

	@Override
	public void onMediaTypeListChanged() {
		// The toolbar exists only when the metadata table was built.
		if (Objects.nonNull(tableToolbar)) {
			tableToolbar.onMediaTypeListChanged();
		}
	}
}

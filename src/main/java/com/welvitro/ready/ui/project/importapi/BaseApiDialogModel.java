/*
 * Holds the tabs and buttons behind the import and update API dialogs. Construction builds three
 * tabs (My Computer, URL, SwaggerHub) at fixed indexes, makes the first one active, and registers
 * an action button and a Cancel button. Each tab reports its readiness through onComponentChanged,
 * which stores a per-tab flag and notifies the dialog's model-changed listener. Each tab's
 * isButtonEnabled reads its own flag. Pressing the action button on a tab hands that tab to the
 * abstract selectApi, leaving the real work to subclasses.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.Releasable;
import com.welvitro.ready.ui.project.BaseTab;
import com.welvitro.ready.ui.project.DialogButtonAdapter;
import com.welvitro.ready.ui.project.SwaggerHubTab;
import com.welvitro.ready.ui.project.TabbedComponentListener;
import com.welvitro.ready.ui.project.TabbedComponentMessage;
import com.welvitro.ready.ui.project.TabbedComponentType;
import com.welvitro.soapui.ui.dialogs.tabbed.DialogButton;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialogModel;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedModelChangedListener;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Model used for Import API Definition tabbed dialog.
 */
public abstract class BaseApiDialogModel implements TabbedDialogModel, TabbedComponentListener, Releasable {
	private static final String CANCEL_BUTTON_NAME = "Cancel";
	/**
	 * These indexes match the order in which createTabs adds the tabs, and setActiveTab relies on
	 * that order.
	 */
	public static final int MY_COMPUTER_TAB_INDEX = 0;
	public static final int URL_TAB_INDEX = 1;
	public static final int SWAGGERHUB_TAB_INDEX = 2;

	private final String apiDialogName;
	private final String actionButtonName;

	/**
	 * Stores all of the tab models of this dialog
	 */
	protected final TabModel tabs = TabModel.createDefaultModel();
	private final DialogButtonsModel buttons = DialogButtonsModel.createDefaultModel();
	private TabbedModelChangedListener modelChangedListener;

	protected MyComputerTab myComputerTab;
	protected URLTab urlTab;
	protected SwaggerHubTab swaggerHubTab;

	protected AbstractRestService restService;

	/**
	 * These start false, so each tab's action button stays disabled until that tab sends a message
	 * enabling it.
	 */
	protected boolean myComputerTabButtonEnabled;
	protected boolean urlTabButtonEnabled;
	protected boolean swaggerHubTabButtonEnabled;

	/**
	 * Field initializers run before the constructor body, so both buttons already exist when
	 * createTabs compares against them.
	 */
	protected final DialogButton actionButton = new DialogButtonAdapter() {

		public String getLabel() {
			return actionButtonName;
		}
	};

	protected final DialogButton cancelButton = new DialogButtonAdapter() {

		public String getLabel() {
			return CANCEL_BUTTON_NAME;
		}

		public boolean isCancel() {
			return true;
		}
	};

	protected BaseApiDialogModel(WsdlProject project, String importApiDialogName, String actionButtonName) {
		this.apiDialogName = importApiDialogName;
		this.actionButtonName = actionButtonName;

		// createTabs runs inside the constructor, so an override in a subclass executes before
		// that subclass's own fields are initialized.
		createTabs(project);
		setActiveTab(BaseApiDialogModel.MY_COMPUTER_TAB_INDEX);
		buttons.add(actionButton);
		buttons.add(cancelButton);
	}

	protected BaseApiDialogModel(AbstractRestService restService, String updateApiDialogName, String actionButtonName) {
		this.apiDialogName = updateApiDialogName;
		this.actionButtonName = actionButtonName;
		this.restService = restService;

		createTabs(this.restService.getProject());
		setActiveTab(BaseApiDialogModel.MY_COMPUTER_TAB_INDEX);

		buttons.add(actionButton);
		buttons.add(cancelButton);
	}

	protected void createTabs(WsdlProject project) {
		tabs.add(myComputerTab = new MyComputerTab(project, SelectApiDialogModel.class, BaseApiDialogModel.MY_COMPUTER_TAB_INDEX) {
			// Only the action button gets an action, which passes this tab to selectApi; any other
			// button gets null.
			public Action getActionForButton(DialogButton button) {
				return button == actionButton ? new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						selectApi(myComputerTab);
					}
				}
						: null;
			}

			// Cancel is always enabled; every other button follows the flag set by this tab's
			// latest message.
			public boolean isButtonEnabled(DialogButton button) {
				if (button == cancelButton) {
					return true;
				}

				if (!myComputerTabButtonEnabled) {
					return false;
				}
				return true;
			}
		});
		myComputerTab.setTabbedComponentListener(this);

		tabs.add(urlTab = new URLTab(project, SelectApiDialogModel.class, BaseApiDialogModel.URL_TAB_INDEX) {
			public Action getActionForButton(DialogButton button) {
				return button == actionButton ? new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						selectApi(urlTab);
					}
				}
						: null;
			}

			public boolean isButtonEnabled(DialogButton button) {
				if (button == cancelButton) {
					return true;
				}

				if (!urlTabButtonEnabled) {
					return false;
				}
				return true;
			}
		});
		urlTab.setTabbedComponentListener(this);

		tabs.add(swaggerHubTab = new SwaggerHubTab(project, SelectApiDialogModel.class, BaseApiDialogModel.SWAGGERHUB_TAB_INDEX, true) {
			public Action getActionForButton(DialogButton button) {
				return button == actionButton ? new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						selectApi(swaggerHubTab);
					}
				}
						: null;
			}

			public boolean isButtonEnabled(DialogButton button) {
				if (button == cancelButton) {
					return true;
				}

				if (!swaggerHubTabButtonEnabled) {
					return false;
				}
				return true;
			}
		});
		swaggerHubTab.setTabbedComponentListener(this);
	}

	protected abstract void selectApi(BaseTab tab);

	protected void setActiveTab(int index) {
		// The index picks a tab in insertion order; for example, 2 activates the SwaggerHub tab.
		tabs.active().set(tabs.get(index));
	}

	public String getWindowTitle() {
		return apiDialogName;
	}

	@Override
	public TabModel getTabsModel() {
		return tabs;
	}

	public DialogButtonsModel getButtonsModel() {
		return buttons;
	}

	public void setModelChangedListener(TabbedModelChangedListener listener) {
		modelChangedListener = listener;
	}

	@Override
	public void onComponentChanged(TabbedComponentMessage message) {
		// For the three tab types the message parameter must be a Boolean. Messages of any other
		// type change no flag but still trigger the notification below.
		switch (message.getType()) {
		case MY_COMPUTER:
			myComputerTabButtonEnabled = (boolean) message.getParam();
			break;
		case URL:
			urlTabButtonEnabled = (boolean) message.getParam();
			break;
		case SWAGGERHUB:
			swaggerHubTabButtonEnabled = (boolean) message.getParam();
			break;
		default:
			break;
		}
		// A listener must be set before any tab reports a change.
		modelChangedListener.onModelChanged();
	}

	@Override
	public void release() {
		if (modelChangedListener != null) {
			modelChangedListener = null;
		}
		// Only the SwaggerHub tab is detached from this model here.
		swaggerHubTab.removeTabbedComponentListener();
	}
}

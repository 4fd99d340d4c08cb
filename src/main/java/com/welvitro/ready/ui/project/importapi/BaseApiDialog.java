/*
 * Swing dialog that lets the user pick an API definition source from the tabs of a
 * BaseApiDialogModel. The constructor sizes the content pane. load() attaches a listener to the
 * model's active tab that refreshes a SwaggerHub tab each time it becomes active, and dispose()
 * removes that same listener. Cancelling records an analytics event naming the active tab.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.project.adding.CancelEvent;
import com.welvitro.ready.ui.project.SwaggerHubTab;
import com.welvitro.ready.ui.style.ImportApiDefinitionStyle;
import com.welvitro.soapui.ui.components.tabbedpane.DialogTabbedPaneUI;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialog;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialogModel;

import java.awt.Container;
import java.awt.Dimension;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BaseApiDialog extends TabbedDialog {
	protected static final int PREFERRED_CONTENT_WIDTH = 680;
	protected static final int PREFERRED_CONTENT_HEIGHT = 579;
	private static final MigLayout SWAGGER_HUB_TAB_PANEL_LAYOUT = new MigLayout("wrap", "16[fill,grow]16", "14[fill,grow]16");
	private static final MigLayout CONTENT_PANE_LAYOUT = new MigLayout("wrap, novisualpadding", "19[fill, grow]19", "18[fill, grow]12[]11");

	/**
	 * Kept so dispose() can remove exactly the instance that load() registered; it is null until
	 * load() runs.
	 */
	private ChangeListener<TabbedDialogModel.Tab> swaggerHubRefreshListener;

	private Container contentPane;

	public BaseApiDialog(BaseApiDialogModel model) {
		super(model);
		initialize();
	}

	public void initialize() {
		setResizable(true);
		contentPane = getContentPane();
		contentPane.setLayout(CONTENT_PANE_LAYOUT);
		contentPane.setPreferredSize(new Dimension(PREFERRED_CONTENT_WIDTH, PREFERRED_CONTENT_HEIGHT));
		// The window is 54 by 108 pixels larger than its content, giving 734 by 687 with the
		// default constants. The same size is also the minimum, so resizing can only grow the
		// dialog.
		setPreferredSize(new Dimension(PREFERRED_CONTENT_WIDTH + 54, PREFERRED_CONTENT_HEIGHT + 108));
		setMinimumSize(new Dimension(PREFERRED_CONTENT_WIDTH + 54, PREFERRED_CONTENT_HEIGHT + 108));
	}

	@Override
	protected void load() {
		model.getTabsModel().active().addListener(swaggerHubRefreshListener = new ChangeListener<TabbedDialogModel.Tab>() {
			@Override
			public void changed(final ObservableValue<? extends TabbedDialogModel.Tab> observable, TabbedDialogModel.Tab oldValue, final TabbedDialogModel.Tab newValue) {
				// The active tab can be cleared to null, and then there is nothing to refresh.
				if (newValue == null) {
					return;
				}

				// The cast depends on every tab whose type is "swaggerhub" being a SwaggerHubTab.
				if (newValue.getType().equals("swaggerhub")) {
					((SwaggerHubTab) newValue).updateSelectedTab();
				}
			}
		});

		super.load();
	}

	@Override
	protected void setTabPanelLayout(JPanel tabPanel, String tabType) {
		if (tabType.equals("swaggerhub")) {
			tabPanel.setLayout(SWAGGER_HUB_TAB_PANEL_LAYOUT);
		} else {

			super.setTabPanelLayout(tabPanel, tabType);
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();

		// Recorded after the superclass cancel handling, with the name of the tab active at that
		// moment.
		Analytics.getAnalyticsManager().trackEvent(new CancelEvent(getActiveTabName()));
	}

	@Override
	public void dispose() {
		model.getTabsModel().active().removeListener(swaggerHubRefreshListener);
		super.dispose();
	}

	protected JPanel buildContentPane() {
		// Unlike the resizable pane set up in initialize(), this panel fixes the tab column at
		// exactly 680 pixels and the tab row at 579, with the button bar in a second row below.
		JPanel contentPane = new JPanel(new MigLayout("wrap, novisualpadding", "19[680:680:680,fill]19", "18[579,fill]12[]11"));
		TabbedPane tabbedPane = buildTabbedPane();
		tabbedPane.setUI(new DialogTabbedPaneUI());
		setBackgroundTabbedPaneComponents(ImportApiDefinitionStyle.TABS_PANEL_BACKGROUND);
		contentPane.add(tabbedPane);
		JPanel bottomButtonsPanel = buildBottomButtonsPanel();
		bottomButtonsPanel.setBackground(ImportApiDefinitionStyle.BUTTONS_PANEL_BACKGROUND);
		contentPane.add(bottomButtonsPanel);
		contentPane.setBackground(ImportApiDefinitionStyle.MAIN_PANEL_BACKGROUND);
		return contentPane;
	}

	public void addDescriptionToContentPanel(String description) {
		// Adds to the pane captured in initialize(), which the constructor has already run.
		contentPane.add(UISupport.buildDescription(description, null), "North");
	}

}

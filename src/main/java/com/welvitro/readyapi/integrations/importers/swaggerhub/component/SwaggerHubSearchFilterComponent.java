/*
 * Swing panel for browsing APIs from SwaggerHub: a My API / Public API radio choice, a search
 * field with a filter popup, a sortable paged table, a loading-animation card and a login card
 * used when no API key is stored. Search, filter, sort, page and radio changes all lead to
 * requestApiDescriptors, which cancels the previous RequestWorker and starts a new one. The worker
 * builds request parameters from shared state (popupFilterParams, search text, page size, sort
 * state, radio choice) on a background thread. Its done() then publishes the total count and table
 * rows on the event thread. Credentials are read in the constructor and again after a successful
 * login dialog.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.ThemeUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.project.TabbedComponentListener;
import com.welvitro.ready.ui.project.TabbedComponentMessage;
import com.welvitro.ready.ui.project.TabbedComponentType;
import com.welvitro.ready.ui.style.ImportApiDefinitionStyle;
import com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.FilterListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubApisTable;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubSortingListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubTable;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubTableModel;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.animation.LoadingListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.filter.FiltersPanel;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.filter.FiltersPopup;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.SwaggerHubPaginationListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.SwaggerHubTablePagination;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHostType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceManager;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceUtils;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception.SwaggerHubBadApiKeyException;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception.SwaggerHubBadConnectionException;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception.SwaggerHubUnexpectedResponseException;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Filter;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Limit;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Order;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Page;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Query;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Sort;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.SwaggerHubParam;
import com.welvitro.readyapi.integrations.importers.swaggerhub.manage.ConnectionDialog;
import com.welvitro.readyapi.integrations.vcs.git.ui.AccountConnectionErrorDialog;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

public class SwaggerHubSearchFilterComponent extends JPanel
        implements
        SwaggerHubPaginationListener,
        SwaggerHubSortingListener,
        LoadingListener,
        Releasable {
    /**
     * Action commands set on the two radio buttons; the listener itself checks isSelected() rather
     * than these strings.
     */
    private static final String MY_API_RADIO_ACTION_COMMAND = "MyAPI";
    private static final String PUBLIC_API_RADIO_ACTION_COMMAND = "PublicAPI";
    /**
     * Card names inside contentCardPanel: the search-and-table content, or the login button shown
     * for My API when no API key exists.
     */
    private static final String CONTENT_CARD_NAME = "content-card";
    private static final String LOGIN_CARD_NAME = "login-card";
    private static final String DEFAULT_PLACEHOLDER_TEXT = "Search for API";
    private String shApiKey;
    private SwaggerHubServiceManager swaggerHubServiceManager;
    /**
     * Card names inside tableLoadingCardPanel, which switches between the table and the loading
     * animation.
     */
    private static final String TABLE_CARD_NAME = "table-card";

    private static final String LOADING_CARD_NAME = "loading-card";
    private static final String ANIMATION_PATH_LIGHT_THEME = "/icons/Rolling-0.7s-161px.gif";


    private static final String ANIMATION_PATH_DARK_THEME = "/icons/Rolling-0.7s-161px_dark.gif";

    private static final String PATH_DELIMETER = "/";
    /**
     * Used both as the account type of the connection error dialog and as the preferences page
     * opened when the user answers yes.
     */
    private static final String MIXPANEL_ACCOUNT_TYPE_PROPERTY_VALUE = "SwaggerHub";
    /**
     * One background fetch of a single page. A fresh instance and a fresh result list are made per
     * request, so a cancelled worker never shares its list with the request that replaced it.
     */
    private class RequestWorker extends SwingWorker<Void, Integer> {
        private List<SwaggerApiDescriptionEntry> apiDescriptors;
        private int pageIndex;
        private boolean updateTable;

        RequestWorker(List<SwaggerApiDescriptionEntry> apiDescriptors, int pageIndex, boolean updateTable) {
            this.apiDescriptors = apiDescriptors;
            this.pageIndex = pageIndex;
            this.updateTable = updateTable;
        }

        /**
         * SwingWorker also calls done() after cancel(true), so the early return keeps a superseded
         * request from overwriting the table or hiding the animation that the newer request has
         * shown. When the fetch failed, the list is still empty, so the total becomes 0 and an
         * empty page is shown.
         */
        @Override
        protected void done() {
            super.done();
            if (isCancelled()) {
                return;
            }
            updateTotalCount(apiDescriptors);
            hideLoadingAnimation();
            if (updateTable) {
                updateTableModelData(pageIndex, apiDescriptors);
            }
        }

        /**
         * Runs off the event thread. Each failure is logged, and its message is shown through
         * invokeLater because dialogs must open on the event thread. The isCancelled checks stop
         * errors from replaced requests from reaching the user. A bad API key gets the account
         * dialog, which can lead to preferences, instead of a plain error box.
         */
        @Override
        protected Void doInBackground() {
            try {
                apiDescriptors.addAll(requestAPIs(pageIndex));
            } catch (SwaggerHubBadConnectionException ex) {
                Logging.logError(ex);
                if (!isCancelled()) {
                    SwingUtilities.invokeLater(() -> UISupport.showErrorMessage(ex.getUserFriendlyMessage()));
                }
            } catch (SwaggerHubBadApiKeyException ex) {
                Logging.logError(ex);
                if (!isCancelled()) {
                    SwingUtilities.invokeLater(() -> showAccountConnectionErrorDialog(ex.getUserFriendlyMessage()));
                }
            } catch (SwaggerHubUnexpectedResponseException ex) {
                Logging.logError(ex);
                if (!isCancelled()) {
                    SwingUtilities.invokeLater(() -> UISupport.showErrorMessage(ex.getUserFriendlyMessage()));
                }
            }
            return null;
        }
    }

    /**
     * Deliberately oversized preferred size for the table wrapper, so it asks for as much room as
     * the surrounding layout will give.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(3000, 5000);


    /**
     * May be null; in-project filtering through the search listener is only attempted when a
     * project exists.
     */
    private WsdlProject project;


    // UI Controls
    private SwaggerHubTable swaggerHubTable;
    private SwaggerHubTablePagination pagination;
    private SwaggerHubTableModel tableModel;
    private JRadioButton myAPIradio;
    private JRadioButton publicAPIradio;
    private SearchField searchField;
    private ButtonGroup apiButtonGroup = new ButtonGroup();
    private JLabel animationLabel;
    /**
     * Total number of matching APIs across all pages. It comes from the first returned entry's
     * total count or, for in-project results, from the list size, and pagination reads it to size
     * its page list.
     */
    private int totalItemsSize;
    private JPanel contentCardPanel;
    private CardLayout contentCardLayout;
    private Button loginButton;
    private FiltersPanel filterPanel;

    /**
     * Last parameter list delivered by the filter popup; requestAPIs copies it before appending
     * its own parameters, so it is never altered there.
     */
    private List<SwaggerHubParam> popupFilterParams;

    // Loading card
    private CardLayout tableLoadingLayout;
    private JPanel tableLoadingCardPanel;

    // Background runnable, actual data provider
    private RequestWorker requestWorker;

    // UI Components
    private CurrentSelectedCountListener selectedCountListener = new CurrentSelectedCountListener();
    private TabbedComponentListener componentListener;

    private final Action loginAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            onLoginButtonClick();
        }
    };

    /**
     * Fires for both the deselected and the selected button; acting only on SELECTED handles each
     * switch once. When the popup has project-related filters, its own worker supplies the rows
     * through updateTableData, so no table request is made here. Without an API key, My API shows
     * the login card and skips the request because it would need a key, while Public API returns
     * to the content card.
     */
    private ItemListener radioButtonListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                swaggerHubTable.resetSelection();
                boolean needsTableUpdate = true;

                filterPanel.setShowPanelVisible(myAPIradio.isSelected());

                FiltersPopup popup = filterPanel.getFiltersPopup();
                if (popup.isProjectRelatedParamsSelected()) {
                    needsTableUpdate = false;
                    popup.runWorker();
                } else {
                    popup.filter();
                }
                if (!isApiKeyExist()) {
                    String selectedCardName = CONTENT_CARD_NAME;
                    if (myAPIradio.isSelected()) {
                        selectedCardName = LOGIN_CARD_NAME;
                        needsTableUpdate = false;
                    }
                    contentCardLayout.show(contentCardPanel, selectedCardName);
                }
                if (needsTableUpdate) {
                    requestTableModelUpdate();
                }
            }
        }
    };
    /**
     * Project-related filters need a project to compare against, so they are only honoured when
     * one was supplied; otherwise a normal server search starts at page 0.
     */
    private final SearchListener searchListener = new SearchListener() {
        @Override
        public void onSearch(String text) {
            swaggerHubTable.resetSelection();
            if (project != null && filterPanel.getFiltersPopup().isProjectRelatedParamsSelected()) {
                filterPanel.getFiltersPopup().runWorker();
            } else {
                requestTableModelUpdate();
            }
        }
    };
    /**
     * Bridge from the filter popup. A plain filter change triggers an asynchronous reload, while
     * in-project searches fetch synchronously and hand the rows back through updateTableData.
     */
    private final FilterListener filterListener = new FilterListener() {
        @Override
        public void onFilteredSearch(List<SwaggerHubParam> params) {
            swaggerHubTable.resetSelection();
            popupFilterParams = params;
            requestTableModelUpdate();
        }

        @Override
        public List<SwaggerApiDescriptionEntry> onInProjectSearch(List<SwaggerHubParam> params) {
            swaggerHubTable.resetSelection();
            popupFilterParams = params;
            return requestAPIs();
        }

        @Override
        public void updateTableData(List<SwaggerApiDescriptionEntry> apisToShow) {
            swaggerHubTable.resetSelection();
            totalItemsSize = apisToShow.size();
            updateTableModelData(0, apisToShow);
        }
    };

    /**
     * Clicking empty panel space pulls focus onto the panel, away from the search field.
     */
    private final MouseListener mouseListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            super.mouseClicked(e);
            requestFocusInWindow();
        }
    };


    /**
     * Content card is built before the radio panel because createRadioButtonsPanel uses
     * filterPanel, which is only created inside createCardContentPanel.
     */
    private void buildUI() {
        setLayout(new BorderLayout());

        contentCardLayout = new CardLayout();
        contentCardPanel = new JPanel(contentCardLayout);

        contentCardPanel.add(createCardContentPanel(), CONTENT_CARD_NAME);
        contentCardPanel.add(createCardLoginPanel(), LOGIN_CARD_NAME);

        add(createRadioButtonsPanel(), BorderLayout.NORTH);
        add(contentCardPanel, BorderLayout.CENTER);
    }

    /**
     * Credentials must be loaded before buildUI, since the default radio choice depends on whether
     * an API key exists. popupFilterParams starts empty so the first request can copy it before
     * any filter is applied.
     */
    public SwaggerHubSearchFilterComponent(@Nullable WsdlProject project) {
        this.project = project;

        loadCredentials();
        popupFilterParams = new ArrayList<>();

        addMouseListener(mouseListener);

        buildUI();
    }

    /**
     * selectedCountChanged calls this listener without a null check, so it has to be set before
     * the user can change the table selection.
     */
    public void setComponentListener(final TabbedComponentListener componentListener) {
        this.componentListener = componentListener;
    }

    /**
     * Only valid after construction, since the table is created in buildUI.
     */
    public void setTableSingleSelectionMode(boolean isSingleSelection) {
        swaggerHubTable.setSingleSelectionMode(isSingleSelection);
    }

    /**
     * Builds a new service manager on every call; API is always the default host type. Without
     * active credentials, the key is cleared and the manager has no key. Otherwise the stored key
     * and the stored SwaggerHub URL are written into the builder before it is built.
     */
    private void loadCredentials() {
        SwaggerHubServiceManager.Builder builder = new SwaggerHubServiceManager.Builder();
        SwaggerHubCredentials activeCredentials = SwaggerHubCredentialsStorage.instance().getActiveCredentials();
        builder.defaultHostType(SwaggerHostType.API);
        if (activeCredentials == null) {
            shApiKey = null;
            swaggerHubServiceManager = builder.build();
            return;
        }

        shApiKey = activeCredentials.getAPIKey();
        builder.apiKey(shApiKey);

        SwaggerHubServiceUtils.normalizeBuilderParameters(activeCredentials.getUrlHolder().getSwaggerHubUrlValue(),
                builder);
        swaggerHubServiceManager = builder.build();
    }


    public String getApiKey() {
        return shApiKey;
    }

    /**
     * A null or empty key counts as absent; this choice decides the default radio button and
     * whether My API shows the login card.
     */
    private boolean isApiKeyExist() {
        return StringUtils.hasContent(shApiKey);
    }

    public List<SwaggerApiDescriptionEntry> getSelectedEntries() {
        return swaggerHubTable.getSelectedApis();
    }

    /**
     * The search field takes all spare width and the filter control keeps its natural width 8
     * pixels to its right. The filter popup gets the search field, the filter listener and this
     * panel as its loading listener, so its own workers can drive the same loading card.
     */
    private JPanel createSearchControlsPanel() {
        JPanel searchControlsPanel = new JPanel(new MigLayout("", "0[fill,grow]8[]0", "0[]3"));

        JPanel searchFieldPanel = new JPanel(
                new MigLayout("", "0[fill,grow]0", "0[]0"));
        searchField = new SearchField(DEFAULT_PLACEHOLDER_TEXT);
        searchField.setSearchListener(searchListener);
        searchField.setBackground(ImportApiDefinitionStyle.SEARCH_FIELD_BACKGROUND);
        searchField.setBorder(ImportApiDefinitionStyle.createSearchFieldDefaultBorder());
        searchField.setDefaultBorder(ImportApiDefinitionStyle.createSearchFieldDefaultBorder());
        searchField.setHoverBorder(ImportApiDefinitionStyle.createSearchFieldHoverBorder());
        searchFieldPanel.add(searchField);
        searchFieldPanel.setBorder(SwaggerHubSearchFilterComponentStyle.SEARCH_FIELD_BORDER);
        searchControlsPanel.setBackground(ImportApiDefinitionStyle.MAIN_PANEL_BACKGROUND);
        searchControlsPanel.add(searchFieldPanel);

        JPanel filterComboBoxPanel = new JPanel(
                new MigLayout("", "0[]0", "0[]0"));

        filterPanel = new FiltersPanel(project);
        filterPanel.getFiltersPopup().setSearchField(searchField);
        filterPanel.getFiltersPopup().addFilterListener(filterListener);
        filterPanel.getFiltersPopup().addLoadingListener(this);
        filterComboBoxPanel.add(filterPanel);
        filterComboBoxPanel.setBackground(ImportApiDefinitionStyle.MAIN_PANEL_BACKGROUND);
        filterComboBoxPanel.getAccessibleContext()
                .setAccessibleName("Filter");
        filterComboBoxPanel.getAccessibleContext()
                .setAccessibleDescription("");
        searchControlsPanel.add(filterComboBoxPanel);
        searchControlsPanel.setBackground(ImportApiDefinitionStyle.MAIN_PANEL_BACKGROUND);

        return searchControlsPanel;
    }

    /**
     * The default selection is made before the item listeners are attached, so building the UI
     * does not fire a table request. With no API key, Public API is preselected and the filter
     * show-panel stays hidden.
     */
    private JPanel createRadioButtonsPanel() {
        myAPIradio = ButtonFactory.createRadioButton("My API");
        myAPIradio.setActionCommand(MY_API_RADIO_ACTION_COMMAND);
        myAPIradio.setBorder(SwaggerHubSearchFilterComponentStyle.MY_API_RADIO_BORDER);
        myAPIradio.setForeground(ImportApiDefinitionStyle.MAIN_PANEL_FOREGROUND);

        publicAPIradio = ButtonFactory.createRadioButton("Public API");
        publicAPIradio.setActionCommand(PUBLIC_API_RADIO_ACTION_COMMAND);
        publicAPIradio.setBorder(SwaggerHubSearchFilterComponentStyle.PUBLIC_API_RADIO_BORDER);
        publicAPIradio.setForeground(ImportApiDefinitionStyle.MAIN_PANEL_FOREGROUND);

        boolean isPublicSelected = !isApiKeyExist();
        JRadioButton selectedRadioButton = isPublicSelected ? publicAPIradio : myAPIradio;

        selectedRadioButton.setSelected(true);
        filterPanel.setShowPanelVisible(myAPIradio.isSelected());

        myAPIradio.addItemListener(radioButtonListener);
        publicAPIradio.addItemListener(radioButtonListener);
        apiButtonGroup.add(myAPIradio);
        apiButtonGroup.add(publicAPIradio);

        JPanel radioButtonsPanel = new JPanel(
                new BorderLayout());

        JPanel boxPanel = new JPanel();
        boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));
        boxPanel.setBackground(ImportApiDefinitionStyle.MAIN_PANEL_BACKGROUND);
        boxPanel.add(myAPIradio);
        boxPanel.add(publicAPIradio);
        radioButtonsPanel.add(boxPanel, BorderLayout.WEST);
        radioButtonsPanel.setBorder(SwaggerHubSearchFilterComponentStyle.RADIO_BUTTON_PANEL_BOTTOM_BORDER);
        radioButtonsPanel.setBackground(ImportApiDefinitionStyle.MAIN_PANEL_BACKGROUND);

        return radioButtonsPanel;
    }

    /**
     * searchField must already exist, because the method reference passed to SwaggerHubApisTable
     * is bound to it here. Pagination starts at page 0, and this panel listens for both sorting
     * and page changes.
     */
    private JPanel createTablePanel() {
        tableModel = new SwaggerHubTableModel(null);
        tableModel.addColumns();
        swaggerHubTable = new SwaggerHubTable(tableModel);
        swaggerHubTable.addSortingListener(this);
        pagination = new SwaggerHubTablePagination();
        pagination.setPaginationListener(this);
        pagination.setCurrentPageIndex(0);
        swaggerHubTable.setSelectedCountListener(selectedCountListener);

        SwaggerHubApisTable swaggerHubApisTable = new SwaggerHubApisTable(swaggerHubTable, pagination,
                searchField::requestFocusTextField);
        swaggerHubApisTable.setPreferredSize(PREFERRED_SIZE);

        tableLoadingLayout = new CardLayout();
        tableLoadingCardPanel = new JPanel(tableLoadingLayout);

        tableLoadingCardPanel.add(swaggerHubApisTable, TABLE_CARD_NAME);
        tableLoadingCardPanel.add(createLoadingPanel(), LOADING_CARD_NAME);

        return tableLoadingCardPanel;
    }

    /**
     * Three rows: search controls, the "N selected" label, and the table, which is the only row
     * that grows.
     */
    private JPanel createCardContentPanel() {
        JPanel searchPanel = createSearchControlsPanel();
        JPanel tablePanel = createTablePanel();
        JPanel cardContent = new JPanel(
                new MigLayout("wrap", "0[fill, grow]0",
                        "0[]0[]6[fill, grow]0"));
        cardContent.setBackground(ImportApiDefinitionStyle.MAIN_PANEL_BACKGROUND);
        cardContent.add(searchPanel);
        selectedCountListener.setForeground(ImportApiDefinitionStyle.MAIN_PANEL_FOREGROUND);
        cardContent.add(selectedCountListener);
        cardContent.add(tablePanel);
        return cardContent;
    }

    private JPanel createCardLoginPanel() {
        JPanel cardLogin = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        loginButton = ButtonFactory.createDesktopWhiteButton(loginAction)
                .withText("Log In to SwaggerHub");
        cardLogin.add(loginButton);
        cardLogin.setBackground(ImportApiDefinitionStyle.MAIN_PANEL_BACKGROUND);
        return cardLogin;
    }

    /**
     * The animation file is picked once from the theme active at creation time.
     */
    private JPanel createLoadingPanel() {
        ImageIcon icon = UISupport.createImageIcon(
                ThemeUtils.isLightTheme() ? ANIMATION_PATH_LIGHT_THEME : ANIMATION_PATH_DARK_THEME);
        animationLabel = new JLabel(icon);

        animationLabel.getAccessibleContext()
                .setAccessibleName("Processing");

        JPanel loadingPanel = new JPanel(new BorderLayout());

        loadingPanel.add(animationLabel, BorderLayout.CENTER);

        return loadingPanel;
    }

    public int getTotalItemsSize() {
        return totalItemsSize;
    }

    public void setTotalItemsSize(int totalItemsSize) {
        this.totalItemsSize = totalItemsSize;
    }

    private void requestTableModelUpdate(int pageIndex) {
        requestApiDescriptors(pageIndex);
    }

    public void stopSearch() {
        cancelRequestWorkerOperation();
    }

    /**
     * Runs on the event thread via invokeLater, so it may be called from worker or popup threads.
     * The total is read when the task runs, not when it is queued. Selection info is refreshed
     * after the new rows are set, so the selected count matches what is shown.
     */
    public void updateTableModelData(int pageIndex, List<SwaggerApiDescriptionEntry> descriptors) {
        SwingUtilities.invokeLater(() -> {
            tableModel.setTableData(descriptors);
            pagination.setTotalItems(getTotalItemsSize());
            pagination.setCurrentPageIndex(pageIndex);

            swaggerHubTable.updateSelectionInfo();
            swaggerHubTable.repaint();
        });

    }

    /**
     * Any new search, filter or login starts over at page 0.
     */
    public void requestTableModelUpdate() {
        requestTableModelUpdate(0);
    }

    /**
     * The loading card is shown before the old worker is cancelled and the new one started. The
     * cancelled worker returns early in done(), so only the newest request hides the animation and
     * fills the table. Exceptions from execute() are only logged.
     */
    private void requestApiDescriptors(int pageIndex) {
        List<SwaggerApiDescriptionEntry> apiDescriptors = new ArrayList<>();

        showLoadingAnimation();
        cancelRequestWorkerOperation();
        requestWorker = new RequestWorker(apiDescriptors, pageIndex, true);

        try {
            requestWorker.execute();
        } catch (Exception ex) {
            Logging.logError(ex);
        }
    }

    /**
     * cancel(true) also interrupts the worker thread while its request is still running.
     */
    private void cancelRequestWorkerOperation() {
        if (requestWorker != null) {
            requestWorker.cancel(true);
        }
    }

    /**
     * Always accepts the page change; the table updates once the new page arrives.
     */
    @Override
    public boolean onPageChange(int targetPage) {
        requestTableModelUpdate(targetPage);
        return true;
    }

    /**
     * Detaches the listeners this panel registered and releases the child controls that need it.
     */
    @Override
    public void release() {
        if (pagination != null) {
            pagination.setPaginationListener(null);
            pagination.release();
        }

        if (myAPIradio != null) {
            myAPIradio.removeItemListener(radioButtonListener);
        }
        if (publicAPIradio != null) {
            publicAPIradio.removeItemListener(radioButtonListener);
        }
        if (searchField != null) {
            searchField.release();
        }
        if (swaggerHubTable != null) {
            swaggerHubTable.removeSelectedCountListener();
        }

        removeMouseListener(mouseListener);
    }

    /**
     * isApproved() is read after showDialog returns. On approval the credentials and service
     * manager are rebuilt from storage, the content card replaces the login card, and page 0 is
     * fetched.
     */
    private void onLoginButtonClick() {
        ConnectionDialog connectionDialog = new ConnectionDialog();
        UISupport.showDialog(connectionDialog);
        if (connectionDialog.isApproved()) {
            loadCredentials();
            contentCardLayout.show(contentCardPanel, CONTENT_CARD_NAME);
            requestTableModelUpdate();
        }
    }

    /**
     * Unlike a new search, a sort change keeps the current page index.
     */
    @Override
    public void onSort() {
        requestTableModelUpdate(pagination.getCurrentPageIndex());
    }

    /**
     * Focus moves to the animation label, whose accessible name is "Processing".
     * hideLoadingAnimation gives it back to the search text.
     */
    @Override
    public void showLoadingAnimation() {
        tableLoadingLayout.show(tableLoadingCardPanel, LOADING_CARD_NAME);
        animationLabel.requestFocus();
    }

    @Override
    public void hideLoadingAnimation() {
        searchField.requestFocusTextField();
        tableLoadingLayout.show(tableLoadingCardPanel, TABLE_CARD_NAME);
    }

    /**
     * Label that shows the selection count and tells the tab component whether anything is
     * selected (count above zero). It is created in a field initializer before the table exists,
     * so the constructor falls back to 0.
     */
    private class CurrentSelectedCountListener extends JLabel implements SelectedCountListener {
        private static final String COUNT_SELECTED_FORMAT = "{0} selected";
        private static final int DEFAULT_SELECTED_COUNT = 0;
        public CurrentSelectedCountListener() {
            setCount(swaggerHubTable == null
                    ? DEFAULT_SELECTED_COUNT : swaggerHubTable.getSelectedApis().size());
        }

        @Override
        public void selectedCountChanged(int count) {
            setCount(count);
            componentListener.onComponentChanged(
                    new TabbedComponentMessage(count > 0, TabbedComponentType.SWAGGERHUB));
        }

        private void setCount(int count) {
            setText(MessageFormat.format(COUNT_SELECTED_FORMAT, count));
        }
    }

    /**
     * Synchronous page-0 fetch for callers that cannot handle the checked exceptions; each service
     * error is logged and an empty list is returned.
     */
    public List<SwaggerApiDescriptionEntry> requestAPIs() {
        try {
            return requestAPIs(0);
        } catch (SwaggerHubBadApiKeyException | SwaggerHubBadConnectionException
                | SwaggerHubUnexpectedResponseException ex) {
            Logging.logError(ex);
            return new ArrayList<>();
        }
    }

    /**
     * Also runs on the worker thread and reads the search text, radio state and sort state there.
     * For example, popup params [F], search "pet", page size 10, page 2, descending sort and My
     * API give [F, Query("pet"), Limit(10), Page(2), Sort.NAME, Order.DESC, Filter.USER]. Unsorted
     * asks for update order ascending. Blank search text adds no Query.
     */
    private List<SwaggerApiDescriptionEntry> requestAPIs(int pageIndex) throws SwaggerHubBadApiKeyException,
            SwaggerHubBadConnectionException,
            SwaggerHubUnexpectedResponseException {
        List<SwaggerHubParam> params = new ArrayList<>(popupFilterParams);
        String searchText = searchField.getText();
        if (StringUtils.hasContent(searchText)) {
            params.add(new Query(searchText));
        }
        params.add(new Limit(pagination.getPageSize()));
        params.add(new Page(pageIndex));

        SwaggerHubTable.SortState currentSortState = swaggerHubTable.getCurrentSortState();
        if (currentSortState == SwaggerHubTable.SortState.UNSORTED) {
            params.add(Sort.UPDATED);
            params.add(Order.ASC);
        } else if (currentSortState == SwaggerHubTable.SortState.ASC) {
            params.add(Sort.NAME);
            params.add(Order.ASC);
        } else if (currentSortState == SwaggerHubTable.SortState.DESC) {
            params.add(Sort.NAME);
            params.add(Order.DESC);
        }

        if (myAPIradio.isSelected()) {
            params.add(Filter.USER);
        }
        return swaggerHubServiceManager.getApiService().getApis(params.toArray(SwaggerHubParam[]::new));
    }

    /**
     * A yes answer opens the preferences dialog at the page named by the account type constant.
     */
    private void showAccountConnectionErrorDialog(String userFriendlyMessage) {
        AccountConnectionErrorDialog dialog = new AccountConnectionErrorDialog(userFriendlyMessage);
        dialog.setAccountType(MIXPANEL_ACCOUNT_TYPE_PROPERTY_VALUE);
        UISupport.showDialog(dialog);
        if (dialog.isYesAnswer()) {
            SoapUIPreferencesAction.getInstance().show(MIXPANEL_ACCOUNT_TYPE_PROPERTY_VALUE);
        }
    }

    /**
     * Each entry carries the server's total match count, so the first one is enough. For example,
     * a page of 10 entries whose first reports 57 sets the total to 57. An empty list sets 0, and
     * a null list leaves the total unchanged.
     */
    private void updateTotalCount(List<SwaggerApiDescriptionEntry> apiDescriptors) {
        if (apiDescriptors == null) {
            return;
        }
        if (apiDescriptors.size() > 0) {
            SwaggerApiDescriptionEntry firstElement = apiDescriptors.get(0);
            setTotalItemsSize(firstElement.getTotalCount());
        } else {
            setTotalItemsSize(0);
        }
    }
}

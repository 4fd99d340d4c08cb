/*
 * Builds the drop-down panel of SwaggerHub search filters and turns the chosen options into search
 * parameters. Each filter option is a FilterPopupOptionLabel registered in paramsState under its
 * parameter object. Clicks, Enter and the Select All / Deselect All labels change those labels.
 * They then either call filter(), which rebuilds paramsToSend and passes it to the FilterListener,
 * or, when a project option is ticked, start a RequestWorker. The worker walks the project's REST
 * services off the event thread, runs one search per service through the listener, and passes the
 * matches back to the listener's table update on the event thread. paramsToSend is shared between
 * those threads and is rebuilt under this object's lock.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.filter;

import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.SearchField;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.FilterListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.animation.LoadingListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.filter.param.SwaggerHubProjectParameters;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHostType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceManager;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceUtils;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Owner;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Query;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Spec;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.SwaggerHubParam;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Visibility;
import com.welvitro.soapui.ui.common.cellrenderer.CellRendererStyle;
import com.welvitro.soapui.ui.common.cellrenderer.CellRendererStyle.SelectionState;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.miginfocom.swing.MigLayout;

import static com.welvitro.ready.core.Logging.logError;
import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.BORDER_COLOR;
import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.HOVERED_ROW_BACKGROUND;
import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.POPUP_NAME_LABEL_EMPTY_BORDER;
import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.POPUP_OPTION_LABEL_EMPTY_BORDER;
import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.SELECTED_ROW_BACKGROUND;
import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.WHITE_BACKGROUND;
import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_SPACE;

/**
 * Popup holding the filter options. addFilterListener must be called before any option is used,
 * because filter() and the worker call the listener without a null check. runWorker also needs
 * addLoadingListener first.
 */
public class FiltersPopup extends JPopupMenu implements Releasable {

    /**
     * Font of the Select All and Deselect All labels; HoverSelectLabelMouseListener restores it
     * when the pointer leaves, which drops the underline.
     */
    public static final Font SELECT_OPTIONS_FONT = FontFactory.createSemibold(12);

    private static final String SHOW_LABEL_TEXT = "Show";
    private static final String SHOW_LABEL_PUBLIC_OPTION_TEXT = "Public";
    private static final String SHOW_LABEL_PRIVATE_OPTION_TEXT = "Private";

    private static final String SWAGGER_SPEC_LABEL_TEXT = "Swagger Spec";
    private static final String SWAGGER_SPEC_LABEL_OAS2_OPTION_TEXT = "OAS2";
    private static final String SWAGGER_SPEC_LABEL_OAS3_OPTION_TEXT = "OAS3";
    private static final String SWAGGER_SPEC_LABEL_OAS3_1_OPTION_TEXT = "OAS3.1";
    private static final String SWAGGER_SPEC_LABEL_ASYNC_API_OPTION_TEXT = "AsyncAPI";
    private static final String SWAGGER_SPEC_LABEL_ALL_OPTION_TEXT = "All";
    private static final String SWAGGER_SPEC_ALL_COMMAND = "All";

    private static final String SWAGGER_IN_PROJECT_OPTION_TEXT = "In project";
    private static final String SWAGGER_UPDATE_AVAILABLE_OPTION_TEXT = "Update available";

    private static final String SELECT_ALL_FILTERS_OPTION_TEXT = "Select All";
    private static final String DESELECT_ALL_FILTERS_OPTION_TEXT = "Deselect All";

    /**
     * These capture parts of a definition URL path. For /apis/owner1/pets/1.0, OWNER_PATTERN stops
     * lazily at the first slash after /apis/ and gives owner1. NAME_PATTERN's greedy .* leaves
     * only the segment between the last two slashes, pets. VERSION_PATTERN takes what follows the
     * third slash, 1.0.
     */
    private static final Pattern OWNER_PATTERN = Pattern.compile("\\/apis\\/(.*?)\\/");
    private static final Pattern NAME_PATTERN = Pattern.compile("\\/apis\\/.*\\/(.*?)\\/");
    private static final Pattern VERSION_PATTERN = Pattern.compile("\\/apis\\/.*\\/.*\\/(.*)?");

    /**
     * May be null; then initComponents builds no project options and every project branch is
     * skipped.
     */
    private WsdlProject project;
    /**
     * When false, the "Show" panel is hidden on opening and updateStandardFilterParams sends
     * Visibility.ANY whatever the two visibility boxes say.
     */
    private boolean showPanelVisible = true;

    private JPanel container;
    private JPanel showOptionPanel;
    private FiltersPanel comboBox;
    /**
     * Kept in a field so release() can remove the same instance it added.
     */
    private FilterPopupMenuListener popupMenuListener = new FilterPopupMenuListener();
    private FilterListener filterListener;
    private LoadingListener loadingListener;
    /**
     * The most recently started worker; runWorker cancels it before starting a new one.
     */
    private RequestWorker requestWorker;
    /**
     * Maps each option's parameter (a Visibility, Spec or SwaggerHubProjectParameters value) to
     * its label; createContainerPanelLabel fills it, so a second label with the same parameter
     * would replace the first.
     */
    private Map<Object, FilterPopupOptionLabel> paramsState = new HashMap<>();
    /**
     * Starts as [Visibility.ANY] and is replaced by a new list on every rebuild; it is read and
     * rebuilt only inside synchronized (this) blocks.
     */
    private List<SwaggerHubParam> paramsToSend = new ArrayList<>();
    private SearchField searchField;
    /**
     * Used only in requestInProjectAPIs to fetch every version of an API when looking for a newer
     * one.
     */
    private SwaggerHubServiceManager swaggerHubServiceManager;

    /**
     * Credentials are loaded before the components are built, and the popup listener is added
     * last, once comboBox is assigned, because popupMenuWillBecomeVisible uses it.
     */
    FiltersPopup(FiltersPanel comboBox, @Nullable WsdlProject project) {
        this.project = project;

        loadCredentials();
        initComponents();

        this.comboBox = comboBox;
        this.addPopupMenuListener(popupMenuListener);
    }

    /**
     * Starting state: both visibility boxes ticked, "All" ticked among the specs, and both project
     * options unticked.
     */
    private void initComponents() {
        // container for most of the components
        container = new JPanel(new MigLayout("wrap,gap 0, ins 0", "[fill,grow,160px]", ""));

        // The panel is added with hidemode 2 so that, when popupMenuWillBecomeVisible hides it, it
        // takes no space in the column.
        showOptionPanel = createContainerPanel(true, SHOW_LABEL_TEXT);
        showOptionPanel.add(createContainerPanelLabel(SHOW_LABEL_PUBLIC_OPTION_TEXT, true, Visibility.PUBLIC, CellRendererStyle.IconType.CHECKBOX));
        showOptionPanel.add(createContainerPanelLabel(SHOW_LABEL_PRIVATE_OPTION_TEXT, true, Visibility.PRIVATE, CellRendererStyle.IconType.CHECKBOX));
        container.add(showOptionPanel, "hidemode 2");

        JPanel swaggerSpecPanel = createSpecContainerPanel(SWAGGER_SPEC_LABEL_TEXT);
        swaggerSpecPanel.add(createContainerPanelLabel(SWAGGER_SPEC_LABEL_OAS2_OPTION_TEXT, false, Spec.OAS2, CellRendererStyle.IconType.RADIO_BUTTON));
        swaggerSpecPanel.add(createContainerPanelLabel(SWAGGER_SPEC_LABEL_OAS3_OPTION_TEXT, false, Spec.OAS3, CellRendererStyle.IconType.RADIO_BUTTON));
        swaggerSpecPanel.add(createContainerPanelLabel(SWAGGER_SPEC_LABEL_OAS3_1_OPTION_TEXT, false, Spec.OAS3_1, CellRendererStyle.IconType.RADIO_BUTTON));
        swaggerSpecPanel.add(createContainerPanelLabel(SWAGGER_SPEC_LABEL_ASYNC_API_OPTION_TEXT, false, Spec.ASYNC_API, CellRendererStyle.IconType.RADIO_BUTTON));
        swaggerSpecPanel.add(createContainerPanelLabel(SWAGGER_SPEC_LABEL_ALL_OPTION_TEXT, true, Spec.ALL, CellRendererStyle.IconType.RADIO_BUTTON));
        swaggerSpecPanel.add(createSeparator());
        container.add(swaggerSpecPanel);

        // The project panel exists only when a project was given at construction, so paramsState
        // holds the two project keys only in that case.
        if (project != null) {
            JPanel projectRelatedOptionsPanel = createContainerPanel(false, "");
            projectRelatedOptionsPanel.add(createContainerPanelLabel(SWAGGER_IN_PROJECT_OPTION_TEXT, false, SwaggerHubProjectParameters.IN_PROJECT, CellRendererStyle.IconType.CHECKBOX));
            projectRelatedOptionsPanel.add(createContainerPanelLabel(SWAGGER_UPDATE_AVAILABLE_OPTION_TEXT, false, SwaggerHubProjectParameters.UPDATE_AVAILABLE, CellRendererStyle.IconType.CHECKBOX));
            projectRelatedOptionsPanel.add(createSeparator());
            container.add(projectRelatedOptionsPanel);
        }

        JPanel selectPanel = createSelectPanel();
        container.add(selectPanel);

        this.add(container);
        this.setBorder(SwaggerHubSearchFilterComponentStyle.createFilterComboboxPopupBorder());

        UISupport.setFocusLineBorder(this);
        // Default parameters before any filter has run; this matches the initial state, where both
        // visibility boxes are ticked and so map to ANY.
        paramsToSend.add(Visibility.ANY);
    }

    /**
     * Two columns with 12px side insets hold the two labels, left and right aligned. One hover
     * listener serves both because it reads the label from the event source.
     */
    private JPanel createSelectPanel() {
        JPanel selectPanel = new JPanel(new MigLayout("", "12[fill,grow][fill,grow,al right]12", "6[]4"));

        MouseListener hoverSelectLabelMouseListener = new HoverSelectLabelMouseListener();

        JLabel selectAllButton = createSelectOptionLabel(SELECT_ALL_FILTERS_OPTION_TEXT, true, SwingConstants.LEFT);
        selectAllButton.addMouseListener(hoverSelectLabelMouseListener);

        JLabel deselectAllButton = createSelectOptionLabel(DESELECT_ALL_FILTERS_OPTION_TEXT, false, SwingConstants.RIGHT);
        deselectAllButton.addMouseListener(hoverSelectLabelMouseListener);

        selectPanel.add(selectAllButton);
        selectPanel.add(deselectAllButton);

        return selectPanel;
    }

    /**
     * The label behaves as a button: mouse release or Enter runs selectDeselectOperation with the
     * given flag, and Space closes the whole popup.
     */
    private JLabel createSelectOptionLabel(String text, boolean shouldSelectAll, int horizontalAlignment){
        JLabel label = new JLabel(text, horizontalAlignment);
        label.setOpaque(true);
        label.setFocusable(true);
        label.setFont(SELECT_OPTIONS_FONT);
        label.setForeground(SwaggerHubSearchFilterComponentStyle.SELECT_OPTIONS_COLOR);
        label.setBorder(SwaggerHubSearchFilterComponentStyle.SELECT_OPTION_LABEL_EMPTY_BORDER);
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                selectDeselectOperation(shouldSelectAll);
            }
        });
        UISupport.setFocusLineBorder(label);
        label.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == VK_ENTER) {
                    selectDeselectOperation(shouldSelectAll);
                } else if (e.getKeyCode() == VK_SPACE) {
                    FiltersPopup.this.setVisible(false);
                }
            }
        });
        return label;
    }

    /**
     * Sets the options in bulk, then applies the same In project / Update available rule and the
     * same choice between filter() and runWorker() as openSelectedFilterPopup.
     */
    private void selectDeselectOperation(boolean shouldSelectAll) {
        for (FilterPopupOptionLabel popupOptionLabel : paramsState.values()) {
            // Only options in visible panels change, so the hidden "Show" options keep their
            // state. The spec options are radio buttons, so Select All chooses "All" alone.
            if (popupOptionLabel.getParent().isVisible()) {
                popupOptionLabel.setSelected(shouldSelectAll && (!(popupOptionLabel.param instanceof Spec) || popupOptionLabel.param == Spec.ALL));
            }
        }
        // A disabled label ignores setSelected, so the loop above cannot change In project while
        // it is disabled. Once re-enabled it is cleared here. With Update available ticked, it
        // stays disabled and frozen in its current state.
        if (project != null) {
            FilterPopupOptionLabel inProjectLabel = paramsState.get(SwaggerHubProjectParameters.IN_PROJECT);
            FilterPopupOptionLabel updateAvailableLabel = paramsState.get(SwaggerHubProjectParameters.UPDATE_AVAILABLE);
            if (updateAvailableLabel.isSelected()) {
                inProjectLabel.setDisabled(true);
            } else {
                inProjectLabel.setDisabled(false);
                inProjectLabel.setSelected(false);
            }
            // With no project option ticked, only standard parameters are needed and the search
            // runs at once; otherwise the per-service lookup runs in the worker.
            if (!inProjectLabel.isSelected() && !updateAvailableLabel.isSelected()) {
                filter();
            } else {
                runWorker();
            }
        } else {
            filter();
        }
    }

    /**
     * The host type is always APP. Without active credentials the manager is built with no API key
     * and no URL; otherwise the stored key and SwaggerHub URL are applied to the builder.
     */
    private void loadCredentials() {
        SwaggerHubServiceManager.Builder builder = new SwaggerHubServiceManager.Builder();
        SwaggerHubCredentials activeCredentials = SwaggerHubCredentialsStorage.instance().getActiveCredentials();
        builder.defaultHostType(SwaggerHostType.APP);

        if (activeCredentials == null) {
            swaggerHubServiceManager = builder.build();
            return;
        }

        builder.apiKey(activeCredentials.getAPIKey());
        SwaggerHubServiceUtils.normalizeBuilderParameters(activeCredentials.getUrlHolder().getSwaggerHubUrlValue(), builder);
        swaggerHubServiceManager = builder.build();
    }

    /**
     * Stores a single listener; a later call replaces the earlier one.
     */
    public void addFilterListener(FilterListener listener) {
        this.filterListener = listener;
    }

    public void addLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Replaces only the field; the option panels were laid out by initComponents at construction.
     */
    public void setProject(@Nullable WsdlProject project) {
        this.project = project;
    }

    /**
     * Takes effect on the panel the next time the popup opens, and on the parameters at the next
     * rebuild.
     */
    void setShowPanelVisible(boolean visible) {
        this.showPanelVisible = visible;
    }

    /**
     * A named panel gets an extra leading row for its title label; rows have 3px above the first,
     * no gap between options and 4px before the last listed row.
     */
    private JPanel createContainerPanel(boolean isNamed, String name) {
        return createContainerPanel(isNamed, name, isNamed ? "3[]0[]0[]4[]0" : "3[]0[]4[]0");
    }

    private JPanel createSpecContainerPanel(String name) {
        return createContainerPanel(true, name, "3[]0[]0[]0[]0[]4[]0");
    }

    /**
     * With one column and "wrap", every added component goes on its own row.
     */
    private JPanel createContainerPanel(boolean isNamed, String name, String rowConstraints) {
        JPanel panel = new JPanel(new MigLayout("wrap,gapy 0,ins 0", "[fill,grow]", rowConstraints));

        if (isNamed) {
            JLabel nameLabel = createNameLabel(name);
            panel.add(nameLabel);
        }

        return panel;
    }

    /**
     * The focus listener mirrors the mouse hover, so keyboard traversal shows the same highlighted
     * icon and background. Enter toggles the option as a click does, and Space closes the popup.
     */
    private FilterPopupOptionLabel createContainerPanelLabel(String optionName, boolean checked,
                                                             Object param, CellRendererStyle.IconType type) {
        FilterPopupOptionLabel label = new FilterPopupOptionLabel(optionName, checked, param, type);
        paramsState.put(param, label);
        label.setFocusable(true);
        label.setFocusTraversalKeysEnabled(true);
        label.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if(!label.isDisabled()) {
                    label.setIcon(CellRendererStyle.getIcon(label.getType(),
                            label.isSelected() ? SelectionState.CHECKED_HOVERED : SelectionState.UNCHECKED_HOVERED));
                    if(!label.isSelected()) {
                        label.setBackground(HOVERED_ROW_BACKGROUND);
                    }
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if(!label.isDisabled()) {
                    label.setIcon(CellRendererStyle.getIcon(label.getType(),
                            label.isSelected() ? SelectionState.CHECKED : SelectionState.UNCHECKED));
                }
                if(!label.isSelected()) {
                    e.getComponent().setBackground(WHITE_BACKGROUND);
                }
            }
        });
        label.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == VK_ENTER) {
                    openSelectedFilterPopup(label);
                } else if (e.getKeyCode() == VK_SPACE) {
                    FiltersPopup.this.setVisible(false);
                };
            }
        });
        return label;
    }

    private JLabel createNameLabel(String text) {
        JLabel label = new JLabel(text);
        label.setBorder(POPUP_NAME_LABEL_EMPTY_BORDER);
        label.setMinimumSize(new Dimension(getWidth(), 24));
        return label;
    }

    private JSeparator createSeparator() {
        JSeparator separator = new JSeparator();
        separator.setForeground(BORDER_COLOR);
        return separator;
    }

    public void setSearchField(SearchField searchField) {
        this.searchField = searchField;
    }

    /**
     * Builds the parameters under the lock and calls the listener outside it. The captured list
     * stays as built, because the next rebuild assigns a new list rather than clearing this one.
     */
    public void filter() {
        List<SwaggerHubParam> params;
        synchronized (this) {
            updateStandardFilterParams();
            params = paramsToSend;
        }
        filterListener.onFilteredSearch(params);
    }

    /**
     * Called from RequestWorker.done on the event thread with the worker's matches.
     */
    public void filter(List<SwaggerApiDescriptionEntry> responseAPIs) {
        filterListener.updateTableData(responseAPIs);
    }

    /**
     * Example: Public ticked and Private not gives [PUBLIC]. Both ticked, neither ticked, or a
     * hidden Show panel gives [ANY]. OAS3 ticked then gives [PUBLIC, OAS3], while "All" adds no
     * spec parameter at all.
     */
    private void updateStandardFilterParams(){
        paramsToSend = new ArrayList<>();
        boolean publicSelected = paramsState.get(Visibility.PUBLIC).isSelected();
        boolean privateSelected = paramsState.get(Visibility.PRIVATE).isSelected();
        if (publicSelected && privateSelected || (!publicSelected && !privateSelected) || !showPanelVisible) {
            paramsToSend.add(Visibility.ANY);
        } else {
            paramsToSend.add(publicSelected ? Visibility.PUBLIC : Visibility.PRIVATE);
        }
        // Every Spec value except ALL needs a label in paramsState, since the result of get is
        // used without a null check.
        for (Spec spec : Spec.values()) {
            if (spec != Spec.ALL && paramsState.get(spec).isSelected()) {
                paramsToSend.add(spec);
            }
        }
    }

    /**
     * Appends to the list that updateStandardFilterParams has just built, so it must run right
     * after it under the same lock. The query goes before the owner.
     */
    private void updateInProjectFilterParams(String url) {
        Matcher ownerMatcher = OWNER_PATTERN.matcher(url);
        Matcher nameMatcher = NAME_PATTERN.matcher(url);

        String owner = getParameterFromMatcher(ownerMatcher);
        String name = getParameterFromMatcher(nameMatcher);
        String searchFieldText = searchField.getText();
        // The search text is appended only when the URL name neither stands alone nor already
        // contains it. Example: name pets with text "" or "pet" gives "pets"; with text "shop"
        // gives "pets shop".
        String queryParameter = name + ((name != null) && (searchFieldText.equals("")) || (name != null) && name.contains(searchFieldText) ? "": " " + searchFieldText);
        Owner ownerToSend = new Owner(owner);
        if (StringUtils.hasContent(queryParameter)) {
            Query queryToSend = new Query(queryParameter);
            paramsToSend.add(queryToSend);
        }
        paramsToSend.add(ownerToSend);
    }

    /**
     * Uses find once, so each matcher is read for its first match only; returns null when the
     * pattern does not match.
     */
    @Nullable
    private String getParameterFromMatcher(Matcher matcher) {
        String result = null;
        if (matcher.find()) {
            result = matcher.group(1);
        }
        return result;
    }

    /**
     * Runs on the worker thread. Both option flags are read once, before the loop, and services
     * that are not RestServiceEx are skipped.
     */
    private List<SwaggerApiDescriptionEntry> requestInProjectAPIs() {
        boolean inProjectParameterSelected = paramsState.get(SwaggerHubProjectParameters.IN_PROJECT).isSelected();
        boolean updateAvailableParameterSelected = paramsState.get(SwaggerHubProjectParameters.UPDATE_AVAILABLE).isSelected();
        List<SwaggerApiDescriptionEntry> foundAPIsFromSwaggerHub = new ArrayList<>();
        List<Interface<? extends Operation>> apis = project.getInterfaceList();
        for (Interface<? extends Operation> api : apis) {
            if (api instanceof RestServiceEx) {
                RestServiceEx swaggerAPI = (RestServiceEx) api;
                String url = swaggerAPI.getDefinitionContext().getUrl();
                // The params are rebuilt for every service: the standard visibility and spec
                // filters first, then that service's owner and query. Without the rebuild, owners
                // and queries from earlier services would pile up in one request. The lock keeps
                // filter() on the event thread from rebuilding them at the same time.
                List<SwaggerHubParam> params;
                synchronized (this) {
                    updateStandardFilterParams();
                    updateInProjectFilterParams(url);
                    params = paramsToSend;
                }
                Matcher versionMatcher = VERSION_PATTERN.matcher(url);
                Matcher nameMatcher = NAME_PATTERN.matcher(url);
                String specName = getParameterFromMatcher(nameMatcher);
                String version = getParameterFromMatcher(versionMatcher);
                // A synchronous search per service, so the worker waits on each in turn.
                List<SwaggerApiDescriptionEntry> responseAPIs = filterListener.onInProjectSearch(params);
                // Keeps the first result whose spec name equals the name from the URL; when the
                // URL gave no name, nothing matches.
                SwaggerApiDescriptionEntry foundEntry = responseAPIs.stream().filter(entry -> entry.getSpecName().equals(specName)).findFirst().orElse(null);
                // In project alone keeps every match. Otherwise, which covers every case where
                // Update available is ticked, a match is kept only when the URL gave a version and
                // SwaggerHub has a newer one.
                if (inProjectParameterSelected && !updateAvailableParameterSelected) {
                    if (foundEntry != null) {
                        foundAPIsFromSwaggerHub.add(foundEntry);
                    }
                } else {
                    if (foundEntry != null && version != null) {
                        try {
                            List<SwaggerApiDescriptionEntry> definitionsToCompare = swaggerHubServiceManager.getApiService().getApis(foundEntry.getOwner(), foundEntry.getSpecName());
                            if (isMostRecentVersion(definitionsToCompare, version)) {
                                foundAPIsFromSwaggerHub.add(foundEntry);
                            }
                        } catch (Exception e) {
                            logError(e);
                        }
                    }
                }
            }
        }
        return removeDuplicates(foundAPIsFromSwaggerHub);
    }

    /**
     * Keeps the first of each group of entries that compareEntry treats as equal, changing the
     * given list in place. After a removal, i is stepped back so the element that shifted into
     * slot i is checked. Example: [A, B, A2] with A2 matching A leaves [A, B].
     */
    private List<SwaggerApiDescriptionEntry> removeDuplicates(List<SwaggerApiDescriptionEntry> list) {
        SwaggerApiDescriptionEntry next;
        for (int i = 0; i < list.size(); i++) {
            next = list.get(i);
            for (int j = 0; j < i; j++) {
                if (next.compareEntry(list.get(j))) {
                    list.remove(i);
                    i--;
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Finds the entry whose default version equals the project's version and returns true when any
     * entry was created after it. The result is false when no entry has that version, or when it
     * is the newest. Example: target created before one other entry gives true.
     */
    private boolean isMostRecentVersion(List<SwaggerApiDescriptionEntry> definitionsToCompare, String targetVersion) {
        Date[] versionsToCompare = definitionsToCompare.stream().map(SwaggerApiDescriptionEntry::getCreated).toArray(Date[]::new);
        Date targetVersionCreated = null;
        for (SwaggerApiDescriptionEntry entry : definitionsToCompare) {
            if (targetVersion.equals(entry.getDefaultVersion())) {
                targetVersionCreated = entry.getCreated();
                break;
            }
        }
        if (targetVersionCreated != null) {
            for (Date versionToCompare : versionsToCompare) {
                if (targetVersionCreated.before(versionToCompare)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Cancelling with interruption makes the old worker's done() skip its result, so only the
     * latest request reaches the table.
     */
    public void runWorker() {
        if (requestWorker != null) {
            requestWorker.cancel(true);
        }
        requestWorker = new RequestWorker();
        try {
            requestWorker.execute();
        } catch (Exception ex) {
            logError(ex);
        }
    }

    /**
     * Returns false without a project; in that case paramsState has no project keys and a lookup
     * would return null.
     */
    public boolean isProjectRelatedParamsSelected() {
        if (project != null) {
            return paramsState.get(SwaggerHubProjectParameters.IN_PROJECT).isSelected() || paramsState.get(SwaggerHubProjectParameters.UPDATE_AVAILABLE).isSelected();
        }
        return false;
    }

    /**
     * Records on the combo box whether the popup is open, and applies showPanelVisible to the Show
     * panel each time the popup opens.
     */
    private class FilterPopupMenuListener implements PopupMenuListener {

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            comboBox.setPopupShown(true);
            if (showPanelVisible) {
                showOptionPanel.setVisible(true);
            } else {
                showOptionPanel.setVisible(false);
            }
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            // The flag is cleared only after the events already queued on the event thread have
            // been handled.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    comboBox.setPopupShown(false);
                }
            });
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }
    }

    /**
     * Keeps its own selected and disabled flags rather than Swing's; param is the key under which
     * it sits in paramsState.
     */
    private class FilterPopupOptionLabel extends JLabel implements Releasable {

        private MouseListener filterPopupOptionMouseListener;
        private MouseMotionListener filterPopupOptionMouseMotionListener;

        private boolean selected;
        private boolean disabled;
        private Object param;
        private CellRendererStyle.IconType type;

        /**
         * disabled starts false, so setSelected(checked) here always takes effect and overrides
         * the checked state set by initUI.
         */
        FilterPopupOptionLabel(String text, boolean checked, Object param, CellRendererStyle.IconType type) {
            super(text);
            filterPopupOptionMouseListener = new FilterPopupOptionMouseListener();
            filterPopupOptionMouseMotionListener = new FilterPopupOptionMouseListener();
            this.param = param;
            this.type = type;
            initUI();
            setSelected(checked);
            initListeners();
        }

        private void initUI() {
            setMinimumSize(new Dimension(getWidth(), 24));
            setBorder(POPUP_OPTION_LABEL_EMPTY_BORDER);
            setOpaque(true);
            setHorizontalTextPosition(SwingConstants.RIGHT);
            setIcon(CellRendererStyle.getIcon(type, SelectionState.CHECKED));
            setSelected(true);
        }

        private void initListeners() {
            addMouseListener(filterPopupOptionMouseListener);
            addMouseMotionListener(filterPopupOptionMouseMotionListener);
        }

        public Object getParam() {
            return param;
        }

        public CellRendererStyle.IconType getType() {
            return type;
        }

        public void setParam(Object param) {
            this.param = param;
        }

        public boolean isDisabled() {
            return disabled;
        }

        /**
         * Disabling shows the checked-disabled icon but leaves the selected flag unchanged.
         * Re-enabling repaints icon and background from that flag.
         */
        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
            if (disabled) {
                setIcon(CellRendererStyle.getIcon(type, CellRendererStyle.SelectionState.CHECKED_DISABLED));
            } else {
                setSelected(isSelected());
            }
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Ignored while disabled, so neither clicks nor Select All can change a disabled option.
         */
        public void setSelected(boolean checked) {
            if(!isDisabled()) {
                selected = checked;
                setBackground(selected ? SELECTED_ROW_BACKGROUND : WHITE_BACKGROUND);
                setIcon(CellRendererStyle.getIcon(type, selected ? SelectionState.CHECKED : SelectionState.UNCHECKED));
            }
        }

        /**
         * Removes the two listener instances added by initListeners.
         */
        @Override
        public void release() {
            if (filterPopupOptionMouseListener != null){
                removeMouseListener(filterPopupOptionMouseListener);
            }
            if (filterPopupOptionMouseMotionListener != null){
                removeMouseMotionListener(filterPopupOptionMouseMotionListener);
            }
        }
    }

    /**
     * One class serves as both mouse and motion listener. mouseMoved, rather than mouseEntered,
     * reapplies the hover look on every move, so it returns after a click changes the state under
     * a still pointer.
     */
    private class FilterPopupOptionMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getComponent() instanceof FilterPopupOptionLabel) {
                FilterPopupOptionLabel label = (FilterPopupOptionLabel) e.getComponent();
                openSelectedFilterPopup(label);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (e.getComponent() instanceof FilterPopupOptionLabel) {
                FilterPopupOptionLabel label = (FilterPopupOptionLabel) e.getComponent();
                if (!label.isDisabled()) {
                    label.setIcon(CellRendererStyle.getIcon(label.getType(), label.isSelected() ? SelectionState.CHECKED_HOVERED : SelectionState.UNCHECKED_HOVERED));
                    if (!label.isSelected()) {
                        label.setBackground(HOVERED_ROW_BACKGROUND);
                    }
                }
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (e.getComponent() instanceof FilterPopupOptionLabel) {
                FilterPopupOptionLabel label = (FilterPopupOptionLabel) e.getComponent();
                if (!label.isDisabled()) {
                    label.setIcon(CellRendererStyle.getIcon(label.getType(), label.isSelected() ? SelectionState.CHECKED : SelectionState.UNCHECKED));
                }
                if (!label.isSelected()) {
                    e.getComponent().setBackground(WHITE_BACKGROUND);
                }
            }
        }
    }

    /**
     * Underlines a Select All / Deselect All label while the pointer is over it by deriving the
     * current font with UNDERLINE_ON.
     */
    private class HoverSelectLabelMouseListener extends MouseAdapter {
        @Override
        public void mouseEntered(MouseEvent e) {
            if (e.getSource() instanceof JLabel) {
                JLabel label = (JLabel) e.getSource();
                Font font = label.getFont();
                Map attributes = font.getAttributes();
                attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                label.setFont(font.deriveFont(attributes));
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (e.getSource() instanceof JLabel) {
                JLabel label = (JLabel) e.getSource();
                label.setFont(SELECT_OPTIONS_FONT);
            }
        }
    }

    /**
     * doInBackground runs off the event thread and gathers the results through the listeners. done,
     * on the event thread, hands them to filter unless the worker was cancelled, and always hides
     * the loading animation.
     */
    public class RequestWorker extends SwingWorker<List<SwaggerApiDescriptionEntry>, Integer> {
        /**
         * If requestInProjectAPIs threw, get() rethrows it as an ExecutionException, which is
         * logged, and the table keeps its previous data.
         */
        @Override
        protected void done() {
            try {
                if (!isCancelled()) {
                    filter(get());
                }
            } catch (InterruptedException | ExecutionException e) {
                logError(e);
            }
            loadingListener.hideLoadingAnimation();
        }

        @Override
        protected List<SwaggerApiDescriptionEntry> doInBackground() {
            loadingListener.showLoadingAnimation();
            return requestInProjectAPIs();
        }
    }

    /**
     * Drops both listener references and detaches the popup listener; the option labels keep their
     * own mouse listeners.
     */
    @Override
    public void release() {
        if (filterListener != null) {
            filterListener = null;
        }
        if (loadingListener != null) {
            loadingListener = null;
        }
        if (popupMenuListener != null) {
            this.removePopupMenuListener(popupMenuListener);
        }
    }

    /**
     * Flips an option (or selects a spec), then disables In project while Update available is
     * ticked, and picks filter() or runWorker() by the project options. Example: ticking Update
     * available freezes In project and starts the worker.
     */
    protected void openSelectedFilterPopup(FilterPopupOptionLabel label) {
        if(!label.isDisabled()) {
            label.setBackground(label.isSelected() ? WHITE_BACKGROUND : SELECTED_ROW_BACKGROUND);
            if (label.param instanceof Spec) {
                selectSpecLabel(label);
            } else {
                label.setSelected(!label.isSelected());
            }

            if (project != null) {
                FilterPopupOptionLabel inProjectLabel = paramsState.get(SwaggerHubProjectParameters.IN_PROJECT);
                FilterPopupOptionLabel updateAvailableLabel = paramsState.get(SwaggerHubProjectParameters.UPDATE_AVAILABLE);

                inProjectLabel.setDisabled(updateAvailableLabel.isSelected());

                if (!inProjectLabel.isSelected() && !updateAvailableLabel.isSelected()) {
                    filter();
                } else {
                    runWorker();
                }
            } else {
                filter();
            }
        }
    }

    /**
     * Behaves as a radio group. Selecting an unticked spec clears every other spec label, and
     * clicking the ticked one changes nothing, so one spec always stays selected.
     */
    private void selectSpecLabel(FilterPopupOptionLabel label) {
        if (!label.isSelected()) {
            label.setSelected(true);
            for (Spec spec : Spec.values()) {
                if (spec != label.param) {
                    FilterPopupOptionLabel specLabel = paramsState.get(spec);
                    if (specLabel != null) {
                        specLabel.setSelected(false);
                    }
                }
            }
        }
    }
}

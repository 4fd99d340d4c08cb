/*
 * Shows a non-modal Git dialog for the project selected in the workspace, with controls to connect
 * or create a repository when Git is not yet active for it, and otherwise Changes and History
 * tabs. showPanel creates or reuses the single static instance, points it at a project and shows
 * it. Project selection, rebuild and commit messages arrive over the event bus and either switch
 * the project or rebuild part of the UI. The Changes tab is assembled from GitPanelPart objects
 * held in a map keyed by id, and updateParts refreshes every part on a background thread.
 * Refreshes come from a 10-second timer, project saves and loads, and renames of the project.
 * dispose cancels the timer, stops its executor, leaves the event bus, releases the parts and
 * clears the static instance so the next showPanel builds a fresh dialog.
 */
package com.eviware.soapui.plugins.vcs.ui;

import com.eviware.soapui.events.project.ProjectSavedMessage;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.plugins.vcs.HistoryEntry;
import com.eviware.soapui.plugins.vcs.VcsLoadSaveSupport;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.actions.CreateLocalRepositoryAction;
import com.eviware.soapui.plugins.vcs.actions.CreateRemoteRepositoryAction;
import com.eviware.soapui.plugins.vcs.events.CreateCommitMessage;
import com.eviware.soapui.plugins.vcs.events.RebuildGitPanelMessage;
import com.eviware.soapui.plugins.vcs.ui.history.GitPanelHistoryTable;
import com.eviware.soapui.plugins.vcs.ui.history.GitPanelHistoryTableModel;
import com.eviware.soapui.plugins.vcs.ui.options.GitOptionPopupMenu;
import com.eviware.soapui.plugins.vcs.ui.parts.BranchStatusPart;
import com.eviware.soapui.plugins.vcs.ui.parts.CommitPushPart;
import com.eviware.soapui.plugins.vcs.ui.parts.GitBranchPart;
import com.eviware.soapui.plugins.vcs.ui.parts.GitMessagePart;
import com.eviware.soapui.plugins.vcs.ui.parts.GitStatePart;
import com.eviware.soapui.plugins.vcs.ui.parts.PullRequestCreationPart;
import com.eviware.soapui.plugins.vcs.ui.parts.UncommittedChangesListPart;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.integrations.git.LaunchGitPanelEvent;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.ui.style.DialogTabbedPaneUIStyle;
import com.welvitro.ready.ui.style.GitDialogStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableModel;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * At most one panel exists at a time through panelInstance; tabs, changesPane, historyPane,
 * tabsLayout and optionsPopup are replaced each time the content is rebuilt.
 */
@SuppressWarnings("deprecation")
public class GitPanel extends ReadyApiBaseDialog {

    private final Logger log = LoggerFactory.getLogger(GitPanel.class);

    private static final MessageSupport MESSAGES = MessageSupport.getMessages(GitPanel.class);
    /**
     * The default and hovered states of one icon; the options button's mouse listener swaps
     * between them on enter and exit.
     */
    private static final ImageIcon DEFAULT_BARS_ICON = SVGCollectionManager.getOrCreateImage("/bars.svg", SVGIconState.DEFAULT);
    private static final ImageIcon HOVERED_BARS_ICON = SVGCollectionManager.getOrCreateImage("/bars.svg", SVGIconState.HOVERED);
    /**
     * Each caption is used both as a tab label and as the CardLayout card name, so openTab can
     * show a card by the same string.
     */
    private static final String CHANGES_CAPTION = MESSAGES.get("tab.changes");
    private static final String HISTORY_CAPTION = MESSAGES.get("tab.history");
    /**
     * In seconds; used both as the initial delay and as the period of the refresh timer.
     */
    private static final long UPDATE_PERIOD = 10;
    public static final Dimension PREFERRED_SIZE = new Dimension(400, 600);

    /**
     * Set to null by dispose, so a later showPanel call creates a new dialog instead of reusing a
     * disposed one.
     */
    private static GitPanel panelInstance;
    /**
     * The History tab lists at most this many commits; one extra is fetched to tell whether a
     * "view all" button is needed.
     */
    private static final int MAX_NUMBER_OF_COMMITS = 20;
    /**
     * Positions in tabButtons, which match the order createActiveGitPanel creates the tab buttons:
     * Changes first, History second.
     */
    private static final int CHANGES_BUTTON_INDEX = 0;
    private static final int HISTORY_BUTTON_INDEX = 1;

    private WsdlProjectPro selectedProject;
    /**
     * Read by the background update thread while a rebuild on the calling thread clears and
     * refills it.
     */
    private final ConcurrentHashMap<String, GitPanelPart> parts;
    private JPanel tabs;
    private JPanel changesPane;
    private JPanel historyPane;
    /**
     * A button's position in this list is its tab index, so the list must be cleared before new
     * buttons are created on a rebuild.
     */
    private LinkedList<JComponent> tabButtons = new LinkedList<>();
    private CardLayout tabsLayout;
    private LocalProjectListener projectListener = new LocalProjectListener();
    private ScheduledFuture timer;
    private ScheduledExecutorService scheduledExecutorService;
    private JPanel contentPanel;
    private GitOptionPopupMenu optionsPopup;
    /**
     * clearContent does not reset this, so a rebuild reopens the tab that was last active.
     */
    private int activeTabButtonIndex = CHANGES_BUTTON_INDEX;

    /**
     * The first timer run comes UPDATE_PERIOD seconds after construction and repeats at that rate
     * until dispose cancels it.
     */
    protected GitPanel() {
        super(null, PREFERRED_SIZE);

        setMinimumSize(PREFERRED_SIZE);
        parts = new ConcurrentHashMap<>();

        setModal(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        EventBus.getEventBus().register(this);
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

        // Runs on the executor's single thread; updateParts itself then starts another thread for
        // the actual part updates.
        timer = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                updateParts();
            }
        }, UPDATE_PERIOD, UPDATE_PERIOD, TimeUnit.SECONDS);
    }

    /**
     * Entry point for showing the dialog: it makes the shared instance if needed, binds it to the
     * project, shows it and triggers an immediate refresh instead of waiting for the timer.
     */
    public static void showPanel(WsdlProject project) {
        if (panelInstance == null) {
            panelInstance = new GitPanel();
        }

        panelInstance.setSelectedProject(project);
        // setSelectedProject disposes the panel for a null or closed project, and dispose sets
        // panelInstance to null, so this check stops a disposed panel from being shown.
        if (panelInstance == null) {
            return;
        }
        panelInstance.show();
        panelInstance.updateParts();
        Analytics.getAnalyticsManager().trackEvent(new LaunchGitPanelEvent(ParameterType.ProductArea.TOOLBAR));

    }

    /**
     * Registration order is also the order in which parts are added to changesPane, and it must
     * line up with the row constraints chosen in createActiveGitPanel. With a remote there are
     * seven parts, and the uncommitted-changes list falls into the fourth row, the one marked
     * grow. Without a remote there are four parts after the connect button, and the list falls
     * into the third row, also the grow row.
     */
    private void buildParts(boolean isConnectedToRemote) {
        if (isConnectedToRemote) {
            registerGitPart(new GitStatePart(this));
        }

        registerGitPart(new GitBranchPart(this, isConnectedToRemote));
        if (isConnectedToRemote) {
            registerGitPart(new BranchStatusPart());
        }

        registerGitPart(new UncommittedChangesListPart(this));
        registerGitPart(new GitMessagePart());
        registerGitPart(new CommitPushPart(this, isConnectedToRemote));
        if (isConnectedToRemote) {
            registerGitPart(new PullRequestCreationPart());
        }
    }

    @Override
    public void dispose() {
        // The timer, the executor, the event bus registration and the parts all belong to this
        // instance, so all of them are torn down here.
        if (timer != null) {
            // Cancelling with interrupt stops the periodic refresh; the executor that ran it is
            // shut down below so its thread ends as well.
            timer.cancel(true);
        }
        timer = null;
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        // Unregistering stops selection and rebuild messages from reaching a disposed dialog.
        EventBus.getEventBus().unregister(this);

        clearContent();
        // Clearing the static reference lets the next showPanel call build a new panel.
        panelInstance = null;
        super.dispose();
    }

    /**
     * Releases everything a build created: parts, the content components and the options popup.
     * Tab buttons are cleared so that indices restart at zero for the buttons the next build
     * creates.
     */
    private void clearContent() {
        releaseParts();
        if (contentPanel != null) {
            contentPanel.removeAll();
        }
        if (optionsPopup != null) {
            optionsPopup.release();
        }
        tabButtons.clear();
    }

    /**
     * Passing the project already shown does nothing. A null or closed project disposes the whole
     * dialog. Any other project has listeners moved to it and the content rebuilt.
     */
    public void setSelectedProject(WsdlProject project) {
        if (project == this.selectedProject) {
            return;
        }

        if (selectedProject != null) {
            selectedProject.removePropertyChangeListener(projectListener);
            selectedProject.removeProjectListener(projectListener);
        }

        //Ensure that selected project doesn't change during Update Project operation
        if (VcsLoadSaveSupport.isUpdateProjectInProgress()) {
            return;
        }

        // A project that is not a WsdlProjectPro fails this cast with a ClassCastException.
        selectedProject = (WsdlProjectPro) project;

        if (selectedProject == null || !selectedProject.isOpen()) {
            dispose();
            return;
        }

        updateProjectName();
        // Does nothing until buildContent has created contentPanel, so before the first layout
        // only the title is updated.
        rebuildContent();

        if (selectedProject != null) {
            selectedProject.addPropertyChangeListener(projectListener);
            selectedProject.addProjectListener(projectListener);
        }
    }

    /**
     * Not filtered by project: a save of any project refreshes the parts for the currently
     * selected one.
     */
    @Handler
    public void onProjectSaved(ProjectSavedMessage projectSavedMessage) {
        updateParts();
    }

    /**
     * A message with no selected item passes null, which closes the panel. Otherwise the panel
     * follows the project that owns the selected item.
     */
    @Handler
    public void updateSelectedModelItem(ModelItemSelectionMessage modelItemSelectionMessage) {
        if (modelItemSelectionMessage == null || modelItemSelectionMessage.getItemSelected() == null) {
            setSelectedProject(null);
        } else {
            setSelectedProject((WsdlProject) ModelSupport.getModelItemProject(modelItemSelectionMessage.getItemSelected()));
        }
    }

    @Handler
    public void onRebuildGitPanelMessage(RebuildGitPanelMessage rebuildGitPanelMessage) {
        // Compared by identity, so a rebuild request for any other project is ignored.
        if (selectedProject == rebuildGitPanelMessage.getProject()) {
            rebuildContent();
        }
    }

    /**
     * After a commit only the History tab is rebuilt; the Changes parts are left to the normal
     * refresh paths.
     */
    @Handler
    public void onCreateCommit(CreateCommitMessage createCommitMessage) {
        if (selectedProject == createCommitMessage.getProject() && historyPane != null) {
            historyPane.removeAll();
            historyPane.add(createHistoryTabContent());
        }
    }

    /**
     * Each call starts a new thread, so calls from the timer, saves and loads can run at the same
     * time. selectedProject is read once, so every part in one pass is updated for the same
     * project even if the selection changes during the loop.
     */
    public void updateParts() {
        //Parts are updated on a separate thread, not on the caller's thread
        new Thread(() -> {
            WsdlProjectPro selected = selectedProject;
            for (GitPanelPart gitPanelPart : parts.values()) {
                try {
                    gitPanelPart.updatePanelContent(selected);
                } catch (Exception e) {
                    //a failing part must not stop the remaining parts from updating
                    log.error(e.getMessage(), e);
                }
            }
        }).start();
    }

    private void updateProjectName() {
        setTitle(getProjectTitle());
    }

    /**
     * When initLayout returns true, the dialog is docked to the right edge of the main frame,
     * below the main toolbar. For example, with a frame at 0,0 of 1600x900, a toolbar ending at
     * y=80 and a dialog width of 400, the bounds become x=1200, y=80, width 400, height 820.
     */
    protected void doBeforeShow() {
        // enforce a default location & size..

        if (initLayout()) {
            setResizable(true);

            Rectangle bounds = UISupport.getMainFrame().getBounds();

            JToolBar mainToolbar = UISupport.getMainToolBar();
            if (mainToolbar != null) {
                // calculate y coordinate of lowest part of toolbar
                int toolbarY = UISupport.convertToGlobalCoordinates(mainToolbar, 0, 0).y + mainToolbar.getBounds().height;

                // adjust mainframe bounds
                bounds.height -= toolbarY - bounds.y;
                bounds.y = toolbarY;
            }

            // Moves x to the frame's right edge minus the dialog width, and keeps the dialog's own
            // width.
            bounds.x += bounds.width - getWidth();
            bounds.width = getWidth();

            setBounds(bounds);
        }
    }

    @Override
    protected JComponent createFrameAndContent() {
        var frameAndContent = super.createFrameAndContent();
        // One growing column for the content and a second column fixed at zero width, with no
        // insets.
        frameAndContent.setLayout(new MigLayout("", "0[grow,fill]0[0!]0", "0[grow,fill]0"));
        return frameAndContent;
    }

    /**
     * Creates contentPanel, which rebuildContent requires; until this runs, rebuilds are skipped.
     */
    public JComponent buildContent() {
        contentPanel = new JPanel(new MigLayout("", "0[grow,fill]0", "0[grow,fill]0"));
        createContentBasedOnProjectState();

        return contentPanel;
    }

    /**
     * A project with Git active gets the tabbed panel; any other project gets the panel offering
     * to connect a remote or create a local repository.
     */
    private void createContentBasedOnProjectState() {
        if (GitIntegration.INSTANCE.isActivatedFor(selectedProject)) {
            contentPanel.add(createActiveGitPanel());
        } else {
            contentPanel.add(createInitGitPanel());
        }
    }

    /**
     * Throws away all parts and components, builds content again for the current project state,
     * and then refreshes the new parts in the background.
     */
    private void rebuildContent() {
        if (contentPanel == null) {
            return;
        }

        clearContent();
        createContentBasedOnProjectState();
        contentPanel.revalidate();
        contentPanel.repaint();
        updateParts();
    }

    /**
     * Centered column of at most 237 pixels: a title, a subtitle, the connect-to-remote button, an
     * "or" divider and the create-local button.
     */
    private JComponent createInitGitPanel() {
        var rootPanel = new JPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]0"));
        rootPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        var content = new JPanel(new MigLayout("align 50%"));
        content.setOpaque(false);

        JPanel midPanel = new JPanel(new MigLayout(
                "wrap",
                "[:237,center,grow,fill]",
                "48[]0[]16[:28,grow,fill]8[]8[:28,grow,fill]0"
        ));
        midPanel.setOpaque(false);

        var titleLabel = new JLabel(MESSAGES.get("connect.to.github"));
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        titleLabel.setFont(GlobalStyles.Fonts.createRegular(20));
        titleLabel.setFocusable(true);
        midPanel.add(titleLabel);

        titleLabel = new JLabel(MESSAGES.get("create.local.lable"));
        titleLabel.setFont(GlobalStyles.Fonts.createRegular(14));
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        titleLabel.setFocusable(true);
        midPanel.add(titleLabel);

        midPanel.add(ButtonFactory.createModalDialogButton(true)
                .withAction(new ConnectToRemoteRepoAction())
                .withSSize()
        );

        var orLabel = new JLabel(MESSAGES.get("or"));
        orLabel.setHorizontalAlignment(JLabel.CENTER);
        orLabel.setFont(GlobalStyles.Fonts.createRegular(12));
        orLabel.setForeground(GlobalStyles.Text.HEADER_COLOR);

        //Draws separator lines on both sides of the "or" label
        var dividerPanel = new JPanel(new MigLayout("", "0[:100,grow,fill]0", "0[center]0")) {
            @Override
            public void paint(Graphics g) {
                super.paint(g);
                g.setFont(orLabel.getFont());
                g.setColor(GitDialogStyle.SEPARATOR_COLOR);

                // The text is measured with the label's font set on the Graphics, so the gap
                // matches the width of the label drawn in the middle.
                String phrase = MESSAGES.get("or");
                Rectangle2D bounds = g.getFontMetrics().getStringBounds(phrase, g);

                int middleH = getHeight() / 2;
                g.drawLine(0, middleH, (int) (getWidth() / 2 - bounds.getWidth() / 2) - 16, middleH);
                g.drawLine((int) (getWidth() / 2 + bounds.getWidth() / 2) + 16, middleH, getWidth(), middleH);
            }
        };
        dividerPanel.setOpaque(false);
        dividerPanel.add(orLabel);

        midPanel.add(dividerPanel);

        midPanel.add(ButtonFactory.createWhiteButton()
                .withAction(new CreateLocalRepoAction())
                .withSSize()
        );

        content.add(midPanel);
        rootPanel.add(content);

        return rootPanel;
    }

    /**
     * Tab buttons are created before openTab runs, because setActiveButton reads them from
     * tabButtons by index. tabsLayout and tabs must also exist before openTab shows a card.
     */
    private JComponent createActiveGitPanel() {
        var rootPanel = new JPanel(new MigLayout("wrap", "0[grow,fill]0", "8[]8[grow,fill]0"));
        rootPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        var tabsPane = new JPanel(new MigLayout("", "0[]0[]0[]0[grow,fill]0", "0[bottom]0"));
        tabsPane.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        tabsPane.add(buildBottomLine());
        tabsPane.add(createTabButton(CHANGES_CAPTION));
        tabsPane.add(createTabButton(HISTORY_CAPTION));
        tabsPane.add(buildBottomLineWithButton());
        rootPanel.add(tabsPane);

        tabsLayout = new CardLayout();
        tabs = new JPanel(tabsLayout);
        changesPane = new JPanel();
        changesPane.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        tabs.add(changesPane, CHANGES_CAPTION);
        historyPane = new JPanel(new MigLayout("wrap", "20[grow,fill]20", "12[]12"));
        historyPane.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        tabs.add(historyPane, HISTORY_CAPTION);
        rootPanel.add(tabs);
        openTab(getActiveTabName());

        // The Changes layout has seven rows with a remote and five without, matching the number of
        // parts buildParts registers plus the connect button added below.
        boolean isConnectedToRemote = GitIntegration.INSTANCE.hasRemoteRepository(selectedProject);
        if (isConnectedToRemote) {
            changesPane.setLayout(new MigLayout("wrap", "0[grow,fill]0", "0[]20[]0[]20[grow,fill]20[push]28[]16[]20"));
        } else {
            changesPane.setLayout(new MigLayout("wrap", "0[grow,fill]0", "0[]20[]20[grow,fill]25[push]24[]20"));
            changesPane.add(createConnectToRemoteButton());
        }
        buildParts(isConnectedToRemote);

        historyPane.add(createHistoryTabContent());

        return rootPanel;
    }

    /**
     * Shown only when the project has no remote, as the first row of the Changes tab with a
     * separator line under it.
     */
    private JPanel createConnectToRemoteButton() {
        JPanel content = new JPanel(new MigLayout("", "20[grow, fill]20", "0[]8"));
        content.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        content.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GitDialogStyle.SEPARATOR_COLOR));

        Button connectToRemoteButton = ButtonFactory.createModalDialogPrimaryButton()
                .withAction(new ConnectToRemoteRepoAction(MESSAGES.get("connect.to.remote.short.button")))
                .withXSSize();
        content.add(connectToRemoteButton);
        return content;
    }

    /**
     * The button's index is looked up on each click rather than captured, so it reflects the
     * button's position in tabButtons at that moment.
     */
    private JComponent createTabButton(String capton) {
        JComponent button = new JLabel(capton);
        button.setFont(GlobalStyles.Fonts.createRegular(12));
        RoundedCornerBorder border = new RoundedCornerBorder(GlobalStyles.Common.SPLIT_PANE_BORDER_COLOR);
        border.setShouldHideBottomSide(true);
        button.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(4, 8, 4, 8)));
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only the primary mouse button switches tabs.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    activeTabButtonIndex = tabButtons.indexOf(button);
                    openTab(capton);
                }
            }
        });
        tabButtons.add(button);

        return button;
    }

    /**
     * The active tab gets the active border and background with its bottom edge open. Tabs to its
     * left hide their right side and tabs to its right hide their left side, so adjacent borders
     * do not double. Inactive tabs get a 1-pixel bottom line and 3 pixels of bottom padding
     * instead of 4, which keeps their height equal to the active tab.
     */
    private void setActiveButton(int activeButtonIndex) {
        JComponent button = tabButtons.get(activeButtonIndex);
        button.setOpaque(false);

        Border emptyBorder = BorderFactory.createEmptyBorder(4, 8, 4, 8);
        RoundedCornerBorder border = new RoundedCornerBorder(DialogTabbedPaneUIStyle.ACTIVE_TAB_BORDER_COLOR);
        border.setShouldHideBottomSide(true);
        button.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));
        button.setBackground(DialogTabbedPaneUIStyle.ACTIVE_TAB_BACKGROUND);

        border = new RoundedCornerBorder(DialogTabbedPaneUIStyle.TAB_BORDER_COLOR);
        border.setShouldHideBottomSide(true);
        border.setShouldHideRightSide(true);
        emptyBorder = BorderFactory.createEmptyBorder(4, 8, 3, 8);
        CompoundBorder compositeBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, DialogTabbedPaneUIStyle.ACTIVE_TAB_BORDER_COLOR),
                BorderFactory.createCompoundBorder(border, emptyBorder));
        for (int i = 0; i < activeButtonIndex; i++) {
            JComponent activeButton = tabButtons.get(i);
            activeButton.setOpaque(true);
            activeButton.setBorder(compositeBorder);
            activeButton.setBackground(DialogTabbedPaneUIStyle.TAB_BACKGROUND);
        }

        border = new RoundedCornerBorder(DialogTabbedPaneUIStyle.TAB_BORDER_COLOR);
        border.setShouldHideBottomSide(true);
        border.setShouldHideLeftSide(true);
        compositeBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, DialogTabbedPaneUIStyle.ACTIVE_TAB_BORDER_COLOR),
                BorderFactory.createCompoundBorder(border, emptyBorder));
        for (int i = activeButtonIndex + 1; i < tabButtons.size(); i++) {
            JComponent activeButton = tabButtons.get(i);
            activeButton.setOpaque(true);
            activeButton.setBorder(compositeBorder);
            activeButton.setBackground(DialogTabbedPaneUIStyle.TAB_BACKGROUND);
        }
    }

    /**
     * A null name, which getActiveTabName returns for an unknown index, is ignored. Analytics are
     * sent only when the History tab is opened.
     */
    private void openTab(String name) {
        if (name == null) {
            return;
        }
        if (activeTabButtonIndex == HISTORY_BUTTON_INDEX) {
            VcsUtils.sendAnalyticsActionGitDialog("Show History");
        }

        setActiveButton(activeTabButtonIndex);
        tabsLayout.show(tabs, name);
    }

    private String getActiveTabName() {
        switch (activeTabButtonIndex) {
            case CHANGES_BUTTON_INDEX: return CHANGES_CAPTION;
            case HISTORY_BUTTON_INDEX: return HISTORY_CAPTION;
        }

        return null;
    }

    private JPanel buildBottomLine() {
        JPanel line = new JPanel();
        line.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Common.SPLIT_PANE_BORDER_COLOR));
        line.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        return line;
    }

    /**
     * The popup is built for the current project on every rebuild, and clearContent releases the
     * previous one. It is also set as the button's component popup menu, which Swing shows on the
     * platform's popup trigger.
     */
    private JPanel buildBottomLineWithButton() {
        Button button = ButtonFactory.createSystemMenuButton()
                .withIcon(DEFAULT_BARS_ICON);

        optionsPopup = new GitOptionPopupMenu(selectedProject);

        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                button.setIcon(HOVERED_BARS_ICON);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                button.setIcon(DEFAULT_BARS_ICON);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Deferred to the event queue; the popup opens 5 pixels in from the button's right
                // edge and 7 pixels down.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Component component = e.getComponent();

                        optionsPopup.show(component, component.getWidth() - 5, 7);
                    }
                });
            }
        });
        button.setComponentPopupMenu(optionsPopup);

        JPanel panel = buildBottomLine();
        panel.setLayout(new MigLayout("", "push[]14", "0[bottom]0"));
        panel.add(button);

        return panel;
    }

    /**
     * The map is keyed by id, so a second part with the same id replaces the first in the map
     * while both contents remain in changesPane.
     */
    private void registerGitPart(GitPanelPart gitPanelPart) {
        if (gitPanelPart == null) {
            return;
        }

        parts.put(gitPanelPart.getId(), gitPanelPart);
        changesPane.add(gitPanelPart.createContent());
    }

    private String getProjectTitle() {
        if (selectedProject == null) {
            return MESSAGES.get("no.selected.project");
        }
        return selectedProject.getName();
    }

    /**
     * Content is removed from changesPane before each part's release is called, and the map is
     * emptied so updateParts cannot reach released parts.
     */
    private void releaseParts() {
        if (changesPane != null) {
            changesPane.removeAll();
        }
        for (GitPanelPart gitPart : parts.values()) {
            gitPart.release();
        }
        parts.clear();
    }

    private JComponent createHistoryTabContent() {
        // Asks for 21 entries; an empty result shows a "no commits" label instead of a table.
        List<HistoryEntry> latestCommitHistory = GitIntegration.INSTANCE.getProjectHistory(selectedProject, MAX_NUMBER_OF_COMMITS + 1); //+1 to check if number of commits > MAX_NUMBER_OF_COMMITS
        if (latestCommitHistory.size() == 0) {
            JLabel noCommitsLabel = new JLabel(MESSAGES.get("tab.history.no.commits.label"));
            noCommitsLabel.setFont(GlobalStyles.Fonts.createRegular(14));
            noCommitsLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
            return noCommitsLabel;
        }

        // True only when the 21st entry exists; in that case the layout adds a third row for the
        // "view all" button.
        boolean showViewAllCommitsButton = latestCommitHistory.size() > MAX_NUMBER_OF_COMMITS;
        JPanel content = new JPanel(new MigLayout("wrap", "0[grow,fill]0", showViewAllCommitsButton? "0[]16[]20[]0": "0[]16[]0"));
        content.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        JLabel yourLastCommitsLabel = new JLabel(MESSAGES.get("tab.history.your.last.20.commits.label"));
        yourLastCommitsLabel.setFont(GlobalStyles.Fonts.createRegular(16));
        yourLastCommitsLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        content.add(yourLastCommitsLabel);

        JTable historyTable = createHistoryTable(latestCommitHistory);
        CommonJScrollPane scrollPane = new CommonJScrollPane(historyTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(BorderFactory.createLineBorder(GlobalStyles.Common.LIGHT_BORDER_COLOR));
        JPanel upperRightCorner = new JPanel();
        upperRightCorner.setBackground(GlobalStyles.Table.HEADER_BACKGROUND_COLOR);
        upperRightCorner.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GitDialogStyle.SEPARATOR_COLOR));
        // Fills the corner above the vertical scrollbar with the header background and separator,
        // so it matches the table header.
        scrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, upperRightCorner);
        content.add(scrollPane);

        if (showViewAllCommitsButton) {
            content.add(ButtonFactory.createPreferenceButton()
                    .withAction(new ViewAllCommitsAction())
                    .withSSize()
            );
        }

        return content;
    }

    private JTable createHistoryTable(List<HistoryEntry> commitList) {
        // A view of at most the first 20 entries; with 21 fetched, the 21st is left out of the
        // table.
        List<HistoryEntry> commitsToShow = commitList.subList(0, Math.min(commitList.size(), MAX_NUMBER_OF_COMMITS));
        TableModel model = new GitPanelHistoryTableModel(commitsToShow);
        return new GitPanelHistoryTable(model);
    }

    /**
     * Returns null when no part has that id, as happens for parts that are registered only when a
     * remote exists.
     */
    public Object getPartData(String gitStatePartId) {
        GitPanelPart part = parts.get(gitStatePartId);
        if (part == null) {
            return null;
        }

        return part.getData();
    }

    /**
     * Unlike updateParts, this updates one part on the caller's thread; an unknown id does
     * nothing.
     */
    public void updatePanelContent(String partId) {
        GitPanelPart part = parts.get(partId);
        if (part == null) {
            return;
        }

        part.updatePanelContent(getSelectedProject());
    }

    public WsdlProjectPro getSelectedProject() {
        return selectedProject;
    }

    public void setDefaultValueForCommitMessage() {
        // Does nothing unless a part is registered under this exact id; a part of another type
        // under the same id would fail the cast.
        GitMessagePart part = (GitMessagePart) parts.get("GIT_MESSAGE_PART");
        if (part == null) {
            return;
        }

        part.setDefaultValueForMessageEditor();
    }

    /**
     * The no-argument form uses the long label on the initial panel; createConnectToRemoteButton
     * passes the short label.
     */
    private class ConnectToRemoteRepoAction extends AbstractAction {

        public ConnectToRemoteRepoAction() {
            this(MESSAGES.get("connect.to.remote.button"));
        }

        public ConnectToRemoteRepoAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            CreateRemoteRepositoryAction.initRemoteRepository(selectedProject);
        }
    }

    private class CreateLocalRepoAction extends AbstractAction {

        public CreateLocalRepoAction() {
            super(MESSAGES.get("create.local.button"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            CreateLocalRepositoryAction.initLocalRepository(selectedProject);
        }
    }

    /**
     * Attached only to the selected project; setSelectedProject moves it whenever the project
     * changes.
     */
    private class LocalProjectListener extends ProjectListenerAdapter implements PropertyChangeListener {

        public void afterLoad(Project project) {
            updateParts();
        }

        @Override
        public void beforeSave(Project project) {
            super.beforeSave(project);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only name changes matter here; they update the title and refresh the parts.
            if (evt != null && ModelItem.NAME_PROPERTY.equals(evt.getPropertyName())) {
                updateProjectName();
                updateParts();
            }
        }
    }

    private class ViewAllCommitsAction extends AbstractAction {

        public ViewAllCommitsAction() {
            super(MESSAGES.get("tab.history.view.all.commits.button"));
        }

        public void actionPerformed(ActionEvent e) {
            // Opens the full history for the selected project, beyond the 20 commits the tab
            // shows.
            VcsUtils.showFullCommitHistory(GitPanel.this.selectedProject);
        }
    }
}

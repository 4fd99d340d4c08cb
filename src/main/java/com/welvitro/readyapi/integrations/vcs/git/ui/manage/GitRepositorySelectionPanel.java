/*
 * Lets the user pick a remote repository reachable with given credentials, using a search field, a
 * title and a scrollable list of repository cards. Without a filter, the list shows the provider's
 * first page plus a button that appends later pages. With search text, it shows the provider's
 * search results with the text marked in names and descriptions. Each card can expand or collapse
 * its details and has a select button, which stores the card's clone URL and then forwards the
 * event to the caller's action, which reads the choice through getRepositoryCloneUrl. Provider
 * errors are logged, and a failure while reading the first page hides the whole panel.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.search.SearchField;
import com.welvitro.ready.util.search.SearchStateListener;
import com.welvitro.ready.util.search.SearchUtils;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;
import com.welvitro.readyapi.integrations.vcs.git.provider.Repository;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class GitRepositorySelectionPanel extends JPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(GitRepositorySelectionPanel.class);
    /**
     * Eight-pixel right margin in the list's background color. It is applied to the viewport only
     * while the vertical scrollbar takes up width, so cards do not touch the scrollbar.
     */
    private static final Border SCROLLBAR_MARGIN =
            BorderFactory.createMatteBorder(0, 0, 0, 8, GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
    /**
     * Full English month name, unpadded day and four-digit year, independent of the default
     * locale; shared by every card.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
    /**
     * Maximum description length handed to SearchUtils.cropAndMark when a card builds its
     * description.
     */
    private static final int DESCRIPTION_LIMIT = 170;

    private final RepositoryListPanel repositoryListPanel;
    private final Action selectAction;
    private final SearchField searchField;
    /**
     * Null until a select button is pressed; from then on it holds that card's clone URL.
     */
    private String repositoryCloneUrl = null;

    public GitRepositorySelectionPanel(UUID credentialsId, Action selectAction) {
        // One column with 20-pixel side insets; the rows are the search field, the title, and the
        // list, which takes the remaining height.
        super(new MigLayout("wrap", "20[fill,grow]20", "8[]8[]8[fill,grow]0"));

        setOpaque(false);
        this.selectAction = selectAction;
        repositoryListPanel = new RepositoryListPanel(credentialsId);
        // The search field gets the list panel as its SearchStateListener.
        searchField = new SearchField(repositoryListPanel);

        add(searchField);
        add(buildTitle());

        CommonJScrollPane commonJScrollPane = new CommonJScrollPane();
        commonJScrollPane.setBorder(null);
        commonJScrollPane.getVerticalScrollBar().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // A zero width means the scrollbar currently takes no room, so the margin is
                // dropped. The relayout is queued with invokeLater so it runs after this resize
                // event is handled.
                commonJScrollPane.setViewportBorder(commonJScrollPane.getVerticalScrollBar().getWidth() > 0 ?
                        SCROLLBAR_MARGIN : null);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        GitRepositorySelectionPanel.this.updateUI();
                    }
                });
            }

            @Override
            public void componentShown(ComponentEvent e) {
                commonJScrollPane.setViewportBorder(SCROLLBAR_MARGIN);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        GitRepositorySelectionPanel.this.updateUI();
                    }
                });
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                commonJScrollPane.setViewportBorder(null);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        GitRepositorySelectionPanel.this.updateUI();
                    }
                });
            }
        });
        commonJScrollPane.setViewportView(repositoryListPanel);
        add(commonJScrollPane);
    }

    private JLabel buildTitle() {
        JLabel title = new JLabel(messages.get("GitRepositorySelectionPanel.Repositories.List.Title"));
        title.setFont(GlobalStyles.Fonts.createSemiboldOption());
        title.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
        return title;
    }

    public String getRepositoryCloneUrl() {
        return repositoryCloneUrl;
    }

    /**
     * Holds the cards. text is the current filter, null when unfiltered, and each new card uses it
     * for marking and for its initial details state.
     */
    private class RepositoryListPanel extends JPanel implements SearchStateListener {
        private final UUID credentialsId;
        private String text;

        private RepositoryListPanel(UUID credentialsId) {
            super(new MigLayout("wrap,fillx", "0[fill]0"));
            this.credentialsId = credentialsId;
            // Loads the first unfiltered page while the panel is being built, so the provider is
            // contacted as soon as this panel is created.
            clearFilterText();
            setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        }

        public void setFilterText(String text) {
            // Search results replace the whole list and no more-elements button is added, so
            // results are not paged here.
            removeAll();
            this.text = text;
            try {
                fill(ProviderFactory.createProvider(credentialsId).searchRepositories(credentialsId, text), false);
            } catch (GitException e) {
                // The list stays empty, because the old cards were already removed.
                Logging.logError(e);
            }
        }

        public void clearFilterText() {
            removeAll();
            text = null;
            Iterator<List<Repository>> pageRepositories = null;
            try {
                pageRepositories = ProviderFactory.createProvider(credentialsId)
                        .getRepositoriesPageIterator(credentialsId);
                // An iterator with no pages leaves the list empty and adds no button.
                if (pageRepositories.hasNext()) {
                    try {
                        fill(pageRepositories.next(), false);
                        // The button is added after the cards and keeps the iterator, so each
                        // later click continues from the page after this one.
                        add(ButtonFactory.createWhiteButton().withAction(new MoreElementsAction(pageRepositories)));
                    } catch (Exception e) {
                        Logging.logError(e);
                        // A failure reading the first page hides this whole selection panel, not
                        // only the list.
                        GitRepositorySelectionPanel.this.setVisible(false);
                    }
                }
            } catch (GitException e) {
                Logging.logError(e);
            }
        }

        /**
         * Example: 10 cards plus the button make 11 components, so a paged card goes to index 10
         * and the button shifts to 11; the next card then goes to index 11. With paged false,
         * index -1 appends at the end, which the first page and search results use.
         */
        private void fill(List<Repository> repositories, boolean paged) {
            for (Repository repository : repositories) {
                // When paging, insert before the trailing "more" button
                add(new RepositoryPanel(repository, text), paged ? (getComponentCount() - 1) : -1);
            }
            // Deferred so the relayout runs after the current event, once all cards of this batch
            // are in place.
            SwingUtilities.invokeLater(GitRepositorySelectionPanel.this::updateUI);
        }

        private class MoreElementsAction extends AbstractAction {
            private final Iterator<List<Repository>> pageIterator;

            public MoreElementsAction(Iterator<List<Repository>> pageIterator) {
                super(messages.get("GitRepositorySelectionPanel.MoreElementsAction.Name"));
                this.pageIterator = pageIterator;
                // A result with a single page disables the button from the start.
                setEnabled(pageIterator.hasNext());
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                if (pageIterator.hasNext()) {
                    try {
                        fill(pageIterator.next(), true);
                    } catch (Exception ex) {
                        Logging.logError(ex);
                        setEnabled(false);
                    }
                }
                // The button stays enabled only while the iterator reports another page.
                setEnabled(pageIterator.hasNext());
            }
        }
    }

    private class RepositoryPanel extends JPanel {
        private static final int NAME_FONT_SIZE = 14;
        private static final int LAST_UPDATED_FONT_SIZE = 13;
        private static final int DESCRIPTION_FONT_SIZE = 13;
        private final JLabel lastUpdatedLabel;
        private final JEditorPane descriptionLabel;
        private final JPanel descriptionPanel;
        private boolean isDetailsVisible;

        public RepositoryPanel(Repository repository, String text) {
            // Three columns: the name on the left, pushed away from the toggle and select buttons.
            // hidemode 3 takes hidden detail rows out of the layout, so collapsed cards take no
            // extra height.
            super(new MigLayout("wrap,hidemode 3", "8[]push[]8[]8",
                    "8[fill]8[fill]8[fill]8"));
            setBorder(BorderFactory.createLineBorder(GlobalStyles.getDefaultBorderColor()));

            JLabel repositoryName = new JLabel(SearchUtils.markCaption(repository.getName(), text));
            repositoryName.setFont(GlobalStyles.Fonts.createSemibold(NAME_FONT_SIZE));
            add(repositoryName);
            // Set before the toggle action is built, because its constructor reads this flag for
            // its first icon. Details start open only when the search text has content, so search
            // results appear expanded and the unfiltered list collapsed.
            isDetailsVisible = StringUtils.hasContent(text);

            add(ButtonFactory.createWhiteButton()
                    .withAction(new ToggleRepositoryDetailsAction(this)));
            add(ButtonFactory.screenLevelActionButton(
                    new SelectRepositoryAction(repository.getCloneUrl()), ""));

            // Stays empty when the repository has no update date, so the message gets an empty
            // date argument.
            String lastDateUpdate = "";
            if (repository.getLastUpdated() != null) {
                lastDateUpdate = DATE_FORMAT.format(repository.getLastUpdated());
            }
            lastUpdatedLabel = new JLabel(messages.get(
                    "GitRepositorySelectionPanel.RepositoryPanel.Last.updated.and.privacy.state",
                    lastDateUpdate, (repository.isPrivate() ? "Private" : "Public")));

            add(lastUpdatedLabel, "span");
            lastUpdatedLabel.setFont(GlobalStyles.Fonts.createRegular(LAST_UPDATED_FONT_SIZE));

            String description = repository.getDescription();
            // Without a description, no description widgets are built and both fields stay null,
            // which applyDetailsVisibility checks.
            if (StringUtils.hasContent(description)) {
                descriptionPanel = new JPanel(
                        new MigLayout("wrap", "0[fill,grow]0", "0[grow]0"));
                String htmlText = SearchUtils.cropAndMark(description, text, DESCRIPTION_LIMIT);
                descriptionLabel = new JEditorPane("text/html", htmlText);
                // A zero minimum lets the layout shrink the pane below its preferred HTML width,
                // so together with wmax 100% the description stays within the card's width.
                descriptionLabel.setMinimumSize(new Dimension(0, 0));
                descriptionLabel.setFont(GlobalStyles.Fonts.createRegular(DESCRIPTION_FONT_SIZE));
                descriptionLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
                // Not editable and not focusable, so the pane acts as a read-only label.
                descriptionLabel.setEditable(false);
                descriptionLabel.setFocusable(false);
                // Makes the HTML pane use the font and foreground color set above instead of its
                // own defaults.
                descriptionLabel.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
                descriptionPanel.add(descriptionLabel, "wmax 100%");
                add(descriptionPanel, "span,grow");
            } else {
                descriptionLabel = null;
                descriptionPanel = null;
            }
            applyDetailsVisibility();
        }

        public void toggleDetails() {
            isDetailsVisible = !isDetailsVisible;
            applyDetailsVisibility();
        }

        /**
         * The last-updated line and the description, when present, share one visibility flag.
         */
        private void applyDetailsVisibility() {
            lastUpdatedLabel.setVisible(isDetailsVisible);
            if (descriptionPanel != null) {
                descriptionPanel.setVisible(isDetailsVisible);
            }
        }

        public boolean isDetailsVisible() {
            return isDetailsVisible;
        }

    }

    /**
     * Static, so it reaches its card only through the panel passed to the constructor.
     */
    private static class ToggleRepositoryDetailsAction extends AbstractAction {
        private static final Icon ANGLE_DOUBLE_DOWN =
                SVGCollectionManager.getOrCreateImage("/dbl_arrow_down.svg", SVGIconState.DEFAULT);
        private static final Icon ANGLE_DOUBLE_UP =
                SVGCollectionManager.getOrCreateImage("/dbl_arrow_up.svg", SVGIconState.DEFAULT);
        private final RepositoryPanel repositoryPanel;
        private static Icon collapseDetailsIcon;
        private static Icon expandDetailsIcon;

        public ToggleRepositoryDetailsAction(RepositoryPanel repositoryPanel) {
            this.repositoryPanel = repositoryPanel;
            switchIcon(repositoryPanel.isDetailsVisible());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            repositoryPanel.toggleDetails();
            switchIcon(repositoryPanel.isDetailsVisible());
        }

        public void switchIcon(boolean detailsVisibility) {
            // Open details show the upward double arrow, and closed details show the downward one.
            if (detailsVisibility) {
                putValue(Action.SMALL_ICON, getExpandDetailsIcon());
            } else {
                putValue(Action.SMALL_ICON, getCollapseDetailsIcon());
            }
        }

        /**
         * The lazy static fields only ever receive the icon constants, so these methods return the
         * same icons on every call.
         */
        private Icon getCollapseDetailsIcon() {
            if (collapseDetailsIcon == null) {
                collapseDetailsIcon = ANGLE_DOUBLE_DOWN;
            }
            return collapseDetailsIcon;
        }

        private Icon getExpandDetailsIcon() {
            if (expandDetailsIcon == null) {
                expandDetailsIcon = ANGLE_DOUBLE_UP;
            }
            return expandDetailsIcon;
        }
    }

    private class SelectRepositoryAction extends AbstractAction {
        private final String repositoryUrl;

        public SelectRepositoryAction(String repositoryUrl) {
            super(messages.get("GitRepositorySelectionPanel.Select.repository.button.caption"));
            this.repositoryUrl = repositoryUrl;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Stored before forwarding so the caller's action can read getRepositoryCloneUrl while
            // it handles this event.
            repositoryCloneUrl = repositoryUrl;
            selectAction.actionPerformed(e);
        }
    }
}

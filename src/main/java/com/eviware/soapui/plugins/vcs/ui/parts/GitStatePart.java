/*
 * Shows the selected project's Git state in a strip with a status label and a Pull button. The
 * label reports how long ago the last pull happened, and its icon and tooltip report whether a
 * test connection to the remote succeeded. updatePanelContent does the slow work (reading pull
 * time, fetching credentials, testing the connection) on the calling thread. It then posts only
 * the Swing changes to the event thread. The Pull action saves the project, pulls inside a
 * progress dialog and reloads the project when anything changed, then asks the owning GitPanel to
 * refresh all parts.
 */
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.TimeUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ProgressDialogWithResult;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.welvitro.ready.ui.style.GitDialogStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsCache;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonBuilder;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GitStatePart implements GitPanelPart {
    private final static MessageSupport messages = MessageSupport.getMessages(GitStatePart.class);

    /**
     * One minute in milliseconds; pulls newer than this are reported as "just now".
     */
    private static final long JUST_NOW_PERIOD = 60 * 1000;
    /**
     * Pulls younger than this many hours get a relative time; older ones get an absolute date and
     * time.
     */
    private static final int LAST_HOURS = 24;

    private final Logger log = LoggerFactory.getLogger( CommitPushPart.class );
    private static final String GIT_STATE_PART_ID = "GIT_STATE";

    private JPanel rootPanel;
    private JLabel statusLabel;
    private GitPanel owner;
    /**
     * The icons are static, so they are loaded once on first use and shared by every instance.
     */
    private static Icon spinnerIcon;
    private static Icon errorIcon;
    private static Icon okIcon;
    private Button pullButton;

    public GitStatePart( GitPanel owner ) {
        this.owner = owner;
    }

    @Override
    public String getId() {
        return GIT_STATE_PART_ID;
    }

    @Override
    public JPanel createContent() {
        // The panel is built once and reused until release() clears it.
        if( rootPanel != null ) {
            return rootPanel;
        }

        // The first column holds the label and grows to fill the width, with a 20px left margin.
        // The button sits in a second column 8px after it, followed by a 20px right margin.
        rootPanel = new JPanel( new MigLayout( "",
                "20[al left,grow,fill, push]" +
                "8[]" +
                "20",
                "0[]8" ) );

        rootPanel.setBackground( GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR );
        rootPanel.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, GitDialogStyle.SEPARATOR_COLOR ) );

        statusLabel = new JLabel();
        // Placeholder text and spinner stay until the first updatePanelContent call replaces them.
        statusLabel.setText( messages.get( "git.state.label.updating" ) );
        statusLabel.setIcon( getSpinnerIcon() );

        rootPanel.add( statusLabel );

        pullButton = ButtonBuilder.preference().withAction( new PullAction() ).build().withXSSize();

        rootPanel.add( pullButton );

        // Sets the button state at once, so it is right before any status update arrives.
        updatePullButtonState( owner.getSelectedProject() );

        return rootPanel;
    }

    @Override
    public void updatePanelContent( WsdlProjectPro selectedProject ) {
        final String newText;
        final long lastPullTime = GitCommandHelper.getLastPullTime( selectedProject );
        // A non-positive pull time is treated as "never pulled".
        if( lastPullTime <= 0 ) {
            newText = messages.get( "git.state.label.never" );
        }
        else if( System.currentTimeMillis() - lastPullTime < JUST_NOW_PERIOD ) {
            newText = messages.get( "git.state.label.pulled.just.now" );
        }
        else if( TimeUnit.MILLISECONDS.toHours( System.currentTimeMillis() - lastPullTime ) < LAST_HOURS ) {

            newText = String.format( messages.get( "git.state.label.pulled.less.that.day" ),
                    TimeUtils.formatTime( lastPullTime, System.currentTimeMillis() ) );
        }
        else {
            final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern( ReadyApiUiConstants.DATE_MEDIUM_LOCAL_PATTERN );
            final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern( ReadyApiUiConstants.TIME_SHORT_LOCAL_PATTERN );

            final Date date = new Date( lastPullTime );
            // The pull time is shown in the system's default time zone.
            final LocalDateTime localDateTime = date.toInstant().atZone( ZoneId.systemDefault() ).toLocalDateTime();

            newText = String.format( messages.get( "git.state.label.pulled.more.that.day" ),
                    localDateTime.format( dateFormatter ), localDateTime.format( timeFormatter ) );
        }

        String newHint;
        Icon newIcon;
        final String remoteUrl = GitCommandHelper.getRemoteRepositoryUrl( selectedProject );
        // Without a remote URL no connection test is tried and the label shows the error icon with
        // the "not connected" hint.
        if( StringUtils.hasContent( remoteUrl ) ) {
            try {
                final Credentials gitCredentials = CredentialsCache.getActualisedGitCredentials( remoteUrl );
                if( gitCredentials != null ) {
                    // Any connection failure is expected to surface as one of the caught
                    // exceptions, whose message then becomes the tooltip.
                    GitCommandHelper.testConnection( remoteUrl, gitCredentials );
                    newHint =  String.format( messages.get( "git.state.label.hint.connected.to.provider" ), gitCredentials.getName() );
                    newIcon = getOkIcon();
                }
                else {
                    // Missing credentials are thrown as a GitException so they reuse the catch
                    // block's error-icon path. The tooltip then shows this exception's message.
                    throw new GitException( new Exception( messages.get( "unable.to.get.credentials" ) ) );
                }
            }
            catch( VcsIntegrationException | GitException e ) {
                newHint = e.getMessage();
                newIcon = getErrorIcon();
            }
        }
        else {
            newHint = messages.get( "git.state.label.hint.not.connected" );
            newIcon = getErrorIcon();
        }

        // Copies into final locals because the lambda below needs effectively final values, and
        // newHint and newIcon are assigned on several branches.
        final String finalNewHint = newHint;
        final Icon finalNewIcon = newIcon;
        // Only component updates run on the event thread, after the slow checks above have
        // finished on the caller's thread.
        SwingUtilities.invokeLater( () -> {
            statusLabel.setText( newText );
            statusLabel.setToolTipText( finalNewHint );
            statusLabel.setIcon( finalNewIcon );
            statusLabel.revalidate();
            statusLabel.repaint();
            updatePullButtonState( selectedProject );
        } );
    }

    /**
     * Pulling is blocked while the project has uncommitted changes; the tooltip explains why the
     * button is disabled.
     */
    private void updatePullButtonState(WsdlProjectPro selected) {
        if( GitIntegration.INSTANCE.hasUncommittedChanges( selected ) ) {
            pullButton.setEnabled( false );
            pullButton.setToolTipText( messages.get( "git.panel.pull.button.tooltip" ) );
        }
        else {
            pullButton.setEnabled( true );
            pullButton.setToolTipText( null );
        }
    }

    private Icon getErrorIcon() {
        if( errorIcon == null ) {
            errorIcon = SVGCollectionManager.getOrCreateImage( "/exclamation_circle.svg", SVGIconState.DEFAULT);
        }
        return errorIcon;
    }

    private Icon getOkIcon() {
        if( okIcon == null ) {
            okIcon = SVGCollectionManager.getOrCreateImage( "/check_circle.svg", SVGIconState.DEFAULT);
        }
        return okIcon;
    }

    private Icon getSpinnerIcon() {
        if( spinnerIcon == null ) {
            spinnerIcon = SVGCollectionManager.getOrCreateImage( "/spinner_icon.svg", SVGIconState.DEFAULT);
        }
        return spinnerIcon;
    }

    @Override
    public void release() {
        // Drops the panel so a later createContent builds a fresh one. statusLabel and pullButton
        // keep pointing at the old components until then.
        if( rootPanel != null ) {
            rootPanel.removeAll();
        }
        rootPanel = null;
    }

    @Override
    public Object getData() {
        // This part exposes no data to the owning panel.
        return null;
    }

    private class PullAction extends AbstractAction {

        public PullAction() {
            super( messages.get( "GitStatus.Pull.caption"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The analytics event is sent on every click, even when the pull is later skipped or
            // fails.
            VcsUtils.sendAnalyticsActionGitDialog( "Pull" );
            try
            {
                // The wait cursor is reset in the finally block, whatever path the action takes.
                owner.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

                // Proceeds only when the helper confirms a remote repository is set up for the
                // project; otherwise nothing more happens.
                if(VcsUtils.addRemoteRepositoryForVcs(owner.getSelectedProject()))
                {
                    // Saves before pulling and works on the returned project from here on.
                    WsdlProjectPro project = VcsUtils.saveProject(owner.getSelectedProject());
                    ProgressDialogWithResult progressDialog = new ProgressDialogWithResult(messages.get("GitStatePart.Pull.ProgressDialog.Title"),
                            messages.get("GitStatePart.Pull.ProgressDialog.Label"), 0, "");

                    progressDialog.run(new Worker.WorkerAdapter()
                    {
                        public Object construct( XProgressMonitor monitor )
                        {
                            // Runs inside the progress dialog's worker. pull() handles its own
                            // VcsIntegrationException, so the worker always gets a Boolean back.
                            return pull(project);
                        }
                    });

                    // The unboxing relies on pull() always returning a non-null Boolean.
                    boolean isUpdated = (Boolean) progressDialog.getResult();

                    if(isUpdated)
                    {
                        // A reload happens only when the pull reports changes. A null reload skips
                        // the panel refresh and selection.
                        WsdlProject reloadedProject = VcsUtils.reloadProject(project);
                        if (reloadedProject != null)
                        {
                            // Refreshes every part of the owning panel, this one included, so the
                            // last-pull label is updated.
                            owner.updateParts();

                            UISupport.forceSelect( reloadedProject );
                            if( UISupport.isTabbedDesktop() ) {
                                UISupport.selectAndShow( reloadedProject );
                            }
                        }
                    }
                }
            }
            catch( IOException exception )
            {
                processException( exception );
            }
            finally
            {
                owner.setCursor( Cursor.getDefaultCursor() );
            }
        }

        /**
         * Returns false on failure as well as when nothing changed, so the caller does not reload
         * after an error.
         */
        private boolean pull(WsdlProjectPro project)
        {
            boolean isUpdated = false;

            try
            {
                isUpdated = GitIntegration.INSTANCE.updateFromRemoteRepository(project);
            }
            catch (VcsIntegrationException e)
            {
                processException( e );
            }

            return isUpdated;
        }

        /**
         * Shows the user a generic message and keeps the exception with its stack trace only in
         * the log.
         */
        private void processException (Exception exception )
        {
            UISupport.showErrorMessage( messages.get( "GitStatus.Pull.Error.Message" ) );
            log.error( messages.get( "GitStatus.Pull.log.Error.Message" ), exception );
        }
    }

}

/*
 * Builds the file body editor for a REST step: a toolbar with upload and remove actions above a
 * card area that shows either a "No Files Uploaded" card with a Choose File button or a card
 * holding the attached file's name and a remove icon. The actions call the AttachmentController
 * and then call back this panel through FilePanelUpdateListener, which swaps cards and flips which
 * toolbar action is enabled. The panel also listens to the request's attachment property and
 * disables upload once a file attachment appears. Every place that sets the two toolbar actions
 * gives them opposite enabled states.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.support.RequestFileAttachment;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.FilledRoundLabelStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class FileBinaryPanel extends JPanel implements PropertyChangeListener, FilePanelUpdateListener {

    /**
     * Instance icons that AttachmentLabelListener swaps as the mouse enters and leaves the remove
     * label.
     */
    private final ImageIcon hoveredRemoveIcon =
            SVGCollectionManager.getOrCreateImage("/remove-resource-icon.svg", SVGIconState.HOVERED);
    private final ImageIcon removeIcon =
            SVGCollectionManager.getOrCreateImage("/remove-resource-icon.svg", SVGIconState.DEFAULT);

    private static final String EMPTY_PANEL_CARD = "empty_file_panel";
    private static final String FILLED_PANEL_CARD = "filled_file_panel";
    private static final String NO_FILES_UPLOADED_LABEL_TEXT = "No Files Uploaded";
    private static final String CHOOSE_FILE_BUTTON_TEXT = "Choose File";
    private static final int NO_FILE_UPLOADED_FONT_SIZE = 16;

    private JPanel cardLayoutFilePanel;
    private CardLayout filePanelCardLayout;
    private JPanel filePanel;

    private RestMultiConfigurationTestStep testStep;
    private UploadFileAction uploadFileAction;
    private RemoveFileAction removeFileAction;
    private AttachmentController attachmentController;

    /**
     * The step must be a RestMultiConfigurationTestStep, or the cast fails. The controller is
     * created before buildUI because the toolbar and both cards query it.
     */
    public FileBinaryPanel(ProMultiConfigurationTestStep testStep) {
        this.testStep = (RestMultiConfigurationTestStep) testStep;
        attachmentController = new AttachmentControllerImpl(this.testStep);
        buildUI();
    }

    private void buildUI() {
        // createSwitchablePanels must run before cardLayoutFilePanel is added, since it creates
        // that panel; listeners are attached last, once every component exists.
        setLayout(new BorderLayout());
        add(createToolBar(), BorderLayout.NORTH);
        createSwitchablePanels();
        add(cardLayoutFilePanel, BorderLayout.CENTER);
        setListeners();
    }

    private JXToolBar createToolBar() {
        final Border internal = BorderFactory.createEmptyBorder(0, GlobalStyles.Gap.BASE, 0, GlobalStyles.Gap.BASE);
        final Border outside = BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR);

        final JXToolBar toolbar = UISupport.createToolbar();
        toolbar.setBorder(BorderFactory.createCompoundBorder(outside, internal));
        // Toolbar height fixed at 30 while its preferred width is kept.
        toolbar.setPreferredSize(new Dimension(toolbar.getPreferredSize().width, 30));

        uploadFileAction = new UploadFileAction(attachmentController, this);
        // Upload starts enabled only with no attachments and remove only with some, so exactly one
        // is enabled; a request with one attachment starts with remove enabled.
        uploadFileAction.setEnabled(!attachmentController.isRequestContainsAttachments());
        toolbar.add(UISupport.createToolbarButton(uploadFileAction));
        toolbar.addSpace(GlobalStyles.Gap.HALF);

        removeFileAction = new RemoveFileAction(attachmentController, this);
        removeFileAction.setEnabled(attachmentController.isRequestContainsAttachments());
        toolbar.add(UISupport.createToolbarButton(removeFileAction));

        return toolbar;
    }

    private void createSwitchablePanels() {
        cardLayoutFilePanel = new JPanel();
        cardLayoutFilePanel.setLayout(filePanelCardLayout = new CardLayout());
        cardLayoutFilePanel.add(createEmptyPanel(), EMPTY_PANEL_CARD);
        cardLayoutFilePanel.add(createFilePanel(), FILLED_PANEL_CARD);
        // Opening card follows the request: any attachment shows the filled card, none shows the
        // empty one.
        filePanelCardLayout.show(cardLayoutFilePanel,
                testStep.getHttpRequest().getAttachments().length > 0 ? FILLED_PANEL_CARD : EMPTY_PANEL_CARD);
    }

    private JPanel createEmptyPanel() {
        final JPanel mainPanel = new JPanel(new MigLayout("wrap, al center center", "[center]", "[center]"));

        final JLabel noFilesUploadedLabel = LabelFactory.createDefaultLabel(NO_FILES_UPLOADED_LABEL_TEXT);
        noFilesUploadedLabel.setFont(FontFactory.createRegular(NO_FILE_UPLOADED_FONT_SIZE));
        noFilesUploadedLabel.setIcon(SVGCollectionManager.getOrCreateImage("/info_icon_default.svg", SVGIconState.DEFAULT));
        noFilesUploadedLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        // A separate UploadFileAction instance that updateFilePanel does not toggle; it is only
        // visible while the empty card shows.
        final Action chooseFileAction = new UploadFileAction(attachmentController, this);
        final Button chooseFileButton =
                ButtonFactory.createDesktopWhiteButton(chooseFileAction).withText(CHOOSE_FILE_BUTTON_TEXT);

        mainPanel.add(noFilesUploadedLabel);
        mainPanel.add(chooseFileButton);

        return mainPanel;
    }

    private JPanel createFilePanel() {
        filePanel = new JPanel();
        // One growing, filling column with 12-pixel gaps at both sides.
        filePanel.setLayout(new MigLayout("", "12[grow,fill]12"));

        // Rebuilds the name chip for a file already attached when the panel is created.
        if (attachmentController.isRequestContainsAttachments()) {
            updateAttachmentPanel(attachmentController.getFileAttachment().getName());
        }
        return filePanel;
    }

    private void setListeners() {
        testStep.getHttpRequest().addAttachmentsChangeListener(this);
    }

    public AttachmentController getAttachmentController() {
        return attachmentController;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Reacts only to attachment changes whose new value is a RequestFileAttachment and updates
        // the action states; the chip and card change through fileUploaded and fileRemoved.
        if (AbstractHttpRequest.ATTACHMENTS_PROPERTY.equals(evt.getPropertyName())) {

            final Object newFileAttachment = evt.getNewValue();

            if (newFileAttachment instanceof RequestFileAttachment) {
                updateFilePanel();
            }
        }
    }

    private void updateFilePanel() {
        // Only switches to the attached state; nothing here returns the actions to the upload
        // state.
        if (attachmentController.getFileAttachment() != null) {
            uploadFileAction.setEnabled(false);
            removeFileAction.setEnabled(true);
        }
    }

    @Override
    public void fileUploaded(String fileName) {
        updateAttachmentPanel(fileName);
        updateFilePanel(false);
    }

    @Override
    public void fileRemoved() {
        // The chip is cleared before the empty card shows, so the next upload does not stack a
        // second chip beside the old one.
        filePanel.removeAll();
        updateFilePanel(true);
    }

    private void updateFilePanel(boolean removed) {
        // removed true shows the empty card with upload enabled; false shows the filled card with
        // remove enabled.
        filePanelCardLayout.show(cardLayoutFilePanel, removed ? EMPTY_PANEL_CARD : FILLED_PANEL_CARD);
        removeFileAction.setEnabled(!removed);
        uploadFileAction.setEnabled(removed);
    }

    private void updateAttachmentPanel(String attachmentName) {
        final JPanel container = new JPanel();
        // Name label fills and grows, push moves the remove icon to the right edge, with 6-pixel
        // side gaps and 2-pixel top and bottom gaps.
        container.setLayout(new MigLayout("", "6[fill,grow]push[]6", "2[]2"));

        container.setBackground(FilledRoundLabelStyle.BACKGROUND_COLOR);
        container.setBorder(new RoundedCornerBorder(FilledRoundLabelStyle.BORDER_COLOR, 8));

        final JLabel attachmentNameLabel = LabelFactory.createDefaultLabel(attachmentName);
        attachmentNameLabel.setForeground(FilledRoundLabelStyle.FOREGROUND_COLOR);

        final JLabel removeLabel = new JLabel();
        removeLabel.setIcon(removeIcon);

        final AttachmentLabelListener attachmentLabelListener = new AttachmentLabelListener(removeLabel);
        removeLabel.addMouseListener(attachmentLabelListener);
        removeLabel.addMouseMotionListener(attachmentLabelListener);

        // Minimum width of 10lp lets a long file name shrink rather than push the remove icon out.
        container.add(attachmentNameLabel, "wmin 10lp");
        container.add(removeLabel);

        filePanel.add(container);
    }

    /**
     * Makes the remove icon act as a button: hovering swaps the icon, and a mouse release runs
     * removeFileAction, which asks for confirmation first.
     */
    private class AttachmentLabelListener extends MouseAdapter {

        private final JLabel removeLabel;

        public AttachmentLabelListener(JLabel removeLabel) {
            this.removeLabel = removeLabel;
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Passes a null event, which RemoveFileAction never reads.
            removeFileAction.actionPerformed(null);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            removeLabel.setIcon(hoveredRemoveIcon);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            removeLabel.setIcon(removeIcon);
        }

    }

}

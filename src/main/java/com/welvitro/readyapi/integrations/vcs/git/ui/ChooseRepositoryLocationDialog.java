/*
 * Asks the user for a Git repository folder and keeps the dialog open until a valid path is
 * entered or the dialog is cancelled. The Continue button checks the text of the folder field and,
 * on success, stores it and disposes the dialog. The caller then reads getRepositoryLocation,
 * which stays null if the user cancelled or closed the window.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FolderTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ChooseRepositoryLocationDialog extends ReadyApiBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(ChooseRepositoryLocationDialog.class);

    private static final int WINDOW_WIDTH = 610;
    private static final int WINDOW_HEIGHT = 260;
    private static final Color BORDER_COLOR = GlobalStyles.Common.HORIZONTAL_LINE_COLOR;
    private static final String DIALOG_TITLE = "Configure Git";
    /**
     * Set only by a successful Continue, so null after the dialog closes means no location was
     * chosen.
     */
    private String repositoryLocation = null;

    private FolderTextField folderField;

    public ChooseRepositoryLocationDialog() {
        super(DIALOG_TITLE, new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
    }

    @Override
    public JComponent buildContent() {
        var panel = new JPanel(new MigLayout("wrap", "20[grow, fill]20", "24[]20[]4[]10"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        panel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, BORDER_COLOR));
        panel.setBackground(GlobalColors.SNOW_WHITE_COLOR);

        JLabel chooseLabel = new JLabel(messages.get("ChooseRepositoryLocationDialog.ChooseLabel.Text"));
        chooseLabel.setFont(GlobalStyles.Fonts.createSemibold(16));
        panel.add(chooseLabel);

        JLabel locationLabel = new JLabel(messages.get("ChooseRepositoryLocationDialog.LocationLabel.Text"));
        locationLabel.setFont(GlobalStyles.Fonts.createSemibold(14));
        locationLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
        panel.add(locationLabel);

        folderField = new FolderTextField(messages.get("ChooseRepositoryLocationDialog.LocationLabel.Text"),
                messages.get("ChooseRepositoryLocationDialog.FolderField.HintText"));
        panel.add(folderField);

        // Continue is added before Cancel, and both are added while the content is built.
        addButton(buildContinueButton());
        addCancelButton();

        return panel;
    }

    private Button buildContinueButton() {
        var button = ButtonFactory.createModalDialogPrimaryButton()
                .withText(messages.get("ChooseRepositoryLocationDialog.ContinueButton.Text"));
        button.addActionListener(buildContinueButtonActionListener());
        // Minimum, preferred and maximum sizes are all 105 by 28, so the layout can neither
        // stretch nor shrink the button.
        var size = new Dimension(105, 28);
        button.setMinimumSize(size);
        button.setPreferredSize(size);
        button.setMaximumSize(size);
        return button;
    }

    private ActionListener buildContinueButtonActionListener() {
        return e -> setRepositoryLocation();
    }

    private void setRepositoryLocation() {
        var path = folderField.getText();
        // An empty or null field shows an error and leaves the dialog open for another try.
        if (StringUtils.isNullOrEmpty(path)) {
            UISupport.showErrorMessage(messages.get("ChooseRepositoryLocationDialog.EmptyRepositoryLocation.Error"));
        } else if (Files.notExists(Paths.get(path))) {
            UISupport.showErrorMessage(messages.get("ChooseRepositoryLocationDialog.IncorrectRepositoryLocation.Error"));
        } else {
            // The text is kept as typed, not normalized or made absolute.
            this.repositoryLocation = path;
            dispose();
        }
    }

    @Nullable
    public String getRepositoryLocation() {
        return repositoryLocation;
    }
}

/*
 * Builds the success dialog shown after services are generated: a question icon beside an HTML
 * caption and a checkbox asking whether to close discovery. The checkbox starts from the
 * application setting "CloseDiscoveryWindowAfterGeneration", defaulting to selected when the
 * setting is absent. The setting is only read here, never written. The checkbox is created in
 * buildContent, so isChecked is only meaningful after the dialog content has been built and shown.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CloseRestDiscoveryDialog extends ReadyApiBaseDialog {

    private String caption;
    private String checkBoxLabel;

    private JCheckBox closeRestDiscoverDialogCheckBox;

    /**
     * Fixed preferred size passed to the base dialog.
     */
    private static final Dimension CLOSE_REST_DISCOVERY_DIALOG_PREFERRED_SIZE = new Dimension(550, 186);

    public CloseRestDiscoveryDialog(final String title, final String caption, final String checkBoxLabel) {
        super(title, CLOSE_REST_DISCOVERY_DIALOG_PREFERRED_SIZE);
        this.caption = caption;
        this.checkBoxLabel = checkBoxLabel;
    }

    @Override
    public JComponent buildContent() {
        JPanel panel = new JPanel();
        JPanel panelText = new JPanel();

        // Two growing columns with 16-pixel gaps: the icon goes in the first and the text panel in
        // the second.
        panel.setLayout(new MigLayout("wrap", "16[grow, fill]16[grow, fill]16", "16[grow, fill]16"));
        ImageIcon iconImage = SVGCollectionManager.getOrCreateImage("/dialog-question-64.svg", SVGIconState.DEFAULT);
        // When the icon cannot be loaded it is left out, and the text panel moves into the first
        // column.
        if (iconImage != null) {
            panel.add(new JLabel(iconImage));
        }

        // The "push" gaps centre the caption and checkbox vertically within the text panel.
        panelText.setLayout(new MigLayout("wrap", "0[grow, fill]0", "push[grow, fill]push[grow, fill]push"));
        panelText.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        // Wrapping the caption in html tags makes the label render it as HTML and wrap long text.
        JLabel captionInfo = new JLabel("<html><body>" + caption + "</body></html>");

        closeRestDiscoverDialogCheckBox = ButtonFactory.createCheckBox(checkBoxLabel);
        boolean closeRestDiscoverDialogCheckBoxDefaultValue = ApplicationEnvironment.getSettings().getBoolean("CloseDiscoveryWindowAfterGeneration", true);
        closeRestDiscoverDialogCheckBox.setSelected(closeRestDiscoverDialogCheckBoxDefaultValue);

        panelText.add(captionInfo);
        panelText.add(closeRestDiscoverDialogCheckBox);

        panel.add(panelText);

        // The default OK button is the only button added; it is given a fixed 78 by 28 pixel size.
        JButton okButton = addDefaultButton();
        UISupport.setFixedSize(okButton, 78, 28);

        return panel;
    }

    /**
     * Reads the checkbox created in buildContent, so the field is null and this throws if called
     * before the content is built.
     */
    public boolean isChecked() {
        return closeRestDiscoverDialogCheckBox.isSelected();
    }
}

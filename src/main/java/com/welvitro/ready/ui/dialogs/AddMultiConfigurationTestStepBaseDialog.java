/*
 * Abstract base for add-test-step dialogs that lays the window out as one full-width column: a
 * divider line, the step name panel, the subclass's content panel, and the bottom panel. buildUi
 * calls buildContentPanel before getContentPanel, so subclasses must create their content there.
 */
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.dialogs.AddRequestTestStepBaseDialog;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class AddMultiConfigurationTestStepBaseDialog extends AddRequestTestStepBaseDialog {

    public static final String DIALOG_TITLE = "Add API Connection Test Step";
    private static final int DEFAULT_LINE_WIDTH_PX = 1;

    public AddMultiConfigurationTestStepBaseDialog(ModelItem modelItem, String dialogTitle) {
        super(modelItem, dialogTitle);
    }

    protected abstract void buildContentPanel();

    @Override
    protected void buildUi() {
        // Four rows separated by 12px gaps. The third row, which holds the content panel, takes
        // all spare height.
        setLayout(new MigLayout("wrap", "0[grow, fill]0", "0[]12[]12[grow, fill]12[]0"));
        buildContentPanel();
        add(createHorizontalLine());
        add(buildStepNamePanel());
        add(getContentPanel());
        add(buildBottomPanel());
        // Keeps the window at least 820 by 638 pixels.
        setMinimumSize(new Dimension(820, 638));
    }

    protected Component createHorizontalLine() {
        // An empty panel whose only visible part is a top matte border, DEFAULT_LINE_WIDTH_PX
        // pixels thick, drawn in the shared line color.
        JPanel horizontalLinePanel = new JPanel(new MigLayout("", "0[grow, fill]0", "0[]0"));
        horizontalLinePanel.setBorder(BorderFactory.createMatteBorder(DEFAULT_LINE_WIDTH_PX, 0, 0, 0, GlobalStyles.Common.HORIZONTAL_LINE_COLOR));
        return horizontalLinePanel;
    }

    protected abstract Component getContentPanel();
}

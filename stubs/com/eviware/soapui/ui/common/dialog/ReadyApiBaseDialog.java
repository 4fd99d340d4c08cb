package com.eviware.soapui.ui.common.dialog;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.common.button.CancelButton;
import com.welvitro.soapui.ui.components.Button;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ReadyApiBaseDialog extends JDialog {
    protected final Border defaultEmptyBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8);
    protected JPanel buttonsPanel;
    protected Button cancelButton;
    protected String helpLinkText;
    protected String helpLinkUrl;
    private boolean approved;
    private boolean layoutInitialized;

    public ReadyApiBaseDialog(String title, Dimension preferredSize) {
        super(UISupport.getMainFrame());
        setModal(true);
        setTitle(title);
        if (preferredSize != null) {
            setPreferredSize(preferredSize);
        }
    }

    public ReadyApiBaseDialog(String title, Dimension preferredSize, String helpLinkText, String helpLinkUrl) {
        this(title, preferredSize);
        this.helpLinkText = helpLinkText;
        this.helpLinkUrl = helpLinkUrl;
    }

    public ReadyApiBaseDialog(String title, Dimension preferredSize, Dimension minimumSize, String helpLinkText,
                              String helpLinkUrl) {
        this(title, preferredSize, helpLinkText, helpLinkUrl);
        if (minimumSize != null) {
            setMinimumSize(minimumSize);
        }
    }

    /** The dialog's own content; subclasses build it. */
    protected Component buildContent() {
        return new JPanel();
    }

    protected JXToolBar buildToolbar() {
        return null;
    }

    protected Border buildContentBorder() {
        return defaultEmptyBorder;
    }

    protected Border getDefaultBottomPanelBorder() {
        return BorderFactory.createEmptyBorder(8, 8, 8, 8);
    }

    protected Color getDefaultBackgroundColor() {
        return UIManager.getColor("Panel.background");
    }

    protected void buildButtonsPanel() {
        buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
    }

    protected JComponent createFrameAndContent() {
        JPanel panel = new JPanel(new BorderLayout());
        if (buttonsPanel == null) {
            buildButtonsPanel();
        }
        JXToolBar toolbar = buildToolbar();
        if (toolbar != null) {
            panel.add(toolbar, BorderLayout.NORTH);
        }
        Component content = buildContent();
        if (content instanceof JComponent && buildContentBorder() != null && ((JComponent) content).getBorder() == null) {
            ((JComponent) content).setBorder(buildContentBorder());
        }
        if (content != null) {
            panel.add(content, BorderLayout.CENTER);
        }
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.setBorder(getDefaultBottomPanelBorder());
        if (helpLinkText != null && helpLinkUrl != null) {
            bottom.add(new JLabel(helpLinkText), BorderLayout.WEST);
        }
        bottom.add(buttonsPanel, BorderLayout.EAST);
        panel.add(bottom, BorderLayout.SOUTH);
        return panel;
    }

    public boolean initLayout() {
        if (layoutInitialized) {
            return false;
        }
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(createFrameAndContent());
        pack();
        // a dialog larger than the screen is made to fit it (its buttons stay in reach)
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        setSize(Math.min(getWidth(), screen.width), Math.min(getHeight(), screen.height));
        getRootPane().registerKeyboardAction(e -> dialogCancelled(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        layoutInitialized = true;
        return true;
    }

    @Override
    public void show() {
        initLayout();
        beforeShow();
        setLocationRelativeTo(getOwner());
        super.show();
        afterHide();
    }

    protected void beforeShow() {
    }

    protected void afterHide() {
    }

    private JPanel getButtonsPanel() {
        if (buttonsPanel == null) {
            buildButtonsPanel();
        }
        return buttonsPanel;
    }

    public void addButton(JButton button) {
        getButtonsPanel().add(button);
    }

    public void addButton(Button button) {
        addButton((JButton) button);
    }

    public JButton addDefaultButton() {
        Button okButton = new Button().withAction(new DefaultOkButtonAction(this, "OK"));
        addDefaultButton(okButton);
        return okButton;
    }

    public void addDefaultButton(Button button) {
        addButton(button);
        getRootPane().setDefaultButton(button);
    }

    public void addCancelButton() {
        addCancelButton(null);
    }

    public void addCancelButton(Action cancelAction) {
        cancelButton = new CancelButton(cancelAction != null ? cancelAction : new DefaultCancelButtonAction(this));
        addButton(cancelButton);
    }

    protected boolean checkOkButtonConditions() {
        return true;
    }

    protected boolean handleOk() {
        return true;
    }

    protected boolean handleCancel() {
        return true;
    }

    protected void dialogApproved() {
        if (checkOkButtonConditions() && handleOk()) {
            approved = true;
            setVisible(false);
        }
    }

    protected void dialogCancelled() {
        if (handleCancel()) {
            approved = false;
            setVisible(false);
        }
    }

    public boolean isApproved() {
        return approved;
    }

    /** Cancels the given dialog. */
    public static class DefaultCancelButtonAction extends AbstractAction {
        private final ReadyApiBaseDialog dialog;

        public DefaultCancelButtonAction(ReadyApiBaseDialog dialog) {
            super("Cancel");
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e) {
            dialog.dialogCancelled();
        }
    }

    /** Approves the given dialog. */
    public static class DefaultOkButtonAction extends AbstractAction {
        private final ReadyApiBaseDialog dialog;

        public DefaultOkButtonAction(ReadyApiBaseDialog dialog, String name) {
            super(name);
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e) {
            dialog.dialogApproved();
        }
    }
}

/*
 * Base for modal dialogs owned by the main frame: a subclass supplies the body through
 * buildContent and adds buttons, and the base wraps it with an optional help-link strip and a
 * right-aligned button row. Layout is built lazily: show runs doBeforeShow, which calls initLayout
 * once, which calls createFrameAndContent, which creates buttonsPanel, calls buildContent and then
 * reorders the cancel button. Closing goes through dialogCancelled or dialogApproved, and both
 * dispose the dialog. Only dialogApproved sets the flag that isApproved reads.
 */
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.components.CancelButton;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public abstract class ReadyApiBaseDialog extends JDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(ReadyApiBaseDialog.class);

    /**
     * Set only by dialogApproved; the default cancel action, the Escape key and closing the window
     * all leave it false.
     */
    private boolean approved = false;
    /**
     * Guards initLayout so the content is added to the content pane only once, even if show is
     * called again.
     */
    private boolean layoutInitialized = false;
    /**
     * Null until createFrameAndContent runs, so addButton fails and getButtonsPanel returns null
     * before then; buildContent runs after the panel is created, so subclasses may add buttons
     * there.
     */
    private JPanel buttonsPanel;

    protected String helpLinkText;
    protected String helpLinkUrl;
    protected JPanel helpLinkPanel;
    protected JPanel helpLinkContentPanel;

    public ReadyApiBaseDialog(String title, @Nullable Dimension preferredSize) {
        super(UISupport.getMainFrame());
        setModal(true);
        setTitle(title);
        setIconImages(UISupport.getFrameIcons());
        if (preferredSize != null) {
            setPreferredSize(preferredSize);
        }
    }

    /**
     * The help strip appears only when both the text and the URL are non-null; giving just one of
     * them shows nothing.
     */
    public ReadyApiBaseDialog(String title, @Nullable Dimension preferredSize, @Nullable String helpLinkText, @Nullable String helpLinkUrl) {
        this(title, preferredSize);

        this.helpLinkText = helpLinkText;
        this.helpLinkUrl = helpLinkUrl;
    }

    /**
     * Scans from the end and moves only the last CancelButton it finds: on Mac it goes to index 0,
     * elsewhere to the end. Off Mac, the row [Cancel, OK] has Cancel at index 0, which is not the
     * last index 1, so it is removed and re-added to give [OK, Cancel]; on Mac, [OK, Cancel]
     * becomes [Cancel, OK]. Buttons added after createFrameAndContent are not reordered.
     */
    private void positionCancelButton() {
        for (int i = buttonsPanel.getComponents().length - 1; i >= 0; i--) {
            Component c = buttonsPanel.getComponents()[i];
            if (c instanceof CancelButton) {
                if (UISupport.isMac()){
                    if (i != 0) {
                        buttonsPanel.remove(i);
                        buttonsPanel.add(c, 0);
                    }
                } else {
                    if (i != buttonsPanel.getComponents().length - 1) {
                        buttonsPanel.remove(i);
                        buttonsPanel.add(c);
                    }
                }
                break;
            }
        }
    }

    public ReadyApiBaseDialog(String title, @Nullable Dimension preferredSize, @Nullable Dimension minimumSize, @Nullable String helpLinkText, @Nullable String helpLinkUrl) {
        this(title, preferredSize, helpLinkText, helpLinkUrl);
        setMinimumSize(minimumSize);
    }

    protected JComponent createFrameAndContent() {
        // The content row grows to fill the space, and push keeps the help strip and the buttons
        // at the bottom with 8 px gaps; hidemode 3 lets hidden components take no space.
        JPanel frameAndContentPanel = new JPanel(new MigLayout("wrap, hidemode 3", "0[grow,fill]0",
                "0[grow,fill]push[]8[]8"));

        boolean isHelpLinkRequired = helpLinkText != null && helpLinkUrl != null;
        if (isHelpLinkRequired) {
            helpLinkPanel = new JPanel(new MigLayout("wrap", "0[]0", "0[]0"));
            helpLinkPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.defaultBorderColor()));

            helpLinkContentPanel = new JPanel(new MigLayout("wrap", "8[]8", "6[]6"));
            helpLinkContentPanel.add(UISupport.createLabelLink(helpLinkUrl, helpLinkText));
            helpLinkPanel.add(helpLinkContentPanel);
        }

        buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        buttonsPanel.setBorder(new EmptyBorder(0, 0, 0, 8));

        frameAndContentPanel.add(buildContent());

        // Must follow buildContent so that buttons added while building the content are already in
        // the panel being reordered.
        positionCancelButton();

        if (isHelpLinkRequired) {
            frameAndContentPanel.add(helpLinkPanel);
        }

        frameAndContentPanel.add(buttonsPanel);
        return frameAndContentPanel;
    }

    public abstract JComponent buildContent();

    public boolean initLayout() {
        if (layoutInitialized) {
            return false;
        }

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().add(createFrameAndContent());
        // pack has to follow adding the content so the window is sized to it, honouring any
        // preferred size given to the constructor; resizing is turned off only after that.
        pack();
        setResizable(false);
        // Escape anywhere in the focused window goes to dialogCancelled, the same path the default
        // cancel action takes.
        getRootPane().registerKeyboardAction(escapeKeyActionListener(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        layoutInitialized = true;
        return true;
    }

    private ActionListener escapeKeyActionListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialogCancelled();
            }
        };
    }

    @Override
    public void show() {
        // Layout and centering run before the window appears, so centering uses the packed size.
        doBeforeShow();
        super.show();
    }

    protected void doBeforeShow() {
        initLayout();
        UISupport.centerDialog(this);
    }

    /**
     * The buttons panel is only created when the layout is initialized.
     * Consider using add[<some_button>]Button methods instead
     */
    protected JPanel getButtonsPanel() {
        return buttonsPanel;
    }

    public void addButton(JButton button) {
        buttonsPanel.add(button);
    }

    protected void addDefaultButton(ReadyApiButton button) {
        addButton(button);
        // Enter in the dialog then triggers this button through the root pane.
        this.rootPane.setDefaultButton(button);
    }

    protected void dialogCancelled() {
        dispose();
    }

    protected void dialogApproved() {
        approved = true;
        dispose();
    }

    public boolean isApproved() {
        return approved;
    }

    public void addCancelButton() {
        this.addCancelButton(null);
    }

    public void addCancelButton(@Nullable Action cancelAction) {
        // Without an action, the cancel button uses DefaultCancelButtonAction, which calls
        // dialogCancelled.
        addButton(new CancelButton(cancelAction != null ? cancelAction : new DefaultCancelButtonAction()));
    }

    public class DefaultCancelButtonAction extends AbstractAction {
        public DefaultCancelButtonAction() {
            super(ReadyApiBaseDialog.messages.get("ReadyApiBaseDialog.Cancel.action.name"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dialogCancelled();
        }
    }

    /**
     * Action for an OK-style button: it calls dialogApproved, so isApproved returns true once the
     * dialog has closed.
     */
    public class DefaultOkButtonAction extends AbstractAction {
        public DefaultOkButtonAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dialogApproved();
        }
    }
}

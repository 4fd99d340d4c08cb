package com.eviware.x.impl.swing;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.WizardPage;
import com.eviware.x.form.XForm;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A modal wizard: one card per page, Back/Next/Finish/Cancel buttons. Entering a page calls its
 * controller's init, leaving it forwards calls run (false keeps the user on the page); Finish
 * runs the last page and closes the wizard with OK.
 */
public class JWizardDialog extends SwingXFormDialog {
    private final JDialog dialog;
    private final XForm[] forms;
    private final List<String> pageNames = new ArrayList<>();
    private final Map<String, JPanel> pages = new HashMap<>();
    private final Map<String, WizardPage> controllers = new HashMap<>();
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private final JLabel pageTitle = new JLabel();
    private final JLabel pageDescription = new JLabel();
    private final JButton backButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton finishButton = new JButton("Finish");
    private final JButton cancelButton = new JButton("Cancel");
    private int current;

    public JWizardDialog(String name, XForm[] forms, String description, ImageIcon icon) {
        this.forms = forms;
        dialog = new JDialog(UISupport.getMainFrame(), name, Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        pageTitle.setFont(pageTitle.getFont().deriveFont(Font.BOLD));
        pageDescription.setText(description);
        JPanel header = new JPanel(new BorderLayout(5, 2));
        header.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        header.add(pageTitle, BorderLayout.NORTH);
        header.add(pageDescription, BorderLayout.CENTER);
        if (icon != null) {
            header.add(new JLabel(icon), BorderLayout.EAST);
        }

        for (XForm form : forms) {
            addPage(form.getName(), form instanceof SwingXFormImpl ? ((SwingXFormImpl) form).getPanel() : new JPanel());
        }

        backButton.addActionListener(e -> back());
        nextButton.addActionListener(e -> next());
        finishButton.addActionListener(e -> next());
        cancelButton.addActionListener(e -> {
            setReturnValue(CANCEL_OPTION);
            dialog.setVisible(false);
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);

        dialog.getContentPane().add(header, BorderLayout.NORTH);
        dialog.getContentPane().add(cardPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
    }

    private void addPage(String name, JComponent component) {
        JPanel page = new JPanel(new BorderLayout());
        page.add(component, BorderLayout.CENTER);
        pages.put(name, page);
        pageNames.add(name);
        cardPanel.add(page, name);
    }

    /** Binds a controller to the page of the same name. */
    public void addPageController(WizardPage controller) {
        controllers.put(controller.getName(), controller);
    }

    /** Shows the component as the page of the controller's name (added if there is none yet). */
    public void addPageAndController(JComponent component, WizardPage controller) {
        JPanel page = pages.get(controller.getName());
        if (page == null) {
            addPage(controller.getName(), component);
        } else {
            page.removeAll();
            page.add(component, BorderLayout.CENTER);
        }
        addPageController(controller);
    }

    @Override
    public boolean show() {
        setReturnValue(CANCEL_OPTION);
        current = 0;
        if (pageNames.isEmpty() || !enter(0)) {
            return false;
        }
        dialog.setVisible(true);
        return getReturnValue() == OK_OPTION;
    }

    private boolean enter(int index) {
        String name = pageNames.get(index);
        WizardPage controller = controllers.get(name);
        try {
            if (controller != null && !controller.init()) {
                return false;
            }
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
            return false;
        }
        current = index;
        cards.show(cardPanel, name);
        pageTitle.setText(name);
        if (controller != null && controller.getDescription() != null) {
            pageDescription.setText(controller.getDescription());
        }
        boolean last = index == pageNames.size() - 1;
        backButton.setEnabled(index > 0);
        nextButton.setEnabled(!last);
        finishButton.setEnabled(last);
        return true;
    }

    private void next() {
        WizardPage controller = controllers.get(pageNames.get(current));
        try {
            if (controller != null && !controller.run()) {
                return;
            }
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
            return;
        }
        if (current == pageNames.size() - 1) {
            setReturnValue(OK_OPTION);
            dialog.setVisible(false);
        } else {
            enter(current + 1);
        }
    }

    private void back() {
        WizardPage controller = controllers.get(pageNames.get(current));
        if (current > 0 && (controller == null || controller.canGoBack())) {
            enter(current - 1);
        }
    }

    @Override
    public JDialog getDialog() {
        return dialog;
    }

    @Override
    public XForm[] getForms() {
        return forms;
    }

    public void dispose() {
        dialog.dispose();
    }
}

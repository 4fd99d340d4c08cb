package com.welvitro.ready.ui;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a modal wizard that
 * walks through its steps with Back, Next, Finish and Cancel; the steps share one context map.
 */
public class WizardDialog extends JDialog {
    public static final String IMPORTED_APIS_KEY = "ImportedApis";
    public static final String SELECTED_API_KEY = "SelectedApi";

    private final List<WizardStepPanel> steps;
    private final Map<String, Object> context = new HashMap<>();
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private final JLabel stepLabel = new JLabel();
    private final JButton backButton = new JButton("Back");
    private final JButton nextButton = new JButton("Next");
    private final JButton finishButton = new JButton("Finish");
    private final JButton cancelButton = new JButton("Cancel");
    private final boolean firstStepAllowed;
    private final String helpText;
    private final String helpUrl;
    private int current = -1;
    private boolean firstStepRequested;
    private boolean finished;

    public WizardDialog(String title, String subtitle, Dimension size, List<WizardStepPanel> steps,
                        String helpText, String helpUrl, Map<String, Object> initialContext) {
        this(title, subtitle, size, steps, helpText, helpUrl, true, true);
        if (initialContext != null) {
            context.putAll(initialContext);
        }
    }

    public WizardDialog(String title, String subtitle, Dimension size, List<WizardStepPanel> steps,
                        String helpText, String helpUrl, boolean firstStepAllowed, boolean showStepNames) {
        super((Frame) null, title, true);
        this.steps = new ArrayList<>(steps);
        this.firstStepAllowed = firstStepAllowed;
        this.helpText = helpText;
        this.helpUrl = helpUrl;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout());

        JPanel header = new JPanel(new BorderLayout());
        header.setBackground(Color.WHITE);
        header.setBorder(BorderFactory.createEmptyBorder(12, 20, 12, 20));
        JLabel subtitleLabel = new JLabel(subtitle == null ? title : subtitle);
        subtitleLabel.setFont(GlobalStyles.titleFont());
        header.add(subtitleLabel, BorderLayout.CENTER);
        stepLabel.setVisible(showStepNames);
        header.add(stepLabel, BorderLayout.SOUTH);
        add(header, BorderLayout.NORTH);

        for (int i = 0; i < this.steps.size(); i++) {
            WizardStepPanel step = this.steps.get(i);
            step.setContext(context);
            step.setWizardDialog(this);
            step.addPropertyChangeListener(WizardStepPanel.READY_TO_PROCEED_PROPERTY, evt -> updateButtons());
            cardPanel.add(step, String.valueOf(i));
        }
        add(cardPanel, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.defaultBorderColor()));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        add(buttons, BorderLayout.SOUTH);

        backButton.addActionListener(e -> back());
        nextButton.addActionListener(e -> next());
        finishButton.addActionListener(e -> finish());
        cancelButton.addActionListener(e -> close());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                steps.forEach(WizardStepPanel::release);
            }
        });

        if (size != null) {
            setPreferredSize(size);
        }
        pack();
        setLocationRelativeTo(null);
        show(nextIndex(-1), false);
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public String getHelpText() {
        return helpText;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setFinishButtonText(String text) {
        finishButton.setText(text);
    }

    public boolean isFirstStepRequested() {
        return firstStepRequested;
    }

    public boolean isFinished() {
        return finished;
    }

    public WizardStepPanel getCurrentStep() {
        return current >= 0 && current < steps.size() ? steps.get(current) : null;
    }

    /** Each step is displayed before it is asked whether it is skipped: what it builds then may decide. */
    private int nextIndex(int from) {
        int i = from + 1;
        while (i < steps.size() && displayed(steps.get(i)).shouldBeSkipped()) {
            i++;
        }
        return i;
    }

    private static WizardStepPanel displayed(WizardStepPanel step) {
        step.onDisplay();
        return step;
    }

    private int previousIndex(int from) {
        int i = from - 1;
        while (i >= 0 && steps.get(i).shouldBeSkipped()) {
            i--;
        }
        return i;
    }

    private void show(int index, boolean display) {
        if (index < 0 || index >= steps.size()) {
            updateButtons();
            return;
        }
        current = index;
        WizardStepPanel step = steps.get(index);
        stepLabel.setText("Step " + (index + 1) + " of " + steps.size() + ": " + step.getStepName());
        if (display) {
            step.onDisplay();
        }
        cards.show(cardPanel, String.valueOf(index));
        updateButtons();
    }

    private void updateButtons() {
        WizardStepPanel step = getCurrentStep();
        // whether a later step is skipped depends on what the steps before it did, so it is
        // asked only when the user goes on
        boolean last = current >= steps.size() - 1;
        boolean ready = step != null && step.isReadyToProceed();
        backButton.setEnabled(previousIndex(current) >= 0 || firstStepAllowed);
        nextButton.setEnabled(ready && !last);
        finishButton.setEnabled(ready && last);
    }

    private void back() {
        WizardStepPanel step = getCurrentStep();
        if (step != null) {
            step.beforeBack();
        }
        int previous = previousIndex(current);
        if (previous >= 0) {
            show(previous, true);
        } else if (firstStepAllowed) {
            firstStepRequested = true;
            close();
        }
    }

    private void next() {
        WizardStepPanel step = getCurrentStep();
        if (step != null && step.proceed()) {
            int next = nextIndex(current);
            if (next < steps.size()) {
                show(next, false);
            } else {
                // the steps left are all skipped: the wizard is done
                finished = true;
                close();
            }
        }
    }

    private void finish() {
        WizardStepPanel step = getCurrentStep();
        if (step == null || step.proceed()) {
            finished = true;
            close();
        }
    }

    private void close() {
        setVisible(false);
        dispose();
    }
}

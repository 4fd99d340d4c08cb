package com.welvitro.ready.ui;

import com.welvitro.ready.core.module.ModuleType;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the wizard step
 * where the user names an API definition (a file path or URL). It keeps the entered location in
 * the context under {@link #DEFINITION_URL_KEY}; the import itself is host work.
 */
public class ImportDefinitionPanel extends WizardStepPanel {
    public static final String DEFINITION_URL_KEY = "DefinitionUrl";

    private final ModuleType moduleType;
    private JTextField urlField;

    public ImportDefinitionPanel(ModuleType moduleType) {
        this.moduleType = moduleType;
        setLayout(new MigLayout("fill, ins 20", "[grow, fill]", "[][]push"));
        doBuild();
        setReadyToProceed(false);
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    @Override
    protected Component build() {
        JPanel panel = new JPanel(new MigLayout("wrap, ins 0", "[grow, fill]"));
        panel.setOpaque(false);
        panel.add(new JLabel("Definition file or URL:"));
        urlField = new JTextField();
        urlField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                changed();
            }
        });
        panel.add(urlField);
        return panel;
    }

    private void changed() {
        setReadyToProceed(!urlField.getText().trim().isEmpty());
    }

    @Override
    public String getStepName() {
        return "Import Definition";
    }

    @Override
    public boolean proceed() {
        getContext().put(DEFINITION_URL_KEY, urlField.getText().trim());
        return true;
    }
}

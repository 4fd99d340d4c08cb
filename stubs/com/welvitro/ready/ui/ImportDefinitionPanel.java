package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.SilentApiImporterFacade;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;

import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the wizard step
 * where the user names an API definition (a file path or URL). It keeps the entered location in
 * the context under {@link #DEFINITION_URL_KEY} and imports the definition into a new project
 * of the workspace, whose APIs the later steps find under {@link WizardDialog#IMPORTED_APIS_KEY}.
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
        String definition = urlField.getText().trim();
        getContext().put(DEFINITION_URL_KEY, definition);
        // a project made on an earlier pass (the user went back) gives way to the new one
        removeCurrentProject();
        WsdlProject project = SoapUITools.createFilelessProject(ApplicationEnvironment.getWorkspace());
        if (project == null) {
            return false;
        }
        try {
            String url = PathUtils.isFilePath(definition) ? PathUtils.ensureFilePathIsUrl(definition).replace(" ", "%20")
                    : definition;
            Collection<Interface> interfaces = SilentApiImporterFacade.importApis(new URL(url), project, true);
            if (interfaces == null || interfaces.isEmpty()) {
                throw new IllegalArgumentException("No API found in " + definition);
            }
            getContext().put(WizardDialog.IMPORTED_APIS_KEY, new ArrayList<>(interfaces));
            return true;
        } catch (Exception e) {
            ApplicationEnvironment.getWorkspace().removeProject(project);
            UISupport.showErrorMessage("Cannot import [" + definition + "]: " + e.getMessage());
            return false;
        }
    }
}

/*
 * A wizard step that asks for an endpoint URL and adds it to an imported GraphQL service. It reads
 * the imported API collection from the wizard context under WizardDialog.IMPORTED_APIS_KEY and is
 * skipped unless the first imported API reports the interface type "graphql". Text equal to the
 * placeholder is treated as an empty entry. The placeholder helper is created in build and deleted
 * in release.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.swing.GhostText;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class SpecifyEndpointPanel extends WizardStepPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(SpecifyEndpointPanel.class);
    /**
     * Placeholder shown in the empty field; proceed compares the trimmed field text against it.
     */
    private static final String GHOST_TEXT = messages.get("SpecifyEndpointPanel.GhostText");
    private JTextField endpointField;
    private GhostText ghostText;

    public SpecifyEndpointPanel() {
        setLayout(GlobalStyles.growFillLayout());
        // Ready from the start, so an empty endpoint is accepted.
        setReadyToProceed(true);
        doBuild();
    }

    @Override
    public String getStepName() {
        return messages.get("SpecifyEndpointPanel.StepName");
    }

    @Override
    public boolean proceed() {
        // Trimmed so surrounding whitespace neither reaches the service nor prevents the
        // placeholder match.
        String endpoint = endpointField.getText().trim();

        // A match becomes an empty string, so the placeholder text is never stored as an endpoint.
        if (StringUtils.sameString(endpoint, GHOST_TEXT)) {
            endpoint = "";
        }

        Collection<Interface> interfaces = (Collection<Interface>) getContext().get(WizardDialog.IMPORTED_APIS_KEY);
        // Copied into a list only so the first element can be indexed; a missing collection or an
        // empty one throws here.
        List<Interface> importedApis = new ArrayList<>(interfaces);
        // Only the first imported API is checked; if it is not a GraphQLService nothing is added,
        // yet proceed still returns true, and an empty endpoint is still passed to addEndpoint.
        if (importedApis.get(0) instanceof GraphQLService) {
            GraphQLService graphQLService = (GraphQLService)importedApis.get(0);
            graphQLService.addEndpoint(endpoint);
        }
        return true;
    }

    @Override
    protected Component build() {
        JPanel endpointPanel = new JPanel(new MigLayout("wrap 1", "16[grow, fill]16", "8[]16[]8"));
        endpointPanel.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);

        JLabel description = createHeaderLabel(messages.get("SpecifyEndpointPanel.Description"));
        description.setHorizontalAlignment(SwingConstants.LEFT);
        endpointField = TextFieldFactory.createTextField();
        // Kept in a field so release can delete it.
        ghostText = new GhostText(endpointField, GHOST_TEXT);
        endpointField.setName("Endpoint");

        endpointPanel.add(description);
        endpointPanel.add(endpointField);
        JTextComponentPopupMenu.add(endpointField);

        return endpointPanel;
    }

    @Override
    public boolean shouldBeSkipped() {
        Collection<AbstractInterface<?, ?>> interfaces = (Collection<AbstractInterface<?, ?>>) getContext().get(WizardDialog.IMPORTED_APIS_KEY);
        List<AbstractInterface<?, ?>> importedApis = new ArrayList<>(interfaces);
        // Only the first API's type decides, so a non-graphql first API skips the step even if
        // later ones are GraphQL.
        return !importedApis.get(0).getInterfaceType().equals("graphql");
    }

    @Override
    public void release() {
        // Guarded because ghostText is assigned only in build.
        if(ghostText!=null) {
            ghostText.delete();
        }
        super.release();
    }
}

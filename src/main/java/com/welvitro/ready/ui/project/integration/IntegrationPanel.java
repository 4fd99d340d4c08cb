/*
 * Builds the panel that lists pluggable import methods as link buttons, excluding the Swagger,
 * WADL, WSDL, GraphQL and AsyncAPI factories. Each remaining factory's import method is wrapped in
 * an Integration. Its label drops a leading "import from" prefix, and its action records an
 * analytics event and then runs the import against the workspace. The integrations are sorted by
 * label, turned into buttons and split across two columns inside a vertically scrolling panel.
 * setBackground forwards the colour to the inner panels, which the hosting dialog cannot reach.
 */
package com.welvitro.ready.ui.project.integration;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.AsyncApiImportMethodFactory;
import com.eviware.soapui.impl.actions.GraphQLImportMethodFactory;
import com.eviware.soapui.impl.actions.ImportMethodFactory;
import com.eviware.soapui.impl.actions.Labeled;
import com.eviware.soapui.impl.actions.SwaggerImportMethodFactory;
import com.eviware.soapui.impl.actions.WadlImportMethodFactory;
import com.eviware.soapui.impl.actions.WsdlImportMethodFactory;
import com.eviware.soapui.support.CommonJScrollPane;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.project.creating.LaunchIntegrationEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class IntegrationPanel extends JPanel {
    private static final String INTEGRATIONS_DESCRIPTION_LABEL_TITLE = "Use integrations to add APIs from external sources";
    private static final String INTEGRATIONS_IMPORT_FROM_LABEL_TITLE = "Import from:";
    private static final int INTEGRATIONS_LIST_HEIGHT = 260;
    private static final int BUTTONS_TOP_MARGIN = 12;
    private static final int EMPTY_BORDER_MARGIN = 20;
    private final WorkspaceImpl workspace;
    /**
     * Kept as fields so setBackground can recolour them. They are null until buildContent assigns
     * them, and setBackground may already run during the superclass constructor.
     */
    private JPanel pluginListPanel;
    private JPanel pluginListLeftSubPanel;

    public IntegrationPanel(WorkspaceImpl workspace) {
        this.workspace = workspace;
        buildContent();
    }

    @Override
    public void setBackground(Color background) {
        super.setBackground(background);
        if (pluginListPanel != null) {
            pluginListPanel.setBackground(background);
        }

        if (pluginListLeftSubPanel != null) {
            pluginListLeftSubPanel.setBackground(background);
        }
    }

    private void buildContent() {
        // flowy stacks the children vertically in one filled column: a 16px row for the title, a
        // 20px gap, a 16px row for the hint, a 16px gap, then an unbounded row for the scroll
        // pane.
        setLayout(new MigLayout("flowy, fillx", "0[fill]0", "0[16]" + EMPTY_BORDER_MARGIN + "[16]16[]0"));
        setBorder(BorderFactory.createEmptyBorder(EMPTY_BORDER_MARGIN, EMPTY_BORDER_MARGIN, EMPTY_BORDER_MARGIN, EMPTY_BORDER_MARGIN));

        // Every registered import method factory is fetched; the built-in formats are then
        // filtered out below, leaving only the integration-style ones.
        List<ImportMethodFactory> factories = ApplicationEnvironment.getSoapUICore().getFactoryRegistry().getFactories(ImportMethodFactory.class);

        List<Integration> integrations =
                factories.stream().filter(f -> !(f instanceof SwaggerImportMethodFactory))
                        .filter(f -> !(f instanceof WadlImportMethodFactory))
                        .filter(f -> !(f instanceof WsdlImportMethodFactory))
                        .filter(f -> !(f instanceof GraphQLImportMethodFactory))
                        .filter(f -> !(f instanceof AsyncApiImportMethodFactory))
                        .map(f -> f.createNewImportMethod())
                        .map(im -> (new Integration() {

                            @Override
                            public Action getAction() {
                                // A new action is created on every getAction call; clicking it
                                // logs the launch with the trimmed label before starting the
                                // import.
                                AbstractAction action = new AbstractAction() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        Analytics.getAnalyticsManager().trackEvent(new LaunchIntegrationEvent(getLabel()));
                                        im.getImportAction().perform(workspace, null);
                                    }
                                };
                                action.putValue(AbstractAction.NAME, getLabel());
                                return action;
                            }

                            @Override
                            public String getLabel() {
                                String label = im.getLabel();
                                if (label == null) {
                                    return null;
                                }

                                // The prefix test ignores case, and the first 11 characters are
                                // then cut. For example, "Import from Foo " becomes "Foo", while
                                // "Foo" is returned unchanged.
                                if (label.toLowerCase().startsWith("import from")) {
                                    label = label.substring("import from".length()).trim();
                                }

                                return label;
                            }

                        }))
                        .collect(Collectors.toList());

        integrations.sort(new Comparator<Integration>() {
            @Override
            public int compare(Integration integration1, Integration integration2) {
                String label1 = integration1.getLabel();
                String label2 = integration2.getLabel();

                // A null label compares equal to every other label, so such entries are not moved
                // by this comparison.
                if (label1 == null || label2 == null) {
                    return 0;
                }

                return label1.compareTo(label2);
            }

        });

        List<JButton> buttons = new ArrayList<>();
        for (Integration integration : integrations) {
            // The link button is built from the action, and its text is set again from the same
            // trimmed label.
            JButton button = ButtonFactory.createLinkButton(integration.getAction());
            button.setText(integration.getLabel());
            buttons.add(button);
        }

        JLabel titleLabel = LabelFactory.createDefaultLabel(INTEGRATIONS_DESCRIPTION_LABEL_TITLE);
        JLabel importFromLabel = LabelFactory.createHintLabel(INTEGRATIONS_IMPORT_FROM_LABEL_TITLE);

        // Two columns with a 100px gap between them; the left sub-panel and the right sub-panel
        // each hold one column of buttons.
        pluginListPanel = new JPanel(new MigLayout("wrap", "0[]100[]0", "0[]0"));
        // Each sub-panel stacks buttons one per row, with BUTTONS_TOP_MARGIN (12px) after each
        // row. That margin is why it is added to each button's height below.
        pluginListLeftSubPanel = new JPanel(new MigLayout("wrap", "0[]0", "0[]" + BUTTONS_TOP_MARGIN));
        pluginListLeftSubPanel.setBorder(null);
        JPanel pluginListRightSubPanel = new JPanel(new MigLayout("wrap", "0[]0", "0[]" + BUTTONS_TOP_MARGIN));
        pluginListRightSubPanel.setBorder(null);

        CommonJScrollPane scrollPane = new CommonJScrollPane(pluginListPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);

        // calculate how many buttons we can add to one column
        double buttonHeight;
        double buttonsHeight;
        if (buttons.size() > 0) {
            // The first button's preferred height stands for every button. For example, a 20px
            // button gives a slot of 32px, and 20 buttons need 640px in total.
            buttonHeight = buttons.get(0).getPreferredSize().getHeight() + BUTTONS_TOP_MARGIN;
            buttonsHeight = buttonHeight * buttons.size();
        } else {
            buttonHeight = 0;
            buttonsHeight = 0;
        }
        double twoColumnsButtonHeight;
        // When half of the total still exceeds the 260px list height, the split point is half the
        // total plus one slot. With 20 slots of 32px this gives 320 + 32 = 352. Otherwise the
        // split point stays at 260.
        if ((buttonsHeight / 2) > INTEGRATIONS_LIST_HEIGHT) {
            twoColumnsButtonHeight = (buttonsHeight / 2) + buttonHeight;
        } else {
            twoColumnsButtonHeight = INTEGRATIONS_LIST_HEIGHT;
        }

        // Running height after each button decides its column. With 20 slots of 32px, buttons 11
        // to 20 reach 352 or more and go right, giving 10 per column. With 10 such buttons, the
        // split is 260, so 8 go left and buttons 9 and 10 (288 and 320) go right.
        double currentButtonsHeight = 0;
        for (JButton button : buttons) {
            currentButtonsHeight += buttonHeight;
            // add buttons to right column
            if (currentButtonsHeight >= twoColumnsButtonHeight) {
                pluginListRightSubPanel.add(button);
            } else {
                pluginListLeftSubPanel.add(button);
            }
        }
        pluginListPanel.add(pluginListLeftSubPanel);
        pluginListPanel.add(pluginListRightSubPanel);
        add(titleLabel);
        add(importFromLabel);
        add(scrollPane);
    }

    /**
     * Pairs a display label, from Labeled, with the action that launches that integration's
     * import.
     */
    private interface Integration extends Labeled {
        Action getAction();
    }

}

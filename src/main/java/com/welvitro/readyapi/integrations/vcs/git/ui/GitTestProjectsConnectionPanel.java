/*
 * Lists every project together with its remote repository URL, one bordered row per tuple in the
 * list handed to the constructor. Each row has its own test button that calls the inherited
 * testConnection with that row's URL. The rows sit in a scroll pane that scrolls only vertically,
 * under a title on a dark background.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.TupleList;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class GitTestProjectsConnectionPanel extends GitTestConnectionPanel {

    private static final MessageSupport messages = MessageSupport.getMessages(GitTestProjectsConnectionPanel.class);

    private static final int HEIGHT = 518;

    public GitTestProjectsConnectionPanel(UUID credentialsId, TupleList<WsdlProjectPro, String> projectToRemoteRepositoryTupleList) {
        // ContentPanel later reads this list back through the inherited
        // projectToRemoteRepositoryTupleList field rather than through a copy of its own.
        super(credentialsId,  projectToRemoteRepositoryTupleList);
    }

    @Override
    protected Component getContentPanel() {
        // With the horizontal scrollbar turned off, rows must fit the width. The vertical bar
        // appears only when the rows are taller than the panel.
        final CommonJScrollPane scrollPane = new CommonJScrollPane(new ContentPanel(),
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);
        // Adds an 8-pixel strip on the right edge of the viewport only, painted in the same dark
        // color as the panel background.
        scrollPane.setViewportBorder(
                BorderFactory.createMatteBorder(0, 0, 0, 8, GlobalStyles.Dialog.DARK_BACKGROUND_COLOR));
        return scrollPane;
    }

    @Override
    public int getCustomHeight() {
        return HEIGHT;
    }

    @Override
    protected Component getTitlePanel() {
        return new TitlePanel();
    }

    private static class TitlePanel extends JPanel {

        public TitlePanel() {
            setLayout(new MigLayout("", "0[grow, fill]0", "16[]0"));
            // Uses the dark background, unlike the custom-location title, so the title matches the
            // list beneath it.
            setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);

            JLabel titleLabel = new JLabel(messages.get("GitTestProjectsConnectionPanel.Title"));
            titleLabel.setFont(FontFactory.createSemibold(16));
            add(titleLabel);
        }
    }

    private class ContentPanel extends JPanel {

        public ContentPanel() {
            // With one column and "wrap", each row panel goes on its own line. The row rule "0[]8"
            // leaves 8 pixels after every row, including the last one.
            setLayout(new MigLayout("wrap", "0[grow, fill]0", "0[]8"));
            setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);

            // If the list is empty, this loop adds nothing and the panel stays blank with no
            // message.
            for(TupleList<WsdlProjectPro, String>.Tuple item : projectToRemoteRepositoryTupleList){
                add(new ProjectToRemoteRepositoryItemPanel(item.getValue1(), item.getValue2()));
            }
        }
    }

    private class ProjectToRemoteRepositoryItemPanel extends JPanel {

        public ProjectToRemoteRepositoryItemPanel(WsdlProjectPro projectPro, String remoteRepositoryUrl) {
            // The info column grows to take the free space, and "push" moves the button column to
            // the right with a 20-pixel right inset. Each row has 12 pixels of padding above and
            // below.
            setLayout(new MigLayout("", "17[grow, fill]push[]20", "12[center]12"));
            setBorder(BorderFactory.createLineBorder(BORDER_COLOR, 1));

            // Places the project name above its URL with an 8-pixel gap, using the wrapping single
            // column.
            JPanel projectInfoPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]8[]0"));
            JLabel projectNameLabel = new JLabel(projectPro.getName());
            projectNameLabel.setFont(FontFactory.createSemibold(13));
            projectInfoPanel.add(projectNameLabel);
            JLabel projectRemoteRepositoryUrlLabel = new JLabel(remoteRepositoryUrl);
            projectRemoteRepositoryUrlLabel.setFont(FontFactory.createRegular(13));
            projectInfoPanel.add(projectRemoteRepositoryUrlLabel);
            add(projectInfoPanel);

            JPanel buttonsPanel = new JPanel(new MigLayout("", "0[]0", "0[center]0"));
            // The action keeps this row's remoteRepositoryUrl, so each button tests only its own
            // project's URL.
            AbstractAction testConnectionAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    testConnection(remoteRepositoryUrl);
                }
            };
            Button testConnectionButton = ButtonFactory.screenLevelActionButton(testConnectionAction,
                    messages.get("GitTestConnectionPanel.TestConnectionButton.Text"));
            buttonsPanel.add(testConnectionButton);
            add(buttonsPanel);
        }
    }

}

/*
 * Swing panel that collects any number of directory paths for gRPC, starting with one folder
 * selector and adding more through an "Add Directories" link button. Every selector is tracked in
 * advancedOptionFolders, and the list's size decides which remove buttons are visible. Adding a
 * selector to reach two or more shows remove buttons on all of them. Removing selectors down to
 * one hides the survivor's button. getAdvancedGrpcDirectoryPaths reads the tracked selectors in
 * order and drops those without text.
 */
package com.welvitro.ready.ui.project.definitions.utils;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FileTextField;
import com.welvitro.soapui.ui.components.FolderTextFieldWithRemove;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.VerticalLayout;

public class GrpcAdvancedOptionsPanel extends JPanel {

	private static final String DIRECTORIES_LABEL = "Directories";
	private static final String ADD_DIRECTORIES = "Add Directories";
	private static final String SELECT_FOLDER = "Select folder";
	/**
	 * Kept in the same order as the on-screen rows, because addNewFolderOption appends to this
	 * list and to the panel together.
	 */
	private final ArrayList<FolderTextFieldWithRemove> advancedOptionFolders = new ArrayList<>();

	public GrpcAdvancedOptionsPanel() {

		setLayout(new VerticalLayout());
		setBorder(BorderFactory.createEmptyBorder());

		add(LabelFactory.createDefaultLabel(DIRECTORIES_LABEL));

		JPanel foldersSelectorsPanel = new JPanel();
		foldersSelectorsPanel.setLayout(new VerticalLayout(10));
		foldersSelectorsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		final JScrollPane foldersSelectorsScrollPanel = new JScrollPane(foldersSelectorsPanel);
		// The fixed preferred size of 400x150 makes the pane scroll rather than grow as rows are
		// added.
		foldersSelectorsScrollPanel.setPreferredSize(new Dimension(400, 150));

		add(foldersSelectorsScrollPanel);

		JButton addDirectoriesButton = ButtonFactory.createLinkButton(new AddDirectoryAction(foldersSelectorsPanel));
		addDirectoriesButton.setText(ADD_DIRECTORIES);

		JPanel addDirectoriesPanel = new JPanel();
		addDirectoriesPanel.setOpaque(false);
		addDirectoriesPanel.setLayout(new BorderLayout());

		addDirectoriesPanel.add(addDirectoriesButton, BorderLayout.WEST);
		addDirectoriesPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		add(addDirectoriesPanel);

		// The first selector is added here; with a count of one, showRemoveIfRequired does not
		// touch its remove button.
		addNewFolderOption(foldersSelectorsPanel);
	}

	/**
	 * Declared as an inner class so that each click can call the outer addNewFolderOption on the
	 * panel that was passed in.
	 */
	class AddDirectoryAction extends AbstractAction {
		private final JPanel foldersSelectorsPanel;

		public AddDirectoryAction(JPanel foldersSelectorsPanel) {
			super(ADD_DIRECTORIES, SVGCollectionManager.getOrCreateImage("/wizard_add_icon.svg", SVGIconState.DEFAULT));
			this.foldersSelectorsPanel = foldersSelectorsPanel;
			// Stores the hovered variant of the same SVG next to the default icon given to super.
			putValue("rolloverIcon",
					SVGCollectionManager.getOrCreateImage("/wizard_add_icon.svg", SVGIconState.HOVERED));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			addNewFolderOption(foldersSelectorsPanel);
		}
	}

	private void addNewFolderOption(JPanel panel) {
		FolderTextFieldWithRemove selectFolderComponent = new FolderTextFieldWithRemove(SELECT_FOLDER, SELECT_FOLDER) {
			@Override
			public void afterRemove() {
				// When the row is removed, this hook drops the selector from the tracking list so
				// it no longer adds to the path list or the count.
				advancedOptionFolders.remove(this);
				// For example, removing one of two selectors leaves a size of 1, and the remaining
				// selector's remove button is hidden so the last row cannot be removed.
				if (advancedOptionFolders.size() == 1) {
					advancedOptionFolders.get(0).hideRemoveButton();
				}
			}
		};
		advancedOptionFolders.add(selectFolderComponent);
		// Called after the add so the count includes the new row; going from one to two shows
		// buttons on both rows, including the first, which had none.
		showRemoveIfRequired();
		panel.add(selectFolderComponent);
		// The panel is revalidated so the layout makes room for the new row inside the scroll
		// pane.
		panel.revalidate();
	}

	private void showRemoveIfRequired() {
		// A count of zero skips the loop, and a count of one leaves the buttons as they are.
		if (advancedOptionFolders.size() != 1) {
			for (FolderTextFieldWithRemove advancedOptionFolder : advancedOptionFolders) {
				advancedOptionFolder.showRemoveButton();
			}
		}
	}

	public List<String> getAdvancedGrpcDirectoryPaths() {
		return advancedOptionFolders.stream()
									.map(FileTextField::getText)
									.filter(StringUtils::hasContent)
									.collect(Collectors.toList());
	}
}

/*
 * Shows a project's existing VCS tags in a sorted, read-only table and creates a new tag from the
 * text field when OK is pressed. getDialogSections adds the table panel and the input row to the
 * sections that VcsSimpleDialog builds. handleOk passes non-empty input to createNewTag, which
 * calls vcsIntegration and on success refreshes the table by fetching and sorting the tag list
 * again. The inner TagListTableModel holds the list the dialog swaps in, and VCS failures are
 * shown as error messages rather than thrown.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class VcsTagDialog extends VcsSimpleDialog {
	protected static final MessageSupport messageSupport = MessageSupport.getMessages( VcsTagDialog.class );
	
	private TagListTableModel tagListModel;
	private JTextField tagField;

	public VcsTagDialog( final WsdlProjectPro project ) {
		super( project, messageSupport.get( "VcsTagDialog.dialog.title" ), messageSupport.get( "VcsTagDialog.dialog.description" ), null, true);
		setSize(500, 600);
	}

	/**
	 * Builds the table from a freshly fetched list and keeps its model in tagListModel, which
	 * updateModel later refills; the panel's name is its SortingOrder constant, the same enum that
	 * keys the sections map.
	 */
	private JPanel createTagTablePanel() {
		JPanel panel = new JPanel( new MigLayout( "", "8[grow,fill]8", "8[grow,fill]8" ) );
		tagListModel = new TagListTableModel( getTagList() );
		JTable tagListTable = new JTable( tagListModel );
		panel.add( new CommonJScrollPane( tagListTable ) );
		panel.setName(SortingOrder.TAG_TABLE.toString());
		return panel;
	}

	private JPanel createNewTagPanel() {
		JPanel createTagPanel = new JPanel( new MigLayout( "", "8[shrink]8[grow,fill]8", "0[]0" ) );
		tagField = new JTextField();
		createTagPanel.add( new JLabel( messageSupport.get( "VcsTagDialog.prompt.new.tag" ) ) );
		createTagPanel.add( tagField );
		createTagPanel.setName(SortingOrder.NEW_TAG_PANEL.toString());
		return createTagPanel;
	}
	
	/**
	 * Shows a wait cursor around the VCS call; the reset sits after the try, so it runs after
	 * success and after either caught exception type. The table is refreshed only when creation
	 * succeeded.
	 */
	private void createNewTag(String tag) {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {        	
			vcsIntegration.createTag( project, tag );
			UISupport.showInfoMessage(messageSupport.get( "VcsTagDialog.info.message.Tag.is.created", tag ));
			updateModel();
		} catch ( VcsIntegrationException | IllegalArgumentException e ) {
			UISupport.showErrorMessage(messageSupport.get("VcsTagDialog.error.message.Tag.creation.was.not.successful" )
					+ " " + e.getMessage());
		}
		this.setCursor(Cursor.getDefaultCursor());
    }
	
	/**
	 * Replaces the model's list and fires a full data change so the table redraws with the new row
	 * count.
	 */
	private void updateModel() {
		tagListModel.setTagList( getTagList() );
		tagListModel.fireTableDataChanged();
	}

	/**
	 * Returns the available tags copied into a new list and sorted in natural String order, so
	 * "v10" comes before "v2" and upper case before lower case. A fetch error is shown to the user
	 * and yields an empty list.
	 */
	private ArrayList<String> getTagList() {
		Set<String> availableTags = null;
		try {
			availableTags = vcsIntegration.getAvailableTags( project );
		} catch (VcsIntegrationException e) {
			UISupport.showErrorMessage(messageSupport.get("VcsTagDialog.error.message.Fetching.tag.list.failed")
					+ " " + e.getMessage());
		}

		// fall back to an empty list when the tags could not be fetched
		ArrayList<String> tagList = availableTags == null ? new ArrayList<String>() : new ArrayList<String>(availableTags);
		Collections.sort(tagList);
		return tagList;
	}

	/**
	 * Sets the OK label first, then adds the tag table and the new-tag row to the sections built
	 * by the superclass.
	 */
	@Override
	protected EnumMap<SortingOrder, JPanel> getDialogSections() {
		setOkButtonLabel("Create Tag");
		final EnumMap<SortingOrder, JPanel> sections = super.getDialogSections();
		putPanelAccordingToOrder(sections, createTagTablePanel());
		putPanelAccordingToOrder(sections, createNewTagPanel());
		return sections;
	}

	/**
	 * Empty input does nothing. Otherwise creation is attempted and the field is cleared even when
	 * it failed, since createNewTag catches its errors. Both paths return false.
	 */
	@Override
	protected boolean handleOk() {
		final String newTag = tagField.getText();
		if(StringUtils.isEmpty(newTag))
			return false;
		createNewTag(newTag);
		tagField.setText("");
		return false;
	}

	/**
	 * Single read-only column over a list that setTagList replaces wholesale; every row shows its
	 * tag whatever the column index, and a null list gives zero rows.
	 */
	class TagListTableModel extends DefaultTableModel {
        private List<String> tagList;

        public TagListTableModel(ArrayList<String> tagSet) {
            tagList = tagSet;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        public Object getValueAt(int row, int column) {
            return tagList.get(row);
        }

        public int getRowCount() {
            return tagList == null ? 0 : tagList.size();
        }

        public String getColumnName(int index) {
            return "Existing Tags";
        }

        public int getColumnCount() {
            return 1;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public void setTagList(List<String> tagList) {
			this.tagList = tagList;
		}    
    }
	
}

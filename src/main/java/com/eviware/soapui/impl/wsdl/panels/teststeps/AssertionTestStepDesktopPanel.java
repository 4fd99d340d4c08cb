/*
 * Desktop panel for an assertion test step that shows its assertion entries in a tree table, with
 * a toolbar to add, remove, group, ungroup and open help. buildViewContainer creates the tree and
 * the add and remove actions and attaches the key, selection and mouse listeners. buildToolbar
 * reuses those actions, so it has to run after the view container is built. Selection changes
 * enable remove for one row, grouping for several rows and ungrouping for a single group row.
 * Keyboard activation, double-click and popup clicks all first send an entry without source or
 * property to the source-and-property dialog.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.panels.assertions.SourceAndPropertyDialog;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTree;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTreeModel;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTreeModel.AssertionEntryTreeNode;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddToGroupAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.ChangeAssertionSourceAndPropertyAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.CloneAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.ConfigureAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.DisableAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.MoveAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.RemoveAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.RenameAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.actions.RenameAssertionAction;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ReadyTools;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class AssertionTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<AssertionTestStep> {

	private static final long serialVersionUID = 6489726950338501881L;
	/**
	 * Supplies localized text, here the name of the help item in the popup menu.
	 */
	private static final MessageSupport messages = MessageSupport.getMessages( AssertionTestStepDesktopPanel.class );

	/**
	 * Action map keys that link the Tab and Shift+Tab bindings to the traversal actions installed
	 * by treeTraversal.
	 */
	private static final String MOVE_TO_PREVIOUS_COLUMN = "moveToPreviousColumn";
	private static final String MOVE_TO_NEXT_COLUMN = "moveToNextColumn";

	/**
	 * Kept as a field because the selection listener sets its enabled state and the key handler
	 * checks it before removing.
	 */
	private JButton removeAssertionButton;
	private AssertionTestStep assertionTestStep;
	private AddAssertionEntryAction addAssertionAction;
	private AssertionTestStepTree tree;
	AssertionEntryMouseAdapter assertionEntryMouseAdapter;
	private GroupAssertionsAction groupAssertionsAction;
	private UngroupAssertionsAction ungroupAssertionsAction;
	private RemoveAssertionEntryAction removeAction;

	public AssertionTestStepDesktopPanel( AssertionTestStep assertionTestStep ) {
		super( assertionTestStep );
		// Must be assigned before buildDesktopPanelUI, because buildViewContainer builds the tree
		// and actions from this field.
		this.assertionTestStep = assertionTestStep;

		buildDesktopPanelUI();
	}

	@Override
	protected Component buildToolbar() {
		JXToolBar toolbar = UISupport.createSmallToolbar();

		// Relies on addAssertionAction and removeAction, which are created in buildViewContainer.
		JButton addAssertionButton = UISupport.createToolbarButton( addAssertionAction );
		toolbar.add( addAssertionButton );
		UISupport.setFocusOnBorderLessButton( addAssertionButton );

		removeAssertionButton = UISupport.createToolbarButton( removeAction );
		toolbar.add( removeAssertionButton );
		UISupport.setFocusOnBorderLessButton( removeAssertionButton );

		groupAssertionsAction = new GroupAssertionsAction();
		JButton groupAssertionsButton = UISupport.createToolbarButton( groupAssertionsAction );
		toolbar.add( groupAssertionsButton );
		UISupport.setFocusOnBorderLessButton( groupAssertionsButton );

		ungroupAssertionsAction = new UngroupAssertionsAction();
		JButton ungroupAssertionsButton = UISupport.createToolbarButton( ungroupAssertionsAction );
		toolbar.add( ungroupAssertionsButton );
		UISupport.setFocusOnBorderLessButton( ungroupAssertionsButton );

		// Glue pushes the help button to the far end of the toolbar.
		toolbar.addGlue();
		JButton showOnlineHelpButton = UISupport.createToolbarButton( new ShowOnlineHelpAction( "/soapui/steps/assertion.html" ) );
		UISupport.setFocusOnBorderLessButton( showOnlineHelpButton );
		toolbar.add( showOnlineHelpButton );

		return toolbar;
	}

	@Override
	protected Component buildViewContainer() {
		// The add and remove actions are created here, not in buildToolbar, because the toolbar
		// only takes existing actions.
		addAssertionAction = new AddAssertionEntryAction( assertionTestStep );

		tree = new AssertionTestStepTree( assertionTestStep );
		tree.setFocusable( true );
		// Needs the tree, so it must follow tree creation.
		removeAction = new RemoveAssertionEntryAction( tree );
		treeTraversal();

		tree.addKeyListener( new KeyAdapter() {
			@Override
			public void keyPressed( KeyEvent e ) {
				// Removes only while the remove button is enabled, which means exactly one row is
				// selected; the event is consumed so the tree does not handle the key as well.
				if( e.getKeyChar() == 0x7F && removeAssertionButton.isEnabled() ) {
					removeAction.actionPerformed( null );
					e.consume();
				}
				// F2 renames the selected entry's assertion; updateUI repaints the new name, and
				// nothing happens when there is no assertion, for example on an empty selection.
				if( e.getKeyCode() == KeyEvent.VK_F2 ) {
					WsdlMessageAssertion assertion = getSelectedAssertion();
					if( assertion != null ) {
						new RenameAssertionAction().perform( assertion, null );
						tree.updateUI();
					}
				}
				if( e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE ) {
					handleAssertionActivation();
				}
			}
		} );

		// Every selection change recomputes all three enabled states, so the toolbar buttons and
		// popup entries follow the current selection.
		tree.addTreeSelectionListener( new TreeSelectionListener() {
			@Override
			public void valueChanged( TreeSelectionEvent arg0 ) {
				enableRemoveAction();
				groupAssertionsAction.setEnabled( enableGroupingAction() );
				ungroupAssertionsAction.setEnabled( enableUngroupingAction() );
			}
		} );
		assertionEntryMouseAdapter = new AssertionEntryMouseAdapter( tree );
		tree.addMouseListener( assertionEntryMouseAdapter );

		tree.setFocusTraversalPolicyProvider( true );

		CommonJScrollPane scrollPane = new CommonJScrollPane( tree );

		scrollPane.setBorder( BorderFactory.createLineBorder( GlobalStyles.FormDialog.BORDER_COLOR ) );
		scrollPane.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );
		// The outer border comes from createViewContainerBorder and the inner border is the line
		// border set just above.
		Border border = BorderFactory.createCompoundBorder( createViewContainerBorder(), scrollPane.getBorder() );
		scrollPane.setBorder( border );

		return scrollPane;
	}

	/**
	 * A non-group entry with no source or an empty property name opens the source-and-property
	 * dialog. Otherwise a configurable assertion is configured and its entry is re-evaluated so
	 * the tree shows the new result. A group with no assertion does nothing.
	 */
	private void handleAssertionActivation() {
		int selectedRow = tree.getSelectedRow();
		if( selectedRow != -1 ) {
			TreePath pathForRow = tree.getPathForRow( selectedRow );
			AssertionEntryTreeNode node = ( AssertionEntryTreeNode )pathForRow.getLastPathComponent();
			AssertionEntry selectedEntry = node.getAssertionEntry();
			WsdlMessageAssertion assertion = selectedEntry.getAssertion();
			if( !selectedEntry.isGroup() && ( selectedEntry.getSource() == null || StringUtils.isNullOrEmpty( selectedEntry.getPropertyName() ) ) ) {
				new SourceAndPropertyDialog( selectedEntry ).setVisible( true );
			} else if( assertion != null ) {
				if( assertion.isConfigurable() ) {
					assertion.configure();
					selectedEntry.reevalute();
				}
			}
		}
	}

	private void treeTraversal() {
		// This input map scope keeps the Tab bindings active while the tree or one of its child
		// components has focus.
		InputMap inputMap = tree.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
		ActionMap actionMap = tree.getActionMap();
		forwardTraversal( inputMap, actionMap );
		backwardTraversal( inputMap, actionMap );
	}

	/**
	 * Moves selection one column left and wraps to the last column of the previous row. For
	 * example, with 3 columns, row 2 column 0 goes to row 1 column 2. In the first cell of the
	 * first row nothing changes.
	 */
	private void backwardTraversal( InputMap inputMap, ActionMap actionMap ) {
		inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK ), MOVE_TO_PREVIOUS_COLUMN );
		actionMap.put( MOVE_TO_PREVIOUS_COLUMN, new AbstractAction() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				int row = tree.getSelectedRow();
				int col = tree.getSelectedColumn();
				if( col > 0 ) {
					tree.changeSelection( row, col - 1, false, false );
				} else {
					if( row > 0 ) {
						tree.changeSelection( row - 1, tree.getColumnCount() - 1, false, false );
					}
				}
			}
		} );
	}

	/**
	 * Moves selection one column right and wraps to column 0 of the next row. For example, with 3
	 * columns, row 1 column 2 goes to row 2 column 0. In the last cell of the last row nothing
	 * changes.
	 */
	private void forwardTraversal( InputMap inputMap, ActionMap actionMap ) {
		inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_TAB, 0 ), MOVE_TO_NEXT_COLUMN );
		actionMap.put( MOVE_TO_NEXT_COLUMN, new AbstractAction() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				int row = tree.getSelectedRow();
				int col = tree.getSelectedColumn();
				int colCount = tree.getColumnCount();
				int rowCount = tree.getRowCount();

				if( col < colCount - 1 ) {
					tree.changeSelection( row, col + 1, false, false );
				} else {
					if( row < rowCount - 1 ) {
						tree.changeSelection( row + 1, 0, false, false );
					}
				}
			}
		} );
	}

	/**
	 * Starts disabled; the selection listener enables it only when more than one row is selected.
	 */
	public class GroupAssertionsAction extends AbstractAction {
		public GroupAssertionsAction() {
			putValue( SHORT_DESCRIPTION, "Groups selected assertions " );
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/group_assertions.png" ) );
			putValue( Action.NAME, "Group assertions" );
			setEnabled( false );
		}

		@Override
		public void actionPerformed( ActionEvent arg0 ) {
			group();
		}

		/**
		 * Collects the entries of all selected rows, and all of them must share the first entry's
		 * parent. On any mismatch it shows a message, clears the selection and returns false
		 * without grouping. Otherwise it returns the result of groupAssertions.
		 */
		protected boolean group() {
			int[] selectedRows = tree.getSelectedRows();
			List<AssertionEntry> assertionEntryList = new ArrayList<AssertionEntry>();
			// Reads the first selected row, so a non-empty selection is required; the enabling
			// rule guarantees at least two rows.
			AssertionEntry firstEntry = tree.getAssertionEntryByTreeRow( selectedRows[ 0 ] );
			for( int i = 0; i < selectedRows.length; i++ ) {
				AssertionEntry assertionEntry = tree.getAssertionEntryByTreeRow( selectedRows[ i ] );
				if( !isSameParent( firstEntry, assertionEntry ) ) {
					UISupport.showInfoMessage( "Entries you've selected don't have the same parent and can't be grouped!" );
					tree.clearSelection();
					return false;
				}
				assertionEntryList.add( assertionEntry );
			}
			return assertionTestStep.groupAssertions( assertionEntryList, tree.getParentAssertionEntry() );
		}

		/**
		 * Two top-level entries (both parents null) count as siblings, and one top-level entry
		 * with one nested entry do not. Two nested entries are compared by their parents' ids, not
		 * by object identity.
		 */
		protected boolean isSameParent( AssertionEntry entry1, AssertionEntry entry2 ) {
			if( entry1.getParent() == null && entry2.getParent() == null ) {
				return true;
			} else if( entry1.getParent() == null || entry2.getParent() == null ) {
				return false;
			} else {
				if( !entry1.getParent().getId().equals( entry2.getParent().getId() ) ) {
					return false;
				} else {
					return true;
				}
			}
		}
	}

	/**
	 * Starts disabled; it is enabled only when exactly one selected row is a group.
	 */
	public class UngroupAssertionsAction extends AbstractAction {
		public UngroupAssertionsAction() {
			putValue( SHORT_DESCRIPTION, "Ungroups selected assertions " );
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/ungroup_assertions.png" ) );
			putValue( Action.NAME, "Ungroup Assertions" );
			setEnabled( false );
		}

		@Override
		public void actionPerformed( ActionEvent arg0 ) {
			// Uses the single selected row, which the enabling rule guarantees to be a group
			// entry.
			int selectedRow = tree.getSelectedRow();
			AssertionEntry assertionEntry = tree.getAssertionEntryByTreeRow( selectedRow );
			assertionEntry.ungroup();
		}
	}

	/**
	 * The remove button is enabled only for exactly one selected row; zero or several rows disable
	 * it.
	 */
	private void enableRemoveAction() {
		if( tree.getSelectedRowCount() == 1 ) {
			removeAssertionButton.setEnabled( true );
		} else {
			removeAssertionButton.setEnabled( false );
		}
	}

	private boolean enableGroupingAction() {
		if( tree.getSelectedRowCount() > 1 ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The single selected entry must itself be a group for ungrouping to apply.
	 */
	private boolean enableUngroupingAction() {
		if( tree.getSelectedRowCount() == 1 ) {
			int rowId = tree.getSelectedRow();
			AssertionEntry entry = tree.getAssertionEntryByTreeRow( rowId );
			return entry.isGroup();
		} else {
			return false;
		}
	}

	@Override
	protected boolean release() {
		super.release();
		addAssertionAction.release();
		( ( AssertionTestStepTreeModel )tree.getTreeTableModel() ).release();
		tree.release();
		return true;
	}

	@SuppressWarnings("unused")
	private List<AssertionEntry> getAssertionEntriesByRows( Integer[] rowIds ) {
		List<AssertionEntry> entriesList = new ArrayList<AssertionEntry>();
		for( Integer rowId : rowIds ) {
			TreePath pathForRow = tree.getPathForRow( rowId );
			AssertionEntryTreeNode node = ( AssertionEntryTreeNode )pathForRow.getLastPathComponent();
			AssertionEntry entry = node.getAssertionEntry();
			entriesList.add( entry );
		}
		return entriesList;
	}

	/**
	 * Returns null for an empty selection; callers check for null before acting.
	 */
	private WsdlMessageAssertion getSelectedAssertion() {
		int selectedRow = tree.getSelectedRow();
		if( selectedRow == -1 )
			return null;

		TreePath pathForRow = tree.getPathForRow( selectedRow );
		AssertionEntryTreeNode node = ( AssertionEntryTreeNode )pathForRow.getLastPathComponent();
		AssertionEntry selectedEntry = node.getAssertionEntry();
		return selectedEntry.getAssertion();
	}

	private class AssertionEntryMouseAdapter extends MouseAdapter {
		private AssertionTestStepTree tree;
		/**
		 * Whether the current click should open the popup. It is read from the press event off
		 * Windows and from the release event on Windows, matching where each platform reports the
		 * popup trigger.
		 */
		private boolean popupTriggered;

		public AssertionEntryMouseAdapter( AssertionTestStepTree tree ) {
			this.tree = tree;
		}

		@Override
		public void mousePressed( MouseEvent e ) {
			if( !ReadyTools.isWindows() )
				popupTriggered = e.isPopupTrigger();
		}

		@Override
		public void mouseReleased( MouseEvent e ) {
			if( ReadyTools.isWindows() )
				popupTriggered = e.isPopupTrigger();

			// Actions run only on release, using the flag recorded on press or on this release.
			pressedReleased( e );
		}

		private void pressedReleased( MouseEvent e ) {
			// Acts on the selected row, not on the clicked point, and returns when nothing is
			// selected.
			int selectedRow = tree.getSelectedRow();
			if( selectedRow == -1 )
				return;

			TreePath pathForRow = tree.getPathForRow( selectedRow );
			AssertionEntryTreeNode node = ( AssertionEntryTreeNode )pathForRow.getLastPathComponent();
			AssertionEntry selectedEntry = node.getAssertionEntry();
			WsdlMessageAssertion assertion = selectedEntry.getAssertion();

			// A missing source or property on a non-group entry takes priority over both
			// double-click and popup handling.
			if( !selectedEntry.isGroup() && ( selectedEntry.getSource() == null || StringUtils.isNullOrEmpty( selectedEntry.getPropertyName() ) ) ) {
				new SourceAndPropertyDialog( selectedEntry ).setVisible( true );
			} else {
				// A double-click without a popup trigger configures a configurable assertion and
				// re-evaluates its entry, as keyboard activation does.
				if( !popupTriggered && e.getClickCount() == 2 ) {
					if( assertion != null && assertion.isConfigurable() ) {
						assertion.configure();
						selectedEntry.reevalute();
					}
				} else if( popupTriggered ) {
					JPopupMenu popupMenu = new JPopupMenu();

					// Group entries get an action that adds to that group; other entries get the
					// general add action.
					if( selectedEntry.isGroup() ) {
						popupMenu.add( new AddToGroupAssertionAction( tree.getAssertionTestStep(), selectedEntry ) );
					} else {
						popupMenu.add( new AddAssertionEntryAction( tree.getAssertionTestStep() ) );
					}

					popupMenu.add( new MoveAssertionEntryAction( tree.getAssertionTestStep(), selectedEntry, tree
							.getParentAssertionEntry() ) );
					// The shared group and ungroup actions appear only when their enabling rules
					// hold for the current selection.
					if( enableGroupingAction() ) {
						popupMenu.add( groupAssertionsAction );
					}
					if( enableUngroupingAction() ) {
						popupMenu.add( ungroupAssertionsAction );
					}
					popupMenu.addSeparator();
					popupMenu.add( new DisableAssertionEntryAction( tree ) );

					popupMenu.addSeparator();
					popupMenu.add( new RenameAssertionEntryAction( tree, selectedEntry, assertion ) );

					RemoveAssertionEntryAction removeAssertionEntryAction = new RemoveAssertionEntryAction( tree );
					// A new remove action is built and enabled for the menu, independent of the
					// toolbar button's state.
					removeAssertionEntryAction.setEnabled( true );
					popupMenu.add( removeAssertionEntryAction );
					// Cloning and changing the source and property are offered only for entries
					// that are not groups.
					if( !selectedEntry.isGroup() ) {
						CloneAssertionEntryAction cloneAssertionEntryAction = new CloneAssertionEntryAction( selectedEntry );
						cloneAssertionEntryAction.setEnabled( true );
						popupMenu.add( cloneAssertionEntryAction );

						ChangeAssertionSourceAndPropertyAction changeSourceandPropertyAction = new ChangeAssertionSourceAndPropertyAction(
								selectedEntry );
						popupMenu.add( changeSourceandPropertyAction );
					}

					if( assertion != null && assertion.isConfigurable() ) {
						popupMenu.add( new ConfigureAssertionEntryAction( selectedEntry ) );
					}

					popupMenu.add( new ShowOnlineHelpAction(
							messages.get( "AssertionTestStepDesktopPanel.AssertionEntryMouseAdapter.OnlineHelpAction.Name" ),
							"/soapui/steps/assertion.html", UISupport.getKeyStroke( "F1" ) ) );

					// The menu opens at the mouse position, relative to the component that
					// received the click.
					popupMenu.show( e.getComponent(), e.getX(), e.getY() );
				}
			}
		}
	}
}

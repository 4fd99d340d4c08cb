/*
 * Shows a project's coverage as a tree table with side and bottom inspectors, or only a license
 * button when no valid license is present. When licensed, the constructor shows a toolbar, a
 * placeholder label and a help link, and registers the panel as a coverage listener.
 * buildCoverageTreePanel later swaps the placeholder for the tree and its inspectors, and adds the
 * assertion inspector only if showAssertionTable ran first. Coverage events are debounced on one
 * background thread and then handed to update() on the event thread. Tree and assertion-table
 * selections fill selectedCoverage and selectedAssertion, from which updateCoverage redraws the
 * text areas.
 */
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.impl.coverage.MessageCoverage;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.ProjectCoverageListener;
import com.eviware.soapui.impl.coverage.RestMessageExchangeNode;
import com.eviware.soapui.impl.coverage.RestRepresentationCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.coverage.inspector.JCoverageEditTextArea;
import com.eviware.soapui.impl.coverage.tree.AbstractCoverageTreeNode;
import com.eviware.soapui.impl.coverage.tree.AssertionNode;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeMessage;
import com.eviware.soapui.impl.coverage.tree.ProjectCoverageTreeTableModel;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.swingxfixes.ReadyAPIJXTreeTable;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.swing.AbstractTableMouseListener;
import com.eviware.soapui.support.swing.JTableFactory;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.style.CoverageColors;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

public class CoveragePanel extends JPanel implements ProjectCoverageListener
{
	/**
	 * Stays null when the constructor finds no valid license, so update() returns at once and
	 * release() skips the listener removal.
	 */
	private ProjectCoverage projectCoverage;

	private ProjectCoverageTreeTableModel treeModel;
	private AssertionTableModel assertionModel;
	private JXToolBar toolbar;

	private JInspectorPanel navigatorPanel;
	private JPanel coveragePlaceholder;
	private JLabel coveragePlaceholderLabel;
	private ReadyAPIJXTreeTable coverageTree;
	private JXTable assertionTable;
	private JCoverageEditTextArea coverageTextArea;
	private JCoverageEditTextArea messageContentTextArea;
	/**
	 * Renderer for the tree's coverage column; its initialized flag is refreshed in the
	 * constructor and on every coverageUpdated call.
	 */
	private CoverageRenderer coverageRenderer = new CoverageRenderer( false );
	private CoverageElementRenderer treeNodeRenderer = new CoverageElementRenderer();

	private OpenAssertionAction openAssertionAction;
	/**
	 * Last path component of the latest tree selection, of any node type; updateCoverage decides
	 * what to display by testing its type.
	 */
	private Object selectedCoverage;

	/**
	 * Set from the assertion table; when non-null it narrows message and tree-node coverage to
	 * this assertion and enables the open-assertion action.
	 */
	private TestAssertion selectedAssertion = null;
	// prevents the tree and the assertion table from updating each other in a loop
	private volatile boolean selectionGuard = false;
	private CoverageTreeListener coverageTreeListener;
	private JInspectorPanel inspectorPanel;

	private static final MessageSupport messages = MessageSupport.getMessages( CoveragePanel.class );
	protected WsdlProject project;
	private static final Logger log = LogManager.getLogger( CoveragePanel.class );
	/**
	 * Created lazily in coverageUpdated and shut down and nulled in release, so a later coverage
	 * event builds a fresh executor.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Pending debounced update; a newer coverage event cancels it if it has not yet run.
	 */
	private ScheduledFuture<?> activeScheduler;
	private Runnable coveragePanelUpdater;
	/**
	 * Debounce delay in milliseconds: events arriving 50 ms apart keep cancelling each other, so a
	 * burst ends in one update 200 ms after its last event.
	 */
	private static final long UPDATE_INTERVAL = 200L;
	private boolean showMessageContentInspector;
	private JComponentInspector<JPanel> assertionInspector;

	/**
	 * Without a license only the license button is added, and no toolbar, placeholder or listener
	 * is set up; helpUrl is passed to buildToolbar.
	 */
	public CoveragePanel( WsdlProject project, ProjectCoverage projectCoverage, boolean showMessageContentInspector, String helpUrl )
	{
		super( new BorderLayout() );
		this.showMessageContentInspector = showMessageContentInspector;
		setBorder( null );

		if( !StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro ) )
		{
			add( new JButton( EnterMissingLicenseAction.getInstance() ) );
		}
		else
		{
			this.project = project;
			this.projectCoverage = projectCoverage;
			add( buildToolbar( helpUrl ), BorderLayout.NORTH );

			// Zero insets with a growing, filling row and column let the centred label take the
			// whole placeholder area.
			coveragePlaceholder = new JPanel( new MigLayout( "", "0[grow,fill]0", "0[grow,fill]0" ) );
			coveragePlaceholderLabel = new JLabel( messages.get( "please.enable.coverage.if.you.need.it" ) );
			coveragePlaceholderLabel.setHorizontalAlignment( JLabel.CENTER );
			coveragePlaceholderLabel.setVerticalAlignment( JLabel.CENTER );
			coveragePlaceholder.add( coveragePlaceholderLabel );

			// Added with the default BorderLayout constraint, which is CENTER, the same slot the
			// navigator panel takes later.
			add( coveragePlaceholder );
			JLabel helpLink = UISupport.createLabelLink( "/testing/coverage/index.html", messages.get( "CoveragePanel.Form.LearnAbout" ));
			add( helpLink, BorderLayout.SOUTH );

			// Syncs the renderer with the current state before any coverage event has arrived.
			coverageRenderer.setInitialized( projectCoverage.isInitialized() );

			// Paired with removeProjectCoverageListener in release; without that call the coverage
			// object keeps a reference to this panel.
			projectCoverage.addProjectCoverageListener( this );
		}
	}

	/**
	 * Runs only once, guarded by coverageTree; the coverage is initialized before its tree model
	 * is read so the model reflects loaded data.
	 */
	protected void buildCoverageTreePanel()
	{
		if( coverageTree != null )
		{
			return;
		}

		projectCoverage.initialize();
		coveragePlaceholderLabel.setText( messages.get( "please.wait.while.a.coverage.data.will.load" ) );
		coveragePlaceholder.revalidate();

		treeModel = projectCoverage.getTreeModel();

		coverageTree = buildCoverageTree( treeModel );
		coverageTree.setDoubleBuffered( true );
		// A double click opens the desktop panel of the node itself, if it is a ModelItem, or of
		// the model item wrapped by a CoverageTreeNode; other nodes are ignored.
		// CoverageTreeListener also receives this click and handles assertion nodes.
		coverageTree.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				if( e.getClickCount() >= 2 )
				{
					TreePath path = coverageTree.getPathForLocation( e.getX(), e.getY() );
					if( path == null )
					{
						return;
					}

					ModelItem modelItem = null;

					Object node = path.getLastPathComponent();
					if( node instanceof ModelItem )
					{
						modelItem = ( ModelItem )node;
					}
					else if( node instanceof CoverageTreeNode )
					{
						modelItem = ( ( CoverageTreeNode )node ).getModelItem();
					}

					if( modelItem != null )
					{
						UISupport.showDesktopPanel( modelItem );
					}
				}
			}
		} );

		CommonJScrollPane treeScroller = new CommonJScrollPane( coverageTree );

		// The placeholder would otherwise stay a child of the panel beside the navigator, since
		// both use the CENTER slot.
		remove( coveragePlaceholder );

		// Coverage and message content inspectors sit to the right of the tree, split half and
		// half; the navigator panel below wraps that whole split.
		inspectorPanel = JInspectorPanelFactory.build( treeScroller, SwingConstants.RIGHT );
		inspectorPanel.setDefaultDividerLocation( 0.5F );
		inspectorPanel.setResizeWeight( 0.5D );
		inspectorPanel.addInspector( createCoverageInspector() );
		if( showMessageContentInspector )
		{
			inspectorPanel.addInspector( createMessageContentInspector() );
		}

		navigatorPanel = JInspectorPanelFactory.build( inspectorPanel.getComponent(), SwingConstants.BOTTOM );
		navigatorPanel.getComponent().setBorder( null );
		add( navigatorPanel.getComponent(), BorderLayout.CENTER );
		// Subclass hook; its inspectors are added before the assertion inspector, which fixes
		// their order in the bottom panel.
		addNavigatorInspectors( navigatorPanel );

		// Non-null only if showAssertionTable was called before this method, since that call only
		// stores the inspector.
		if( assertionInspector != null )
		{
			navigatorPanel.addInspector( assertionInspector );
		}
	}

	/**
	 * Each part is null-checked because it is built lazily or never built when there is no
	 * license; call this when discarding the panel.
	 */
	public void release()
	{
		if( assertionModel != null )
		{
			assertionModel.release();
		}

		if( navigatorPanel != null )
		{
			navigatorPanel.release();
		}

		if( treeModel != null )
		{
			treeModel.release();
		}

		if( coverageTree != null && coverageTreeListener != null )
		{
			coverageTree.removeTreeSelectionListener( coverageTreeListener );
			coverageTree.removeMouseListener( coverageTreeListener );
		}

		if( projectCoverage != null )
		{
			projectCoverage.removeProjectCoverageListener( this );
		}

		if( scheduledExecutorService != null )
		{
			// shutdownNow drops any pending debounced update; nulling the field lets a later
			// coverageUpdated start a new executor.
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}

		if( inspectorPanel != null )
		{
			inspectorPanel.release();
		}
	}

	private JComponentInspector<?> createCoverageInspector()
	{
		coverageTextArea = new JCoverageEditTextArea();

		CommonJScrollPane scrollPane = new CommonJScrollPane( coverageTextArea );
		UISupport.addPreviewCorner( scrollPane, true );

		return new JComponentInspector<CommonJScrollPane>( scrollPane, messages.get( "message.coverage" ),
				messages.get( "show.total.request.response.coverage.for.all.results.and.assertions" ), true );
	}

	private JComponentInspector<?> createMessageContentInspector()
	{
		messageContentTextArea = new JCoverageEditTextArea();

		CommonJScrollPane scrollPane = new CommonJScrollPane( messageContentTextArea );
		UISupport.addPreviewCorner( scrollPane, true );

		return new JComponentInspector<CommonJScrollPane>( scrollPane, messages.get( "message.content" ),
				messages.get( "show.message.content.for.selected.request.response" ), true );
	}

	/**
	 * Debounces: a still-pending update is cancelled without interrupting a running one and a new
	 * one is scheduled UPDATE_INTERVAL later. The task only posts update() to the event thread, so
	 * Swing state is never touched from the executor thread.
	 */
	public void coverageUpdated( ProjectCoverage coverage )
	{
		coverageRenderer.setInitialized( projectCoverage.isInitialized() );
		if( activeScheduler != null && !activeScheduler.isCancelled() && !activeScheduler.isDone() )
		{
			activeScheduler.cancel( false );
		}
		if( scheduledExecutorService == null )
		{
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor( new ThreadFactoryBuilder().setNameFormat( "Coverage-%d" ).build() );
		}
		// One runnable is built and reused for every scheduling.
		if( coveragePanelUpdater == null )
		{
			coveragePanelUpdater = new Runnable()
			{
				public void run()
				{
					SwingUtilities.invokeLater( () -> update() );
				}
			};
		}
		activeScheduler = scheduledExecutorService.schedule( coveragePanelUpdater, UPDATE_INTERVAL, TimeUnit.MILLISECONDS );
	}

	/**
	 * Empty hook for subclasses to add inspectors to the bottom panel while the tree panel is
	 * built.
	 */
	protected void addNavigatorInspectors( JInspectorPanel navigatorPanel )
	{
	}

	/**
	 * Gives configurable assertions a default action that opens their configuration; other rows
	 * get no actions (null).
	 */
	private final class AssertionTableMouseListener extends AbstractTableMouseListener
	{
		protected ActionList getActionsForRow( JTable table, int row )
		{
			// Cast assumes every row's model item is a TestAssertion.
			final TestAssertion modelItem = ( TestAssertion )assertionModel.getModelItemOnRow( row );
			if( modelItem != null && modelItem.isConfigurable() )
			{

				DefaultActionList result = new DefaultActionList();

				result.setDefaultAction( new AbstractAction()
				{

					public void actionPerformed( ActionEvent e )
					{
						modelItem.configure();
					}
				} );

				return result;
			}

			return null;
		}
	}

	/**
	 * Runs only once, guarded by assertionModel; call it before buildCoverageTreePanel or the
	 * inspector is never placed in the bottom panel.
	 */
	public void showAssertionTable()
	{
		if( assertionModel != null )
		{
			return;
		}

		assertionModel = new AssertionTableModel( projectCoverage );
		assertionTable = JTableFactory.getInstance().makeJXTable( assertionModel );
		assertionTable.setColumnControlVisible( true );
		assertionTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		assertionTable.getSelectionModel().addListSelectionListener( new AssertionTableListener() );

		// The model may have no coverage column, in which case the default renderer is kept.
		Integer coverageColumn = assertionModel.getCoverageColumn();
		if( coverageColumn != null )
		{
			// A separate renderer instance from the tree's, built with the true flag.
			CoverageRenderer assertionCoverageRenderer = new CoverageRenderer( true );
			assertionTable.getColumn( coverageColumn.intValue() ).setCellRenderer( assertionCoverageRenderer );
		}

		assertionTable.addMouseListener( new AssertionTableMouseListener() );

		CommonJScrollPane scrollPane = new CommonJScrollPane( assertionTable );

		JPanel assertionPanel = new JPanel( new BorderLayout() );

		assertionPanel.add( buildAssertionToolbar(), BorderLayout.NORTH );
		assertionPanel.add( scrollPane, BorderLayout.CENTER );

		assertionInspector = new JComponentInspector<JPanel>( assertionPanel, messages.get( "assertion.results" ),
				messages.get( "show.assertions.for.the.selected.message" ), true )
		{
			// Clearing the selection makes AssertionTableListener set selectedAssertion to null,
			// so coverage goes back to the unfiltered view when the inspector closes.
			@Override
			public void deactivate()
			{
				super.deactivate();
				assertionTable.clearSelection();
			}
		};
	}

	private JXToolBar buildAssertionToolbar()
	{
		JXToolBar assertionToolbar = UISupport.createSmallToolbar();
		openAssertionAction = new OpenAssertionAction();
		assertionToolbar.addFixed( UISupport.createToolbarButton( openAssertionAction ) );
		return assertionToolbar;
	}

	public ProjectCoverage getProjectCoverage()
	{
		return projectCoverage;
	}

	protected void addToolbarButtons( JXToolBar toolbar )
	{
		toolbar.addFixed( UISupport.createToolbarButton( new ClearCoverageAction() ) );
		toolbar.addFixed( UISupport.createToolbarButton( new CoverageOptionsAction( projectCoverage.getConfiguration() ) ) );
	}

	private JXToolBar buildToolbar( String helpUrl )
	{
		toolbar = UISupport.createToolbar();

		addToolbarButtons( toolbar );

		return toolbar;
	}

	/**
	 * Reached on the event thread through coverageUpdated's invokeLater, and callable directly; it
	 * recomputes the text areas, refreshes the table while keeping its selected row, and repaints.
	 */
	public void update()
	{
		if( projectCoverage == null )
		{
			return;
		}

		updateCoverage();

		if( assertionTable != null )
		{
			updateTable( assertionModel, assertionTable );
		}
		// On the event thread the panel is painted at once so the refresh shows without waiting
		// for the repaint queue.
		if( SwingUtilities.isEventDispatchThread() )
		{
			paintImmediately( 0, 0, getWidth(), getHeight() );
			repaint();
		}
		else
		{
			repaint();
		}

		// With no tree row selected the text areas are emptied, overriding whatever updateCoverage
		// derived from a stale selectedCoverage.
		if( coverageTree == null || coverageTree.getSelectedRow() == -1 )
		{
			if( coverageTextArea != null )
			{
				coverageTextArea.setText( "" );
				coverageTextArea.setCoverage( null );
			}

			if( messageContentTextArea != null )
			{
				messageContentTextArea.setText( "" );
			}
		}
	}

	/**
	 * Column 0 holds the tree and column 1 the coverage renderer; one listener object serves both
	 * tree selection and mouse clicks and is removed again in release.
	 */
	private ReadyAPIJXTreeTable buildCoverageTree( TreeTableModel treeModel )
	{
		ReadyAPIJXTreeTable tree = new ReadyAPIJXTreeTable();
		tree.setRootVisible( true );
		tree.setRowHeightEnabled( false );

		tree.setSelectionBackground( CoverageColors.SELECTED_BACKGROUND );
		tree.setTreeCellRenderer( treeNodeRenderer );

		tree.setTreeTableModel( treeModel );
		TableColumnModel columnModel = tree.getColumnModel();

		columnModel.getColumn( 1 ).setCellRenderer( coverageRenderer );
		columnModel.getColumn( 0 ).setPreferredWidth( 200 );
		columnModel.getColumn( 1 ).setPreferredWidth( 150 );

		tree.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		coverageTreeListener = new CoverageTreeListener();
		tree.addTreeSelectionListener( coverageTreeListener );
		tree.addMouseListener( coverageTreeListener );

		return tree;
	}

	private class CoverageTreeListener extends MouseAdapter implements TreeSelectionListener
	{

		/**
		 * Walks the selected path from leaf to root, stopping at the deepest match; for root,
		 * operation, result, message it picks that operation and that result container. The
		 * coverage view is always recomputed, but the table filter is skipped while selectionGuard
		 * is set.
		 */
		public void valueChanged( TreeSelectionEvent e )
		{
			TreePath path = e.getPath();
			selectedCoverage = path.getLastPathComponent();
			WsdlOperationCoverage selectedOperation = null;
			ResultContainer selectedResultContainer = null;

			Object[] array = path.getPath();
			for( int i = array.length - 1; i >= 0 && selectedOperation == null; i-- )
			{
				if( array[i] instanceof WsdlOperationCoverage )
				{
					selectedOperation = ( WsdlOperationCoverage )array[i];
				}
			}

			for( int i = array.length - 1; i >= 0 && selectedResultContainer == null; i-- )
			{
				if( array[i] instanceof ResultContainer )
				{
					selectedResultContainer = ( ResultContainer )array[i];
				}
			}

			updateCoverage();

			// The guard is set only when the assertion table drives the tree, so re-filtering here
			// would change the table rows under the user's own click.
			if( !selectionGuard )
			{
				Operation operation = selectedOperation != null ? selectedOperation.getModelItem() : null;
				if( assertionModel != null )
				{
					assertionModel.setFilter( operation, selectedResultContainer );
				}
			}
		}

		@Override
		public void mouseClicked( MouseEvent e )
		{
			// Ignores popups and anything but double clicks; selectedCoverage was already set by
			// the selection event from the first click.
			if( e.isPopupTrigger() || e.getClickCount() != 2 )
			{
				return;
			}

			if( selectedCoverage instanceof AssertionNode )
			{
				AssertionNode node = ( AssertionNode )selectedCoverage;
				TestAssertion modelItem = node.getTestAssertion();
				if( modelItem != null && modelItem.isConfigurable() )
				{
					modelItem.configure();
				}
			}
		}
	}

	private class AssertionTableListener implements ListSelectionListener
	{
		/**
		 * Ignores intermediate selection events and those caused while the tree is being driven
		 * from here, which keeps the two views from triggering each other.
		 */
		public void valueChanged( ListSelectionEvent e )
		{
			if( e.getValueIsAdjusting() || selectionGuard )
			{
				return;
			}

			int row = assertionTable.getSelectedRow();
			// A row of -1 (nothing selected) gives a null selection, which clears
			// selectedAssertion.
			AssertionNode selection = row >= 0 ? assertionModel.getElementOnRow( row ) : null;
			setSelectedAssertion( selection == null ? null : selection.getTestAssertion() );

			if( selection != null )
			{
				TreePath path = projectCoverage.getTreeModel().getPathOfAssertion( selection );
				if( path != null )
				{
					// Set before changing the tree selection so the tree listener skips
					// re-filtering the table, and reset in finally even if a tree call throws.
					selectionGuard = true;
					try
					{
						coverageTree.getTreeSelectionModel().setSelectionPath( path );
						coverageTree.expandPath( path );
						coverageTree.scrollPathToVisible( path );

					}
					finally
					{
						selectionGuard = false;
					}
				}
			}
		}
	}

	/**
	 * Keeps the selected row index, not the element: with row 3 selected and the model shrinking
	 * to 3 rows, the selection is dropped. Reselecting fires AssertionTableListener again.
	 */
	private void updateTable( AssertionTableModel tableModel, JTable table )
	{
		int selectedRow = table.getSelectedRow();

		tableModel.update();

		if( selectedRow >= 0 && tableModel.getRowCount() > selectedRow )
		{
			table.addRowSelectionInterval( selectedRow, selectedRow );
		}
	}

	/**
	 * Identity check skips redundant recomputation when the same assertion is reselected.
	 */
	private void setSelectedAssertion( TestAssertion assertion )
	{
		if( assertion == selectedAssertion )
		{
			return;
		}

		selectedAssertion = assertion;
		updateCoverage();
		updateActions();
	}

	/**
	 * Derives the default message, actual message and coverage from selectedCoverage; operation
	 * nodes and unknown types leave all three null and so blank the text areas. The first matching
	 * branch wins, and selectedAssertion only narrows message and tree-node coverage.
	 */
	private void updateCoverage()
	{
		String defaultMessage = null;
		String actualMessage = null;
		Coverage coverage = null;

		if( !( selectedCoverage instanceof WsdlOperationCoverage ) )
		{

			if( selectedCoverage instanceof MessageCoverage )
			{
				MessageCoverage msgCoverage = ( MessageCoverage )selectedCoverage;
				defaultMessage = msgCoverage.getDefaultMessage();

				if( selectedAssertion != null )
				{
					coverage = msgCoverage.getAssertionCoverage( selectedAssertion );
				}
				else
				{
					// Null argument asks for the combined header and body coverage, not one
					// assertion's.
					coverage = msgCoverage.getHeadersAndBodyCoverage( null );
				}
			}
			else if( selectedCoverage instanceof AbstractCoverageTreeNode )
			{
				AbstractCoverageTreeNode node = ( AbstractCoverageTreeNode )selectedCoverage;
				defaultMessage = node.getMessage();

				if( selectedAssertion != null )
				{
					coverage = node.getAssertionCoverage( selectedAssertion );
				}
				else
				{
					coverage = node.getCoverage();
				}
			}
			else if( selectedCoverage instanceof MessageExchangeMessage )
			{
				MessageExchangeMessage msg = ( MessageExchangeMessage )selectedCoverage;
				// Only exchange messages, assertion nodes and parameter nodes supply actual
				// content; other types leave the content area without it.
				actualMessage = msg.getContent();
				defaultMessage = msg.getDefaultMessage();
				coverage = msg.getCoverage();
			}
			else if( selectedCoverage instanceof AssertionNode )
			{
				AssertionNode assertion = ( AssertionNode )selectedCoverage;
				actualMessage = assertion.getContent();
				defaultMessage = assertion.getDefaultMessage();
				coverage = assertion.getCoverage();
			}
			else if( selectedCoverage instanceof RestRepresentationCoverage )
			{
				RestRepresentationCoverage repr = ( RestRepresentationCoverage )selectedCoverage;
				defaultMessage = repr.getMessage();
				coverage = repr.getCoverage( null );
			}
			else if( selectedCoverage instanceof RestMessageExchangeNode.ParameterNode )
			{
				RestMessageExchangeNode.ParameterNode paramNode = ( RestMessageExchangeNode.ParameterNode )selectedCoverage;
				defaultMessage = paramNode.getDefaultMessage();
				actualMessage = paramNode.getContent();
				coverage = paramNode.getCoverage();
			}
		}

		if( coverageTextArea != null )
		{
			coverageTextArea.setText( defaultMessage );
			coverageTextArea.setCoverage( coverage );
		}

		if( messageContentTextArea != null )
		{
			messageContentTextArea.setText( actualMessage );
		}
	}

	private void updateActions()
	{
		if( openAssertionAction != null )
		{
			openAssertionAction.update();
		}
	}

	/**
	 * Enabled only while an assertion is selected; setSelectedAssertion refreshes the state
	 * through updateActions.
	 */
	private class OpenAssertionAction extends AbstractAction
	{
		public OpenAssertionAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/teststeps.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, messages.get( "open.the.teststep.containing.the.selected.assertion" ) );
			update();
		}

		public void update()
		{
			setEnabled( selectedAssertion != null );
		}

		public void actionPerformed( ActionEvent e )
		{
			if( selectedAssertion != null )
			{
				// Opens the desktop panel of the model item that owns the assertion, not the
				// assertion itself.
				UISupport.showDesktopPanel( selectedAssertion.getAssertable().getModelItem() );
			}
		}
	}

	private class ClearCoverageAction extends AbstractAction
	{
		public ClearCoverageAction()
		{
			SVGIconUtils.setStateImagesToAction( this, "/clear.svg" );
			putValue( Action.SHORT_DESCRIPTION, messages.get( "resets.the.coverage.table" ) );
		}

		/**
		 * Clears the coverage data of the project shown here.
		 */
		public void actionPerformed( ActionEvent e )
		{
			projectCoverage.clear();
		}
	}

	/**
	 * Null until buildCoverageTreePanel has run, and also in the unlicensed case.
	 */
	protected JInspectorPanel getNavigatorPanel()
	{
		return navigatorPanel;
	}

}

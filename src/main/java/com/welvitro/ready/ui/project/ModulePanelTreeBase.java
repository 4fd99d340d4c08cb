/*
 * Shows a project-scoped, filtered navigator tree inside a module panel, and switches to a "no
 * items" label whenever the root has no children. buildContentPanel runs from the base
 * constructor, so the tree, card layout and repainter already exist when this constructor adds its
 * mouse, selection and model listeners. Every model change reruns updatePanel on the event thread
 * to resize the tree and choose the card. Panels communicate over the event bus: the first
 * selection in one tree posts a message that clears the selection in the other panels, and an
 * update message replaces the tree model with a freshly built one. release detaches the listeners
 * and the model and leaves the bus.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.tree.SoapUITreeModel;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.tree.TreeModelListenerAdapter;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.dnd.NavigatorDragAndDropable;
import com.eviware.soapui.support.dnd.SoapUIDragAndDropHandler;
import com.eviware.soapui.support.swing.TreeUtils;
import com.eviware.soapui.ui.FilteredModelItemTreeModel;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.eviware.soapui.ui.NavigatorTree;
import com.welvitro.events.UpdateNavigatorTreeMessage;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ReadyApiMessage;
import com.welvitro.soapui.ui.components.FontFactory;

import jakarta.validation.constraints.NotNull;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.engio.mbassy.listener.Handler;

public abstract class ModulePanelTreeBase extends ModulePanelBase implements Releasable {

    protected static final MessageSupport messages = MessageSupport.getMessages( ModulePanelTreeBase.class );

    private static final int PANEL_MIN_WIDTH = 250;
    private static final String TREE_LAYOUT_NAME = "tree";
    private static final String LABEL_LAYOUT_NAME = "label";
    /**
     * Boolean.valueOf is true only for "true", ignoring case. The default is "true", so any other
     * value such as "yes" or "1" turns the optimization off.
     */
    private static final boolean OPTIMIZE_TREE_BULK_ACTIONS = Boolean.valueOf( System.getProperty( "readyapi.trees.optimization", "true" ) );
    /**
     * The root whose direct children are expanded or collapsed when a popup acts on the whole
     * panel rather than on one node.
     */
    private final ProjectTopModelItem treeRootModelItem;

    /**
     * These fields have no initializers because buildContentPanel assigns them during the super
     * constructor. An initializer here would run afterwards and reset them.
     */
    private JPanel navigatorPanel;
    private NavigatorTree navigatorTree;
    private CardLayout layout;
    private TreeModelListenerAdapter navigatorTreeRepainter;

    public ModulePanelTreeBase( ProjectTopModelItem treeRootModelItem ) {
        super( (WsdlProjectPro) treeRootModelItem.getProject() );

        this.treeRootModelItem = treeRootModelItem;
        // Registration lets the @Handler methods receive bus messages. release unregisters the
        // panel.
        EventBus.getEventBus().register( this );

        // Right-clicking the panel outside the tree offers expand and collapse for the whole tree,
        // but only in subclasses that enable node expansion.
        if(supportsExpandingTreeNodes()){
            addMouseListener( new MouseAdapter() {
                @Override
                public void mouseClicked( MouseEvent e ) {
                    if(!(SwingUtilities.isRightMouseButton( e ) && navigatorTree.isShowing())){
                        return;
                    }

                    JPopupMenu popup = buildPopupMenu( null );
                    popup.show( ModulePanelTreeBase.this, e.getX(), e.getY() );
                }
            } );
        }

        // A toggle count of zero stops a double-click from expanding or collapsing a row, so a
        // double-click can open the item instead.
        navigatorTree.setToggleClickCount( 0 );
        navigatorTree.addMouseListener( new MouseAdapter() {
            @Override
            public void mouseClicked( MouseEvent e ) {
                if(e.isConsumed() || !navigatorTree.isShowing()){
                    return;
                }

                // Clicks on the expand handle are left to the tree's own handling.
                if ( TreeUtils.isLocationInExpandControl(navigatorTree, e)) {
                    return;
                }

                if(SwingUtilities.isRightMouseButton( e ) && supportsExpandingTreeNodes()) {
                    ModelItem hoveredModelItem = navigatorTree.getHoveredModelItem();

                    if( hoveredModelItem != null ){
                        SoapUITreeModel treeModel = (SoapUITreeModel) navigatorTree.getModel();
                        SoapUITreeNode treeNode = treeModel.getTreeNode( hoveredModelItem );
                        // Leaves get no popup because there is nothing below them to expand.
                        if ( treeNode.isLeaf() ) {
                            return;
                        }
                        // The popup acts on the hovered node's subtree. A right-click on empty
                        // space gets the whole-tree popup instead.
                        JPopupMenu popup = buildPopupMenu( treeModel.getPath( treeNode ) );
                        popup.show( navigatorTree, e.getX(), e.getY() );
                    }
                    else {
                        JPopupMenu popup = buildPopupMenu( null );
                        popup.show( navigatorTree, e.getX(), e.getY() );
                    }
                } else if( e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)){
                    ModelItem hoveredModelItem = navigatorTree.getHoveredModelItem();
                    if(hoveredModelItem != null){
                        openItem(hoveredModelItem);
                    }
                }
            }
        } );

        // This covers only the initial model. handleUpdateModuleTreeMessage adds the same listener
        // to each replacement model.
        addTreeModelListener( navigatorTree.getModel() );
        navigatorTree.addTreeSelectionListener( e -> {
            // The message is posted only when the selection goes from empty to non-empty, because
            // the old lead path is then null. Extending an existing selection does not post it
            // again.
            if(navigatorTree.isSelectionEmpty() || e.getOldLeadSelectionPath() != null ) {
                return;
            }
            // Every other panel that receives the message clears its selection, so the newest
            // selection stays only in this panel.
            EventBus.getEventBus().postAsync( new NavigatorTreeSelectedMessage( this ) );
        } );
        // Chooses the initial card, tree or label, to match the model's starting contents.
        updatePanel();
    }

    @Handler
    private void handleNavigatorTreeSelected(NavigatorTreeSelectedMessage treeSelectedMessage ){
        // The sender ignores its own message so that it keeps the selection that triggered it.
        if(treeSelectedMessage.getSenderModulePanel() == this){
            return;
        }

        // The message is posted asynchronously, so the Swing selection is cleared on the event
        // thread.
        SwingUtilities.invokeLater( () -> {
            navigatorTree.clearSelection();
        } );
    }

    protected void openItem( ModelItem modelItem ) {
        // The subclass hook runs before the item's default action.
        doubleClicked( modelItem );

        // Builds the item's action list and runs its default action, with this panel as the event
        // source.
        ActionListBuilder.buildActions( modelItem, "", true ).performDefaultAction( new ActionEvent( this, 0, null ) );
    }

    protected void doubleClicked( ModelItem modelItem ) {
    }

    protected NavigatorTree getNavigatorTree() {
        return this.navigatorTree;
    }

    protected void updatePanel(){
        // Deferred to the event thread because model listeners and the constructor both call this.
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                // Setting the visible row count to the current row count sizes the tree's
                // preferred height to all rows. For example, 7 rows gives a viewport 7 rows tall,
                // so the panel grows with the tree instead of scrolling.
                navigatorTree.setVisibleRowCount( navigatorTree.getRowCount() );
                // Only the root's direct children are counted. Zero of them shows the "no items"
                // label card.
                int itemsCount = navigatorTree.getModel().getChildCount( navigatorTree.getModel().getRoot() );
                if(itemsCount == 0){
                    layout.show( navigatorPanel, LABEL_LAYOUT_NAME );
                }
                else {
                    layout.show( navigatorPanel, TREE_LAYOUT_NAME );
                }

                revalidate();
                repaint();
            }
        } );
    }

    protected abstract boolean acceptsProjectItem( ModelItem modelItem );

    protected boolean isShowNavigatorRootHandles() {
        return false;
    }

    protected boolean supportsExpandingTreeNodes() {
        return false;
    }

    protected JComponent buildContentPanel() {
        // The workspace is passed through, but ProjectTreeModelFactory ignores it and builds a
        // model scoped to this panel's project.
        navigatorTree = new NavigatorTree( ApplicationEnvironment.getWorkspace(), new NavigatorFilter(), new ProjectTreeModelFactory(), false, false );
        // Listens on the application navigator's model, not on this tree's model, so node changes
        // reported there also redraw this tree.
        navigatorTreeRepainter = new TreeModelListenerAdapter() {
            @Override
            public void treeNodesChanged( TreeModelEvent e ) {
                navigatorTree.repaint();
            }
        };
        ApplicationEnvironment.getNavigator().getTreeModel().addTreeModelListener( navigatorTreeRepainter );
        // With the root hidden, its children appear as the top-level rows.
        navigatorTree.setRootVisible( false );
        navigatorTree.setShowsRootHandles( isShowNavigatorRootHandles() );
        // Lets the user select several unrelated rows at once.
        navigatorTree.getSelectionModel().setSelectionMode( DefaultTreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );

        layout = new CardLayout();
        navigatorPanel = new JPanel( layout );
        navigatorPanel.setBorder(BorderFactory.createEmptyBorder());
        navigatorPanel.setMinimumSize( new Dimension( PANEL_MIN_WIDTH, 0 ) );
        CommonJScrollPane navigatorScroller = new CommonJScrollPane( navigatorTree );
        navigatorScroller.setBorder(BorderFactory.createEmptyBorder());
        navigatorScroller.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        navigatorScroller.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
        navigatorPanel.add( navigatorScroller, TREE_LAYOUT_NAME );

        // This card is shown whenever the root has no children.
        navigatorPanel.add( getNoItemsComponent(), LABEL_LAYOUT_NAME );

        return navigatorPanel;
    }

    protected Component getNoItemsComponent() {
        JLabel noItemsLabel = new JLabel( getNoItemsLabelText() );
        noItemsLabel.setVerticalAlignment( SwingConstants.TOP );
        noItemsLabel.setFont( FontFactory.createRegular( 14 ) );
        return noItemsLabel;
    }

    protected abstract String getNoItemsLabelText();

    protected void addDragAndDropSupport(){
        DragSource dragSource = DragSource.getDefaultDragSource();
        NavigatorDragAndDropable apisDroppable = new NavigatorDragAndDropable( getNavigatorTree(), (SoapUITreeModel) getNavigatorTree().getModel() ) {
            @Override
            public void toggleExpansion( ModelItem last ) {
                // Expansion toggling is skipped while the component is this tree. Other components
                // keep the default behaviour.
                if( getComponent() == getNavigatorTree() ){
                    return;
                }
                super.toggleExpansion( last );
            }
        };
        SoapUIDragAndDropHandler dragAndDropHandler = new SoapUIDragAndDropHandler( apisDroppable, 6 ){
            @Override
            public void dragGestureRecognized( DragGestureEvent e ) {
                Point pointDragOrigin = e.getDragOrigin();
                ModelItem modelItem = (ModelItem) apisDroppable.getModelItemForLocation( pointDragOrigin.x, pointDragOrigin.y );
                // Only HTTP request items can start a drag. A gesture on any other item is
                // ignored.
                if(modelItem instanceof AbstractHttpRequest) {
                    super.dragGestureRecognized( e );
                }
            }
        };
        // Drags from this tree offer only the copy action.
        dragSource.createDefaultDragGestureRecognizer( getNavigatorTree(), DnDConstants.ACTION_COPY, dragAndDropHandler );
    }

    private void expandOrCollapseAll( @Nullable TreePath treePath, boolean expand ) {
        // A null path means the whole panel: each top-level child of the root is expanded or
        // collapsed recursively, and the hidden root itself is left as it is.
        if ( treePath == null ) {
            SoapUITreeModel treeModel = (SoapUITreeModel) navigatorTree.getModel();
            SoapUITreeNode treeNode = treeModel.getTreeNode( treeRootModelItem );
            for ( int i = 0; i < treeNode.getChildCount(); i++ ) {
                TreeUtils.expandAll( navigatorTree, treeModel.getPath( treeNode.getChildNode( i ) ), expand );
            }
        } else {
            TreeUtils.expandAll( navigatorTree, treePath, expand );
        }
    }

    @NotNull
    private JPopupMenu buildPopupMenu( @Nullable TreePath treePath ) {
        JPopupMenu popupMenu = new JPopupMenu();

        // Both entries capture the same path, so they act on the same node, or on the whole tree
        // when the path is null.
        popupMenu.add( messages.get( "ModulePanelTreeBase.Action.ExpandAll.Name" ) ).addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                expandOrCollapseAll( treePath, true );
            }
        } );

        popupMenu.add( messages.get( "ModulePanelTreeBase.Action.CollapseAll.Name" ) ).addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                expandOrCollapseAll( treePath, false );
            }
        } );

        return popupMenu;
    }

    private void addTreeModelListener( TreeModel treeModel ) {
        treeModel.addTreeModelListener( new TreeModelListener() {
            @Override
            public void treeNodesChanged( TreeModelEvent e ) {
                updatePanel();
            }

            @Override
            public void treeNodesInserted( TreeModelEvent e ) {
                updatePanel();
            }

            @Override
            public void treeNodesRemoved( TreeModelEvent e ) {
                updatePanel();
            }

            @Override
            public void treeStructureChanged( TreeModelEvent e ) {
                updatePanel();
            }
        } );
    }

    @Handler
    public void handleUpdateModuleTreeMessage( UpdateNavigatorTreeMessage message ) {
        // The message names its target tree, so other panels ignore it.
        if(message.getNavigatorTree() != navigatorTree){
            return;
        }
        FilteredModelItemTreeModel filteredTreeModel = (FilteredModelItemTreeModel) navigatorTree.getModel();
        // Releasing the old model unmaps its items, so item-not-mapped errors are suppressed meanwhile
        filteredTreeModel.setShowUnmapModelItemError( false );
        // The finally block turns error reporting back on even if release throws.
        try {
            filteredTreeModel.release();
        } finally {
            filteredTreeModel.setShowUnmapModelItemError( true );
        }

        ProjectTreeModelFactory treeModelFactory = new ProjectTreeModelFactory();
        // A null workspace is acceptable because the factory does not use it.
        filteredTreeModel = (FilteredModelItemTreeModel) treeModelFactory.createTreeModel( null, new NavigatorFilter() );
        // Links the new model back to the tree before the tree starts showing it.
        filteredTreeModel.withNavigatorTree( navigatorTree );
        navigatorTree.setModel( filteredTreeModel );
        // The new model needs its own listener, or card switching would stop after the swap.
        addTreeModelListener( filteredTreeModel );
        // Refreshes the row count and the card for the new model's contents.
        updatePanel();
    }

    @Override
    public void release() {
        // This must be detached explicitly because the listener is registered on the
        // application-wide navigator model, which outlives this panel.
        ApplicationEnvironment.getNavigator().getTreeModel().removeTreeModelListener( navigatorTreeRepainter );

        // The model is released only if it is a FilteredModelItemTreeModel.
        TreeModel model = navigatorTree.getModel();
        if( model instanceof FilteredModelItemTreeModel ){
            FilteredModelItemTreeModel filteredModel = (FilteredModelItemTreeModel) model;
            filteredModel.release();
        }

        // Unregistering last stops further bus messages from reaching this released panel.
        EventBus.getEventBus().unregister( this );
    }

    private class NavigatorFilter implements NavigatorModelItemFilter {

        @Override
        public boolean accepts( ModelItem modelItem ) {
            // Projects are always accepted so the project node stays in the tree. Every other item
            // is accepted only if acceptsProjectItem approves it.
            if(!( modelItem instanceof Project ) && !acceptsProjectItem( modelItem )){
                return false;
            }
            return true;
        }

        @Override
        public boolean canExclude( Class<? extends ModelItem> modelItemClass ) {
            // Returns false for every item class.
            return false;
        }
    }

    private class ProjectTreeModelFactory extends NavigatorTree.TreeModelFactory {

        @Override
        public TreeModel createTreeModel( @Nullable Workspace workspace, NavigatorModelItemFilter modelItemFilter ) {
            // Each model is scoped to this panel's project, and bulk-action optimization follows
            // the system property read at class load.
            return new FilteredModelItemTreeModel( getProject(), modelItemFilter )
                    .withOptimizeBulkActions(OPTIMIZE_TREE_BULK_ACTIONS);
        }
    }

    /**
     * Carries the sending panel so that the sender can recognise and skip its own message.
     */
    private static class NavigatorTreeSelectedMessage implements ReadyApiMessage {
        private ModulePanelTreeBase senderModulePanel;

        public NavigatorTreeSelectedMessage( ModulePanelTreeBase senderModulePanel ) {
            this.senderModulePanel = senderModulePanel;
        }

        public ModulePanelTreeBase getSenderModulePanel() {
            return senderModulePanel;
        }
    }
}

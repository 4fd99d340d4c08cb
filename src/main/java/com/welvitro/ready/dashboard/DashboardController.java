/*
 * Keeps the dashboard's tile state for one workspace: an ordered list of tiles on the dashboard
 * and a bounded queue of recently removed tiles, both rebuilt from the workspace's saved tile
 * configurations by loadTiles. Adding, removing and reordering change the in-memory list first and
 * then persist through workspace calls, where saveTile picks the dashboard or the recent store by
 * whether the tile is still in the added list. It also builds the workspace-switch drop-down from
 * the recent-workspaces setting. A workspace listener reloads tiles on a switch, and project
 * changes and test case or suite deletions post event-bus messages for each repository the
 * registry reports empty.
 */
package com.welvitro.ready.dashboard;

import com.eviware.soapui.DefaultSoapUICore;
import com.eviware.soapui.config.DashboardTileConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.notification.LoadTestAddOrRemoveMessage;
import com.eviware.soapui.model.notification.SecureTestAddOrRemoveMessage;
import com.eviware.soapui.model.notification.TestCaseAddOrRemoveMessage;
import com.eviware.soapui.model.notification.TestSuiteAddOrRemoveMessage;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.DefaultActionMapping;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.types.StringToStringMap;
import com.google.common.collect.EvictingQueue;
import com.google.common.collect.Lists;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ThreadPools;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DashboardController {

    private static final Logger logger = LoggerFactory.getLogger(DashboardController.class);
    private static final MessageSupport messages = MessageSupport.getMessages( DashboardController.class );

    /**
     * Capacity of recentTiles; once ten tiles are queued, adding another evicts the oldest.
     */
    private static final int RECENT_TILES_LIST_SIZE = 10;

    private final Workspace workspace;
    private final DashboardTileRegistry tileRegistry;
    private final ReadyApiEventBus eventBus;
    /**
     * Order matters: moveTile and swapTilesPositions mirror every swap here with a matching swap
     * in the workspace.
     */
    private List<DashboardTile> addedTiles;
    private EvictingQueue<DashboardTile> recentTiles;
    private SwingActionDelegate selectWorkspaceAction;
    private ObservableList<SwingActionDelegate> selectWorkspaceActionList;
    /**
     * Set to true only by loadTiles, for a workspace with no saved or recent tiles and no settings
     * file.
     */
    private boolean atUserJourneyStage = false;

    public DashboardController( Workspace workspace, DashboardTileRegistry tileRegistry, ReadyApiEventBus eventBus ) {
        this.workspace = workspace;
        this.tileRegistry = tileRegistry;
        this.eventBus = eventBus;
        // Registration lets the @Handler method onModelItemDeleted receive
        // ModelItemDeletionMessage posts.
        eventBus.register( this );
        addedTiles = new ArrayList<>();

        WorkspaceListener dashboardRefresher = new DashboardRefresher();
        workspace.addWorkspaceListener( dashboardRefresher );

        recentTiles = EvictingQueue.create( RECENT_TILES_LIST_SIZE );

    }

    public Workspace getWorkspace() {
        return workspace;
    }

    /**
     * Clears recentTiles but not addedTiles, so a reload must empty addedTiles first, as
     * DashboardRefresher does. Saved configs present: tiles are rebuilt from them. Neither saved
     * nor recent configs: default dynamic tiles are added. Only recent configs: the dashboard
     * stays empty. Recent tiles are restored in every case, and the result is always true.
     */
    public boolean loadTiles() {
        recentTiles.clear();
        List<DashboardTileConfig> savedTileConfigs = workspace.loadDashboardTileConfigurations();
        List<DashboardTileConfig> recentTileConfigs = workspace.loadRecentDashboardTileConfigurations();
        if( savedTileConfigs.isEmpty() ) {
            if( recentTileConfigs.isEmpty() ) {
                //first-time workspace - add default tiles
                //if using first-time workspace with no settings file, check activity stage
                if (!DefaultSoapUICore.settingsFileExists())
                    atUserJourneyStage = true;

                // addTile also persists each default tile, so the next load finds saved configs
                // and skips this branch.
                tileRegistry.getDefaultDynamicTiles().forEach( this::addTile );
            }
        } else {
            addAvailableTiles( savedTileConfigs );
        }
        if( !recentTileConfigs.isEmpty() ) {
            addRecentTiles( recentTileConfigs );
        }

        return true;
    }

    /**
     * Each created tile is appended to the target list at once while initialize runs on a pool
     * thread, so a tile can be listed before it finishes initializing; a failed initialize is only
     * logged and the tile stays. Configs that yield no tile are skipped with a warning.
     */
    private void addTiles(List<DashboardTileConfig> tileConfigs, List<DashboardTile> targetList) {
        for( DashboardTileConfig tileConfig : tileConfigs ) {
            final DashboardTile tile = createTile( tileConfig );
            if( tile != null ) {
                ThreadPools.getThreadPool().execute(() -> {
                    try {
                        tile.initialize();
                    } catch (Exception e) {
                        logger.error(String.format(messages.get("DashboardController.Add.Tiles.Error"), tile.getName(), tile.getId()), e);
                    }
                });

                targetList.add(tile);
            } else {
                logger.warn(messages.get("DashboardController.Add.Tiles.Info"), tileConfig.getTileId());
            }
        }
    }

    private void addAvailableTiles(List<DashboardTileConfig> savedTiles) {
        addTiles(savedTiles, addedTiles);
    }

    private void addRecentTiles(List<DashboardTileConfig> recentTileConfigs) {
        List<DashboardTile> loadedRecentTiles = new ArrayList<>();
        addTiles(recentTileConfigs, loadedRecentTiles);
        // If more than ten configs load, the queue keeps only the last ten in list order.
        recentTiles.addAll(loadedRecentTiles);
    }

    /**
     * Returns null when the registry creates no tile, or when the tile handles historic data while
     * isDashboardEnabled is false. On an exception it returns whatever tile was created so far,
     * possibly null, and logs only when the config has a tile id.
     */
    public DashboardTile createTile( DashboardTileConfig tileConfig ) {
        DashboardTile tile = null;
        try {
            tile = tileRegistry.createNewTile( tileConfig );
            if( tile == null ) {
                return tile;
            }
            if( !DashboardServices.isDashboardEnabled() && tile.canHandleHistoricData() ) {
                return null;
            }
            // The listener writes later config changes of the tile back to the workspace.
            tile.addDashboardTileListener( new TileConfigListener() );

            return tile;
        } catch ( Exception e ) {
            if(StringUtils.hasContent( tileConfig.getTileId() )) {
                logger.error(String.format(messages.get("DashboardController.Add.Tiles.CreateTile.Error"), tileConfig.getTileId()), e);
            }
            return tile;
        }
    }

    /**
     * Does not check the dashboard mode itself; addTile(TemplateTile) makes that check before
     * calling it.
     */
    public DashboardTile createTile( TemplateTile.DynamicTileType tileType ) {
        final DashboardTile tile = tileRegistry.createNewTile( tileType );
        if( tile != null ) {
            tile.addDashboardTileListener( new TileConfigListener() );
        }
        return tile;
    }

    public boolean addTile( TemplateTile tile ) {
        if( !DashboardServices.isDashboardEnabled() && tile.isUseDashboardDb() ) {
            return false;
        }
        // If createTile returns null, the overload below returns false.
        return addTile( createTile( tile.getType() ) );
    }

    /**
     * Returns false only for null. The tile is added before saveTile so it is written to the
     * dashboard store, and it is taken out of the recent queue if it was restored from there.
     */
    public boolean addTile( DashboardTile tile ) {
        if( tile == null ) {
            return false;
        }
        addedTiles.add( tile );
        recentTiles.remove( tile );
        saveTile( tile );
        return true;
    }

    /**
     * The list changes at once, while onUnload is deferred to the JavaFX application thread and
     * its failure is only logged. With saveToWorkspace the tile enters the recent queue, possibly
     * evicting the oldest, and saveTile writes it to the recent store because it is no longer in
     * addedTiles; with false nothing is persisted.
     */
    public void removeTile( DashboardTile tile, boolean saveToWorkspace ) {
        addedTiles.remove( tile );

        Platform.runLater( () -> {
            try {
                tile.onUnload();
            } catch( Exception e ) {
                logger.error( "Error while removing Dashboard tile - removing tile anyway", e );
            }
        } );

        if( saveToWorkspace ) {
            recentTiles.add( tile );
            saveTile( tile );
        }
    }

    /**
     * Shifts one tile by adjacent swaps so each step is mirrored in the workspace. For [A,B,C,D]
     * moving 1 to 3: swap 1,2 gives [A,C,B,D], swap 2,3 gives [A,C,D,B]. Equal indexes do nothing;
     * indexes outside the list make Collections.swap throw.
     */
    public void moveTile( int sourceIndex, int targetIndex ) {

        if( sourceIndex < targetIndex ) {
            for( int i = sourceIndex; i < targetIndex; i++ ) {
                Collections.swap( addedTiles, i, i + 1 );
                workspace.swapDashboardTile( addedTiles.get( i ), addedTiles.get( i + 1 ) ) ;
            }
        } else if( sourceIndex > targetIndex ) {
            for( int i = sourceIndex; i > targetIndex; i-- ) {
                Collections.swap( addedTiles, i, i - 1 );
                workspace.swapDashboardTile( addedTiles.get( i ), addedTiles.get( i - 1 ) ) ;
            }
        }
    }

    /**
     * A single exchange of two positions, unlike the shift in moveTile.
     */
    public void swapTilesPositions( int first, int second ) {
        Collections.swap( addedTiles, first, second );
        workspace.swapDashboardTile( addedTiles.get( first ), addedTiles.get( second ) ) ;
    }

    /**
     * Built lazily on first request; later rebuilds need an explicit updateWorkspaceActionList
     * call.
     */
    public ObservableList<SwingActionDelegate> getWorkspaceActionList() {
        if(selectWorkspaceActionList == null) {
            updateWorkspaceActionList();
        }
        return selectWorkspaceActionList;
    }

    /**
     * Rebuilds the list as: current workspace action first, one switch action per recent
     * workspace, then the add-workspace action last. The setting holds an XML path-to-name map;
     * when absent, an empty map is used so only the two fixed entries appear.
     */
    public void updateWorkspaceActionList() {
        //Fill the drop down list with the recent workspace name


        selectWorkspaceActionList = FXCollections.observableArrayList();

        String recent = ApplicationEnvironment.getSettings().getString("RecentWorkspaces", null);

        // If the action for the current workspace is not created yet
        if(selectWorkspaceAction == null) {
            createCurrentWorkspace();
        }
        selectWorkspaceActionList.add(selectWorkspaceAction);

        //Construct a new StringToStringMap and allow for it to be populated
        StringToStringMap history = (recent==null?new StringToStringMap():StringToStringMap.fromXml( recent ));

        for(Map.Entry<String, String> entry : history.entrySet())
        {
            String filePath = entry.getKey();
            // The current workspace already has the first entry, so its path is skipped to avoid a
            // duplicate.
            if (workspace.getPath().equals(filePath)) {
                continue;
            }
            // The file path is the mapping parameter; isSetCurrentWorkspace compares this
            // parameter with the workspace path.
            DefaultActionMapping<WorkspaceImpl> mapping = new DefaultActionMapping<WorkspaceImpl>( "SwitchWorkspaceAction", null, null, false, filePath);
            mapping.setName(entry.getValue());
            SwingActionDelegate changeWorkspaceAction = new SwingActionDelegate( mapping, workspace );
            selectWorkspaceActionList.add(changeWorkspaceAction);
        }

        DefaultActionMapping<WorkspaceImpl> mapping = new DefaultActionMapping<WorkspaceImpl>("NewWorkspaceAction", null, null, false, null);
        mapping.setName(messages.get("DashboardController.ComboBox.AddWorkspace.Label"));
        SwingActionDelegate addWorkspaceAction = new SwingActionDelegate( mapping, workspace );
        selectWorkspaceActionList.add(addWorkspaceAction);
    }

    private void createCurrentWorkspace() {
        DefaultActionMapping<WorkspaceImpl> mapping = new DefaultActionMapping<WorkspaceImpl>( "SwitchWorkspaceAction", null, null, false, workspace.getPath());
        String wsName = workspace.getName();
        mapping.setName(wsName);
        selectWorkspaceAction = new SwingActionDelegate( mapping, workspace );
    }

    /**
     * Moves the entry whose parameter matches the current path, or a freshly created action if
     * none matches, to just before the last entry. Example: four entries, one removed leaves
     * three, so index 2 places it before the add-workspace action. The loop breaks right after
     * remove, so iteration never continues over the modified list.
     */
    private void setCurrentWorkspace() {
        // we should remove previous added current Workspace,
        // and add new current workspace
        boolean found = false;
        for(SwingActionDelegate selectWorkspaceAction : selectWorkspaceActionList) {
            SoapUIActionMapping mapping = selectWorkspaceAction.getMapping();
            if(isSetCurrentWorkspace(mapping)) {
                this.selectWorkspaceAction = selectWorkspaceAction;
                found = true;
                selectWorkspaceActionList.remove(selectWorkspaceAction);
                break;
            }
        }
        if(!found) {
            createCurrentWorkspace();
        }
        int index = (selectWorkspaceActionList.size() > 0) ? selectWorkspaceActionList.size() - 1 :0;
        selectWorkspaceActionList.add(index, selectWorkspaceAction);
    }

    /**
     * Besides the path test, it renames a matching mapping to the workspace's current name, so a
     * renamed workspace shows its new name.
     */
    private boolean isSetCurrentWorkspace(SoapUIActionMapping mapping) {
        if(StringUtils.sameString(workspace.getPath(), (String)mapping.getParam())) {
            String workspaceName = workspace.getName();
            if(!StringUtils.sameString(workspace.getName(), mapping.getName())) {
                mapping.setName(workspaceName);
            }
            return true;
        }
        return false;
    }

    public SwingActionDelegate getSelectWorkspaceAction() {
        // After a workspace switch the cached action points at the old path, so the current one is
        // resolved again.
        if(!isSetCurrentWorkspace(selectWorkspaceAction.getMapping())) {
            setCurrentWorkspace();
        }
        return selectWorkspaceAction;
    }

    public List<DashboardTile> getAddedTiles() {
        // Read-only view over the live list, so it reflects later adds and removes.
        return Collections.unmodifiableList( addedTiles );
    }

    public List<TemplateTile> getAvailableTileTypes() {
        return tileRegistry.getAvailableTiles();
    }

    public List<TemplateTile> getAvailableTileTypesFromGroup(TemplateTile.DashboardTileGroup tileGroup) {
        return tileRegistry.getAvailableTilesForGroup(tileGroup);
    }

    public List<DashboardTile> getStaticTiles() {
        return tileRegistry.getStaticTiles();
    }

    public List<DashboardTile> getRecentTiles() {
        // Snapshot copy in queue order, oldest removal first.
        return Lists.newArrayList( recentTiles );
    }

    //TODO: these methods should also check if tiles still exist on the dashboard
    private void saveTile( DashboardTile tile ) {
        // Membership decides the store, which is why addTile adds before saving and removeTile
        // removes before saving.
        if( addedTiles.contains( tile ) ) {
            workspace.saveDashboardTile( tile );
        } else {
            workspace.saveRecentDashboardTile( tile );
        }
    }

    private void saveRemovedTile( DashboardTile tile ) {
        if( addedTiles.contains( tile ) ) {
            workspace.saveDashboardTile( tile );
        } else {
            workspace.saveRecentDashboardTile( tile );
        }
    }

    private void saveAllTiles() {
        workspace.saveDashboardTiles( addedTiles );
        workspace.saveRecentDashboardTiles( Lists.newArrayList( recentTiles ) );
    }

    /**
     * Whenever a tile reports a config change, the workspace creates or updates that tile's stored
     * config.
     */
    public class TileConfigListener extends DashboardTileListenerImpl {
        @Override
        public void updateTileConfig( DashboardTile tile ) {
            workspace.createOrUpdateDashboardTileConfig( tile );
        }
    }

    private class DashboardRefresher extends WorkspaceListenerAdapter {
        @Override
        public void workspaceSwitched( Workspace newWorkspace ) {
            // Iterates a copy because removeTile modifies addedTiles; false keeps the old tiles
            // out of the recent store before loadTiles rebuilds the state.
            new ArrayList<>( addedTiles ).forEach( tile -> removeTile( tile, false ) );
            loadTiles();

            eventBus.postAsync( new DashboardTilesChangedMessage() );
        }

        public void projectAdded( Project project ){
            eventBus.postAsync( new DashboardTilesUpdateMessage() );
            updateSampleDataButton();
        }

        public void projectRemoved( Project project ){
            eventBus.postAsync( new DashboardTilesUpdateMessage() );
            updateSampleDataButton();
        }
    }
    /**
     * Each of the four repositories is checked independently, and one message is posted for every
     * repository found empty.
     */
    private void updateSampleDataButton() {
        if (tileRegistry.isTestSuiteStatRepositoryEmpty()) {
            eventBus.postAsync(new TestSuiteAddOrRemoveMessage());
        }
        if (tileRegistry.isLoadUIRepositoryEmpty()) {
            eventBus.postAsync(new LoadTestAddOrRemoveMessage());
        }
        if (tileRegistry.isSecurityScanRepositoryEmpty()) {
            eventBus.postAsync(new SecureTestAddOrRemoveMessage());
        }
        if (tileRegistry.isTestCaseStatRepositoryEmpty()) {
            eventBus.postAsync(new TestCaseAddOrRemoveMessage());
        }
    }

    /**
     * Only test case and test suite deletions trigger the check; other deleted items are ignored.
     */
    @Handler
    public void onModelItemDeleted( ModelItemDeletionMessage message ) {
       if( message.getItemDeleted() instanceof TestCase){
            updateSampleDataButton();
       } else if ( message.getItemDeleted() instanceof TestSuite) {
           updateSampleDataButton();
       }
    }

    public boolean isAtUserJourneyStage() {
        return atUserJourneyStage;
    }
}

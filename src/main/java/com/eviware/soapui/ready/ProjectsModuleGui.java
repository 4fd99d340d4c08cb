/*
 * Sets up the Projects module's window on top of ClassicModuleGui. It gives fixed values for the
 * module's id and label, the starter page and the JavaScript callbacks, and reads the desktop type
 * from settings. buildMenus builds a ReadyApiModuleMenu on its first call, mapping File to the
 * workspace actions and Tools to the tools group, and appends two Swing actions to File. Every
 * call then returns a new list with one shared Edit menu placed after File. The Edit menu's
 * handler is both a menu listener and an event bus subscriber, so it is created and registered
 * only once.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.SoapUIActionListBuilder;
import com.eviware.soapui.actions.ImportProSettingsAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.swing.ActionListBuilderProvider;
import com.welvitro.ready.actions.ApisActionGroups;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.license.ModuleLicenseType;
import com.welvitro.soapui.ui.components.menu.Menu;
import com.welvitro.ready.ui.actions.file.QuickCreateFunctionalTestAction;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The user interface of the projects module: the navigator shows every item of the workspace, the
 * menus are the workspace's actions, the Project menu and the tools, and the toolbar shows the
 * APIs toolbar actions.
 */
public class ProjectsModuleGui extends ClassicModuleGui {
    private static final Logger log = LoggerFactory.getLogger(ProjectsModuleGui.class);

    private static final String MODULE_LABEL = "Projects";
    /**
     * Action group id that fills the File menu.
     */
    private static final String WORKSPACE_ACTIONS = "WorkspaceImplActions";
    /**
     * Action group id that buildMenus enables as the module's project action group.
     */
    private static final String DEFAULT_TOP_LEVEL_PROJECT_ACTIONS = "DefaultTopLevelProjectActions";

    /**
     * Null until the first buildMenus call, then reused by every later call.
     */
    private ReadyApiModuleMenu moduleMenu;
    /**
     * Created once by withEditMenu and put into every list that buildMenus returns.
     */
    private JMenu editMenu;
    private EditMenuHandler editMenuHandler;

    public ProjectsModuleGui() {
        super(MODULE_LABEL);
    }

    @Override
    protected void logMalformedURLException(MalformedURLException e) {
        log.error("Invalid starter page address", e);
    }

    @Override
    protected URL getBackupUrl() {
        return null;
    }

    /**
     * No starter page: the module opens on the navigator and an empty desktop.
     */
    @Override
    protected Map<ModuleLicenseType, String> getStarterPageUrls() {
        return Collections.emptyMap();
    }

    @Override
    protected String getModuleId() {
        return ModuleType.PROJECTS.getId();
    }

    @Override
    protected String getModuleLabel() {
        return MODULE_LABEL;
    }

    @Override
    protected Map<String, Object> getJavaScriptCallbacks() {
        return Collections.emptyMap();
    }

    @Override
    protected DesktopType getDesktopType() {
        // The desktop type comes from the saved settings, so it is read again on each call.
        return loadDesktopTypeFromSettings();
    }

    @Override
    protected List<JMenu> buildMenus() {
        // The Swing actions are added inside this check, so they are added once for the module
        // menu.
        if (moduleMenu == null) {
            moduleMenu = new ReadyApiModuleMenu(getComponent().getDesktop());
            moduleMenu.setEnabledProjectActionGroup(DEFAULT_TOP_LEVEL_PROJECT_ACTIONS);
            moduleMenu.addMenu("File", WORKSPACE_ACTIONS)
                    .addMenu("Tools", ApisActionGroups.APIS_MODULE_TOP_LEVEL_TOOLS_ACTIONS);
            addFileMenuSwingActions(moduleMenu.buildMenus());
        }
        return withEditMenu(moduleMenu.buildMenus());
    }

    /** The Edit menu, after the File menu: its handler fills it with the focused editor's actions. */
    private List<JMenu> withEditMenu(List<JMenu> menus) {
        if (editMenu == null) {
            editMenu = new Menu("Edit");
            editMenuHandler = new EditMenuHandler(editMenu);
            editMenu.addMenuListener(editMenuHandler);
            EventBus.getEventBus().register(editMenuHandler);
        }
        // The Edit menu is inserted into a copy, so the list from moduleMenu.buildMenus() is not
        // modified.
        List<JMenu> result = new ArrayList<>(menus);
        // If no File menu is found, indexOf gives -1, so Edit is inserted at index 0 and comes
        // first.
        result.add(result.indexOf(moduleMenu.getMenu("File")) + 1, editMenu);
        return result;
    }

    /** The File menu also holds the quick-start functional test wizard and Import Preferences. */
    private void addFileMenuSwingActions(List<JMenu> menus) {
        for (JMenu menu : menus) {
            // Menus are matched by their visible text, so only a menu titled exactly "File" gets
            // the two actions.
            if ("File".equals(menu.getText())) {
                menu.addSeparator();
                menu.add(new QuickCreateFunctionalTestAction());
                menu.add(new ImportProSettingsAction());
            }
        }
    }

    @Override
    public String getModuleToolbarComponentGroupId() {
        return ApisActionGroups.APIS_MODULE_TOOLBAR_COMPONENTS;
    }

    @Override
    protected ActionListBuilderProvider getActionListBuilderProvider() {
        // A new provider with an empty list is built on each call.
        return new ActionListBuilderProvider(new ArrayList<>(), new SoapUIActionListBuilder());
    }

    @Override
    public boolean accepts(ModelItem modelItem) {
        // Any non-null model item is accepted, so the navigator shows every kind of item.
        return modelItem != null;
    }

    @Override
    public boolean canExclude(Class<? extends ModelItem> modelItemClass) {
        // No model item class can be excluded from this module.
        return false;
    }
}

/*
 * Declares the shared "Project" context-menu group for WSDL projects entirely through the
 * @ActionGroup annotation. The constructor only supplies the group id and the display name.
 * Separators split the entries into four parts: settings and tools, then project lifecycle, then
 * save, export and close, and finally a Git submenu.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.actions.ExportProjectAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.project.composite.RefreshCompositeProject;
import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.ready.actions.EnvironmentsActionFromContextMenu;
import com.eviware.soapui.ready.actions.project.ProjectSettingsAction;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.welvitro.ready.ui.actions.toolbar.EventsFromContextMenuAction;
import com.welvitro.ready.ui.actions.toolbar.JdbcFromContextMenuAction;
import com.welvitro.ready.ui.actions.toolbar.JmsAction;
import com.welvitro.ready.ui.actions.toolbar.ReportingFromContextMenuAction;

/**
 * The settings and tools part holds project settings, environments, events, JDBC, reporting and
 * JMS. The lifecycle part holds rename, remove, reload, resolve and refresh-composite.
 */
@ActionGroup(actions = {
        @ActionMapping( actionClass = ProjectSettingsAction.class),
        @ActionMapping( actionClass = EnvironmentsActionFromContextMenu.class),
        @ActionMapping( actionClass = EventsFromContextMenuAction.class),
        @ActionMapping( actionClass = JdbcFromContextMenuAction.class),
        @ActionMapping( actionClass = ReportingFromContextMenuAction.class),
        @ActionMapping( actionClass = JmsAction.class),
        @ActionMapping( type = ActionMapping.Type.SEPARATOR ),
        @ActionMapping( actionClass = RenameProjectAction.class,
                keyStroke = "F2" ),
        @ActionMapping( actionClass = RemoveProjectAction.class,
                keyStroke = "shift DELETE" ),
        @ActionMapping( actionClass = ReloadProjectAction.class, keyStroke = "F5" ),
        @ActionMapping( actionClass = ResolveProjectAction.class ),
        @ActionMapping( actionClass = RefreshCompositeProject.class ),
        @ActionMapping( type = ActionMapping.Type.SEPARATOR ),
        @ActionMapping( actionClass = SaveProjectAction.class, keyStroke = "menu S" ),
        @ActionMapping( actionClass = SaveProjectAsAction.class, keyStroke = "menu shift S" ),
        @ActionMapping( actionClass = ExportProjectAction.class ),
        @ActionMapping( actionClass = CloseProjectAction.class ),
        @ActionMapping( type = ActionMapping.Type.SEPARATOR ),
        @ActionMapping( groupId = WsdlProjectActionGroups.GIT_SUB_MENU_ACTIONS, name = "Git", type = ActionMapping.Type.GROUP )
} )
public class CommonWsdlProjectActionGroup extends DefaultSoapUIActionGroup<WsdlProject> {

    // The id comes from WsdlProjectActionGroups, so anything that looks this group up must use
    // COMMON_PROJECT_ACTIONS.
    public CommonWsdlProjectActionGroup() {
        super(WsdlProjectActionGroups.COMMON_PROJECT_ACTIONS, "Project");
    }

}

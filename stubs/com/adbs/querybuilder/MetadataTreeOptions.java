/*
 * Each setter stores its value and then runs the callback given to the package-private
 * constructor, unless an update is open. beginUpdate and endUpdate nest by a counter, and only the
 * end that brings it back to zero runs the callback, once for the whole batch. endUpdate runs the
 * callback even when nothing was set, and an end without a begin leaves the counter at zero
 * instead of going negative.
 */
package com.adbs.querybuilder;

import javax.swing.Icon;

/**
 * Small replacement of the Active Query Builder library (com.adbs), written from the tree's
 * callers: how the metadata tree of the query builder groups, sorts, shows and draws database
 * objects. The builder redraws its tree when an update ends.
 */
public class MetadataTreeOptions {
    private final Runnable onChange;
    private int updateDepth;
    private ObjectsGroupingType groupingType = ObjectsGroupingType.DatabaseSchemaType;
    private ObjectsSortingType sortingType = ObjectsSortingType.SchemaTypeName;
    private Icon databaseIcon;
    private Icon schemaIcon;
    private Icon tablesNodeIcon;
    private Icon viewsNodeIcon;
    private Icon proceduresNodeIcon;
    private Icon synonymsNodeIcon;
    private Icon systemTablesIcon;
    private Icon systemViewsIcon;
    private Icon systemProceduresIcon;
    private Icon systemSynonymsIcon;
    private Icon userTablesIcon;
    private Icon userViewsIcon;
    private Icon userProceduresIcon;
    private Icon userSynonymsIcon;
    private boolean showSystemTables;
    private boolean showSystemViews;
    private boolean showSystemProcedures;
    private boolean showSystemSynonyms;

    MetadataTreeOptions(Runnable onChange) {
        this.onChange = onChange;
    }

    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        updateDepth = Math.max(0, updateDepth - 1);
        changed();
    }

    private void changed() {
        if (updateDepth == 0) {
            onChange.run();
        }
    }

    public ObjectsGroupingType getGroupingType() {
        return groupingType;
    }

    public void setGroupingType(ObjectsGroupingType groupingType) {
        this.groupingType = groupingType;
        changed();
    }

    public ObjectsSortingType getSortingType() {
        return sortingType;
    }

    public void setSortingType(ObjectsSortingType sortingType) {
        this.sortingType = sortingType;
        changed();
    }

    public Icon getDatabaseIcon() {
        return databaseIcon;
    }

    public void setDatabaseIcon(Icon databaseIcon) {
        this.databaseIcon = databaseIcon;
        changed();
    }

    public Icon getSchemaIcon() {
        return schemaIcon;
    }

    public void setSchemaIcon(Icon schemaIcon) {
        this.schemaIcon = schemaIcon;
        changed();
    }

    public Icon getTablesNodeIcon() {
        return tablesNodeIcon;
    }

    public void setTablesNodeIcon(Icon tablesNodeIcon) {
        this.tablesNodeIcon = tablesNodeIcon;
        changed();
    }

    public Icon getViewsNodeIcon() {
        return viewsNodeIcon;
    }

    public void setViewsNodeIcon(Icon viewsNodeIcon) {
        this.viewsNodeIcon = viewsNodeIcon;
        changed();
    }

    public Icon getProceduresNodeIcon() {
        return proceduresNodeIcon;
    }

    public void setProceduresNodeIcon(Icon proceduresNodeIcon) {
        this.proceduresNodeIcon = proceduresNodeIcon;
        changed();
    }

    public Icon getSynonymsNodeIcon() {
        return synonymsNodeIcon;
    }

    public void setSynonymsNodeIcon(Icon synonymsNodeIcon) {
        this.synonymsNodeIcon = synonymsNodeIcon;
        changed();
    }

    public Icon getSystemTablesIcon() {
        return systemTablesIcon;
    }

    public void setSystemTablesIcon(Icon systemTablesIcon) {
        this.systemTablesIcon = systemTablesIcon;
        changed();
    }

    public Icon getSystemViewsIcon() {
        return systemViewsIcon;
    }

    public void setSystemViewsIcon(Icon systemViewsIcon) {
        this.systemViewsIcon = systemViewsIcon;
        changed();
    }

    public Icon getSystemProceduresIcon() {
        return systemProceduresIcon;
    }

    public void setSystemProceduresIcon(Icon systemProceduresIcon) {
        this.systemProceduresIcon = systemProceduresIcon;
        changed();
    }

    public Icon getSystemSynonymsIcon() {
        return systemSynonymsIcon;
    }

    public void setSystemSynonymsIcon(Icon systemSynonymsIcon) {
        this.systemSynonymsIcon = systemSynonymsIcon;
        changed();
    }

    public Icon getUserTablesIcon() {
        return userTablesIcon;
    }

    public void setUserTablesIcon(Icon userTablesIcon) {
        this.userTablesIcon = userTablesIcon;
        changed();
    }

    public Icon getUserViewsIcon() {
        return userViewsIcon;
    }

    public void setUserViewsIcon(Icon userViewsIcon) {
        this.userViewsIcon = userViewsIcon;
        changed();
    }

    public Icon getUserProceduresIcon() {
        return userProceduresIcon;
    }

    public void setUserProceduresIcon(Icon userProceduresIcon) {
        this.userProceduresIcon = userProceduresIcon;
        changed();
    }

    public Icon getUserSynonymsIcon() {
        return userSynonymsIcon;
    }

    public void setUserSynonymsIcon(Icon userSynonymsIcon) {
        this.userSynonymsIcon = userSynonymsIcon;
        changed();
    }

    public boolean isShowSystemTables() {
        return showSystemTables;
    }

    public void setShowSystemTables(boolean showSystemTables) {
        this.showSystemTables = showSystemTables;
        changed();
    }

    public boolean isShowSystemViews() {
        return showSystemViews;
    }

    public void setShowSystemViews(boolean showSystemViews) {
        this.showSystemViews = showSystemViews;
        changed();
    }

    public boolean isShowSystemProcedures() {
        return showSystemProcedures;
    }

    public void setShowSystemProcedures(boolean showSystemProcedures) {
        this.showSystemProcedures = showSystemProcedures;
        changed();
    }

    public boolean isShowSystemSynonyms() {
        return showSystemSynonyms;
    }

    public void setShowSystemSynonyms(boolean showSystemSynonyms) {
        this.showSystemSynonyms = showSystemSynonyms;
        changed();
    }
}

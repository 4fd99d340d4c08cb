package com.adbs.querybuilder;

import com.adbs.metadata.JdbcMetadataProvider;
import com.adbs.syntax.BaseSyntaxProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Small replacement of the Active Query Builder library (com.adbs), written from the tree's
 * callers: a panel that holds the SQL text of one query and shows the tables, views, synonyms and
 * procedures it reads through JDBC from the metadata provider's connection, grouped by schema.
 * Double-clicking a table or view makes the query select all of its rows.
 */
public class QueryBuilder extends JPanel {
    private static final String TABLES = "Tables";
    private static final String VIEWS = "Views";
    private static final String SYNONYMS = "Synonyms";
    private static final String PROCEDURES = "Procedures";

    /** A database object read from the metadata. */
    private record DbObject(String schema, String name, String kind, boolean system) {
        @Override
        public String toString() {
            return name;
        }
    }

    private final QueryStructureTreeOptions queryStructureTreeOptions = new QueryStructureTreeOptions();
    private final MetadataTreeOptions metadataTreeOptions = new MetadataTreeOptions(this::rebuildTree);
    private final List<Runnable> sqlChangeListeners = new CopyOnWriteArrayList<>();
    private final List<DbObject> objects = new ArrayList<>();
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Database");
    private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
    private final JTree tree = new JTree(treeModel);
    private BaseSyntaxProvider syntaxProvider;
    private JdbcMetadataProvider metadataProvider;
    private String sql = "";
    private int updateDepth;

    public QueryBuilder() {
        super(new BorderLayout());
        tree.setCellRenderer(new MetadataRenderer());
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (e.getClickCount() == 2 && path != null
                        && ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof DbObject object
                        && !object.kind().equals(PROCEDURES)) {
                    selectAllFrom(object);
                }
            }
        });
        add(tree, BorderLayout.CENTER);
    }

    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        updateDepth = Math.max(0, updateDepth - 1);
        rebuildTree();
    }

    public QueryStructureTreeOptions getQueryStructureTreeOptions() {
        return queryStructureTreeOptions;
    }

    public MetadataTreeOptions getMetadataTreeOptions() {
        return metadataTreeOptions;
    }

    public BaseSyntaxProvider getSyntaxProvider() {
        return syntaxProvider;
    }

    public void setSyntaxProvider(BaseSyntaxProvider syntaxProvider) {
        // Stored but never used by this stub, which reads no SQL with it.
        this.syntaxProvider = syntaxProvider;
    }

    public JdbcMetadataProvider getMetadataProvider() {
        return metadataProvider;
    }

    public void setMetadataProvider(JdbcMetadataProvider metadataProvider) {
        this.metadataProvider = metadataProvider;
    }

    /** Reads the database objects again through the metadata provider's connection. */
    public void refreshMetadata() {
        objects.clear();
        Connection connection = metadataProvider == null ? null : metadataProvider.getConnection();
        if (connection != null) {
            try {
                DatabaseMetaData metaData = connection.getMetaData();
                try (ResultSet tables = metaData.getTables(null, null, "%", null)) {
                    while (tables.next()) {
                        String type = String.valueOf(tables.getString("TABLE_TYPE")).toUpperCase();
                        String kind = type.contains("VIEW") ? VIEWS
                                : type.contains("SYNONYM") || type.contains("ALIAS") ? SYNONYMS : TABLES;
                        objects.add(new DbObject(tables.getString("TABLE_SCHEM"), tables.getString("TABLE_NAME"), kind,
                                type.startsWith("SYSTEM")));
                    }
                }
                try (ResultSet procedures = metaData.getProcedures(null, null, "%")) {
                    while (procedures.next()) {
                        objects.add(new DbObject(procedures.getString("PROCEDURE_SCHEM"), procedures.getString("PROCEDURE_NAME"),
                                PROCEDURES, false));
                    }
                }
            } catch (SQLException e) {
                rebuildTree();
                throw new QueryBuilderException(e.getMessage(), e);
            }
        }
        rebuildTree();
    }

    public String getSQL() {
        return sql;
    }

    /** Takes the SQL text as the builder's query. */
    public void setSQL(String sql) {
        // Only stores the text; unlike this stub, the library parses SQL it is given into the
        // query structure it builds.
        this.sql = sql == null ? "" : sql;
    }

    public QueryStatistics getQueryStatistics() {
        return new QueryStatistics(sql);
    }

    void addSqlChangeListener(Runnable listener) {
        sqlChangeListeners.add(listener);
    }

    void removeSqlChangeListener(Runnable listener) {
        sqlChangeListeners.remove(listener);
    }

    private void selectAllFrom(DbObject object) {
        String name = object.schema() == null || object.schema().isEmpty() ? object.name() : object.schema() + "." + object.name();
        setSQL("SELECT * FROM " + name);
        for (Runnable listener : sqlChangeListeners) {
            listener.run();
        }
    }

    private boolean isShown(DbObject object) {
        if (!object.system()) {
            return true;
        }
        return switch (object.kind()) {
            case VIEWS -> metadataTreeOptions.isShowSystemViews();
            case SYNONYMS -> metadataTreeOptions.isShowSystemSynonyms();
            case PROCEDURES -> metadataTreeOptions.isShowSystemProcedures();
            default -> metadataTreeOptions.isShowSystemTables();
        };
    }

    private void rebuildTree() {
        if (updateDepth > 0) {
            return;
        }
        root.removeAllChildren();
        List<DbObject> shown = new ArrayList<>();
        for (DbObject object : objects) {
            if (isShown(object)) {
                shown.add(object);
            }
        }
        shown.sort(Comparator.comparing((DbObject o) -> String.valueOf(o.schema())).thenComparing(DbObject::kind)
                .thenComparing(o -> String.valueOf(o.name())));
        Map<String, Map<String, DefaultMutableTreeNode>> schemas = new LinkedHashMap<>();
        for (DbObject object : shown) {
            String schema = object.schema() == null ? "" : object.schema();
            Map<String, DefaultMutableTreeNode> kinds = schemas.computeIfAbsent(schema, key -> new LinkedHashMap<>());
            DefaultMutableTreeNode kindNode = kinds.computeIfAbsent(object.kind(), DefaultMutableTreeNode::new);
            kindNode.add(new DefaultMutableTreeNode(object, false));
        }
        for (Map.Entry<String, Map<String, DefaultMutableTreeNode>> schema : schemas.entrySet()) {
            DefaultMutableTreeNode parent = root;
            if (!schema.getKey().isEmpty()) {
                parent = new DefaultMutableTreeNode(schema.getKey());
                root.add(parent);
            }
            for (DefaultMutableTreeNode kindNode : schema.getValue().values()) {
                parent.add(kindNode);
            }
        }
        treeModel.reload();
        for (int i = 0; i < tree.getRowCount() && i < 64; i++) {
            tree.expandRow(i);
        }
    }

    private class MetadataRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            Icon icon = iconOf((DefaultMutableTreeNode) value);
            if (icon != null) {
                setIcon(icon);
            }
            return this;
        }

        private Icon iconOf(DefaultMutableTreeNode node) {
            MetadataTreeOptions o = metadataTreeOptions;
            if (node == root) {
                return o.getDatabaseIcon();
            }
            if (node.getUserObject() instanceof DbObject object) {
                return switch (object.kind()) {
                    case VIEWS -> object.system() ? o.getSystemViewsIcon() : o.getUserViewsIcon();
                    case SYNONYMS -> object.system() ? o.getSystemSynonymsIcon() : o.getUserSynonymsIcon();
                    case PROCEDURES -> object.system() ? o.getSystemProceduresIcon() : o.getUserProceduresIcon();
                    default -> object.system() ? o.getSystemTablesIcon() : o.getUserTablesIcon();
                };
            }
            return switch (String.valueOf(node.getUserObject())) {
                case TABLES -> o.getTablesNodeIcon();
                case VIEWS -> o.getViewsNodeIcon();
                case SYNONYMS -> o.getSynonymsNodeIcon();
                case PROCEDURES -> o.getProceduresNodeIcon();
                default -> o.getSchemaIcon();
            };
        }
    }
}

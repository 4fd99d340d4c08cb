package com.eviware.soapui.support.editor;

import com.eviware.soapui.support.components.Inspector;
import com.eviware.soapui.support.components.JInspectorPanel;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class Editor<T extends EditorDocument> extends JPanel implements PropertyChangeListener, EditorLocationListener<T> {
    /** Fired by an outline view when it replaces its tree table; the new value is the table. */
    public static final String OUTLINE_TABLE_PROPERTY = Editor.class.getName() + "@outlineTable";

    protected final List<EditorView<T>> views = new ArrayList<>();
    private final List<EditorInspector<T>> inspectors = new ArrayList<>();
    private final JTabbedPane viewTabs = new JTabbedPane(JTabbedPane.LEFT);
    private final JTabbedPane inspectorTabs = new JTabbedPane(JTabbedPane.BOTTOM);
    private EditorView<T> currentView;
    private T document;
    private boolean editable = true;
    private final JInspectorPanel inspectorPanel = new EditorInspectorPanel();

    public Editor(T document) {
        super(new BorderLayout());
        add(viewTabs, BorderLayout.CENTER);
        add(inspectorTabs, BorderLayout.SOUTH);
        inspectorTabs.setVisible(false);
        viewTabs.addChangeListener(e -> {
            int ix = viewTabs.getSelectedIndex();
            if (ix >= 0 && ix < views.size() && views.get(ix) != currentView) {
                selectView(ix);
            }
        });
        setDocument(document);
    }

    public void addEditorView(EditorView<T> view) {
        if (view == null) {
            return;
        }
        views.add(view);
        JComponent component = view.getComponent();
        viewTabs.addTab(view.getTitle(), component == null ? new JPanel() : component);
        view.addLocationListener(this);
        view.setDocument(document);
        view.setEditable(editable);
        if (currentView == null) {
            selectView(views.size() - 1);
        }
    }

    public void addInspector(EditorInspector<T> inspector) {
        if (inspector == null) {
            return;
        }
        inspectors.add(inspector);
        inspector.init(this);
        JComponent component = inspector.getComponent();
        inspectorTabs.addTab(inspector.getTitle(), component == null ? new JPanel() : component);
        inspectorTabs.setVisible(true);
    }

    public void removeInspector(EditorInspector<T> inspector) {
        int ix = inspectors.indexOf(inspector);
        if (ix < 0) {
            return;
        }
        inspectors.remove(ix);
        inspectorTabs.removeTabAt(ix);
        inspectorTabs.setVisible(!inspectors.isEmpty());
        inspector.release();
    }

    /** Subclasses add the inspectors that the registry has for their item and that are still missing. */
    protected void createMissingInspectors() {
    }

    /** The inspectors below the views, as an inspector panel. */
    public JInspectorPanel getInspectorPanel() {
        return inspectorPanel;
    }

    public EditorInspector<T> getInspector(String inspectorId) {
        for (EditorInspector<T> inspector : inspectors) {
            if (inspector.getInspectorId() != null && inspector.getInspectorId().equals(inspectorId)) {
                return inspector;
            }
        }
        return null;
    }

    public List<EditorInspector<T>> getInspectors() {
        return inspectors;
    }

    public List<EditorView<T>> getViews() {
        return views;
    }

    public EditorView<T> getView(String viewId) {
        for (EditorView<T> view : views) {
            if (view.getViewId() != null && view.getViewId().equals(viewId)) {
                return view;
            }
        }
        return null;
    }

    public boolean selectView(int index) {
        if (index < 0 || index >= views.size()) {
            return false;
        }
        EditorView<T> view = views.get(index);
        EditorLocation<T> location = null;
        if (currentView != null && currentView != view) {
            location = currentView.getEditorLocation();
            if (!currentView.deactivate()) {
                return false;
            }
        }
        currentView = view;
        view.activate(location);
        if (viewTabs.getSelectedIndex() != index) {
            viewTabs.setSelectedIndex(index);
        }
        for (EditorInspector<T> inspector : inspectors) {
            inspector.isEnabledFor(view);
        }
        return true;
    }

    public boolean selectView(String viewId) {
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).getViewId() != null && views.get(i).getViewId().equals(viewId)) {
                return selectView(i);
            }
        }
        return false;
    }

    public EditorView<T> getCurrentView() {
        return currentView;
    }

    public T getDocument() {
        return document;
    }

    public void setDocument(T document) {
        if (this.document != null) {
            this.document.removePropertyChangeListener(this);
        }
        this.document = document;
        if (document != null) {
            document.addPropertyChangeListener(this);
        }
        for (EditorView<T> view : views) {
            view.setDocument(document);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        for (EditorView<T> view : views) {
            view.setEditable(editable);
        }
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public void requestFocus() {
        if (currentView != null) {
            currentView.requestFocus();
        }
    }

    public void locationChanged(EditorLocation<T> location) {
        for (EditorInspector<T> inspector : inspectors) {
            inspector.locationChanged(location);
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    public void release() {
        for (EditorView<T> view : views) {
            view.removeLocationListener(this);
            view.release();
        }
        for (EditorInspector<T> inspector : inspectors) {
            inspector.release();
        }
        views.clear();
        inspectors.clear();
        setDocument(null);
    }

    /** The editor's inspector tabs seen as an inspector panel; only editor inspectors are held. */
    private class EditorInspectorPanel implements JInspectorPanel {
        @SuppressWarnings("unchecked")
        public <I extends Inspector> I addInspector(I inspector) {
            // Inspectors that are not editor inspectors are returned but never shown in this stub,
            // unlike the library's inspector panel, which takes any inspector.
            if (inspector instanceof EditorInspector<?>) {
                Editor.this.addInspector((EditorInspector<T>) inspector);
            }
            return inspector;
        }

        public <I extends Inspector> I addLazyInspector(I inspector) {
            return addInspector(inspector);
        }

        @SuppressWarnings("unchecked")
        public void removeInspector(Inspector inspector) {
            if (inspector instanceof EditorInspector<?>) {
                Editor.this.removeInspector((EditorInspector<T>) inspector);
            }
        }

        public JComponent getComponent() {
            return Editor.this;
        }

        public Component getContentComponent() {
            return viewTabs;
        }

        /**
         * Ignored in this stub, whose content is always the view tabs; the library's inspector
         * panel puts the given component in place of its content.
         */
        public void setContentComponent(JComponent content) {
        }

        public List<Inspector> getInspectors() {
            return new ArrayList<>(inspectors);
        }

        public Inspector getInspector(String inspectorId) {
            return Editor.this.getInspector(inspectorId);
        }

        public Inspector getCurrentInspector() {
            int ix = inspectorTabs.getSelectedIndex();
            return ix < 0 ? null : inspectors.get(ix);
        }

        public void setCurrentInspector(String title) {
            for (int i = 0; i < inspectors.size(); i++) {
                if (title != null && title.equals(inspectors.get(i).getTitle())) {
                    inspectorTabs.setSelectedIndex(i);
                }
            }
        }

        public void activate(Inspector inspector) {
            int ix = inspectors.indexOf(inspector);
            if (ix >= 0) {
                inspectorTabs.setSelectedIndex(ix);
                inspector.activate();
            }
        }

        public void deactivate() {
            Inspector current = getCurrentInspector();
            if (current != null) {
                current.deactivate();
            }
        }

        /**
         * Does nothing in this stub, which has no split pane; the library's inspector panel sets
         * the divider between content and inspectors.
         */
        public void setDefaultDividerLocation(float location) {
        }

        public void setInspectorsVisible(boolean visible) {
            inspectorTabs.setVisible(visible && !inspectors.isEmpty());
        }

        public void release() {
        }
    }
}

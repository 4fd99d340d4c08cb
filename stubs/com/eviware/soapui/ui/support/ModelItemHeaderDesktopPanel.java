package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.ModelItem;
import net.miginfocom.swing.MigLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModelItemHeaderDesktopPanel<T extends ModelItem> extends ModelItemDesktopPanel<T>
        implements java.beans.PropertyChangeListener {
    protected JLabel editorTypeLabel;
    protected JLabel headerLabel;

    public ModelItemHeaderDesktopPanel(T modelItem) {
        super(modelItem);
        if (modelItem != null) {
            modelItem.addPropertyChangeListener(this);
        }
    }

    /** Keeps the header in step with the name of the item. */
    @Override
    public void propertyChange(java.beans.PropertyChangeEvent evt) {
        if (ModelItem.NAME_PROPERTY.equals(evt.getPropertyName()) && headerLabel != null) {
            headerLabel.setText(getTitle());
        }
    }

    @Override
    protected boolean release() {
        if (getModelItem() != null) {
            getModelItem().removePropertyChangeListener(this);
        }
        return super.release();
    }

    /** Lays out the header, the tool bar and the view container; subclasses call it once they are set up. */
    protected void buildDesktopPanelUI() {
        removeAll();
        setLayout(desktopPanelLayout());
        add(buildHeaderToolbar());
        Component toolbar = buildToolbar();
        if (toolbar != null) {
            add(toolbar);
        }
        Component viewContainer = buildViewContainer();
        if (viewContainer != null) {
            add(viewContainer, "grow");
        }
        revalidate();
    }

    protected MigLayout desktopPanelLayout() {
        return new MigLayout("wrap, ins 0, gap 0", "[grow,fill]", "[][][grow,fill]");
    }

    protected JPanel buildHeaderToolbar() {
        editorTypeLabel = new JLabel(getModelItemSimpleName());
        editorTypeLabel.setFont(editorTypeLabel.getFont().deriveFont(Font.BOLD));
        headerLabel = new JLabel(getTitle());
        JPanel headerPanel = new JPanel(getHeaderToolbarStyle());
        headerPanel.setBackground(getHeaderPanelBackground());
        headerPanel.setBorder(createHeaderPanelBorder());
        headerPanel.add(editorTypeLabel);
        headerPanel.add(headerLabel);
        JPanel spacing = buildSpacingPanel();
        if (spacing != null) {
            headerPanel.add(spacing);
        }
        JPanel second = buildSecondHeaderPanel();
        if (second != null) {
            headerPanel.add(second);
        }
        return headerPanel;
    }

    protected javax.swing.border.Border createHeaderPanelBorder() {
        return BorderFactory.createEmptyBorder();
    }

    protected JPanel buildSecondHeaderPanel() {
        return null;
    }

    protected JPanel buildSpacingPanel() {
        JPanel spacing = new JPanel();
        spacing.setOpaque(false);
        return spacing;
    }

    protected com.eviware.soapui.ui.readydialog.support.EditorType getEditorType() {
        return com.eviware.soapui.ui.readydialog.support.EditorType.TestStep;
    }

    protected LayoutManager getHeaderToolbarStyle() {
        return new FlowLayout(FlowLayout.LEFT, 8, 4);
    }

    protected Color getHeaderPanelBackground() {
        return UIManager.getColor("Panel.background");
    }

    protected Component buildToolbar() {
        return null;
    }

    protected Component buildViewContainer() {
        return new JPanel();
    }

    protected Border createViewContainerBorder() {
        return BorderFactory.createEmptyBorder(4, 4, 4, 4);
    }

    protected Border createLeftMatteBorder() {
        return BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY);
    }

    protected JButton createActionButton(Action action, boolean enabled) {
        JButton button = new JButton(action);
        button.setEnabled(enabled);
        return button;
    }

    /** The simple class name of the item, e.g. "WsdlTestCase". */
    public String getModelItemSimpleName() {
        return getModelItem() == null ? "" : getModelItem().getClass().getSimpleName();
    }

    /** Shows the assertion status of the item on the icon of its assertion inspector. */
    protected void updateStatusIcon(com.eviware.soapui.model.testsuite.Assertable.AssertionStatus status,
                                    com.eviware.soapui.support.components.JComponentInspector<?> inspector,
                                    com.eviware.soapui.support.components.JInspectorPanel inspectorPanel) {
        if (inspector != null && status != null) {
            inspector.setIcon(com.eviware.soapui.support.svg.SVGCollectionManager
                    .getOrCreateImage("/assertion_" + status.name().toLowerCase() + ".svg"));
        }
    }
}

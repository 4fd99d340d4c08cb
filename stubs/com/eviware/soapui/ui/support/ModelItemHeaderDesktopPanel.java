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
public class ModelItemHeaderDesktopPanel<T extends ModelItem> extends ModelItemDesktopPanel<T> {
    protected JLabel editorTypeLabel;
    protected JLabel headerLabel;

    public ModelItemHeaderDesktopPanel(T modelItem) {
        super(modelItem);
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

    protected JComponent buildHeaderToolbar() {
        editorTypeLabel = new JLabel(getModelItemSimpleName());
        editorTypeLabel.setFont(editorTypeLabel.getFont().deriveFont(Font.BOLD));
        headerLabel = new JLabel(getTitle());
        JPanel headerPanel = new JPanel(getHeaderToolbarStyle());
        headerPanel.setBackground(getHeaderPanelBackground());
        headerPanel.add(editorTypeLabel);
        headerPanel.add(headerLabel);
        return headerPanel;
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
}

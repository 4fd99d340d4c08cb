/*
 * Static helpers that give the reporting panels a shared look by setting colors, borders and
 * renderers from the global style constants on toolbars, table headers, scroll panes, split-pane
 * dividers and inspector panels. Each helper changes only the component it is given and checks the
 * concrete type first where a style needs a particular subclass, leaving any other type unchanged.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.impl.AuthRepository.Impl.SimpleHeaderCellRenderer;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelImplPro;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.ShapedTheme;
import com.welvitro.ready.ui.style.DialogTabbedPaneUIStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.toolbar.CustomJXToolbar;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.table.JTableHeader;

import net.infonode.gui.colorprovider.FixedColorProvider;
import net.infonode.gui.colorprovider.UIManagerColorProvider;

public class ReportingPanelTools {

    public static void setToobarStyle( JXToolBar toolbar ){
        // Only a CustomJXToolbar can take the background color; any other toolbar is left
        // unchanged.
        if (toolbar instanceof CustomJXToolbar) {
            ((CustomJXToolbar) toolbar).setBackgroundColor(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        }
    }

    public static void setTableHeaderStyle(JTableHeader tableHeader){
        SimpleHeaderCellRenderer simpleHeaderCellRenderer = new SimpleHeaderCellRenderer();
        // Every header styled here gets a new renderer with a fixed height of 26 pixels.
        simpleHeaderCellRenderer.setHeight(26);
        tableHeader.setDefaultRenderer(simpleHeaderCellRenderer);
    }

    public static void setTopScrollPanelStyle( CommonJScrollPane scrollPane ){
        // The matte border draws only a 1-pixel bottom line, which separates a top table from the
        // content below it.
        final Border border = BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        scrollPane.setBorder(border);
        final JViewport viewport = scrollPane.getViewport();
        // The viewport is checked for null before its background is set to the table background
        // color.
        if (viewport != null) {
            viewport.setBackground(GlobalStyles.Table.BACKGROUND_COLOR);
        }
    }

    public static void setBottomScrollPanelStyle( CommonJScrollPane scrollPane ){
        // A 1-pixel line on both top and bottom frames a scroll pane placed lower in a panel.
        final Border border = BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        scrollPane.setBorder(border);
    }

    public static void setSplitPaneStyle( JSplitPane splitPane ){
        // Child component 0 is assumed to be the divider, and the color is applied only if it
        // really is a BasicSplitPaneDivider.
        final Component baseDivider = splitPane.getComponent(0);
        if (baseDivider instanceof BasicSplitPaneDivider) {
            final BasicSplitPaneDivider divider = (BasicSplitPaneDivider) baseDivider;
            divider.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        }
    }

    public static void setInspectorStyle( JInspectorPanel panel ){
        // Other inspector implementations have no tab-theme support here, so they are returned
        // unchanged.
        if (!(panel instanceof JInspectorPanelImplPro)) {
            return;
        }

        final JInspectorPanelImplPro inspectorPane = (JInspectorPanelImplPro)panel;
        inspectorPane.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        // The title tab theme combines the tabbed-pane border color, the UI manager highlight and
        // the dialog tab background colors for inactive and active tabs.
        final ShapedTheme shapedTheme = new ShapedTheme(0, 0, 25,
                new FixedColorProvider(GlobalStyles.TabbedPaneControl.BORDER_COLOR),
                UIManagerColorProvider.TABBED_PANE_HIGHLIGHT,
                DialogTabbedPaneUIStyle.TAB_BACKGROUND,
                DialogTabbedPaneUIStyle.ACTIVE_TAB_BACKGROUND);

        inspectorPane.setTitleTabTheme(shapedTheme);
    }
}

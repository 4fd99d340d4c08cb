package com.welvitro.ready.ui.style;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the colors, fonts,
 * gaps and borders of the program's flat look.
 */
public final class GlobalStyles {
    private static final Color DEFAULT_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    private static final Color DEFAULT_PANEL_BACKGROUND_COLOR = Color.WHITE;
    private static final Color DEFAULT_DISABLED_BACKGROUND_COLOR = new Color(0xF0, 0xF1, 0xF2);
    private static final Color DEFAULT_SELECTED_COLOR = new Color(0xD4, 0xE6, 0xF9);
    private static final Color DEFAULT_FONT_COLOR = new Color(0x33, 0x33, 0x33);
    private static final Color HEADER_COLOR = new Color(0x1A, 0x1A, 0x1A);
    private static final Color SUBTLE_INFORMATION_COLOR = new Color(0x8A, 0x8F, 0x94);
    private static final int DEFAULT_BORDER_ARC = 6;

    private GlobalStyles() {
    }

    public static final class AddFlyoutMenu {
        private AddFlyoutMenu() {
        }

        public static final Color BACKGROUND_COLOR = Color.WHITE;
        public static final Color HOVERED_BACKGROUND = new Color(0xE8, 0xF1, 0xFB);
        public static final Color HOVERED_TEXT_COLOR = new Color(0x33, 0x33, 0x33);
    }

    public static final class Assertion {
        private Assertion() {
        }

        public static final Color FAILED_SMART_ASSERTION_VALUE_COLOR = new Color(0xD9, 0x3B, 0x3B);
    }

    public static final class AutomationPanel {
        private AutomationPanel() {
        }

        public static final Color AUTOMATION_LABEL_FONT_COLOR = new Color(0x33, 0x33, 0x33);
        public static final Color DESCRIPTION_LABEL_FONT_COLOR = new Color(0x8A, 0x8F, 0x94);
        public static final Color PANEL_BACKGROUND_COLOR = Color.WHITE;
        public static final Color PANEL_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    }

    public static final class BaseDialog {
        private BaseDialog() {
        }

        public static final Dimension BASE_BUTTON_DIMENSION = new Dimension(90, 28);
        public static final Color SEPARATOR_COLOR = new Color(0xE5, 0xE7, 0xEA);
    }

    public static final class Borders {
        private Borders() {
        }

        public static final Color DEFAULT_COLOR = new Color(0x33, 0x33, 0x33);
        public static final Color ENABLED_COLOR = new Color(0xB4, 0xBA, 0xC0);
    }

    public static final class Button {
        private Button() {
        }

        public static final Color ENABLED_COLOR_USUAL = new Color(0x1E, 0x7E, 0xC8);
        public static final Color ENABLED_TEXT_COLOR_WHITE = Color.WHITE;
        public static final Color EXTERNAL_LINK_COLOR = new Color(0x1E, 0x7E, 0xC8);
        public static final Color EXTERNAL_LINK_HOVERED_COLOR = new Color(0x1F, 0x69, 0xB3);
        public static final Color HOVERED_COLOR_WHITE = new Color(0xE8, 0xF1, 0xFB);
        public static final Color WHITE_BACKGROUND_COLOR = Color.WHITE;
    }

    public static final class ComboBox {
        private ComboBox() {
        }

        public static final Color BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
        public static final Color ENABLED_COLOR = Color.WHITE;
        public static final Color TEXT_COLOR = new Color(0x33, 0x33, 0x33);
    }

    public static final class Common {
        private Common() {
        }

        public static final Color ALTERNATIVE_BACKGROUND_COLOR = new Color(0xF5, 0xF6, 0xF7);
        public static final Color BACKGROUND_COLOR = Color.WHITE;
        public static final Color BACKGROUND_DISABLED_COLOR = new Color(0xF0, 0xF1, 0xF2);
        public static final Color BACKGROUND_HOVERED_COLOR = new Color(0xE8, 0xF1, 0xFB);
        public static final Color BACKGROUND_SELECTED_COLOR = new Color(0xD4, 0xE6, 0xF9);
        public static final Color BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
        public static final Color BORDER_COLOR_SELECTED = new Color(0x1E, 0x7E, 0xC8);
        public static final Color DISABLED_TEXT_COLOR = new Color(0xA0, 0xA4, 0xA8);
        public static final Color ENABLED_TEXT_COLOR = new Color(0x33, 0x33, 0x33);
        public static final Color HORIZONTAL_LINE_COLOR = new Color(0xE5, 0xE7, 0xEA);
        public static final Color LIGHT_BORDER_COLOR = new Color(0xE5, 0xE7, 0xEA);
        public static final Color SPLIT_PANE_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
        public static final Color VERIFICATION_ERROR_BACKGROUND_COLOR = new Color(0xFD, 0xEC, 0xEC);
    }

    public static final class DesktopPanelStyles {
        private DesktopPanelStyles() {
        }

        public static final Color BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    }

    public static final class Dialog {
        private Dialog() {
        }

        public static final Color DARK_BACKGROUND_COLOR = new Color(0xED, 0xEF, 0xF1);
        public static final Color DIALOG_BACKGROUND_COLOR = Color.WHITE;
    }

    public static final class EnvironmentList {
        private EnvironmentList() {
        }

        public static final Color HOVERED_ROW_BACKGROUND_COLOR = new Color(0xE8, 0xF1, 0xFB);
    }

    public static final class Fonts {
        private Fonts() {
        }

        public static final Color LIGHT_COLOR = new Color(0x8A, 0x8F, 0x94);
        public static final Color REGULAR_COLOR = new Color(0x33, 0x33, 0x33);
        public static final Color REGULAR_LABEL_COLOR = new Color(0x33, 0x33, 0x33);

        public static Font createRegular(float size) {
            return new Font(Font.SANS_SERIF, Font.PLAIN, Math.round(size));
        }

        public static Font createSemibold(float size) {
            return new Font(Font.SANS_SERIF, Font.BOLD, Math.round(size));
        }

        public static Font createSemiboldOption() {
            return createSemibold(14);
        }

        public static Font createSemiboldRegular() {
            return createSemibold(12);
        }

        public static Font createSemiboldSubtitle() {
            return createSemibold(16);
        }
    }

    public static final class FormDialog {
        private FormDialog() {
        }

        public static final Color BACKGROUND = Color.WHITE;
        public static final Color BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    }

    public static final class Gap {
        private Gap() {
        }

        public static final int BASE = 8;
        public static final int BASE_AND_HALF = 12;
        public static final int DOUBLE = 16;
        public static final int DOUBLE_AND_HALF = 20;
        public static final int HALF = 4;
        public static final int NONE = 0;
        public static final int QUARTER = 2;
        public static final int TRIPLE = 24;
    }

    public static final class JUndoableTextArea {
        private JUndoableTextArea() {
        }

        public static final Color BACKGROUND_COLOR = Color.WHITE;
        public static final Color BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
        public static final Color TEXT_COLOR = new Color(0x33, 0x33, 0x33);
    }

    public static final class MultiConfigurationMessagePanel {
        private MultiConfigurationMessagePanel() {
        }

        public static final Color COLLAPSABLE_MESSAGE_PANEL_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
        public static final Color COLLAPSABLE_MESSAGE_PANEL_HOVERED_TITLE_COLOR = new Color(0x33, 0x33, 0x33);
        public static final Color COLLAPSABLE_MESSAGE_PANEL_TITLE_BACKGROUND_COLOR = new Color(0xED, 0xEF, 0xF1);
        public static final Color COLLAPSABLE_MESSAGE_PANEL_TITLE_COLOR = new Color(0x33, 0x33, 0x33);
        public static final Color DATA_HEADER_FOREGROUND_COLOR = new Color(0x33, 0x33, 0x33);
        public static final Color MESSAGE_AREA_BACKGROUND_COLOR = new Color(0xED, 0xEF, 0xF1);
    }

    public static final class MultiConfigurationPanelHeader {
        private MultiConfigurationPanelHeader() {
        }

        public static final Color BACKGROUND_COLOR = Color.WHITE;
        public static final Color COMBOBOX_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
        public static final Color DISABLED_CONTAINER_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
        public static final Color DISABLED_LABEL_BACKGROUND_COLOR = new Color(0xF0, 0xF1, 0xF2);
        public static final Color DISABLED_LABEL_FOREGROUND_COLOR = new Color(0xA0, 0xA4, 0xA8);
        public static final Color SPACING_PANEL_COLOR = new Color(0xE5, 0xE7, 0xEA);
    }

    public static final class NavigatorStyle {
        private NavigatorStyle() {
        }

        public static final Color BACKGROUND_COLOR = Color.WHITE;
        public static final Color SELECTED_BACKGROUND_COLOR = new Color(0x1E, 0x7E, 0xC8);
        public static final Color SELECTED_FOREGROUND_COLOR = Color.WHITE;
    }

    public static final class ProjectInfoPanel {
        private ProjectInfoPanel() {
        }

        public static final Color BUTTONS_FONT_COLOR = new Color(0x1E, 0x7E, 0xC8);
        public static final Color DESCRTPTION_LABEL_FONT_COLOR = new Color(0x8A, 0x8F, 0x94);
        public static final Color EMPTY_DESCRTPTION_LABEL_FONT_COLOR = new Color(0x8A, 0x8F, 0x94);
        public static final Color MODULE_PANEL_LABEL_TEXT_COLOR = new Color(0x33, 0x33, 0x33);
        public static final Color TITLE_LABEL_FONT_COLOR = new Color(0x33, 0x33, 0x33);
    }

    public static final class PropertyExpansion {
        private PropertyExpansion() {
        }

        public static final Color BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    }

    public static final class ReadyApiStyles {
        private ReadyApiStyles() {
        }

        public static final class Colors {
            private Colors() {
            }

            public static final Color BORDER = new Color(0xD1, 0xD5, 0xDA);
            public static final Color BROWSE_BUTTON_FOREGROUND = new Color(0x1E, 0x7E, 0xC8);
            public static final Color DISABLED_BUTTON = new Color(0xF0, 0xF1, 0xF2);
            public static final Color DISABLED_STEP_BUTTON_BACKGROUND = new Color(0xF0, 0xF1, 0xF2);
            public static final Color DISABLED_STEP_TEXT = new Color(0xA0, 0xA4, 0xA8);
            public static final Color EDITOR_RUN_BUTTON_HIGHLIGHTED_COLOR = new Color(0x3A, 0x9B, 0x47);
            public static final Color TEXT = new Color(0x33, 0x33, 0x33);
        }
        public static final class Fonts {
            private Fonts() {
            }

            public static final Font BIG = new Font(Font.SANS_SERIF, Font.PLAIN, 16);
            public static final Font DEFAULT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
            public static final Font HELP_LINK = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
        }
    }

    public static final class RefactoringDefinition {
        private RefactoringDefinition() {
        }

        public static final Color BACKGROUND = Color.WHITE;
        public static final Color BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
        public static final Color COLOR_ERROR = new Color(0xD9, 0x3B, 0x3B);
        public static final Color COLOR_OK = new Color(0x3A, 0x9B, 0x47);
        public static final Color COLOR_UNDEF = new Color(0xE0, 0x9B, 0x2D);
        public static final Color COLOR_UNKNOWN = new Color(0xE0, 0x9B, 0x2D);
        public static final Color CONNECTOR_COLOR = new Color(0x8A, 0x8F, 0x94);
        public static final Color CONNECTOR_SHADOW_COLOR = new Color(0xC8, 0xCC, 0xD0);
        public static final Color DEFAULT_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
        public static final String RestRefactoringCss = "/com/eviware/soapui/resources/css/rest-refactoring.css";
        public static final Color TITLE_FOREGROUND = new Color(0x33, 0x33, 0x33);
    }

    public static final class TabbedPaneControl {
        private TabbedPaneControl() {
        }

        public static final Color BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
        public static final Color DISABLED_FOREGROUND_COLOR = new Color(0xA0, 0xA4, 0xA8);
        public static final Color SELECTED_FOREGROUND_COLOR = new Color(0x33, 0x33, 0x33);
    }

    public static final class Table {
        private Table() {
        }

        public static final Color BACKGROUND_COLOR = Color.WHITE;
        public static final Color FOREGROUND_COLOR = new Color(0x33, 0x33, 0x33);
        public static final Color GRID_COLOR = new Color(0xE5, 0xE7, 0xEA);
        public static final Color HEADER_ALT_BACKGROUND_COLOR = new Color(0xF5, 0xF6, 0xF7);
        public static final Color HEADER_BACKGROUND_COLOR = new Color(0xED, 0xEF, 0xF1);
        public static final Color HEADER_GRID_COLOR = new Color(0xE5, 0xE7, 0xEA);
        public static final Color SELECTED_BACKGROUND_COLOR = new Color(0xD4, 0xE6, 0xF9);
        public static final Color SELECTED_FOREGROUND_COLOR = new Color(0x33, 0x33, 0x33);
    }

    public static final class Text {
        private Text() {
        }

        public static final Color HEADER_COLOR = new Color(0x33, 0x33, 0x33);
        public static final Color HINT_COLOR = new Color(0x8A, 0x8F, 0x94);
    }

    public static final class TextField {
        private TextField() {
        }

        public static final Color BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
        public static final Color ENABLED_COLOR = Color.WHITE;
    }

    public static final class Toolbar {
        private Toolbar() {
        }

        public static final Color ENABLED_COLOR = Color.WHITE;
        public static final Color LOWER_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    }

    public static final class TreeNodeStyle {
        private TreeNodeStyle() {
        }

        public static final Color HOVER_BACKGROUND_COLOR = new Color(0xE8, 0xF1, 0xFB);
        public static final Color SELECTED_BACKGROUND_COLOR = new Color(0xD4, 0xE6, 0xF9);
        public static final Color SELECTED_FOREGROUND_COLOR = new Color(0x33, 0x33, 0x33);
    }

    public static final class Wizard {
        private Wizard() {
        }

        public static final Color BACKGROUND_COLOR = Color.WHITE;
        public static final Color BUTTON_FOREGROUND = new Color(0x1E, 0x7E, 0xC8);
        public static final Color BUTTON_HOVERED_FOREGROUND = new Color(0x1F, 0x69, 0xB3);
        public static final Color COMMON_ASSERTION_ITEM_BACKGROUND = Color.WHITE;
        public static final Color COMMON_ASSERTION_ITEM_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
        public static final Color SELECTOR_PANEL_BACKGROUND = new Color(0xED, 0xEF, 0xF1);
    }

    public static Color defaultBorderColor() {
        return DEFAULT_BORDER_COLOR;
    }

    public static Color getDefaultBorderColor() {
        return DEFAULT_BORDER_COLOR;
    }

    public static Color defaultPanelBackgroundColor() {
        return DEFAULT_PANEL_BACKGROUND_COLOR;
    }

    public static Color getDefaultPanelBackgroundColor() {
        return DEFAULT_PANEL_BACKGROUND_COLOR;
    }

    public static Color defaultDisabledBackgroundColor() {
        return DEFAULT_DISABLED_BACKGROUND_COLOR;
    }

    public static Color getDefaultDisabledBackgroundColor() {
        return DEFAULT_DISABLED_BACKGROUND_COLOR;
    }

    public static Color defaultSelectedColor() {
        return DEFAULT_SELECTED_COLOR;
    }

    public static Color getDefaultSelectedColor() {
        return DEFAULT_SELECTED_COLOR;
    }

    public static Color getDefaultFontColor() {
        return DEFAULT_FONT_COLOR;
    }

    public static Color headerColor() {
        return HEADER_COLOR;
    }

    public static Color getSubtleInformationColor() {
        return SUBTLE_INFORMATION_COLOR;
    }

    public static Color getTransparent() {
        return new Color(0, 0, 0, 0);
    }

    public static int defaultBorderArc() {
        return DEFAULT_BORDER_ARC;
    }

    public static Font regularFont() {
        return Fonts.createRegular(12);
    }

    public static Font subTitleFont() {
        return Fonts.createRegular(16);
    }

    public static Font titleFont() {
        return Fonts.createSemibold(18);
    }

    public static Font bigTitleFont() {
        return Fonts.createSemibold(24);
    }

    public static LayoutManager growFillLayout() {
        return new MigLayout("fill, ins 0", "[grow, fill]", "[grow, fill]");
    }

    /** A selector box: a title, a description under it and the select button at the bottom. */
    public static JComponent makeSelectorButton(JComponent owner, String title, String description, Component button) {
        JPanel panel = new JPanel(new MigLayout("wrap, fill, ins 12", "[grow, center]", "[][grow, top][]"));
        panel.setOpaque(false);
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(Fonts.createSemibold(16));
        titleLabel.setForeground(HEADER_COLOR);
        JLabel descriptionLabel = new JLabel("<html><div style='text-align:center'>" + description + "</div></html>");
        descriptionLabel.setFont(regularFont());
        descriptionLabel.setForeground(SUBTLE_INFORMATION_COLOR);
        panel.add(titleLabel);
        panel.add(descriptionLabel);
        panel.add(button);
        panel.setBorder(BorderFactory.createLineBorder(DEFAULT_BORDER_COLOR));
        return panel;
    }
}

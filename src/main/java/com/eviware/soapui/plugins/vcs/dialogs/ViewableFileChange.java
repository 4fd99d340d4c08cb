/*
 * Table cell value that, when edited, opens a dialog showing one file's diff with coloured line
 * highlights. FileDiffDialog takes the text and per-line metadata from a ViewableFileChangeModel
 * built from the update; each refresh replaces the text, clears and re-adds highlights, marks safe
 * blocks with an icon and tooltip, then scrolls the current diff to the middle of the view. When
 * the model requires navigation, arrow labels move the current diff and refresh the counter,
 * arrows and text together. Lines of the current diff get full-strength colours while other added
 * and deleted lines get desaturated versions, and IconPainter draws an icon in a left margin
 * instead of filling a background.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.EditColumnRenderer;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.ui.common.ThemeUtils;
import com.welvitro.ready.ui.style.GitDialogStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.git.ViewableFileChangeStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewableFileChange implements EditColumnRenderer.EditColumn {
    private static final MessageSupport MESSAGES = MessageSupport.getMessages(ViewableFileChange.class);
    private static final Logger LOGGER = LoggerFactory.getLogger(ViewableFileChange.class);


    private final ModelItem modelItem;
    private final VcsUpdate update;

    /**
     * Width in pixels of the empty left border given to the text area when safe blocks exist;
     * IconPainter draws its icons inside it.
     */
    private static final int TEXT_AREA_LEFT_MARGIN = 20;


    public ViewableFileChange(ModelItem modelItem, VcsUpdate update) {
        this.update = update;
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public VcsUpdate getUpdate() {
        return update;
    }

    /**
     * Builds a fresh dialog, with a new model, on every call.
     */
    @Override
    public void edit() {
        var diffDialog = new FileDiffDialog();
        diffDialog.setVisible(true);
    }

    /**
     * View state is split between the Swing components and fileChangeModel, which owns the current
     * diff index; every view update reads from the model.
     */
    private class FileDiffDialog extends SimpleDialog {
        /**
         * Enabled and disabled variants of the same arrow images, switched by the label's enabled
         * state.
         */
        private static final ImageIcon ARROW_UP_ICON = SVGCollectionManager.getOrCreateImage("/arrow_up_icon_light.svg", SVGIconState.DEFAULT);
        private static final ImageIcon ARROW_DOWN_ICON = SVGCollectionManager.getOrCreateImage("/arrow_down_icon_light.svg", SVGIconState.DEFAULT);
        private static final ImageIcon ARROW_UP_ICON_DISABLED = SVGCollectionManager.getOrCreateImage("/arrow_up_icon_light.svg", SVGIconState.DISABLED);
        private static final ImageIcon ARROW_DOWN_ICON_DISABLED = SVGCollectionManager.getOrCreateImage("/arrow_down_icon_light.svg", SVGIconState.DISABLED);
        /**
         * Current diff lines use the style colours at full strength.
         */
        private static final Highlighter.HighlightPainter HIGHLIGHTED_DELETED_PAINTER = new DefaultHighlighter.DefaultHighlightPainter(ViewableFileChangeStyle.DELETED_ROW_HIGHLIGHT_COLOR);
        private static final Highlighter.HighlightPainter HIGHLIGHTED_ADDED_PAINTER = new DefaultHighlighter.DefaultHighlightPainter(ViewableFileChangeStyle.ADDED_ROW_HIGHLIGHT_COLOR);
        /**
         * Other lines use the style colours with saturation reduced by a theme factor; being
         * static, these are computed once at class initialization, so the theme at that moment
         * decides them.
         */
        private static final Highlighter.HighlightPainter DELETED_PAINTER = new DefaultHighlighter.DefaultHighlightPainter(lightenColor(ViewableFileChangeStyle.DELETED_ROW_HIGHLIGHT_COLOR, calculateSaturationFactorToReduceForDeletedColor()));
        private static final Highlighter.HighlightPainter ADDED_PAINTER = new DefaultHighlighter.DefaultHighlightPainter(lightenColor(ViewableFileChangeStyle.ADDED_ROW_HIGHLIGHT_COLOR, calculateSaturationFactorToReduceForAddedColor()));
        private static final ImageIcon SAFE_ICON = SVGCollectionManager.getOrCreateImage("/safe-commit-icon.svg", SVGIconState.DEFAULT);
        /**
         * One painter instance serves every safe block.
         */
        private static final IconPainter ICON_PAINTER = new IconPainter(SAFE_ICON);

        private final JTextArea textArea = new JTextArea();
        private JLabel navigatorLabel;
        private JLabel upArrowLabel;
        private JLabel downArrowLabel;
        private final ViewableFileChangeModel fileChangeModel;

        /**
         * The caption reads modelItem's name, so modelItem must be non-null here.
         */
        public FileDiffDialog() {
            super(
                    MESSAGES.get("ViewableFileChange.Dialog.Caption", modelItem.getName()),
                    null,
                    null,
                    false
            );

            setOkButtonLabel(MESSAGES.get("ViewableFileChange.CloseButton.Caption"));
            setPreferredSize(new Dimension(800, 600));

            fileChangeModel = new ViewableFileChangeModel(update);
        }

        /**
         * The navigation bar is built only when the model asks for it, so upArrowLabel,
         * downArrowLabel and navigatorLabel stay null otherwise; updateDiffDialogView, which uses
         * them, is reached only from the arrow listeners.
         */
        @Override
        protected Component buildContent() {
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
            if (fileChangeModel.requireNavigation()) {
                buildNavigationBar(mainPanel);
            }

            buildTextArea(mainPanel);
            return mainPanel;
        }

        private void buildNavigationBar(JPanel mainPanel) {
            JPanel navigationBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
            addUpArrowIcon(navigationBar);
            addDiffNavigatorLabel(navigationBar);
            addDownArrowIcon(navigationBar);
            addInfoTextLabel(navigationBar);
            navigationBar.setBackground(GitDialogStyle.BACKGROUND_COLOR);
            // getWidth is still 0 before layout, so this mainly fixes the bar's preferred height
            // at 32 pixels.
            navigationBar.setPreferredSize(new Dimension(navigationBar.getWidth(), 32));

            mainPanel.add(navigationBar);
        }

        /**
         * The arrow's enabled state is set from the model right away so it is correct before the
         * first click.
         */
        private void addUpArrowIcon(JPanel navigationPanel) {
            upArrowLabel = buildIconLabel(ARROW_UP_ICON, ARROW_UP_ICON_DISABLED);
            updateStateOfUpArrow();

            upArrowLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Navigates first so the refresh below shows the new current diff.
                    fileChangeModel.navigateUpwards();
                    updateDiffDialogView();
                }
            });

            navigationPanel.add(upArrowLabel);
        }

        /**
         * Updates arrows, counter text, then text and highlights; all read the index that
         * navigation just changed.
         */
        private void updateDiffDialogView() {
            updateStateOfUpArrow();
            updateStateOfDownArrow();
            navigatorLabel.setText(getDiffNavigatorStateText());
            updateTextArea();
        }

        private void updateStateOfUpArrow() {
            upArrowLabel.setEnabled(fileChangeModel.canNavigateUpwards());
        }

        /**
         * Swing shows the disabled icon whenever the label is disabled, so updating an arrow only
         * needs setEnabled.
         */
        private JLabel buildIconLabel(ImageIcon arrowIcon, ImageIcon disabledArrowIcon) {
            JLabel label = new JLabel();
            label.setIcon(arrowIcon);
            label.setDisabledIcon(disabledArrowIcon);

            return label;
        }

        private void addDiffNavigatorLabel(JPanel navigationPanel) {
            navigatorLabel = new JLabel(getDiffNavigatorStateText());
            navigationPanel.add(navigatorLabel);
        }

        /**
         * Counter text such as "2/5": the current diff over the total.
         */
        private String getDiffNavigatorStateText() {
            return fileChangeModel.getHighlightedDiff()
                    + "/"
                    + fileChangeModel.getTotalDiffs();
        }

        private void addInfoTextLabel(JPanel navigationPanel) {
            navigationPanel.add(new JLabel(MESSAGES.get("ViewableFileChange.DiffCountLabel.Caption")));
        }

        private void addDownArrowIcon(JPanel navigationPanel) {
            downArrowLabel = buildIconLabel(ARROW_DOWN_ICON, ARROW_DOWN_ICON_DISABLED);
            updateStateOfDownArrow();

            downArrowLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    fileChangeModel.navigateDownwards();
                    updateDiffDialogView();
                }
            });

            navigationPanel.add(downArrowLabel);
        }

        private void updateStateOfDownArrow() {
            downArrowLabel.setEnabled(fileChangeModel.canNavigateDownwards());
        }

        /**
         * The text area is wrapped in a scroll pane here, which setFocus relies on when it walks
         * two parents up (viewport, then scroll pane) to reach the JScrollPane.
         */
        private void buildTextArea(JPanel mainPanel) {
            textArea.setEditable(false);
            textArea.setBackground(GlobalStyles.TextField.ENABLED_COLOR);
            updateTextArea();

            var scrollPane = new CommonJScrollPane(textArea);
            scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setBorder(BorderFactory.createEmptyBorder());
            mainPanel.add(scrollPane);
        }

        /**
         * Replaces the whole text, then rebuilds highlights and centres the current diff; a failed
         * centring is only logged.
         */
        private void updateTextArea() {
            textArea.setText(fileChangeModel.getDiff());
            int highlightedDiffStartLineNumber = highlightDiff();
            try {
                setFocus(highlightedDiffStartLineNumber);
            } catch (BadLocationException e) {
                LOGGER.error("Error while centering the selected diff due to: ", e);
            }
        }

        /**
         * Turning layered highlights off makes DefaultHighlighter call each painter's paint method
         * instead of paintLayer, and paint is the method IconPainter overrides. All old highlights
         * are removed first, so repeated refreshes don't stack. Returns the current diff's first
         * line, or 0 when there is none, which scrolls to the top.
         */
        private int highlightDiff() {
            Highlighter highlighter = textArea.getHighlighter();
            if (highlighter instanceof DefaultHighlighter defaultHighlighter) {
                defaultHighlighter.setDrawsLayeredHighlights(false);
            }
            var linesPaintMetadata = fileChangeModel.fetchLinesToPaint();
            textArea.getHighlighter().removeAllHighlights();
            for (Integer lineNumber : linesPaintMetadata.highlightedAddedLines()) {
                highlightLine(lineNumber, HIGHLIGHTED_ADDED_PAINTER);
            }
            for (Integer lineNumber : linesPaintMetadata.highlightedDeletedLines()) {
                highlightLine(lineNumber, HIGHLIGHTED_DELETED_PAINTER);
            }
            for (Integer lineNumber : linesPaintMetadata.addedLines()) {
                highlightLine(lineNumber, ADDED_PAINTER);
            }
            for (Integer lineNumber : linesPaintMetadata.deletedLines()) {
                highlightLine(lineNumber, DELETED_PAINTER);
            }

            if (!linesPaintMetadata.safeDiffBlockIndexRangeList().isEmpty()) {
                addSafeIcon(linesPaintMetadata);
            }

            return linesPaintMetadata.highlightedDiffStartLineNumber().orElse(0);
        }

        /**
         * The left border makes room for the icons. The listener shows the tooltip while the
         * pointer's text offset lies in any safe block, inclusive at both ends, and clears it
         * otherwise; AtomicBoolean gives the lambda a mutable flag.
         */
        private void addSafeIcon(ViewableFileChangeModel.LinesPaintMetadata linesPaintMetadata) {

            textArea.setBorder(BorderFactory.createEmptyBorder(0, TEXT_AREA_LEFT_MARGIN, 0, 0));

            for (ViewableFileChangeModel.DiffBlockIndexRange diffBlockIndexRange : linesPaintMetadata.safeDiffBlockIndexRangeList()) {
                updateSafeIconToSafeDiff(diffBlockIndexRange);
            }
            textArea.addMouseMotionListener(new MouseAdapter() {
                public void mouseMoved(MouseEvent e) {
                    int offset = textArea.viewToModel2D(e.getPoint());
                    var isTooltipSet = new AtomicBoolean(false);
                    linesPaintMetadata.safeDiffBlockIndexRangeList()
                            .forEach(diffBlock -> {
                                if (offset >= diffBlock.startIndex() && offset <= diffBlock.endIndex()) {
                                    textArea.setToolTipText(MESSAGES.get("SafeCommit.tooltip"));
                                    isTooltipSet.set(true);
                                }
                            });
                    if (!isTooltipSet.get()) {
                        textArea.setToolTipText(null);
                    }
                }
            });
        }

        /**
         * Amounts subtracted from saturation: 0.06 for deleted and 0.12 for added lines in a light
         * theme, 0.3 for both otherwise.
         */
        private static float calculateSaturationFactorToReduceForDeletedColor() {
            return ThemeUtils.isLightTheme() ? 0.06f : 0.3f;
        }

        private static float calculateSaturationFactorToReduceForAddedColor() {
            return ThemeUtils.isLightTheme() ? 0.12f : 0.3f;
        }

        /**
         * Highlights a zero-based line from its start to its end offset, which includes the line
         * break except on the last line; an out-of-range line is logged and skipped.
         */
        private void highlightLine(int lineNumber, Highlighter.HighlightPainter painter) {
            try {
                int startIndex = textArea.getLineStartOffset(lineNumber);
                int endIndex = textArea.getLineEndOffset(lineNumber);
                textArea.getHighlighter().addHighlight(startIndex, endIndex, painter);
            } catch (BadLocationException e) {
                LOGGER.error("Error while highlighting line: {} due to: ", lineNumber, e);
            }
        }

        /**
         * Adds a highlight over the block so ICON_PAINTER draws the icon at its start offset.
         */
        private void updateSafeIconToSafeDiff(ViewableFileChangeModel.DiffBlockIndexRange diffBlockIndexRange) {
            try {
                textArea.getHighlighter().addHighlight(
                        diffBlockIndexRange.startIndex(),
                        diffBlockIndexRange.endIndex(),
                        ICON_PAINTER);
            } catch (BadLocationException e) {
                LOGGER.error("Error while adding safe icon to : {} due to: ", diffBlockIndexRange, e);
            }
        }

        /**
         * Converts to HSB, lowers saturation by factor with a floor of 0 and converts back,
         * keeping hue and brightness. For example, saturation 0.5 with factor 0.3 gives 0.2, while
         * saturation 0.2 gives 0, a grey.
         */
        private static Color lightenColor(Color color, float factor) {
            float[] hsb = new float[3];
            Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);
            hsb[1] = Math.max(0.0f, hsb[1] - factor);
            return new Color(Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]));
        }

        /**
         * Moves the caret to the diff's first line and scrolls so that line sits mid-view: a line
         * at y 900 in a 400 pixel viewport gives scroll value 700. The view rectangle can be null
         * before the area is laid out, in which case only the caret moves.
         */
        private void setFocus(int highlightedDiffStartLineNumber) throws BadLocationException {
            var diffStartingPosition = textArea.getLineStartOffset(highlightedDiffStartLineNumber);
            textArea.setCaretPosition(diffStartingPosition);
            var lineRect = textArea.modelToView2D(diffStartingPosition);
            if (Objects.nonNull(lineRect)) {
                var visibleHeight = textArea.getVisibleRect().height;
                // Calculate the scroll position to center the line
                var centerPosition = (int) (lineRect.getY() - (double) visibleHeight / 2);

                // Get the scroll pane and scroll it to the target position
                JScrollBar verticalScrollBar = ((JScrollPane) textArea.getParent().getParent()).getVerticalScrollBar();
                // The scroll bar's range model clamps the value, so a negative target for a line
                // near the top scrolls to 0.
                verticalScrollBar.setValue(centerPosition);
            }
        }

        /**
         * Closing needs no extra work, so the button is always accepted.
         */
        @Override
        protected boolean handleOk() {
            return true;
        }
    }

    /**
     * Highlight painter that draws an icon instead of a background; the null colour passed to
     * super is never used because paint is fully overridden.
     */
    static class IconPainter extends DefaultHighlighter.DefaultHighlightPainter {
        private final ImageIcon icon;
        private static final int ICON_SIZE = 14;
        /**
         * 17 pixels: a 14 pixel icon drawn at x minus 17 spans from 17 to 3 pixels left of the
         * text, inside the 20 pixel margin.
         */
        private static final int ICON_OFFSET = TEXT_AREA_LEFT_MARGIN - 3;
        private final Rectangle iconBounds;

        public IconPainter(ImageIcon icon) {
            super(null);
            this.icon = icon;
            iconBounds = new Rectangle(0, 0, ICON_SIZE, ICON_SIZE);
        }

        /**
         * Only offs0 is used, so each highlighted block gets one icon beside its first character;
         * iconBounds is moved on every call and shared by all blocks.
         */
        @Override
        public void paint(Graphics g, int offs0, int offs1, Shape bounds, javax.swing.text.JTextComponent c) {
            try {
                var rect = c.modelToView(offs0);
                iconBounds.setLocation(rect.x - ICON_OFFSET, rect.y);

                g.drawImage(this.icon.getImage(), iconBounds.x, iconBounds.y, ICON_SIZE, ICON_SIZE, null);
            } catch (BadLocationException e) {
                LOGGER.error("Error while adding safe icon", e);
            }
        }
    }
}

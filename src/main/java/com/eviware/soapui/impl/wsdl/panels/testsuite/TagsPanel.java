/*
 * Provides a Swing panel where a user filters, picks and creates tags through a text field above a
 * check-box list, and reports each assign or remove to a listener. setTags rebuilds three shared
 * structures: the sorted master list allTags, the filtered list model shown on screen, and the map
 * from each tag to the checked state that the renderer reads. Typing filters the model and may
 * reveal a "new tag" row. Enter, a click or Space sends the chosen tag to addTag, which flips or
 * sets its checked state, fires the matching listener event and asks the container to refresh.
 * Listener callbacks that report failure roll the checked state back.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.impl.wsdl.tags.Tag;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.text.Document;

import org.jdesktop.swingx.JXList;

public class TagsPanel extends JPanel {

    private static final MessageSupport messages = MessageSupport.getMessages(TagsPanel.class);

    /**
     * Caps the row count set by updateListSize; longer lists scroll instead of growing.
     */
    private static final int MAX_VISIBLE_ROW_COUNT = 8;

    private static final int GAP = 5;

    /**
     * getPreferredSize forces the width to exactly this value and clamps the height between the
     * two bounds below.
     */
    private static final int TAG_DROP_DOWN_SELECTOR_WIDTH = 220;
    private static final int TAG_DROP_DOWN_SELECTOR_MIN_HEIGHT = 50;
    private static final int TAG_DROP_DOWN_SELECTOR_MAX_HEIGHT = 200;
    /**
     * Quoted tag text used only for measuring width; it matches the bold quoted part of
     * NEW_TAG_TEMPLATE.
     */
    private static final String STRING_REPLACE_TEMPLATE = "\"%s\"";
    /**
     * Measured separately in the regular font, because the template renders this suffix outside
     * the bold tag.
     */
    private static final String NEW_TAG_LABEL = " (new tag)";
    private static final String NEW_TAG_TEMPLATE = "<html><body><nobr><b>\"%s\"</b> (new tag)</nobr></body></html>";
    private static final String ELLIPSIS = "…";
    private static final int ELLIPSIS_WIDTH_OFFSET = 1;
    private static final String ASSIGN_TAG_TEXTFIELD = "AssignTag textfield";
    private static final String TAGS = "Tags";

    private JTextField tagTextField;
    private JList tagsCheckList;
    private JLabel newTagLabel;

    private DefaultListModel<Tag> listModel;
    /**
     * Checked state per tag, read by the renderer. It holds every known tag, not just the filtered
     * ones, so each row in listModel needs an entry here.
     */
    private final Map<Tag, Boolean> tagToCheckedStateMap = new HashMap<>();
    private TagDropDownSelector.TagSelectorListener tagSelectorListener;
    private TagsSelectorContainer tagsSelectorContainer;
    /**
     * Last tag text that fit in the new-tag row; once input overflows, the truncated label is
     * built from this instead of from the input.
     */
    private Tag lastFittingTag;
    /**
     * Master list kept in sorted order; listModel is a filtered view rebuilt from it, and addTag's
     * binary search depends on the order.
     */
    private List<Tag> allTags = new ArrayList<>();
    private Font boldFontForTagLabel;

    public TagsPanel(TagsSelectorContainer tagsSelectorContainer) {
        this.tagsSelectorContainer = tagsSelectorContainer;

        setLayout(new BorderLayout(GAP, GAP));
        setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));
        add(buildAssignTagPanel(), BorderLayout.NORTH);
        add(buildTagsListPanel(), BorderLayout.CENTER);

        // Each time the panel is shown, the input is emptied and the list is hidden when no tags
        // are known; emptying non-empty input also resets the filter through the document
        // listener.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                tagTextField.setText(null);
                tagsCheckList.setVisible(!tagToCheckedStateMap.isEmpty());
            }
        });
    }

    /**
     * Replaces all tag state. Tags are sorted as strings before wrapping, so allTags starts out
     * ordered for addTag's binary search. A tag is checked only when selectedTags contains its
     * string. Null tags leave the panel empty, and null selectedTags leaves everything unchecked.
     */
    public void setTags(Set<String> tags, Set<String> selectedTags) {
        listModel.clear();
        tagToCheckedStateMap.clear();
        allTags.clear();

        if (tags != null) {
            List<String> sortedTags = new ArrayList<>(tags);
            Collections.sort(sortedTags);
            for (String tagString : sortedTags) {
                Tag tag = new Tag(tagString);
                tagToCheckedStateMap.put(tag, selectedTags != null && selectedTags.contains(tagString));
                listModel.addElement(tag);
                allTags.add(tag);
            }
        }

        updateListSize();
    }

    public void setTagSelectorListener(TagDropDownSelector.TagSelectorListener tagSelectorListener) {
        this.tagSelectorListener = tagSelectorListener;
    }

    private JPanel buildAssignTagPanel() {
        JPanel assignTagPanel = new JPanel(new BorderLayout(0, 3));

        JLabel assignTagFiledLabel = new JLabel(messages.get("TagDropDownSelector.Label.AssignTag"));
        assignTagFiledLabel.getAccessibleContext().setAccessibleName("");
        assignTagPanel.add(assignTagFiledLabel, BorderLayout.NORTH);

        tagTextField = new JTextField();
        // Every edit re-filters the list and updates the new-tag row.
        tagTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                updateNewTagLabel();
            }
        });
        tagTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter uses the highlighted list tag if there is one, otherwise the trimmed
                // input. The tag is captured before the input is cleared, because clearing fires
                // the document listener and clearFilter empties the selection. Resetting the
                // filter first lets addTag insert and select within the full list.
                if (KeyStroke.getKeyStrokeForEvent(e).equals(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))) {
                    Tag tag = tagsCheckList.isSelectionEmpty()
                            ? new Tag(tagTextField.getText().trim())
                            : (Tag) tagsCheckList.getSelectedValue();

                    tagTextField.setText(null);
                    clearFilter();
                    addTag(tag);
                } else if (KeyStroke.getKeyStrokeForEvent(e).equals(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))) {
                    tagTextField.setText(null);
                    clearFilter();
                } else if (KeyStroke.getKeyStrokeForEvent(e).equals(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0))) {
                    // Up and Down move the list selection. setSelection turns -1 into highlighting
                    // the new-tag row when that row is showing; for example, Down with no
                    // selection gives index 0.
                    setSelection(tagsCheckList.getSelectedIndex() - 1);
                } else if (KeyStroke.getKeyStrokeForEvent(e).equals(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0))) {
                    setSelection(tagsCheckList.getSelectedIndex() + 1);
                }
            }
        });
        tagTextField.getAccessibleContext().setAccessibleName(ASSIGN_TAG_TEXTFIELD);
        assignTagPanel.add(tagTextField, BorderLayout.CENTER);

        // Pins the row height to the text field's current height so the new-tag row lines up with
        // the input.
        JPanel newTagPanel = new JPanel(new BorderLayout()) {
            @Override
            public Dimension getPreferredSize() {
                Dimension dimension = super.getPreferredSize();
                dimension.setSize(dimension.width, tagTextField.getHeight());
                return dimension;
            }
        };
        // Stays hidden until updateNewTagLabel finds input that names no known tag.
        newTagPanel.setVisible(false);
        newTagPanel.setPreferredSize(new Dimension(assignTagFiledLabel.getPreferredSize()));

        newTagLabel = new JLabel();
        // A click creates a tag from the trimmed input. With the selection cleared, addTag takes
        // its new-tag branch unless the map already has the tag.
        newTagLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Tag tag = new Tag(tagTextField.getText().trim());
                tagsCheckList.clearSelection();

                tagTextField.setText(null);
                clearFilter();
                addTag(tag);
            }
        });
        newTagPanel.add(newTagLabel, BorderLayout.CENTER);

        assignTagPanel.add(newTagPanel, BorderLayout.SOUTH);

        return assignTagPanel;
    }

    /**
     * An index below zero goes to the new-tag row when that row is visible, and an empty list
     * always goes there. Otherwise the index is selected and scrolled into view; for example, Up
     * from row 0 gives -1 and highlights the new-tag row.
     */
    private void setSelection(int index) {
        if ((index < 0 && newTagLabel.getParent().isVisible()) || listModel.isEmpty()) {
            selectNewTag();
        } else {
            deselectNewTag();
            tagsCheckList.setSelectedIndex(index);
            tagsCheckList.ensureIndexIsVisible(tagsCheckList.getSelectedIndex());
        }
    }

    /**
     * An empty list selection is what makes Enter build the tag from the input, so highlighting
     * the row also clears the selection and returns focus to the text field.
     */
    private void selectNewTag() {
        newTagLabel.getParent().setBackground(GlobalStyles.defaultSelectedColor());
        tagsCheckList.clearSelection();
        tagTextField.requestFocusInWindow();
    }

    private void deselectNewTag() {
        newTagLabel.getParent().setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
    }

    private JPanel buildTagsListPanel() {
        JPanel tagsListPanel = new JPanel(new BorderLayout());

        listModel = new DefaultListModel<>();
        tagsCheckList = new JXList(listModel, true);
        tagsCheckList.setCellRenderer(new TagsCheckListRenderer());
        tagsCheckList.setBorder(BorderFactory.createEmptyBorder(GAP, 0, 0, 0));
        tagsCheckList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tagsCheckList.setSelectionForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        tagsCheckList.setSelectionBackground(GlobalStyles.defaultSelectedColor());
        // Starts with no rows; updateListSize sets the real count once tags arrive.
        tagsCheckList.setVisibleRowCount(0);
        tagsCheckList.setFocusable(true);
        tagsCheckList.getAccessibleContext().setAccessibleName(TAGS);
        // A press toggles the tag on the nearest row through addTag. locationToIndex returns -1
        // only for an empty list.
        tagsCheckList.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int index = tagsCheckList.locationToIndex(e.getPoint());
                if (index != -1 && tagsCheckList.isEnabled()) {
                    tagsCheckList.setSelectedIndex(index);
                    Tag tag = (Tag) tagsCheckList.getSelectedValue();
                    addTag(tag);
                }
            }
        });
        tagsCheckList.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int selectedIndex = tagsCheckList.getSelectedIndex();

                // Enter or Space toggles the selected tag. The event is consumed even when nothing
                // is selected, so later handlers don't act on the key.
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
                    if (selectedIndex >= 0 && selectedIndex < listModel.size()) {
                        Tag tag = listModel.get(selectedIndex);
                        addTag(tag);
                    }

                    e.consume();
                }

                // Up on the first row hands the highlight back to the new-tag row.
                if (KeyStroke.getKeyStrokeForEvent(e).equals(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0))) {
                    if (tagsCheckList.getSelectedIndex() == 0) {
                        setSelection(-1);
                    }
                }
            }
        });

        CommonJScrollPane scrollPane = new CommonJScrollPane(tagsCheckList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        tagsListPanel.add(scrollPane, BorderLayout.CENTER);

        return tagsListPanel;
    }

    /**
     * Filters the list first, then checks whether the input names an unknown tag. If so, the
     * new-tag row is shown, and the first filtered match is preselected, or the row itself when
     * nothing matches. The container is refreshed only if the row was hidden before. Otherwise the
     * row is hidden and any exact existing match is selected.
     */
    private void updateNewTagLabel() {
        Tag tag = new Tag(tagTextField.getText().trim());
        filterTags(tag);

        if (tag.hasContent() && !allTags.contains(tag)) {
            boolean wasHidden = !newTagLabel.getParent().isVisible();
            newTagLabel.getParent().setVisible(true);
            updateNewTagLabelText(tag);

            if (listModel.size() > 0) {
                deselectNewTag();
                tagsCheckList.setSelectedIndex(0);
                tagsCheckList.ensureIndexIsVisible(tagsCheckList.getSelectedIndex());
            } else {
                selectNewTag();
            }

            if (wasHidden) {
                tagsSelectorContainer.update();
            }
        } else {
            newTagLabel.getParent().setVisible(false);
            newTagLabel.setText("");
            tagsCheckList.setSelectedValue(tag, true);
            tagsSelectorContainer.update();
        }
    }

    /**
     * Sets the new-tag label text; when the tag doesn't fit, the last fitting tag is shown
     * with its final character replaced by an ellipsis.
     */
    private void updateNewTagLabelText(Tag tag) {
        String text = String.format(NEW_TAG_TEMPLATE, tag.toString());
        // Example: if "abc" fit and "abcd" overflows, the label shows "ab…", the last fitting text
        // minus its final character plus an ellipsis. lastFittingTag advances only while the text
        // fits.
        if (isTextOutsideLabelBounds(tag)) {
            String lastTextWithEllipsis =
                    lastFittingTag.toString().substring(0, lastFittingTag.toString().length() - 1).concat(ELLIPSIS);
            text = String.format(NEW_TAG_TEMPLATE, lastTextWithEllipsis);
        } else {
            lastFittingTag = tag;
        }
        newTagLabel.setText(text);
    }

    private boolean isTextOutsideLabelBounds(Tag tag) {
        int labelWidth = newTagLabel.getParent().getWidth();
        int textWidth = computeLabelTextWidth(tag);

        // A width of zero means the row hasn't been laid out yet, so the text counts as fitting.
        if (labelWidth > 0 && textWidth >= labelWidth) {
            return true;
        }
        return false;
    }

    /**
     * Measures the text as NEW_TAG_TEMPLATE renders it: the quoted tag in bold plus the suffix in
     * the label's own font. The HTML markup adds no width.
     */
    private int computeLabelTextWidth(Tag tag) {
        Font labelFont = newTagLabel.getFont();
        FontMetrics textFontMetrics = newTagLabel.getFontMetrics(buildBoldFontCache());
        FontMetrics labelFontMetrics = newTagLabel.getFontMetrics(labelFont);
        return textFontMetrics.stringWidth(String.format(STRING_REPLACE_TEMPLATE, tag.toString()))
                + labelFontMetrics.stringWidth(NEW_TAG_LABEL);
    }

    /**
     * Builds the bold font from the label's font once and reuses it; later font changes on the
     * label aren't picked up.
     */
    private Font buildBoldFontCache() {
        if(Objects.isNull(boldFontForTagLabel)) {
            boldFontForTagLabel = new Font(newTagLabel.getFont().getFontName(), Font.BOLD, newTagLabel.getFont().getSize());
        }
        return boldFontForTagLabel;
    }

    /**
     * Restores the full list in allTags order and drops the selection, because indexes from the
     * filtered view no longer apply.
     */
    private void clearFilter() {
        listModel.clear();
        for (Tag t : allTags) {
            listModel.addElement(t);
        }
        tagsCheckList.clearSelection();
    }

    /**
     * Keeps only tags for which Tag.contains matches the input, while null or empty input shows
     * everything. The selection is cleared in both cases.
     */
    private void filterTags(Tag tag) {
        if (tag != null && tag.hasContent()) {
            listModel.clear();
            for (Tag t : allTags) {
                if (t.contains(tag)) {
                    listModel.addElement(t);
                }
            }
            tagsCheckList.clearSelection();
        } else {
            clearFilter();
        }
    }

    /**
     * Empty tags are ignored; invalid ones show an error and change nothing. A tag already in the
     * map, or a call while a row is selected, flips its checked state. Otherwise the tag is new:
     * it is checked, inserted at its sorted position and the list is resized. Either way it is
     * then selected and repainted, reported to the listener, and the container is updated.
     */
    private void addTag(Tag tag) {
        if (tag.hasContent()) {

            if (!tag.isValid()) {
                UISupport.showErrorMessage(String.format(messages.get("TagDropDownSelector.Tag.Incorrect.Name"), tag));
                return;
            }

            boolean tagAssigned = true;
            if (tagToCheckedStateMap.containsKey(tag) || !tagsCheckList.isSelectionEmpty()) {
                tagAssigned = !tagToCheckedStateMap.get(tag);
                tagToCheckedStateMap.put(tag, tagAssigned);
            } else {
                tagToCheckedStateMap.put(tag, true);

                // A negative result encodes the insertion point as -(point)-1; for example, -3
                // means insert at 2. The same index is used in listModel, which lines up with
                // allTags when the list is unfiltered, as it is after clearFilter in the Enter and
                // click paths.
                int index = Collections.binarySearch(allTags, tag);
                if (index < 0) {
                    int insertionPoint = -index - 1;
                    listModel.insertElementAt(tag, insertionPoint);
                    allTags.add(insertionPoint, tag);
                }

                newTagLabel.getParent().setBackground(GlobalStyles.defaultSelectedColor());

                updateListSize();
            }

            tagsCheckList.setVisible(true);
            tagsCheckList.setSelectedValue(tag, true);
            tagsCheckList.repaint();

            // True for a new tag and for an existing tag that has just become checked.
            if (tagAssigned) {
                fireTagAssignedEvent(tag);
            } else {
                fireTagRemovedEvent(tag);
            }

            tagsSelectorContainer.update();
        }
    }

    /**
     * Example: 12 tags show 8 rows and scroll, 3 tags show 3, and 0 tags show none.
     */
    private void updateListSize() {
        int listSize = listModel.size();
        if (listSize > MAX_VISIBLE_ROW_COUNT) {
            tagsCheckList.setVisibleRowCount(MAX_VISIBLE_ROW_COUNT);
        } else {
            tagsCheckList.setVisibleRowCount(listSize);
        }
        tagsCheckList.repaint();
    }

    /**
     * Example: a natural size of 300x30 becomes 220x50, and 100x250 becomes 220x200.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        int width = (int) preferredSize.getWidth();
        int height = (int) preferredSize.getHeight();

        if (width < TAG_DROP_DOWN_SELECTOR_WIDTH || width > TAG_DROP_DOWN_SELECTOR_WIDTH) {
            width = TAG_DROP_DOWN_SELECTOR_WIDTH;
        }

        if (height < TAG_DROP_DOWN_SELECTOR_MIN_HEIGHT) {
            height = TAG_DROP_DOWN_SELECTOR_MIN_HEIGHT;
        } else if (height > TAG_DROP_DOWN_SELECTOR_MAX_HEIGHT) {
            height = TAG_DROP_DOWN_SELECTOR_MAX_HEIGHT;
        }

        return new Dimension(width, height);
    }

    /**
     * Counts over the whole map, so checked tags hidden by the filter still count.
     */
    public int getSelectedTagCount() {
        int selectedTagCount = 0;
        for (Boolean checked : tagToCheckedStateMap.values()) {
            if (checked) {
                selectedTagCount++;
            }
        }

        return selectedTagCount;
    }

    /**
     * The tag is already shown as checked. The listener answers through the callback, and a failed
     * result unchecks the tag and repaints.
     */
    private void fireTagAssignedEvent(Tag tag) {
        if (tagSelectorListener != null) {
            tagSelectorListener.tagSelected(tag.toString(), tagUpdateResult -> {
                if (!tagUpdateResult.wasSuccessful()) {
                    tagToCheckedStateMap.put(tag, false);
                    tagsCheckList.repaint();
                }
            });
        }
    }

    /**
     * Mirrors the assign path: a failed removal re-checks the tag.
     */
    private void fireTagRemovedEvent(Tag tag) {
        if (tagSelectorListener != null) {
            tagSelectorListener.tagRemoved(tag.toString(), tagUpdateResult -> {
                if (!tagUpdateResult.wasSuccessful()) {
                    tagToCheckedStateMap.put(tag, true);
                    tagsCheckList.repaint();
                }
            });
        }
    }

    /**
     * One check box draws every row. Its tick comes from tagToCheckedStateMap, while list
     * selection only sets the colors.
     */
    private class TagsCheckListRenderer extends JCheckBox implements ListCellRenderer<Tag> {

        TagsCheckListRenderer() {
            setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        }

        @Override
        public Component getListCellRendererComponent(JList<? extends Tag> list, Tag value, int index, boolean isSelected, boolean cellHasFocus) {
            setText(value.toString());
            // Unboxing the map value requires every displayed tag to have an entry.
            setSelected(tagToCheckedStateMap.get(value));

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            return this;
        }
    }
}

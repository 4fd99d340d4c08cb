package com.eviware.soapui.impl.wsdl.panels.testsuite;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.Collections;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A toolbar button that drops down a TagsPanel to assign and remove tags; the listener hears
 * the opening, closing and every tag change.
 */
public class TagDropDownSelector extends JButton implements TagsSelectorContainer {

    public interface TagSelectorListener {
        void beforeTagSelectorShow();

        void tagSelectorClosed();

        void tagSelected(String tagName, Consumer<TagUpdateResult> tagUpdateResultConsumer);

        void tagRemoved(String tagName, Consumer<TagUpdateResult> tagUpdateResultConsumer);
    }

    public static class TagUpdateResult {
        private final boolean successful;
        private final String tagName;

        public TagUpdateResult(boolean successful, String tagName) {
            this.successful = successful;
            this.tagName = tagName;
        }

        public boolean wasSuccessful() {
            return successful;
        }

        public String getTagName() {
            return tagName;
        }
    }

    private final TagsPanel tagsPanel;
    private final JPopupMenu popup = new JPopupMenu();
    private final PopupMenuListener popupListener = new PopupMenuListener() {
        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            if (tagSelectorListener != null) {
                tagSelectorListener.tagSelectorClosed();
            }
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }
    };
    private TagSelectorListener tagSelectorListener;

    public TagDropDownSelector() {
        tagsPanel = new TagsPanel(this);
        popup.setLayout(new BorderLayout());
        popup.add(tagsPanel, BorderLayout.CENTER);
        popup.addPopupMenuListener(popupListener);
        addActionListener(e -> showSelector());
    }

    private void showSelector() {
        if (tagSelectorListener != null) {
            tagSelectorListener.beforeTagSelectorShow();
        }
        popup.show(this, 0, getHeight());
    }

    public void setTagSelectorListener(TagSelectorListener tagSelectorListener) {
        this.tagSelectorListener = tagSelectorListener;
        tagsPanel.setTagSelectorListener(tagSelectorListener);
    }

    public void setTags(Set<String> tags, Set<String> selectedTags) {
        tagsPanel.setTags(tags, selectedTags);
    }

    public void clearTags() {
        tagsPanel.setTags(Collections.emptySet(), Collections.emptySet());
    }

    @Override
    public void update() {
        // Packing a showing popup shows it anew, which takes the focus from the field being typed in.
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        popup.pack();
        popup.revalidate();
        popup.repaint();
        if (focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, popup)) {
            focusOwner.requestFocusInWindow();
        }
    }

    public void release() {
        popup.setVisible(false);
        popup.removePopupMenuListener(popupListener);
        setTagSelectorListener(null);
    }
}

package com.welvitro.soapui.ui.components.combobox;

import com.welvitro.ready.ui.style.ComboBoxStyle;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxUI;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ComboBox<T> extends JComboBox<T> {
    private ComboBoxStyle style = new ComboBoxStyle();
    private String hintText;
    private boolean search;
    private boolean commitOnTemporaryFocusLost;
    private final List<T> initialItems = new ArrayList<>();
    private List<String> ignoreSearchItems = new ArrayList<>();

    public ComboBox() {
    }

    public ComboBox(ComboBoxModel<T> model) {
        super(model);
        for (int i = 0; model != null && i < model.getSize(); i++) {
            initialItems.add(model.getElementAt(i));
        }
    }

    public ComboBoxStyle getStyle() {
        return style;
    }

    public ComboBox<T> withStyle(ComboBoxStyle style) {
        this.style = style;
        return this;
    }

    public ComboBox<T> withSearch() {
        this.search = true;
        return this;
    }

    public boolean isSearch() {
        return search;
    }

    public ComboBox<T> withHintText(String hintText) {
        setHintText(hintText);
        return this;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        setToolTipText(hintText);
    }

    public String getHintText() {
        return hintText;
    }

    /** Items a search keeps whatever is typed, such as the add and edit entries of a list. */
    public void setIgnoreSearchItems(List<String> ignoreSearchItems) {
        this.ignoreSearchItems = new ArrayList<>(ignoreSearchItems);
    }

    public List<String> getIgnoreSearchItems() {
        return ignoreSearchItems;
    }

    public List<T> getInitialItems() {
        return initialItems;
    }

    public void enableCommitOnTemporaryFocusLost() {
        this.commitOnTemporaryFocusLost = true;
    }

    public boolean isCommitOnTemporaryFocusLost() {
        return commitOnTemporaryFocusLost;
    }

    public ComboBox<T> withHeight(int height) {
        Dimension size = getPreferredSize();
        setPreferredSize(new Dimension(size.width, height));
        return this;
    }

    public ComboBox<T> withSSize() {
        return withHeight(24);
    }

    public ComboBox<T> withXSSize() {
        return withHeight(22);
    }

    public ComboBox<T> withXXSSize() {
        return withHeight(20);
    }

    /** The plain combo UI, with its arrow button reachable. */
    public static class StyledComboBoxUI extends BasicComboBoxUI {
        public JButton getButton() {
            return arrowButton;
        }
    }
}

package com.welvitro.ready.util.search;

import com.welvitro.readyapi.integrations.importers.swaggerhub.component.SearchListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a text field that
 * tells its listeners of each change of the search text.
 */
public class SearchField extends JPanel {
    private final JTextField textField = new JTextField();
    private SearchStateListener stateListener;
    private SearchListener searchListener;
    private Border defaultBorder;
    private Border hoverBorder;

    public SearchField(String placeholder) {
        super(new BorderLayout());
        textField.setToolTipText(placeholder);
        add(textField);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                textChanged();
            }
        });
        textField.addActionListener(e -> {
            if (searchListener != null) {
                searchListener.onSearch(getText());
            }
        });
    }

    public SearchField(SearchStateListener stateListener) {
        this("");
        this.stateListener = stateListener;
    }

    private void textChanged() {
        if (stateListener != null) {
            if (getText().isEmpty()) {
                stateListener.clearFilterText();
            } else {
                stateListener.setFilterText(getText());
            }
        }
    }

    public String getText() {
        return textField.getText();
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setDefaultBorder(Border border) {
        defaultBorder = border;
    }

    public void setHoverBorder(Border border) {
        hoverBorder = border;
    }

    public void requestFocusTextField() {
        textField.requestFocusInWindow();
    }

    public void release() {
        stateListener = null;
        searchListener = null;
    }
}

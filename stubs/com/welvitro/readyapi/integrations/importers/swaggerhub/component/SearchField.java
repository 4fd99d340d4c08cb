package com.welvitro.readyapi.integrations.importers.swaggerhub.component;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a search box that
 * tells its listener the text when the user presses Enter. Its border changes on hover.
 */
public class SearchField extends JPanel {
    private final JTextField textField = new JTextField();
    private final MouseAdapter hoverListener;
    private SearchListener searchListener;
    private Border defaultBorder;
    private Border hoverBorder;

    public SearchField(String placeholder) {
        super(new BorderLayout());
        textField.setToolTipText(placeholder);
        textField.setBorder(BorderFactory.createEmptyBorder());
        textField.setOpaque(false);
        add(textField, BorderLayout.CENTER);
        textField.addActionListener(e -> {
            if (searchListener != null) {
                searchListener.onSearch(getText());
            }
        });
        hoverListener = new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (hoverBorder != null) {
                    setBorder(hoverBorder);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (defaultBorder != null) {
                    setBorder(defaultBorder);
                }
            }
        };
        textField.addMouseListener(hoverListener);
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public void requestFocusTextField() {
        textField.requestFocusInWindow();
    }

    public void setDefaultBorder(Border defaultBorder) {
        this.defaultBorder = defaultBorder;
    }

    public void setHoverBorder(Border hoverBorder) {
        this.hoverBorder = hoverBorder;
    }

    public void release() {
        textField.removeMouseListener(hoverListener);
        searchListener = null;
    }
}

package org.japura.gui;

import org.japura.gui.model.ListCheckModel;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Small replacement of Japura GUI (org.japura.gui), written from the tree's callers: controls that
 * check or uncheck every item of a check list model at once.
 */
public abstract class BatchSelection extends JPanel {
    private ListCheckModel model;

    protected BatchSelection() {
        super(new FlowLayout(FlowLayout.LEFT, 4, 2));
        setOpaque(false);
    }

    public ListCheckModel getModel() {
        return model;
    }

    public void setModel(ListCheckModel model) {
        this.model = model;
    }

    protected void selectAll() {
        if (model != null) {
            model.checkAll();
        }
    }

    protected void deselectAll() {
        if (model != null) {
            model.removeChecks();
        }
    }

    /** The two choices as links. */
    public static class Link extends BatchSelection {
        public Link() {
            add(link("Select all", this::selectAll));
            add(link("Deselect all", this::deselectAll));
        }

        private JComponent link(String text, Runnable action) {
            JLabel label = new JLabel("<html><u>" + text + "</u></html>");
            label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    action.run();
                }
            });
            return label;
        }
    }

    /** The two choices as buttons. */
    public static class Button extends BatchSelection {
        public Button() {
            JButton all = new JButton("Select all");
            all.addActionListener(e -> selectAll());
            JButton none = new JButton("Deselect all");
            none.addActionListener(e -> deselectAll());
            add(all);
            add(none);
        }
    }
}

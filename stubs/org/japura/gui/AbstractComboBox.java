package org.japura.gui;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Small replacement of Japura GUI (org.japura.gui), written from the tree's callers: a combo box
 * whose popup shows a component of the subclass's making instead of the plain list.
 */
public abstract class AbstractComboBox extends JPanel {
    private final JComboBox<Object> comboBox = new JComboBox<>() {
        @Override
        public void setPopupVisible(boolean visible) {
            AbstractComboBox.this.setPopupVisible(visible);
        }

        @Override
        public boolean isPopupVisible() {
            return AbstractComboBox.this.isPopupVisible();
        }
    };
    private EmbeddedComponent embeddedComponent;
    private Popup popup;

    protected AbstractComboBox() {
        super(new BorderLayout());
        comboBox.setEditable(false);
        // The look and feel opens its own list on a click; here the click opens this box's popup.
        comboBox.setUI(new BasicComboBoxUI() {
            @Override
            protected ComboPopup createPopup() {
                return new BasicComboPopup(comboBox) {
                    @Override
                    public void show() {
                        AbstractComboBox.this.setPopupVisible(true);
                    }

                    @Override
                    public void hide() {
                        AbstractComboBox.this.setPopupVisible(false);
                    }

                    @Override
                    public boolean isVisible() {
                        return AbstractComboBox.this.isPopupVisible();
                    }
                };
            }
        });
        add(comboBox, BorderLayout.CENTER);
    }

    public JComboBox<Object> getComboBox() {
        return comboBox;
    }

    public EmbeddedComponent getEmbeddedComponent() {
        return embeddedComponent;
    }

    public void setEmbeddedComponent(EmbeddedComponent embeddedComponent) {
        this.embeddedComponent = embeddedComponent;
    }

    public boolean isPopupVisible() {
        return popup != null && popup.isVisible();
    }

    public void setPopupVisible(boolean visible) {
        if (visible) {
            popup = new Popup(this);
            popup.setLayout(new BorderLayout());
            popup.add(getPopupComponent(), BorderLayout.CENTER);
            popup.setPopupSize(Math.max(getWidth(), popup.getPreferredSize().width), popup.getPreferredSize().height);
            popup.show(this, 0, getHeight());
        } else if (popup != null) {
            popup.setVisible(false);
            popup = null;
        }
    }

    /** What the popup shows. */
    protected abstract JComponent getPopupComponent();

    /** Shows the state of the model in the combo box. */
    protected abstract void updateComboBox();

    /** The popup window of a combo box. */
    public static class Popup extends JPopupMenu {
        private final AbstractComboBox comboBox;

        public Popup(AbstractComboBox comboBox) {
            this.comboBox = comboBox;
        }

        public AbstractComboBox getComboBox() {
            return comboBox;
        }
    }
}

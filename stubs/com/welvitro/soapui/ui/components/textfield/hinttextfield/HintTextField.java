package com.welvitro.soapui.ui.components.textfield.hinttextfield;

import javax.swing.JTextField;
import javax.swing.border.Border;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class HintTextField extends JTextField {
    private String hintText;
    private Border defaultBorder;
    private Border hoverBorder;

    public HintTextField() {
        this(null);
    }

    public HintTextField(String hintText) {
        this.hintText = hintText;
        addMouseListener(new MouseAdapter() {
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
        });
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        repaint();
    }

    public void setDefaultBorder(Border defaultBorder) {
        this.defaultBorder = defaultBorder;
    }

    public void setHoverBorder(Border hoverBorder) {
        this.hoverBorder = hoverBorder;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (hintText != null && getText().isEmpty() && !isFocusOwner()) {
            Insets insets = getInsets();
            g.setColor(Color.GRAY);
            g.drawString(hintText, insets.left + 2, getHeight() / 2 + g.getFontMetrics().getAscent() / 2 - 2);
        }
    }
}

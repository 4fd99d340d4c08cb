package com.welvitro.soapui.ui.components;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class Button extends JButton {
    private static final int S_HEIGHT = 24;
    private boolean checked;
    private int textMargin;
    private Integer iconMargin;
    private int arc;
    private ButtonIconPosition iconPosition = ButtonIconPosition.LEFT;
    private Integer fixedWidth;
    private Integer fixedHeight;

    public Button() {
    }

    public Button(String text) {
        super(text);
    }

    public Button(Action action) {
        super(action);
    }

    public Button withAction(Action action) {
        setAction(action);
        return this;
    }

    public Button withText(String text) {
        setText(text);
        return this;
    }

    public Button withIcon(Icon icon) {
        setIcon(icon);
        return this;
    }

    public Button withRolloverIcon(Icon icon) {
        setRolloverIcon(icon);
        return this;
    }

    public Button withDisabledIcon(Icon icon) {
        setDisabledIcon(icon);
        return this;
    }

    public Button withFont(Font font) {
        setFont(font);
        return this;
    }

    public Button withEnabled(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    public Button withToolTipText(String text) {
        setToolTipText(text);
        return this;
    }

    public Button withTextColor(Color color) {
        setForeground(color);
        return this;
    }

    public Button withBackground(Color color) {
        setBackground(color);
        return this;
    }

    public Button withSize(Dimension size) {
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        return this;
    }

    /** Fixes the height; the width still follows the text and icon set later. */
    public Button withHeight(int height) {
        fixedHeight = height;
        revalidate();
        return this;
    }

    /** Fixes the width; the height still follows the text and icon set later. */
    public Button withWidth(int width) {
        fixedWidth = width;
        revalidate();
        return this;
    }

    @Override
    public Dimension getPreferredSize() {
        return fixed(super.getPreferredSize());
    }

    /**
     * A text given to a button of fixed height is kept whole; the name its action gives it may be
     * cut where space is short.
     */
    @Override
    public Dimension getMinimumSize() {
        if (fixedWidth == null && fixedHeight == null) {
            return super.getMinimumSize();
        }
        Dimension size = getPreferredSize();
        if (fixedWidth == null && getAction() != null && getText() != null && getText().equals(getAction().getValue(Action.NAME))) {
            size.width -= getFontMetrics(getFont()).stringWidth(getText());
        }
        return size;
    }

    @Override
    public Dimension getMaximumSize() {
        return fixedWidth == null && fixedHeight == null ? super.getMaximumSize() : getPreferredSize();
    }

    private Dimension fixed(Dimension size) {
        return new Dimension(fixedWidth == null ? size.width : fixedWidth, fixedHeight == null ? size.height : fixedHeight);
    }

    public Button withSSize() {
        return withHeight(S_HEIGHT);
    }

    public Button withXSSize() {
        return withHeight(22);
    }

    public Button withXXSSize() {
        return withHeight(20);
    }

    public Button withMSize() {
        return withHeight(28);
    }

    public Button withLSize() {
        return withHeight(32);
    }

    public Button withIconMargin(Integer iconMargin) {
        this.iconMargin = iconMargin;
        if (iconMargin != null) {
            setIconTextGap(iconMargin);
        }
        return this;
    }

    public Button withArc(int arc) {
        this.arc = arc;
        return this;
    }

    public Button withIconPosition(ButtonIconPosition position) {
        setIconPosition(position);
        return this;
    }

    public void setIconPosition(ButtonIconPosition iconPosition) {
        this.iconPosition = iconPosition;
        setHorizontalTextPosition(iconPosition == ButtonIconPosition.RIGHT ? LEFT : RIGHT);
    }

    public ButtonIconPosition getIconPosition() {
        return iconPosition;
    }

    public Integer getIconMargin() {
        return iconMargin;
    }

    public int getArc() {
        return arc;
    }

    public void setTextMargin(int textMargin) {
        this.textMargin = textMargin;
    }

    public int getTextMargin() {
        return textMargin;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        boolean old = this.checked;
        this.checked = checked;
        firePropertyChange("checked", old, checked);
        repaint();
    }
}

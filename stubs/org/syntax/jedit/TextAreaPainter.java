package org.syntax.jedit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

import org.syntax.jedit.tokenmarker.TokenMarker;

/**
 * Stand-in for the host platform's copy of the jEdit syntax text area: paints the lines of its
 * text area one below the other, each through paintPlainLine, which subclasses extend.
 */
public class TextAreaPainter extends JComponent {
    protected final JEditTextArea textArea;
    protected FontMetrics fm;
    private boolean lineHighlight;
    private final Color lineHighlightColor;

    public TextAreaPainter(JEditTextArea textArea, TextAreaDefaults defaults) {
        this.textArea = textArea;
        this.lineHighlight = defaults.lineHighlight;
        this.lineHighlightColor = defaults.lineHighlightColor;
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        setBackground(Color.WHITE);
        setOpaque(true);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        fm = getFontMetrics(font);
    }

    public void setLineHighlightEnabled(boolean lineHighlight) {
        this.lineHighlight = lineHighlight;
    }

    @Override
    public Dimension getPreferredSize() {
        String[] lines = textArea.getLines();
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, fm.stringWidth(line));
        }
        return new Dimension(width + 4, lines.length * fm.getHeight() + 4);
    }

    @Override
    protected void paintComponent(Graphics gfx) {
        gfx.setColor(getBackground());
        gfx.fillRect(0, 0, getWidth(), getHeight());
        String[] lines = textArea.getLines();
        int caretLine = textArea.getLineOfOffset(textArea.getCaretPosition());
        for (int line = 0; line < lines.length; line++) {
            int y = line * fm.getHeight();
            if (lineHighlight && line == caretLine) {
                gfx.setColor(lineHighlightColor);
                gfx.fillRect(0, y, getWidth(), fm.getHeight());
            }
            paintPlainLine(gfx, line, getFont(), getForeground(), 0, y + fm.getHeight() - fm.getMaxDescent() - fm.getLeading());
        }
    }

    /** Paints one line of text with its baseline at y; returns the x where the text ends. */
    protected int paintPlainLine(Graphics gfx, int line, Font defaultFont, Color defaultColor, int x, int y) {
        String text = textArea.getLines()[line];
        gfx.setFont(defaultFont);
        gfx.setColor(defaultColor);
        gfx.drawString(text, x, y);
        return x + fm.stringWidth(text);
    }

    /** Paints one line split by the token marker; the stand-in paints it plainly. */
    protected int paintSyntaxLine(Graphics gfx, TokenMarker tokenMarker, int line, Font defaultFont, Color defaultColor,
                                  int x, int y) {
        // The token marker is ignored and the line is painted in one font and color, unlike jEdit,
        // which styles each token.
        return paintPlainLine(gfx, line, defaultFont, defaultColor, x, y);
    }
}

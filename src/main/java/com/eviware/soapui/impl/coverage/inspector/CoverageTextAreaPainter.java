/*
 * Paints coverage colours behind the text of a jEdit text area, before the normal line painting
 * draws the text. For each painted line it looks up the LineCoverage at the same index, fills the
 * full line width with one colour, then fills each segment's character range with its own colour.
 * Assertion coverage wins over message coverage when both are drawn. Both kinds are drawn by
 * default and each can be switched off separately.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.LineCoverage;
import com.eviware.soapui.impl.coverage.LineSegmentCoverage;
import com.welvitro.ready.ui.style.CoverageColors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Collection;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaDefaults;
import org.syntax.jedit.TextAreaPainter;
import org.syntax.jedit.tokenmarker.TokenMarker;

public class CoverageTextAreaPainter extends TextAreaPainter {
	private boolean drawXmlCoverage = true;
	private boolean drawAssertionCoverage = true;
	/**
	 * When null, nothing extra is painted; JCoverageEditTextArea sets it and then repaints.
	 */
	private Coverage coverage;

	public CoverageTextAreaPainter(JEditTextArea textArea, TextAreaDefaults defaults) {
		super(textArea, defaults);
	}

	public void setDrawXmlCoverage(boolean drawXmlCoverage) {
		this.drawXmlCoverage = drawXmlCoverage;
	}

	public void setDrawAssertionCoverage(boolean drawAssertionCoverage) {
		this.drawAssertionCoverage = drawAssertionCoverage;
	}

	public void setCoverage(Coverage coverage) {
		this.coverage = coverage;
	}

	@Override
	protected int paintPlainLine(Graphics gfx, int line, Font defaultFont, Color defaultColor, int x, int y) {
		// The background is painted first so the text drawn by the superclass lands on top of it.
		paintCoverage(gfx, line, y);
		return super.paintPlainLine(gfx, line, defaultFont, defaultColor, x, y);
	}

	@Override
	protected int paintSyntaxLine(Graphics gfx, TokenMarker tokenMarker, int line, Font defaultFont, Color defaultColor,
			int x, int y) {
		paintCoverage(gfx, line, y);
		return super.paintSyntaxLine(gfx, tokenMarker, line, defaultFont, defaultColor, x, y);
	}

	private void paintCoverage(Graphics gfx, int line, int y) {
		if (coverage == null) {
			return;
        }
		LineCoverage[] lineCoverageLines = coverage.getLineCoverage();
		LineCoverage lineCoverage = lineCoverageLines == null || line >= lineCoverageLines.length ? null
				: lineCoverageLines[line];
		if (lineCoverage == null) {
			return;
        }

		Color lineBG = null;
		// A line without assertion coverage falls back to the message-coverage colour; with both
		// drawing flags off, lineBG stays null and nothing is filled.
		if (drawAssertionCoverage && lineCoverage.isAssertionCovered()) {
			lineBG = CoverageColors.ASSERTION_COVERAGE;
		} else if (drawXmlCoverage) {
			lineBG = getXmlCoverageBG(lineCoverage.isCovered());
        }

		if (lineBG != null) {
			paintLineBackground(gfx, y, lineBG);
        }

		Collection<LineSegmentCoverage> lineSegments = lineCoverage.getSegments();
		if (lineSegments != null) {
			// Segments are filled after the whole line, so their colour overrides the line colour
			// within each segment's range.
			for (LineSegmentCoverage segment : lineSegments) {
				Color attrBG = null;
				if (drawAssertionCoverage && segment.isAssertionCovered()) {
					attrBG = CoverageColors.ASSERTION_COVERAGE;
				} else if (drawXmlCoverage) {
					attrBG = getXmlCoverageBG(segment.isCovered());
                }

				if (attrBG != null) {
					paintTextBackground(gfx, segment.getStart(), segment.getEnd(), y, attrBG);
                }
			}
		}
	}

	private Color getXmlCoverageBG(boolean covered) {
		if (covered)
		{ return CoverageColors.MESSAGE_COVERAGE; } else
		{ return CoverageColors.NO_COVERAGE; }
	}

	private void paintLineBackground(Graphics gfx, int y, Color bg) {
		gfx.setColor(bg);
		int height = fm.getHeight();
		// paintTextBackground applies the same offset, so line and segment fills cover the same
		// vertical band.
		y += fm.getLeading() + fm.getMaxDescent();
		gfx.fillRect(0, y, getWidth(), height);
	}

	private void paintTextBackground(Graphics gfx, int startOffset, int endOffset, int y, Color bg) {
		// Use the width of a specific character to get the width of one
		// character. This should work anyway since monospaced fonts
		// are required
		int charWidth = fm.charWidth('m');
		int startX = startOffset * charWidth;
		int endX = (endOffset + 1) * charWidth;

		gfx.setColor(bg);

		int height = fm.getHeight();
		y += fm.getLeading() + fm.getMaxDescent();
		gfx.fillRect(startX, y, endX - startX, height);
	}
}

/*
 * Read-only jEdit text area that installs a CoverageTextAreaPainter through createPainter, so its
 * coverage setters only forward to that painter. getCoveragePainter relies on that override,
 * because it casts the painter without checking its type.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JEditorStatusBar;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;

import org.syntax.jedit.InputHandler;
import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaDefaults;
import org.syntax.jedit.TextAreaPainter;

public class JCoverageEditTextArea extends JEditTextArea implements JEditorStatusBar.JEditorStatusBarTarget {

	public JCoverageEditTextArea() {
		getPainter().setFont(UISupport.getEditorFont());
		setBorder(BorderFactory.createEtchedBorder());
		setMinimumSize(new Dimension(50, 50));
		setEditable(false);
		setCaretVisible(true);
		getPainter().setLineHighlightEnabled(false);
	}

	public void setDrawXmlCoverage(boolean drawXmlCoverage) {
		getCoveragePainter().setDrawXmlCoverage(drawXmlCoverage);
	}

	public void setDrawAssertionCoverage(boolean drawAssertionCoverage) {
		getCoveragePainter().setDrawAssertionCoverage(drawAssertionCoverage);
	}

	@Override
	protected TextAreaPainter createPainter(TextAreaDefaults defaults) {
		return new CoverageTextAreaPainter(this, defaults);
	}

	@Override
	public void setText(String t) {
		// Setting the same text again does nothing, so the caret stays where it is; null is stored
		// as an empty string.
		if (t != null && t.equals(getText())) {
			return;
        }
		super.setText(t == null ? "" : t);
		// New text always starts with the caret at the top.
		setCaretPosition(0);
	}

	private CoverageTextAreaPainter getCoveragePainter() {
		return (CoverageTextAreaPainter) getPainter();
	}

	public void setCoverage(Coverage coverage) {
		getCoveragePainter().setCoverage(coverage);
		// Repaints so the new colours appear without waiting for a text change.
		repaint();
	}

	public Action createCopyAction() {
		return new InputHandler.clip_copy();
	}

	public int getCaretColumn() {
		// The column is the caret offset minus the start offset of its line; for example, caret 25
		// on a line starting at 20 gives column 5.
		int pos = getCaretPosition();
		int line = getLineOfOffset(pos);
		return pos - getLineStartOffset(line);
	}
}

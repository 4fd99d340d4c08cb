/*
 * Shows one message with its old content read-only on the left, above an error status line and a
 * validation-error list. Its new content is on the right and becomes editable only when Edit
 * Manually is checked. setMessage swaps the message this panel listens to. A "content" property
 * change reloads the right side, and an "error" change refreshes the status line and the list.
 * Save writes the edited text back, and the saving flag stops that write from reloading the text
 * being edited.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.RefactorMessageData;
import com.eviware.soapui.impl.wsdl.refactoring.panels.RefactorColors;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.editor.xml.support.ValidationError;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.welvitro.ready.core.Logging;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class RefactorMessagePanel extends JPanel implements PropertyChangeListener {
	private CommonJScrollPane oldTextScrollPane;
	private RSyntaxTextArea oldTextArea;
	private CommonJScrollPane newTextScrollPane;
	private RSyntaxTextArea newTextArea;
	private JCheckBox enableEdit;
	private JButton saveButton;
	private JPanel statusPanel;
	private JLabel statusLabel;
	private JButton clearErrorButton;
	private RefactorMessageData message;
	/**
	 * True only while save() runs, so propertyChange can ignore the content event caused by its
	 * own write.
	 */
	private boolean saving = false;
	private JList errorList;
	private CommonJScrollPane errorListScrollPane;

	public RefactorMessagePanel() {
		super(new BorderLayout());

		oldTextArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
		oldTextArea.setEditable(false);
		oldTextScrollPane = new CommonJScrollPane(oldTextArea);

		JPanel oldMessagePanel = new JPanel(new BorderLayout());
		oldMessagePanel.add(oldTextScrollPane, BorderLayout.CENTER);
		oldMessagePanel.add(createStatusPanel(), BorderLayout.NORTH);
		oldMessagePanel.add(createErrorList(), BorderLayout.SOUTH);

		newTextArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
		newTextArea.setEditable(false);
		newTextScrollPane = new CommonJScrollPane(newTextArea);

		JPanel newMessagePanel = new JPanel(new BorderLayout());
		newMessagePanel.add(newTextScrollPane, BorderLayout.CENTER);
		newMessagePanel.add(createButtons(), BorderLayout.NORTH);

		JPanel box = new JPanel(new GridLayout(1, 2));
		box.add(oldMessagePanel);
		box.add(newMessagePanel);
		add(box, BorderLayout.CENTER);
	}

	/**
	 * Stays hidden until updateError finds XML errors. A double click on an entry jumps to that
	 * line in the old text area.
	 */
	private Component createErrorList() {
		errorList = new JList();
		errorList.addMouseListener(new ValidationListMouseAdapter(errorList, oldTextArea));
		errorListScrollPane = new CommonJScrollPane(errorList);
		errorListScrollPane.setVisible(false);
		return errorListScrollPane;
	}

	private JPanel createButtons() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		enableEdit = new JCheckBox("Edit Manually", false);
		// Unlocks the new text and the Save button together. setMessage checks this box for
		// messages already changed by hand.
		enableEdit.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				boolean selected = enableEdit.isSelected();
				newTextArea.setEditable(selected);
				saveButton.setEnabled(selected);
			}
		});
		buttonPanel.add(enableEdit);
		saveButton = new JButton("Save");
		saveButton.setEnabled(false);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		buttonPanel.add(saveButton);
		return buttonPanel;
	}

	private JPanel createStatusPanel() {
		statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		clearErrorButton = new JButton("Clear Error");
		clearErrorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearError();
			}
		});
		clearErrorButton.setEnabled(false);
		statusPanel.add(clearErrorButton);
		statusLabel = new JLabel();
		statusPanel.add(statusLabel);
		return statusPanel;
	}

	public void setMessage(RefactorMessageData message) {
		// Detaches from the previous message first, so its later events no longer reach this
		// panel.
		if (this.message != null) {
			this.message.removePropertyChangeListener(this);
		}
		this.message = message;
		oldTextArea.setText(message != null ? message.getOldContent(): "");

		updateContent();
		updateError();

		// After loading, both carets are moved back to the start of the text.
		oldTextArea.setCaretPosition(0);
		newTextArea.setCaretPosition(0);

		enableEdit.setSelected(message != null && message.isChangedManually());
		if (message != null) {
			// Registered only after both texts and the checkbox have been set from the new
			// message.
			message.addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if ("content".equals(e.getPropertyName())) {
			// Skips the reload during a save or while manual editing is on, so hand-typed text is
			// not overwritten.
			if (!saving && !enableEdit.isSelected()) {
				newTextScrollPane.getVerticalScrollBar().getValue();
				int oldPos = newTextArea.getCaretPosition();
				updateContent();
				// Keeps the caret within the new text. Example: caret at 120 with 100 characters
				// of new text moves to 99. Empty text gives -1, which the next check raises to 0.
				if (oldPos >= newTextArea.getText().length()) {
					oldPos = newTextArea.getText().length() - 1;
				}
				if (oldPos< 0) {
					oldPos = 0;
				}
				newTextArea.setCaretPosition(oldPos);
			}
		} else if ("error".equals(e.getPropertyName())) {
			updateError();
		}
	}

	private void updateContent() {

		String text = message != null ? message.getContent() : "";
		// If the message has no new content, its old content is shown instead.
		if (text == null)
			text = message.getOldContent();
		newTextArea.setText(text);
	}

	private void updateError() {
		String statusText = message != null ? message.getError() : null;
		// A null error shows the OK colour and disables Clear Error. The XML error list alone
		// decides whether the list pane is visible.
		Color statusColor = statusText != null ? RefactorColors.ERROR : RefactorColors.OK;
		statusLabel.setText(statusText);
		statusLabel.setForeground(statusColor);
		clearErrorButton.setEnabled(statusText != null);
		ValidationError[] errors = message != null ? message.getXmlErrors().toArray(new ValidationError[0]) : new ValidationError[0];
		errorList.setListData(errors);
		if (errors.length == 0) {
			errorListScrollPane.setVisible(false);
		} else {
			errorListScrollPane.setVisible(true);
		}

	}

	private void save() {
		saving = true;
		try {
			message.setContent(newTextArea.getText());
			newTextArea.setForeground(RefactorColors.OK);
		} finally {
			// The flag is reset even if setContent throws, so later content events are not
			// ignored.
			saving = false;
		}
	}

	private void clearError() {
		message.setError(null);
	}

	/**
	 * Jumps from a validation error to its line in the given text area on a double click.
	 */
	private static final class ValidationListMouseAdapter extends MouseAdapter {
		private final JList list;
		private final RSyntaxTextArea textArea;

		public ValidationListMouseAdapter(JList list, RSyntaxTextArea textArea) {
			this.list = list;
			this.textArea = textArea;
		}

		public void mouseClicked(MouseEvent e) {
			// Single clicks are ignored.
			if (e.getClickCount() < 2) {
				return;
			}
			int ix = list.getSelectedIndex();
			if (ix == -1) {
				return;
			}
			Object obj = list.getModel().getElementAt(ix);
			if (obj instanceof ValidationError) {
				ValidationError error = (ValidationError) obj;
				int lineNumber = error.getLineNumber();
				if (lineNumber >= 0) {
					try {
						textArea.setCaretPosition(textArea.getLineStartOffset(lineNumber - 1));
						textArea.select(textArea.getLineStartOffset(lineNumber - 1), textArea.getLineStartOffset(lineNumber));
					} catch (BadLocationException badLocation) {
						Logging.logError(badLocation, "Unable to highlight the invalid part of the input");
					}
					textArea.requestFocus();
				} else {
					Toolkit.getDefaultToolkit().beep();
				}
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

}

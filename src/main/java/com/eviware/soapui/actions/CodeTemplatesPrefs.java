/*
 * Builds a preferences page for editing the shared RSyntaxTextArea code templates, with a template
 * list on the left and an editable text area on the right in a horizontal split pane. Selecting a
 * template shows its text with a '|' at the caret position, and each edit is split at the first
 * '|' and written back into the selected template object. The Add, Delete and Restore buttons
 * change both the list model and the global template manager. getFormValues saves every static
 * template as an XML string map under the "CodeTemplates" setting, and getForm must run before
 * setFormValues because it creates the list that setFormValues fills.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.swing.splitpane.SoapUIDivider;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.PreferenceStyle;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

import org.fife.ui.rsyntaxtextarea.CodeTemplateManager;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.templates.CodeTemplate;
import org.fife.ui.rsyntaxtextarea.templates.StaticCodeTemplate;

public class CodeTemplatesPrefs implements GroupedPreferences {

	private static final MessageSupport MESSAGES = MessageSupport.getMessages(CodeTemplatesPrefs.class);
	/**
	 * These fields are shared by the builder methods, the listeners and the inner actions, and
	 * each getForm call replaces them with fresh components.
	 */
	private JUndoableTextArea textArea;
	private JList templateList;
	private JButton deleteButton;

	@Override
	public SimpleForm getForm() {
		// A new component tree is built on every call, so the fields always point at the most
		// recently built form.
		ListStyleForm listStyleForm = new ListStyleForm();
		listStyleForm.addComponent(buildUI());
		return listStyleForm;
	}

	private JComponent buildUI() {
		JSplitPane splitPane = UISupport.createHorizontalSplit(buildTemplatesList(), buildTemplateDetails());
		splitPane.setBackground(PreferenceStyle.MAIN_PANEL_BACKGROUND);
		splitPane.setDividerLocation(0.3);
		splitPane.setBorder(BorderFactory.createEmptyBorder());
		splitPane.setPreferredSize(new Dimension(300, 400));
		// The split pane's divider is a separate child component, so its background is set by
		// searching the children rather than through the split pane itself.
		for (Component c : splitPane.getComponents()) {
			if (c instanceof SoapUIDivider) {
				((SoapUIDivider) c).setBackground(PreferenceStyle.MAIN_PANEL_BACKGROUND);
				break;
			}
		}
		return splitPane;
	}

	private Component buildTemplatesList() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		templateList = new JList();
		templateList.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
		templateList.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
		templateList.setCellRenderer(new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel component = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
						cellHasFocus);
				// The label shows the template ID instead of the object's toString, so every list
				// element must be a CodeTemplate.
				component.setText(((CodeTemplate) value).getID());

				return component;
			}
		});

		templateList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// This cast requires every listed template to be a StaticCodeTemplate, because
				// only that type exposes before- and after-caret text.
				StaticCodeTemplate selectedValue = (StaticCodeTemplate) templateList.getSelectedValue();
				if (selectedValue == null) {
					// Clearing the text fires the document listener, but with no selection that
					// listener changes no template.
					textArea.setText("");
					textArea.setEnabled(false);
					deleteButton.setEnabled(false);
				} else {
					// A template with before "for (" and after ") {}" is shown as "for (|) {}",
					// while one with empty after-text is shown without a '|'; setText then fires
					// the document listener, which splits the shown text back into the same
					// template.
					if (StringUtils.hasContent(selectedValue.getAfterCaretText())) {
						textArea.setText(selectedValue.getBeforeCaretText() + "|" + selectedValue.getAfterCaretText());
					} else {
						textArea.setText(selectedValue.getBeforeCaretText());
					}

					textArea.setEnabled(true);
					deleteButton.setEnabled(true);
				}
			}

		});

		panel.add(buildListToolbar(), BorderLayout.NORTH);
		panel.add(new CommonJScrollPane(templateList));
		return panel;
	}

	private JPanel buildListToolbar() {
		// The three buttons share one row with 8-pixel gaps and no outer insets, and there is an
		// 8-pixel gap below them.
		JPanel toolBar = new JPanel(new MigLayout("wrap 3", "0[]8[]8[]0", "0[]8"));
		toolBar.setOpaque(false);

		toolBar.add(ButtonFactory.createPreferenceButton().withAction(new AddTemplateAction()));
		deleteButton = ButtonFactory.createPreferenceButton().withAction(new DeleteTemplateAction());
		// Delete starts disabled because nothing is selected yet, and the list selection listener
		// enables it later.
		deleteButton.setEnabled(false);
		toolBar.add(deleteButton);
		toolBar.add(ButtonFactory.createPreferenceButton().withAction(new RestoreTemplatesAction()));

		return toolBar;
	}

	private Component buildTemplateDetails() {
		textArea = new JUndoableTextArea();
		textArea.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
		textArea.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
		textArea.setEnabled(false);
		textArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {

			@Override
			public void update(Document document) {
				// This runs on every insert and remove, including the intermediate empty state
				// while setText replaces the text, and each run rewrites the whole selected
				// template.
				StaticCodeTemplate selectedValue = (StaticCodeTemplate) templateList.getSelectedValue();
				if (selectedValue != null) {
					String text = getText(document);
					// Only the first '|' splits the text, so "a|b|c" becomes before "a" and after
					// "b|c".
					int ix = text.indexOf('|');
					if (ix == -1) {
						selectedValue.setBeforeCaretText(text);
						selectedValue.setAfterCaretText("");
					} else {
						selectedValue.setBeforeCaretText(text.substring(0, ix));
						// For "abc|", ix is 3 and length - 1 is 3, so the after-caret text is set
						// to empty instead of calling substring at the end.
						if (ix < text.length() - 1) {
							selectedValue.setAfterCaretText(text.substring(ix + 1));
						} else {
							selectedValue.setAfterCaretText("");
						}
					}
				}

			}
		});
		CommonJScrollPane scroll = new CommonJScrollPane(textArea);
		scroll.setBackground(PreferenceStyle.MAIN_PANEL_BACKGROUND);
		return UISupport.addTitledBorder(scroll, "Template code");

	}

	@Override
	public void getFormValues(Settings settings) {
		StringToStringMap map = new StringToStringMap();
		// Only static templates are saved, and any other kind in the manager is skipped.
		for (CodeTemplate codeTemplate : RSyntaxTextArea.getCodeTemplateManager().getTemplates()) {
			if (codeTemplate instanceof StaticCodeTemplate) {
				StaticCodeTemplate st = (StaticCodeTemplate) codeTemplate;
				// The '|' is always written, even when the after-text is empty, so "foo" is saved
				// as "foo|".
				String value = st.getBeforeCaretText() + "|" + st.getAfterCaretText();
				// The regex matches each newline and the replacement "\\\\n" yields a literal
				// backslash followed by 'n', so "a" newline "b" becomes the six characters a\nb
				// and each value fits on one line.
				value = value.replaceAll("\n", "\\\\n");
				map.put(st.getID(), value);
			}
		}
		// The whole map is stored as one XML string under a single settings key, keyed by template
		// ID, so a later template with the same ID overwrites an earlier one.
		settings.setString("CodeTemplates", map.toXml());

	}

	@Override
	public String getTitle() {
		return MESSAGES.get("CodeTemplatesPrefs.Preferences.CodeTemplatesSetting");
	}

	@Override
	public String getGroup() {
		return "Testing";
	}

	@Override
	public StringToStringMap getValues(Settings settings) {
		return null;
	}

	@Override
	public void setFormValues(Settings settings) {
		DefaultListModel model = new DefaultListModel();
		// The list model holds the manager's own template objects, so edits made through the text
		// area change those objects directly.
		for (CodeTemplate codeTemplate : RSyntaxTextArea.getCodeTemplateManager().getTemplates()) {
			model.addElement(codeTemplate);
		}
		templateList.setModel(model);
	}

	@Override
	public void storeValues(StringToStringMap values, Settings settings) {

	}

	private class AddTemplateAction extends AbstractAction {
		private AddTemplateAction() {
			super("Add");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String id = UISupport.prompt("Specify identifier of template", "Add Template", "");
			// A null id means the prompt was cancelled, but an empty id is accepted and creates a
			// template with an empty ID.
			if (id == null) {
				return;
			}

			// The new template starts with empty before- and after-caret text and is selected at
			// once, so the text area is ready to edit.
			StaticCodeTemplate codeTemplate = new StaticCodeTemplate(id, "", "");
			RSyntaxTextArea.getCodeTemplateManager().addTemplate(codeTemplate);
			((DefaultListModel) templateList.getModel()).addElement(codeTemplate);
			templateList.setSelectedValue(codeTemplate, true);
		}
	}

	private class RestoreTemplatesAction extends AbstractAction {
		private RestoreTemplatesAction() {
			super("Restore");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			CodeTemplateManager ctm = RSyntaxTextArea.getCodeTemplateManager();
			// null means the user cancelled the dialog
			Boolean clear = false;
			// With no existing templates there is nothing to remove, so no prompt appears and
			// clear stays false.
			if (ctm.getTemplates().length != 0) {
				clear = UISupport.confirmOrCancel("Remove existing templates?", "Restore Code Templates");
			}
			if (clear == null) {
				return;
			}

			SoapUIProCore.getInstance().resetCodeTemplates(ApplicationEnvironment.getSettings(), clear, true);
			// The list is reloaded from the manager because the reset replaces its templates and
			// the old model would be stale.
			setFormValues(ApplicationEnvironment.getSettings());

		}
	}

	private class DeleteTemplateAction extends AbstractAction {
		private DeleteTemplateAction() {
			super("Delete");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			CodeTemplate codeTemplate = (CodeTemplate) templateList.getSelectedValue();
			if (codeTemplate != null) {
				if (UISupport.confirm("Remove selected Template", "Remove Template")) {
					DefaultListModel model = (DefaultListModel) templateList.getModel();
					model.removeElement(codeTemplate);
					// The list model, minus the deleted entry, becomes the manager's complete
					// template set, so any template not in the model is dropped from the manager
					// too.
					CodeTemplate[] templates = new CodeTemplate[model.getSize()];
					model.copyInto(templates);
					RSyntaxTextArea.getCodeTemplateManager().replaceTemplates(templates);
				}
			}

		}
	}
}

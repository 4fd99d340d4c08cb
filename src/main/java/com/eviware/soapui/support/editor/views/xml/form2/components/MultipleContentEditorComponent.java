/*
 * Edits a list of simple values stored in a MultipleContentEditorParticle. It uses a JList whose
 * model reads straight from the particle, and a toolbar with Add, Edit and Delete. Add and Edit
 * get the new value from editMultiValue, which picks the kind of dialog from the particle's schema
 * type and options. The Swing parts are built lazily on the first getComponent call. setEnabled
 * relies on that call having happened already, because it uses the built component.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.impl.wsdl.support.xsd.SchemaUtils;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.model.MultipleContentEditorParticle;
import com.eviware.soapui.support.listener.MouseResizeListener;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.xmlbeans.SchemaType;

public class MultipleContentEditorComponent extends AbstractContentEditorComponent<MultipleContentEditorParticle> {

	public static final MessageSupport messages = MessageSupport.getMessages(MultipleContentEditorComponent.class);
	private JComponent component;
	private JButton addButton;
	private JButton editButton;
	private JButton deleteButton;
	private JList list;
	private MultipleContentEditorListModel listModel;
	private CommonJScrollPane scrollPane;

	public MultipleContentEditorComponent(MultipleContentEditorParticle particle, FormEditorComponent parent,
			EditorComponentFactory factory) {
		super(particle, parent, factory);
	}

	@Override
	public JComponent getComponent() {
		// Built once. After this, component refers to the documentation wrapper, so later
		// setEnabled calls act on the wrapper and not on the inner panel.
		if (component == null) {
			initMultiEditorComponent();
			setComponentBorder(component.getBorder());
			component.setEnabled(false);
			component = createDocumentationWrapper(getParticle().getDescription(), component);
			component.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
			// Dragging on the wrapper resizes the scroll pane, which lets the user make the list
			// taller.
			MouseResizeListener listener = new MouseResizeListener(scrollPane, component, false);
			component.addMouseListener(listener);
			component.addMouseMotionListener(listener);
		}

		return component;
	}

	@Override
	public void setEnabled(boolean enabled) {
		component.setEnabled(enabled);
	}

	private void initMultiEditorComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
		panel.setOpaque(true);

		listModel = new MultipleContentEditorListModel();
		list = new JList(listModel);
		list.setFont(UISupport.getTextFieldFont());
		scrollPane = new CommonJScrollPane(list);
		// The vertical scrollbar is always shown, and the preferred size of 300 by 60 pixels keeps
		// the list short until the user resizes it.
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setPreferredSize(new Dimension(300, 60));
		panel.add(scrollPane, BorderLayout.CENTER);

		JXToolBar toolbar = UISupport.createToolbar();

		addButton = new JButton(new AddElementAction());
		toolbar.addFixed(addButton);
		toolbar.addRelatedGap();
		editButton = new JButton(new EditElementAction());
		toolbar.addFixed(editButton);
		toolbar.addRelatedGap();
		deleteButton = new JButton(new DeleteElementAction());
		toolbar.addFixed(deleteButton);

		toolbar.setPreferredSize(new Dimension(20, 20));
		panel.add(toolbar, BorderLayout.PAGE_START);

		// Edit and Delete follow the selection: both are enabled only while a row is selected
		// (index is not -1).
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				editButton.setEnabled(list.getSelectedIndex() != -1);
				deleteButton.setEnabled(list.getSelectedIndex() != -1);
			}
		});

		component = panel;
	}

	@Override
	public ContentEditor getEditorComponent() {
		// This component has no single content editor; its values are edited through dialogs
		// instead.
		return null;
	}

	@Override
	public boolean hasData() {
		// True as soon as the particle holds at least one value.
		if (getParticle().getValueCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null when no value is chosen, for example when no file is picked; the callers then
	 * store nothing.
	 */
	private String editMultiValue(String value, String title) {
		String[] enumerationValues = getParticle().getOptions();
		SchemaType schemaType = getParticle().getSchemaType();
		// Dialog choice, checked in order: no schema type gives free text, enumeration options
		// give a pick list, xs:boolean gives true/false, a binary type gives a file dialog, and
		// anything else gives free text.
		if (schemaType == null) {
			value = UISupport.prompt(messages.get("MultipleContentEditorComponent.dialog.EnterValue"), title, value,
					UISupport.getTextFieldFont());
		} else {
			if (enumerationValues.length > 0) {
				value = (String) UISupport.prompt("Select value", title, enumerationValues, value);
			} else if (BOOLEAN_QNAME.equals(getParticle().getSchemaType().getName())) {
				value = (String) UISupport.prompt("Select value", title, new String[] { "true", "false" },
						value);
			} else if (SchemaUtils.isBinaryType(getParticle().getSchemaType())) {
				File file = UISupport.getFileDialogs().open(null, "Select File", null, null, value);
				// For binary types, the value stored is the absolute path of the chosen file.
				value = file == null ? null : file.getAbsolutePath();
			} else {
				value = UISupport.prompt(messages.get("MultipleContentEditorComponent.dialog.EnterValue"), title, value,
						UISupport.getTextFieldFont());
			}
		}
		return value;
	}

	public class DeleteElementAction extends AbstractAction {
		public DeleteElementAction() {
			super("Delete");
		}

		public void actionPerformed(ActionEvent e) {
			int index = list.getSelectedIndex();
			if (index != -1) {
				if (UISupport.confirm("Delete selected value?", "Delete")) {
					listModel.removeValueAt(index);
					// After a delete, Add is enabled again once the size is below maxValues; for
					// example, with maxValues 3, going from 3 values to 2 enables it.
					addButton.setEnabled(((listModel.getSize() < getParticle().getMaxValues())));
				}
			}
		}
	}

	public class EditElementAction extends AbstractAction {
		public EditElementAction() {
			super("Edit");
		}

		public void actionPerformed(ActionEvent e) {
			int ix = list.getSelectedIndex();
			if (ix == -1) {
				return;
			}

			String value = (String) listModel.getElementAt(ix);
			value = editMultiValue(value, "Edit");
			if (value != null) {
				listModel.setValueAt(value, ix);
			}
		}
	}

	public class AddElementAction extends AbstractAction {
		public AddElementAction() {
			super("Add");
		}

		public void actionPerformed(ActionEvent e) {
			String value = editMultiValue("", "Add");
			if (value != null) {
				listModel.addValue(value);
			}
			// This runs even when the prompt was cancelled, so Add turns off as soon as the list
			// reaches maxValues.
			addButton.setEnabled(((listModel.getSize() < getParticle().getMaxValues())));
		}
	}

	/**
	 * Keeps no values of its own: every call reads the particle, so the list always shows the
	 * particle's current values.
	 */
	private class MultipleContentEditorListModel extends AbstractListModel {
		@Override
		public int getSize() {
			return getParticle().getValueCount();
		}

		@Override
		public Object getElementAt(int index) {
			return getParticle().getValueAt(index);
		}

		public void addValue(String value) {
			getParticle().addValue(value);
			// The whole range is reported as changed, so the JList repaints every row.
			fireContentsChanged(this, 0, getSize());
		}

		public void setValueAt(String value, int ix) {
			getParticle().setValueAt(ix, value);
			fireContentsChanged(this, 0, getSize());
		}

		public void removeValueAt(int index) {
			getParticle().removeValueAt(index);
			// The removed row is reported first, then the rest as changed, because every later
			// index has moved down by one.
			fireIntervalRemoved(this, index, index);
			fireContentsChanged(this, 0, getSize());
		}
	}
}

/*
 * Aggregates rows into one property of the owning data sink step. The prefix, content and suffix
 * templates are kept as config elements and edited in a lazily built form, and each edit writes
 * the config back. At run time, prepare resets the target property to the expanded prefix plus
 * suffix and starts an empty buffer. Each row-level save then expands the content against the
 * row's values, appends it to the buffer and rewrites the target as prefix, buffer and suffix. A
 * nested combo box model lists the step's properties and tracks renames of the chosen target.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.Document;

public class PropertyDataSink extends AbstractDataSink {
	private static final String PREFIX_FIELD = "Prefix";
	private static final String CONTENT_FILED = "Content";
	private static final String SUFFIX_FIELD = "Suffix";
	private static final String PROPERTY_FIELD = "Result Property";

	public final static String TYPE = "Property";

	private static final String PREFIX_ELEMENT = "prefix";
	private static final String CONTENT_ELEMENT = "content";
	private static final String SUFFIX_ELEMENT = "suffix";
	private static final String PROPERTY_ELEMENT = "property";

	/**
	 * These hold property expansion templates: load reads them, the text areas' document listeners
	 * keep them in step with the form, and save writes them out.
	 */
	private String prefix;
	private String content;
	private String suffix;

	private JPanel panel;
	private SimpleForm form;

	/**
	 * Holds the expanded content of every row saved in the current run; prepare creates it, so
	 * prepare has to run before the row-level save.
	 */
	private Writer out;
	private JUndoableTextArea prefixArea;
	private JUndoableTextArea contentArea;
	private JUndoableTextArea suffixArea;

	private JComboBox targetCombo;
	/**
	 * Name of the step property that receives the aggregate; it is empty when nothing is
	 * configured, because load defaults it to "".
	 */
	private String targetProperty;

	private PropertyComboBoxModel propertyComboBoxModel;

	public PropertyDataSink() {
		super("Property", "Saves property values to an aggregate property");
	}

	@Override
	protected void load(XmlObjectConfigurationReader reader) {
		// Missing elements fall back to "", so the concatenations in prepare and save get no null
		// from loaded config.
		prefix = reader.readString(PREFIX_ELEMENT, "");
		content = reader.readString(CONTENT_ELEMENT, "");
		suffix = reader.readString(SUFFIX_ELEMENT, "");

		targetProperty = reader.readString(PROPERTY_ELEMENT, "");
	}

	@Override
	protected void save(XmlObjectConfigurationBuilder builder) {
		builder.add(PREFIX_ELEMENT, prefix);
		builder.add(CONTENT_ELEMENT, content);
		builder.add(SUFFIX_ELEMENT, suffix);
		builder.add(PROPERTY_ELEMENT, targetProperty);
	}

	@Override
	public void beforeSave() {
		super.beforeSave();
		// Clears the target's value before the step is saved, so the last run's aggregate is not
		// stored with it.
		getDataSinkStep().setPropertyValue(targetProperty, "");
	}

	@Override
	public JComponent getComponent() {
		// The form is built once and reused; the listener registered below is what release
		// removes, and it is only registered here.
		if (panel == null) {
			panel = new JPanel(new BorderLayout());
			form = new SimpleForm();
			form.addSpace(5);
			propertyComboBoxModel = new PropertyComboBoxModel();
			// Lets the model refresh the combo when the step's properties are added, removed,
			// renamed or moved.
			getDataSinkStep().addTestPropertyListener(propertyComboBoxModel);

			targetCombo = new JComboBox(propertyComboBoxModel);
			targetCombo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Each selection change is persisted at once through saveConfig.
					targetProperty = (String) targetCombo.getSelectedItem();
					saveConfig();
				}
			});

			form.append(PROPERTY_FIELD, targetCombo);

			prefixArea = new JUndoableTextArea(120, 10);
			PropertyExpansionUI.addGetDataMenuItem(prefixArea, getDataSinkStep());
			prefixArea.setText(prefix);
			CommonJScrollPane scrollPane = new CommonJScrollPane(prefixArea);
			scrollPane.setPreferredSize(new Dimension(400, 80));
			form.append(PREFIX_FIELD, scrollPane);

			// The listener is registered after setText, so filling in the loaded prefix does not
			// call saveConfig; from then on every edit copies the text into prefix and saves.
			prefixArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {

				@Override
				public void update(Document document) {
					prefix = prefixArea.getText();
					saveConfig();
				}
			});

			contentArea = new JUndoableTextArea(120, 10);
			PropertyExpansionUI.addGetDataMenuItem(contentArea, getDataSinkStep());
			contentArea.setText(content);
			scrollPane = new CommonJScrollPane(contentArea);
			scrollPane.setPreferredSize(new Dimension(400, 120));
			form.append(CONTENT_FILED, scrollPane);

			contentArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {

				@Override
				public void update(Document document) {
					content = contentArea.getText();
					saveConfig();
				}
			});

			suffixArea = new JUndoableTextArea(120, 10);
			PropertyExpansionUI.addGetDataMenuItem(suffixArea, getDataSinkStep());
			suffixArea.setText(suffix);
			scrollPane = new CommonJScrollPane(suffixArea);
			scrollPane.setPreferredSize(new Dimension(400, 80));
			form.append(SUFFIX_FIELD, scrollPane);

			suffixArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {

				@Override
				public void update(Document document) {
					suffix = suffixArea.getText();
					saveConfig();
				}
			});

			panel.add(new CommonJScrollPane(form.getPanel()));
		}

		return panel;
	}

	@Override
	public void release() {
		super.release();

		// The model only exists if getComponent ran, so the listener is removed only in that case.
		if (propertyComboBoxModel != null)
			getDataSinkStep().removeTestPropertyListener(propertyComboBoxModel);
	}

	@Override
	public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
		// A fresh buffer per run keeps rows from an earlier run out of the aggregate.
		out = new StringWriter();
		// Before any row is saved, the target holds just the expanded wrapper; for example, prefix
		// "<rows>" and suffix "</rows>" give "<rows></rows>".
		String str = prefix + suffix;
		String value = PropertyExpander.expandProperties(context, str);
		getDataSinkStep().setPropertyValue(targetProperty, value);
	}

	@Override
	public boolean save(TestCaseRunner testRunner, TestCaseRunContext context, StringToStringMap properties)
			throws Exception {
		String[] propertyNames = getDataSinkStep().getPropertyNames();

		// apply propertyexpansions to the contens written
		DefaultPropertyExpansionContext ctxt = new DefaultPropertyExpansionContext(getDataSinkStep());
		ctxt.setProperties(context);

		// Puts this row's value under each step property name in the step-based context, so
		// expansions in content resolve against the row's data.
		for (String name : propertyNames) {
			ctxt.setProperty(name, properties.get(name));
		}

		// The buffer keeps growing across calls, with one expanded content block per row.
		out.write(PropertyExpander.expandProperties(ctxt, content));

		// The whole aggregate is rebuilt on every row and expanded once more against the run
		// context. For example, prefix "<a>", content "<r>${x}</r>" and suffix "</a>" with rows
		// x=1 then x=2 leave "<a><r>1</r><r>2</r></a>" after the second save.
		String str = prefix + out.toString() + suffix;
		String value = PropertyExpander.expandProperties(context, str);
		getDataSinkStep().setPropertyValue(targetProperty, value);

		return true;
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions() {
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		// The names match the getters below, with one extraction per template field.
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "prefix"));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "content"));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "suffix"));
		return result.toArray(new PropertyExpansion[result.size()]);
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		// With the form open, setting the text fires the area's document listener, which updates
		// the field and saves; otherwise the field is set and saved directly, so each branch saves
		// once.
		if (prefixArea != null) {
			prefixArea.setText(prefix);
		} else {
			this.prefix = prefix;
			saveConfig();
		}

	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		if (contentArea != null) {
			contentArea.setText(content);
		} else {
			this.content = content;
			saveConfig();
		}

	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		if (suffixArea != null) {
			suffixArea.setText(suffix);
		} else {
			this.suffix = suffix;
			saveConfig();
		}

	}

	/**
	 * Backed directly by the step: the entries are the step's current properties by index and the
	 * selection is targetProperty itself, so choosing an entry changes the configuration.
	 */
	private class PropertyComboBoxModel extends AbstractListModel implements ComboBoxModel, TestPropertyListener {
		public Object getSelectedItem() {
			return targetProperty;
		}

		public void setSelectedItem(Object anItem) {
			targetProperty = (String) anItem;
			saveConfig();
		}

		public Object getElementAt(int index) {
			return getDataSinkStep().getPropertyAt(index).getName();
		}

		public int getSize() {
			return getDataSinkStep().getPropertyCount();
		}

		public void propertyAdded(String name) {
			// Announces the new entry at the last index, which relies on the step appending added
			// properties.
			fireIntervalAdded(this, getSize() - 1, getSize() - 1);
		}

		public void propertyRemoved(String name) {
			// When this fires the step has already shrunk, so getSize() is the old last index; all
			// remaining entries are then marked changed, since the removed one may have been in
			// the middle.
			fireIntervalRemoved(this, getSize(), getSize());
			fireContentsChanged(this, 0, getSize() - 1);
		}

		public void propertyRenamed(String oldName, String newName) {
			// Keeps the selection on the same property after a rename and saves the new name.
			if (oldName.equals(targetProperty)) {
				targetProperty = newName;
				saveConfig();
			}

			fireContentsChanged(this, 0, getSize() - 1);
		}

		/**
		 * The combo shows names only, so value changes need no event.
		 */
		public void propertyValueChanged(String name, String oldValue, String newValue) {
		}

		public void propertyMoved(String name, int oldIndex, int newIndex) {
			fireContentsChanged(this, 0, getSize() - 1);
		}
	}

	@Override
	public void addExternalDependency(List<ExternalDependency> dependencies) {

		// no dependencies for this data sink
	}
}

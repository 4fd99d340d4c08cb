/*
 * Holds the report XML templates of one model item, each an XmlTemplate over one entry of a shared
 * XmlTemplatesConfig array. The templates sit in a list, whose order is meant to match the config
 * array, and in a map keyed by the upper-cased name, so lookups ignore case. The holder registers
 * itself as a listener, and its propertyRenamed callback rekeys the map after a rename. The Map
 * methods are built over these same structures.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.XmlTemplatesConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmlTemplateHolder implements MutableTestPropertyHolder,
		Map<String, TestProperty>, TestPropertyListener {
	private XmlTemplatesConfig config;
	private List<XmlTemplate> xmlTemplates = new ArrayList<XmlTemplate>();
	private Map<String, XmlTemplate> xmlTemplateMap = new HashMap<String, XmlTemplate>();
	private Set<TestPropertyListener> listeners = new HashSet<TestPropertyListener>();
	private ModelItem modelItem;
	private String propertiesLabel = "Xml Templates";
	private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager
			.getInstance();

	/**
	 * Loads the project's templates from the report manager without firing events, then registers
	 * itself so that renames reach propertyRenamed.
	 */
	public XmlTemplateHolder(ModelItem modelItem, XmlTemplatesConfig config) {
		this.modelItem = modelItem;
		this.config = config;
		populate();
		this.addTestPropertyListener(this);

	}

	public void populate() {
		for (XmlTemplatesTypeConfig propertyConfig : reportManager.getTemplateListForProject(modelItem)) {
			this.addProperty(propertyConfig, false);
		}
	}

	public XmlTemplateHolder() {
	}

	/**
	 * Appends to the list and stores the template under its upper-cased name. If another
	 * template's name differs only in case, the new one replaces it in the map while the list
	 * keeps both. propertyAdded is fired only when notify is true.
	 */
	protected XmlTemplate addProperty(XmlTemplatesTypeConfig propertyConfig,
			boolean notify) {

		XmlTemplate xmlTemplate = new XmlTemplate(propertyConfig);
		xmlTemplates.add(xmlTemplate);
		xmlTemplateMap.put(xmlTemplate.getName().toUpperCase(), xmlTemplate);
		if (notify)
			firePropertyAdded(xmlTemplate.getName());

		return xmlTemplate;
	}

	/**
	 * This and the other fire methods loop over an array copy of the listener set, so a listener
	 * may add or remove listeners during its callback without a ConcurrentModificationException.
	 * The set gives no call order.
	 */
	private void firePropertyAdded(String name) {
		for (TestPropertyListener listener : listeners
				.toArray(new TestPropertyListener[listeners.size()])) {
			listener.propertyAdded(name);
		}
	}

	private void firePropertyRemoved(String name) {
		for (TestPropertyListener listener : listeners
				.toArray(new TestPropertyListener[listeners.size()])) {
			listener.propertyRemoved(name);
		}
	}

	private void firePropertyMoved(String name, int oldIndex, int newIndex) {
		for (TestPropertyListener listener : listeners
				.toArray(new TestPropertyListener[listeners.size()])) {
			listener.propertyMoved(name, oldIndex, newIndex);
		}
	}

	private void firePropertyRenamed(String oldName, String newName) {
		for (TestPropertyListener listener : listeners
				.toArray(new TestPropertyListener[listeners.size()])) {
			listener.propertyRenamed(oldName, newName);
		}
	}

	private void firePropertyValueChanged(String name, String oldValue,
			String newValue) {
		for (TestPropertyListener listener : listeners
				.toArray(new TestPropertyListener[listeners.size()])) {
			listener.propertyValueChanged(name, oldValue, newValue);
		}
	}

	/**
	 * Appends a fresh entry holding only the name to the config array, keeping list and array
	 * indexes in step, then wraps it and announces it. No check is made for an existing name.
	 */
	public TestProperty addProperty(String name) {
		XmlTemplatesTypeConfig xmlConfig = config.addNewTemplates();
		xmlConfig.addNewProperty();
		xmlConfig.getProperty().setName(name);
		return addProperty(xmlConfig, true);
	}

	/**
	 * Moves one template in both the list and the config array. For example, with A, B, C, moving
	 * C (index 2) to 0 turns the list into C, A, B, removes config entry 2 and inserts a new entry
	 * at 0. A target at or past the end appends instead, and a negative target becomes 0.
	 */
	public void moveProperty(String propertyName, int targetIndex) {
		XmlTemplate xmlTemplate = getProperty(propertyName);
		int ix = xmlTemplates.indexOf(xmlTemplate);
		if (ix == targetIndex)
			return;

		if (targetIndex < 0)
			targetIndex = 0;

		// The entry is copied because the old config entry is removed and a fresh one is rebuilt
		// from the copy.
		String value = xmlTemplate.getValue();
		XmlTemplatesTypeConfig savedConfig = (XmlTemplatesTypeConfig) config.getTemplatesArray(ix).copy();

		config.removeTemplates(ix);
		XmlTemplatesTypeConfig xmlConfig = null;

		if (targetIndex < xmlTemplates.size()) {
			xmlTemplates.add(targetIndex, xmlTemplates.remove(ix));
			xmlConfig = config.insertNewTemplates(targetIndex);
		} else {
			xmlTemplates.add(xmlTemplates.remove(ix));
			xmlConfig = config.addNewTemplates();
		}
		xmlConfig.addNewProperty();
		xmlConfig.getProperty().setName(propertyName);
		xmlConfig.getProperty().setValue(value);
		// XmlObject.set replaces the new entry's content with the saved copy, so the entry ends
		// with its original name, value, scope and path.
		xmlConfig.set(savedConfig);

		// The moved entry is a new XMLBeans object, so every template is pointed again at the
		// array entry at its own index.
		resetPropertiesConfig(config);

		// Only the index reported to listeners is clamped here, to the list size.
		if (targetIndex > xmlTemplates.size())
			targetIndex = xmlTemplates.size();

		firePropertyMoved(propertyName, ix, targetIndex);
	}

	/**
	 * Looks the template up without regard to case, drops it from the map and the list, fires
	 * propertyRemoved, and only then deletes its config entry. An unknown name returns null with
	 * no event.
	 */
	public TestProperty removeProperty(String propertyName) {
		TestProperty property = getProperty(propertyName);
		if (property != null) {
			int ix = xmlTemplates.indexOf(property);
			xmlTemplateMap.remove(propertyName.toUpperCase());
			xmlTemplates.remove(ix);

			firePropertyRemoved(propertyName);
			removeProperty(property);

			return property;
		} else
			return null;
	}

	/**
	 * Deletes the first config entry whose property name equals the template's name exactly,
	 * including case.
	 */
	private void removeProperty(TestProperty property) {
		for (int cnt = 0; cnt < config.getTemplatesList().size(); cnt++)
			if (property.getName().equals(
					config.getTemplatesList().get(cnt).getProperty().getName())) {
				config.removeTemplates(cnt);
				break;
			}
	}

	/**
	 * Refuses when newName already resolves to a template, compared without regard to case, so
	 * renaming "a" to "A" returns false because both names find the same template. The template
	 * writes the new name into its own entry, and the event then lets propertyRenamed rekey the
	 * map.
	 */
	public boolean renameProperty(String name, String newName) {
		if (getProperty(newName) != null)
			return false;

		XmlTemplate xmlTemplate = getProperty(name);
		if (xmlTemplate == null)
			return false;

		xmlTemplate.setName(newName);
		firePropertyRenamed(name, newName);

		return true;
	}

	public void addTestPropertyListener(TestPropertyListener listener) {
		listeners.add(listener);
	}

	@Override
	public ModelItem getModelItem() {
		return modelItem;
	}

	@Override
	public Map<String, TestProperty> getProperties() {
		Map<String, TestProperty> result = new HashMap<String, TestProperty>();
		for (TestProperty property : xmlTemplateMap.values()) {
			result.put(property.getName(), property);
		}

		return result;
	}

	@Override
	public String getPropertiesLabel() {
		return propertiesLabel;
	}

	@Override
	public XmlTemplate getProperty(String name) {
		return xmlTemplateMap.get(name.toUpperCase());
	}

	public TestProperty getPropertyAt(int index) {
		return xmlTemplates.get(index);
	}

	public int getPropertyCount() {
		return xmlTemplates.size();
	}

	@Override
	public String[] getPropertyNames() {
		String[] result = new String[xmlTemplates.size()];
		for (int c = 0; c < xmlTemplates.size(); c++)
			result[c] = xmlTemplates.get(c).getName();
		return result;
	}

	public String getPropertyValue(String name) {
		TestProperty property = getProperty(name);
		return property == null ? null : property.getValue();
	}

	public boolean hasProperty(String name) {
		return xmlTemplateMap.containsKey(name.toUpperCase());
	}

	public void removeTestPropertyListener(TestPropertyListener listener) {
		listeners.remove(listener);
	}

	/**
	 * An unknown name, compared without regard to case, creates a template through
	 * addProperty(String), so propertyAdded fires before the value is set.
	 */
	public void setPropertyValue(String name, String value) {
		XmlTemplate xmlTemplate = getProperty(name);
		if (xmlTemplate != null) {
			xmlTemplate.setValue(value);
		} else
			addProperty(name).setValue(value);
	}

	// Map item methods

	public void clear() {
		// Removes the first template until none remain, firing propertyRemoved and deleting its
		// config entry each time.
		while (size() > 0)
			removeProperty(getPropertyAt(0).getName());
	}

	public boolean containsKey(Object key) {
		return hasProperty((String) key);
	}

	/**
	 * XmlTemplate does not override equals, so this matches only the same template instance.
	 */
	public boolean containsValue(Object value) {
		return xmlTemplateMap.containsValue(value);
	}

	/**
	 * Builds a new set of read-only entries on each call, and changes to that set do not reach the
	 * holder.
	 */
	public Set<Map.Entry<String, TestProperty>> entrySet() {
		HashSet<Map.Entry<String, TestProperty>> result = new HashSet<Map.Entry<String, TestProperty>>();
		for (TestProperty p : xmlTemplateMap.values())
			result.add(new HashMapEntry<String, TestProperty>(p.getName(), p));

		return result;
	}

	public TestProperty get(Object key) {
		return getProperty((String) key);
	}

	public boolean isEmpty() {
		return xmlTemplateMap.isEmpty();
	}

	public Set<String> keySet() {
		return new HashSet<String>(Arrays.asList(getPropertyNames()));
	}

	/**
	 * Creates a new template under key and copies only the value of the given property. The result
	 * is the new template.
	 */
	public TestProperty put(String key, TestProperty value) {
		TestProperty result = addProperty(key);
		result.setValue(value.getValue());
		return result;
	}

	/**
	 * Names each new template after the value's own name, not after the map key.
	 */
	public void putAll(Map<? extends String, ? extends TestProperty> m) {
		for (TestProperty p : m.values()) {
			addProperty(p.getName()).setValue(p.getValue());
		}
	}

	public TestProperty remove(Object key) {
		return removeProperty((String) key);
	}

	public int size() {
		return xmlTemplateMap.size();
	}

	public Collection<TestProperty> values() {
		ArrayList<TestProperty> result = new ArrayList<TestProperty>();
		result.addAll(xmlTemplateMap.values());

		return result;
	}

	/**
	 * Adopts the config and points template c at array entry c. The list and the array must
	 * therefore hold the same templates in the same order, with the list at least as long as the
	 * array.
	 */
	public void resetPropertiesConfig(XmlTemplatesConfig config) {
		this.config = config;
		for (int c = 0; c < config.sizeOfTemplatesArray(); c++) {
			xmlTemplates.get(c).setConfig(config.getTemplatesArray(c));
		}
	}

	/**
	 * A Map.Entry whose setValue throws, so entries from entrySet cannot change a template.
	 */
	private static class HashMapEntry<K, V> implements Map.Entry<K, V> {
		private K key;
		private V value;

		public HashMapEntry(K key, V value) {
			this.key = key;
			this.value = value;
		}

		public K getKey() {
			return key;
		}

		public V getValue() {
			return value;
		}

		public V setValue(V value) {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Returns -1 when the template is not in the list.
	 */
	public int getIndex(XmlTemplateInterface xmlTmp) {
		return xmlTemplates.indexOf(xmlTmp);
	}

	@Override
	public void propertyAdded(String name) {
	}

	@Override
	public void propertyMoved(String name, int oldIndex, int newIndex) {
	}

	@Override
	public void propertyRemoved(String name) {
	}

	/**
	 * Runs through firePropertyRenamed after renameProperty has renamed the template. The map
	 * entry moves from the old upper-cased key to the new one, and any config entry whose property
	 * name still equals oldName exactly is renamed as well.
	 */
	@Override
	public void propertyRenamed(String oldName, String newName) {
		XmlTemplate template = getProperty(oldName);
		xmlTemplateMap.remove(oldName.toUpperCase());
		xmlTemplateMap.put(newName.toUpperCase(), template);
		for(XmlTemplatesTypeConfig templateConfig : config.getTemplatesList()) {
			if( templateConfig.getProperty().getName().equals(oldName) ) {
				templateConfig.getProperty().setName(newName);
			}
		}
	}

	@Override
	public void propertyValueChanged(String name, String oldValue,
			String newValue) {
	}

	@Override
	public List<TestProperty> getPropertyList() {
		List<TestProperty> result = new ArrayList<TestProperty>();
		for ( XmlTemplate template : xmlTemplates ) {
			result.add(template);
		}
		return result;
	}
}

/*
 * Mirrors a REST request's parameters as a list of metadata parameters (name, type, value and
 * encoding flag) and keeps that list, the request's stored config and its live parameter holder in
 * step. At construction it reads the list from the request config, then replaces the request's
 * method parameters with a new overlay that holds style-matching resource and method parameters
 * plus custom ones. Changes come in through the public mutators or through the property and change
 * listener callbacks. Most paths end by rewriting the config through updateConfig and firing an
 * update event on the model item, and release undoes the listener registrations.
 */
package com.eviware.soapui.impl.multiconfiguration.rest;

import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestParameterConfig;
import com.eviware.soapui.config.RestParametersConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.config.StringToStringMapConfig;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestMetadataTableModel;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.support.OverlayRestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.RestRequestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.XmlBeansRestParamsTestPropertyHolder;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RestMetadataParametersHolder implements TestPropertyListener, RestMetadataParameterListener, PropertyChangeListener, Releasable {
	private final RestRequest request;
	/**
	 * Ordered metadata parameters, which updateConfig writes back to the config; addNewParameter
	 * treats names as unique keys.
	 */
	private final List<RestMetadataParameter> parameters = new ArrayList<RestMetadataParameter>();
	/**
	 * The request's own parameter holder; its method params are replaced with overlayParams during
	 * construction.
	 */
	private final RestRequestParamsPropertyHolder requestParamsHolder;
	private OverlayRestParamsPropertyHolder overlayParams;
	/**
	 * The method params the request held before the replacement; this holder listens to it for
	 * added, removed and changed properties, and release detaches from it.
	 */
	private OverlayRestParamsPropertyHolder originalOverlayParams;
	//Required for generation of UPDATE_TEST_STEP_UI_METADATA model item property event
	private AbstractModelItem modelItem;
	/**
	 * Name-to-value snapshot taken at the end of construction; propertyValueChanged only acts on
	 * names missing from it.
	 */
	private StringToStringMap values;


	/**
	 * Each existing request param gets this as a change listener first, so propertyChange sees
	 * later style and encoding edits. Parameters must be read from the config before
	 * setNewRequestMethodParams sorts them, and the values snapshot is taken from that same list.
	 */
	public RestMetadataParametersHolder(RestRequest request, AbstractModelItem modelItem) {
		this.request = request;
		this.modelItem = modelItem;
		requestParamsHolder = (RestRequestParamsPropertyHolder) request.getParams();
		for (TestProperty param : request.getParams().getProperties().values()) {
			((RestParamProperty)param).addPropertyChangeListener(this);
		}
		defineInitialParameters();
		setNewRequestMethodParams();
		createDefaultValuesMap();
	}

	private void createDefaultValuesMap() {
		values = new StringToStringMap();
		for (RestMetadataParameter param : parameters) {
			values.put(param.getName(), param.getValue());
		}
	}

	/**
	 * Sorts each metadata parameter into one of three groups. It goes to the resource group if a
	 * resource param has the same name and its style equals the upper-cased type name, otherwise
	 * to the method group if the method matches, otherwise to the custom group. For example, "id"
	 * of type Template matches a resource param "id" with style TEMPLATE; if that param is QUERY,
	 * the method is checked next, and with no match "id" becomes custom. New holders are then
	 * built from only the matched params.
	 */
	private void setNewRequestMethodParams() {
		RestResource restResource = request.getResource();
		// copy() detaches the XML, so this temporary holder does not edit the method's stored
		// parameters.
		RestParametersConfig restParametersConfig =
				(RestParametersConfig)((RestMethodConfig)request.getRestMethod().getConfig()).getParameters().copy();
		XmlBeansRestParamsTestPropertyHolder currentMethodHolder = new XmlBeansRestParamsTestPropertyHolder(request.getRestMethod(), restParametersConfig);

		RestParamsPropertyHolder currentResourceHolder = buildOverlay(restResource);
		List<RestParamProperty> testPropertiesToLoadFromResource = new ArrayList<RestParamProperty>();
		List<RestParamProperty> testPropertiesToLoadFromMethod = new ArrayList<RestParamProperty>();
		List<RestMetadataParameter> customParams = new ArrayList<RestMetadataParameter>();
		for (RestMetadataParameter parameter : parameters) {
			RestParamProperty resProp = currentResourceHolder.getProperty(parameter.getName());
			RestParamProperty methodProp = currentMethodHolder.getProperty(parameter.getName());

			if( resProp != null && currentResourceHolder.get(parameter.getName()).getStyle().toString().equals(parameter.getType().getName().toUpperCase())){
				testPropertiesToLoadFromResource.add(resProp);
			} else {

				if (methodProp != null && currentMethodHolder.get(parameter.getName()).getStyle().toString().equals(parameter.getType().getName().toUpperCase())){
					testPropertiesToLoadFromMethod.add(methodProp);
				} else {
					customParams.add(parameter);
				}
			}

		}
		RestParametersConfig newRestMethodParametersConfig = createApiParameterConfig(testPropertiesToLoadFromMethod);
		RestParametersConfig newRestResourceParametersConfig = createApiParameterConfig(testPropertiesToLoadFromResource);

		XmlBeansRestParamsTestPropertyHolder newMethodHolder = new XmlBeansRestParamsTestPropertyHolder(request.getRestMethod(), newRestMethodParametersConfig);
		XmlBeansRestParamsTestPropertyHolder newResourceHolder = (XmlBeansRestParamsTestPropertyHolder) buildOverlayWithPredefinedParametersConfig(restResource, newRestResourceParametersConfig);

		// The resource holder goes in the first position, the same position buildOverlay uses for
		// the parent holder.
		overlayParams = new OverlayRestParamsPropertyHolder(newResourceHolder, newMethodHolder);
		// The previous method params are kept and listened to before they are replaced, so
		// additions and removals there still reach this holder.
		originalOverlayParams = (OverlayRestParamsPropertyHolder) requestParamsHolder.getMethodParams();
		originalOverlayParams.addTestPropertyListener(this);
		requestParamsHolder.resetMethodParams(overlayParams);
		// Custom params have no resource or method definition, so they are added directly to the
		// new method params with their metadata style, value and encoding flag.
		for (RestMetadataParameter parameter : customParams) {
			RestParamProperty restParamProperty = requestParamsHolder.getMethodParams().addProperty(parameter.getName());
			restParamProperty.setStyle(RestParamsPropertyHolder.ParameterStyle.valueOf(parameter.getType().getName().toUpperCase()));
			restParamProperty.setValue(parameter.getValue());
			restParamProperty.setDisableUrlEncoding(parameter.isEncodingDisabled());
		}


	}

	/**
	 * Builds a standalone parameters config with one entry per property, copying name, value,
	 * encoding flag and style; the style's enum name, such as QUERY, is mapped through the config
	 * enum's string form. An empty list gives a config with no parameters.
	 */
	private RestParametersConfig createApiParameterConfig(List<RestParamProperty> properties) {
		RestParametersConfig newRestResourceParametersConfig = RestParametersConfig.Factory.newInstance();
		for (RestParamProperty prop : properties) {
			RestParameterConfig config = newRestResourceParametersConfig.addNewParameter();
			config.setName(prop.getName());
			config.setValue(prop.getValue());
			config.setDisableUrlEncoding(prop.isDisableUrlEncoding());
			config.setStyle(RestParameterConfig.Style.Enum.forString(prop.getStyle().name()));
		}
		return newRestResourceParametersConfig;
	}

	/**
	 * Recurses up to the root resource. The root gets an XmlBeans holder over a copy of its
	 * config, and each child wraps its parent's result together with its own params in an overlay,
	 * so the result combines params along the whole parent chain.
	 */
	private RestParamsPropertyHolder buildOverlay(RestResource resource) {
		RestParametersConfig resourceParamsConfig =
				(RestParametersConfig)((RestResourceConfig)resource.getConfig()).getParameters().copy();
		RestParamsPropertyHolder result = null;
		if (resource.getParentResource() == null) {
			result = new XmlBeansRestParamsTestPropertyHolder(resource, resourceParamsConfig);
		} else {
			RestParamsPropertyHolder parentPropertyHolder = buildOverlay(resource.getParentResource());
			result = new OverlayRestParamsPropertyHolder(parentPropertyHolder, resource.getParams());
		}
		return result;
	}

	private RestParamsPropertyHolder buildOverlayWithPredefinedParametersConfig(RestResource resource, RestParametersConfig parametersConfig) {
		return new XmlBeansRestParamsTestPropertyHolder(resource, parametersConfig);
	}

	/**
	 * The list stays empty when there is no request or no stored name/value entry. Otherwise
	 * parameters are created from their stored types first, and encoding flags are then applied to
	 * them.
	 */
	private void defineInitialParameters() {
		if (request == null) {
			return;
		}
		StringToStringMapConfig nameValueParams = ((RestRequestConfig)request.getConfig()).getParameters();
		List<StringToStringMapConfig.Entry> nameValueParamsAsList = nameValueParams.getEntryList();
		if (nameValueParamsAsList.size() > 0) {
			defineInitialParamsFromRequestConfig(nameValueParamsAsList);
			setEncodingDisabledOptionForEachParameter(nameValueParamsAsList);
		}
	}

	/**
	 * Each entry's type comes from the stored name-to-type map; without that map no parameters are
	 * created.
	 */
	private void defineInitialParamsFromRequestConfig(List<StringToStringMapConfig.Entry> nameValueParamsAsList) {
		StringToStringMapConfig parameterTypesConfig = ((RestRequestConfig)request.getConfig()).getParametersType();
		if (parameterTypesConfig != null) {
			StringToStringMap parametersTypes = StringToStringMap.fromXml(parameterTypesConfig);
			for (StringToStringMapConfig.Entry entry : nameValueParamsAsList) {
				String name = entry.getKey();
				String value = entry.getValue();
				String typeString = parametersTypes.get(name).toUpperCase();
				createNewRestMetadataParameter(typeString, name, value);
			}
		} else {
			return;
		}
	}

	private void createNewRestMetadataParameter(String typeString, String name, String value) {
		// With a null default, an unrecognised type string yields null and the entry is skipped.
		RestParameterType type = RestParameterType.getFromName(typeString, null);
		if (type == null) {
			return;
		}
		RestMetadataParameter parameter = new RestMetadataParameter(name, type, value);
		parameters.add(parameter);
	}

	/**
	 * A flag is true only for the exact stored string "true"; without the flag map, every
	 * parameter keeps the flag it was created with.
	 */
	private void setEncodingDisabledOptionForEachParameter(List<StringToStringMapConfig.Entry> nameValueParamsAsList) {
		StringToStringMapConfig parameterEncodingDisabledConfig = ((RestRequestConfig)request.getConfig()).getParametersDisablesEncoding();
		if (parameterEncodingDisabledConfig != null) {
			StringToStringMap parameterEncodingDisabled = StringToStringMap.fromXml(parameterEncodingDisabledConfig);
			for (RestMetadataParameter parameter : parameters) {
				for (StringToStringMapConfig.Entry entry : nameValueParamsAsList) {
					if (parameter.getName().equals(entry.getKey())) {
						parameter.setEncodingDisabled(parameterEncodingDisabled.get(entry.getKey()).equals("true"));
					}
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it do not go through
	 * updateConfig.
	 */
	public List<RestMetadataParameter> getParameters() {
		return parameters;
	}

	/**
	 * Acts only if the holder already has the name; the type name is upper-cased to match the
	 * style enum, so "Matrix" becomes MATRIX.
	 */
	public void changeStyle(String name, RestParameterType style) {
		if (requestParamsHolder.hasProperty(name)) {
			RestParamProperty property = requestParamsHolder.getProperty(name);
			property.setStyle(RestParamsPropertyHolder.ParameterStyle.valueOf(style.getName().toUpperCase()));
		}
	}

	public void changeEncodingDisabled(String name, boolean encodingDisabled) {
		if (requestParamsHolder.hasProperty(name)) {
			RestParamProperty property = requestParamsHolder.getProperty(name);
			property.setDisableUrlEncoding(encodingDisabled);
		}
	}

	/**
	 * The index refers to the request holder's properties, not to the parameters list.
	 */
	public TestProperty getParameterAt(int rowIndex) {
		return requestParamsHolder.getPropertyAt(rowIndex);
	}

	private void clearParameters() {
		for (RestMetadataParameter parameter : parameters) {
			parameter.release();
		}

		parameters.clear();
	}

	/**
	 * No event is sent after release, because release sets modelItem to null.
	 */
	private void notifyTestStepAboutParameterChanges() {
		if (modelItem != null) {
			modelItem.notifyPropertyChanged(ProMultiConfigurationTestStep.UPDATE_TEST_STEP_UI_METADATA, null, parameters);
		}
	}

	/**
	 * Replaces the whole list, releasing the previous parameter objects first, then persists and
	 * notifies.
	 */
	public void fireParametersUpdated(List<RestMetadataParameter> updatedParameters) {
		clearParameters();
		parameters.addAll(updatedParameters);
		updateConfig();
		notifyTestStepAboutParameterChanges();
	}

	/**
	 * Rebuilds the stored values, types and encoding flags from scratch, so any name not in the
	 * list is dropped from the config. For example, a HEADER parameter "X-Id" with value "5"
	 * writes X-Id=5, X-Id=Header and X-Id=false, and the request headers are replaced by
	 * header-type entries only.
	 */
	private void updateConfig() {
		RestRequestConfig requestConfig = (RestRequestConfig)request.getConfig();
		StringToStringMap nameValue = new StringToStringMap();
		StringToStringMap nameType = new StringToStringMap();
		StringToStringMap nameEncodingDisabled = new StringToStringMap();
		StringToStringMap headers = new StringToStringMap();

		for (RestMetadataParameter restMetadataParameter : parameters) {
			nameValue.put(restMetadataParameter.getName(), restMetadataParameter.getValue());
			nameType.put(restMetadataParameter.getName(), restMetadataParameter.getType().getName());
			nameEncodingDisabled.put(restMetadataParameter.getName(), restMetadataParameter.isEncodingDisabled() ? "true" : "false");
			if (restMetadataParameter.getType() == RestParameterType.HEADER) {
				headers.put(restMetadataParameter.getName(), restMetadataParameter.getValue());
			}
		}
		request.setRequestHeaders(headers);
		requestConfig.setParameters(nameValue.toXmlConfig());
		requestConfig.setParametersType(nameType.toXmlConfig());
		requestConfig.setParametersDisablesEncoding(nameEncodingDisabled.toXmlConfig());
	}

	/**
	 * Duplicate names are ignored. A new parameter starts with an empty value and encoding
	 * enabled, and a holder property with the matching style is created only if none exists yet.
	 */
	public void addNewParameter(String name, RestParameterType type) {
		for (RestMetadataParameter parameter : parameters) {
			if (parameter.getName().equals(name)) {
				return;
			}
		}
		parameters.add(new RestMetadataParameter(name, type, "", false));
		if (!requestParamsHolder.hasProperty(name)) {
			RestParamProperty prop = requestParamsHolder.addProperty(name);
			prop.setStyle(RestParamsPropertyHolder.ParameterStyle.valueOf(type.getName().toUpperCase()));
		}
		updateConfig();
		notifyTestStepAboutParameterChanges();
	}

	public void removeParameter(String name) {
		removeParameter(name, true);
	}

	/**
	 * With removeParametersValues false, nothing leaves the list or the holder, but the config is
	 * still rewritten and the event fired. If no parameter has the name, remove(null) leaves the
	 * list unchanged.
	 */
	public void removeParameter(String name, boolean removeParametersValues) {
		RestMetadataParameter paramToRemove = null;
		for (RestMetadataParameter parameter : parameters) {
			if (parameter.getName().equals(name)) {
				paramToRemove = parameter;
			}
		}
		if (removeParametersValues) {
			parameters.remove(paramToRemove);
			requestParamsHolder.removeProperty(name);
		}
		updateConfig();
		notifyTestStepAboutParameterChanges();
	}

	/**
	 * Copies the value of the first metadata parameter with this name onto the request's property;
	 * a null or empty name does nothing.
	 */
	private void implementPropertyExpansionRequestChanges(String parameterName) {
		if(StringUtils.isNullOrEmpty(parameterName)){
			return;
		}
		for (RestMetadataParameter restMetadataParameter : parameters) {
			String currentParameterName = restMetadataParameter.getName();
			if(StringUtils.sameString(parameterName, currentParameterName)) {
				 request.setPropertyValue(parameterName, restMetadataParameter.getValue());
				break;
			}
		}
	}

	/**
	 * When given a name, the request property of that name is refreshed from the metadata; callers
	 * that pass null only persist and notify.
	 */
	@Override
	public void dataWasChanged(String oldParameterName) {
		updateConfig();
		implementPropertyExpansionRequestChanges(oldParameterName);
		notifyTestStepAboutParameterChanges();
	}

	public void changePropertyValue(String name, String newValue) {
		requestParamsHolder.setPropertyValue(name, newValue);
	}

	/**
	 * A property added to the original method params becomes a metadata parameter of the default
	 * table type. It also gets this holder as change listener, so its style and encoding edits are
	 * tracked.
	 */
	@Override
	public void propertyAdded(String name) {
		addNewParameter(name, RestMetadataTableModel.DEFAULT_PARAMETER_TYPE);
		originalOverlayParams.getProperty(name).addPropertyChangeListener(this);
		dataWasChanged(null);
	}

	@Override
	public void propertyRemoved(String name) {
		propertyRemoved(name, true);
	}

	/**
	 * The listener is removed only if the request still has a property of that name after removal.
	 */
	public void propertyRemoved(String name, boolean removeParametersValues) {
		removeParameter(name, removeParametersValues);
		RestParamProperty prop = request.getParams().getProperty(name);
		if(prop != null){
			prop.removePropertyChangeListener(this);
		}
		dataWasChanged(null);
	}

	/**
	 * Renames the holder property in place and every metadata parameter with the old name; equal
	 * names return early with no event.
	 */
	@Override
	public void propertyRenamed(String oldName, String newName) {
		if(oldName.equals(newName)){
			return;
		}
		if(requestParamsHolder.hasProperty(oldName)){
			RestParamProperty propToRemove = requestParamsHolder.getProperty(oldName);
			propToRemove.setName(newName);
		}
		for (RestMetadataParameter parameter : parameters) {
			if(parameter.getName().equals(oldName)){
				parameter.setName(newName);
			}
		}
		dataWasChanged(null);
	}

	/**
	 * Unlike propertyRenamed, this neither rewrites the config nor fires an event; it renames
	 * through the method params and then informs the request holder.
	 */
	public void renameProperty(String oldName, String newName) {
		if(requestParamsHolder.hasProperty(oldName)){
			requestParamsHolder.getMethodParams().renameProperty(oldName, newName);

		}
		requestParamsHolder.propertyRenamed(oldName, newName);
		for (RestMetadataParameter parameter : parameters) {
			if(parameter.getName().equals(oldName)){
				parameter.setName(newName);
			}
		}
	}

	/**
	 * Only names absent from the construction snapshot are handled. The first change records the
	 * value, updates the matching parameters and the holder, and persists. Later changes to that
	 * name, and to any name present at construction, are ignored here.
	 */
	@Override
	public void propertyValueChanged(String name, String oldValue, String newValue) {
		if (!values.containsKey(name)) {
			values.put(name, newValue);
			for (RestMetadataParameter parameter : parameters) {
				if (parameter.getName().equals(name)) {
					parameter.setValue(newValue);
				}
			}
			requestParamsHolder.setPropertyValue(name, newValue);
			dataWasChanged(null);
			return;
		}
	}

	/**
	 * Reordering does not affect the metadata list.
	 */
	@Override
	public void propertyMoved(String name, int oldIndex, int newIndex) {

	}

	/**
	 * Reacts only to real changes of style or encoding on a request param. A change to PLAIN
	 * removes the parameter; any other style sets the type of an existing parameter, or adds a
	 * parameter if the name is new. For example, "page" moving from QUERY to HEADER gets type
	 * HEADER, while moving it to PLAIN removes "page" from the list, the holder and the config.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if("style".equals(evt.getPropertyName())){
			if(!evt.getOldValue().equals(evt.getNewValue())){
				RestParamProperty source = (RestParamProperty) evt.getSource();
				String name = source.getName();
				boolean removeProperty = false;
				boolean exist = false;
				for (RestMetadataParameter parameter : parameters) {
					if (name.equals(parameter.getName())) {
						if (RestParamsPropertyHolder.ParameterStyle.PLAIN == evt.getNewValue()) {
							removeProperty = true;
						} else {
							// The style's upper-cased string must equal a RestParameterType
							// constant name, such as TEMPLATE.
							parameter.setType(RestParameterType.valueOf(evt.getNewValue().toString().toUpperCase()));
							changeStyle(name, RestParameterType.valueOf(evt.getNewValue().toString().toUpperCase()));
							exist = true;
						}
					}
				}
				if(!exist && !removeProperty){
					addNewParameter(name, RestParameterType.valueOf(evt.getNewValue().toString().toUpperCase()));
				}

				if (removeProperty) {
					propertyRemoved(name);
				}
				dataWasChanged(null);
			}

		} else if ("disableUrlEncoding".equals(evt.getPropertyName())) {
			if (!evt.getOldValue().equals(evt.getNewValue())) {
				RestParamProperty source = (RestParamProperty)evt.getSource();
				String name = source.getName();
				for (RestMetadataParameter parameter : parameters) {
					if (name.equals(parameter.getName())) {
						parameter.setEncodingDisabled((Boolean)evt.getNewValue());
						changeEncodingDisabled(name, (Boolean)evt.getNewValue());
					}
				}
				dataWasChanged(null);
			}

		}
	}

	/**
	 * Registers this holder as change listener on each parameter and collects the property
	 * expansions found in each parameter's "value".
	 */
	public PropertyExpansion[] getPropertyExpansions(AbstractModelItem modelItem) {
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		for (RestMetadataParameter property : parameters) {
			property.setChangeListener(this);
			result.addAll(PropertyExpansionUtils.extractPropertyExpansions(modelItem, property, "value"));
		}
		return result.toArray(new PropertyExpansion[result.size()]);
	}

	/**
	 * Removes this change listener from the original method params and from the resource's params,
	 * detaches from both holders, then releases the parameters.
	 */
	@Override
	public void release() {
		modelItem = null;
		for (TestProperty param : originalOverlayParams.getPropertyList()) {
			((RestParamProperty)param).removePropertyChangeListener(this);
		}
		for (TestProperty param : request.getResource().getParams().values()) {
			((RestParamProperty)param).removePropertyChangeListener(this);
		}
		requestParamsHolder.removeTestPropertyListener(this);
		originalOverlayParams.removeTestPropertyListener(this);
		clearParameters();
	}
}

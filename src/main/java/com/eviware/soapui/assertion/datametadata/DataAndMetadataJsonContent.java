/*
 * Reads data-and-metadata element values out of JSON messages by JSON path, using JsonPathFacade
 * for each lookup. In RECEIVED_METADATA mode, header paths are lowercased when the content is
 * built and messageMap is re-keyed under the new path, so header names match regardless of case.
 * setElementValue fills each element's exists flag, value and data type for compare. It also
 * copies them into the expected side when reading an expected response. setCurrent only accepts
 * null or JSON-looking text and builds the facade that selectFromCurrent reads from.
 */
package com.eviware.soapui.assertion.datametadata;

import com.eviware.soapui.config.DataAndMetadataAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.AssertionMode;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.JsonPathFacade;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class DataAndMetadataJsonContent extends DataAndMetadataContent {
	private static final String SUPPORTED_FORMAT = "JSON";
	private JsonPathFacade currentJsonPathFacade;
    
    public DataAndMetadataJsonContent(DataAndMetadataAssertionConfig dataAndMetadataAssertionConfig, Assertable modelItem, boolean configured, WsdlMessageAssertion wsdlMessageAssertion) {
		super(dataAndMetadataAssertionConfig, modelItem, configured, wsdlMessageAssertion);
		// Only paths under the headers prefix change. The old map key is removed before the new
		// one is added, so each element stays reachable under exactly one key.
		if (useCaseInsensitiveNames()){
			for (DataAndMetadataElement element : getMessageList()) {
				String path = element.getPath();
				if (StringUtils.hasContent(path)) {
					String lowCasePath = getLowerCasePath(path);
					if (lowCasePath != null && !path.equals(lowCasePath)) {
						element.setPath(lowCasePath);
						messageMap.remove(path);
						messageMap.put(lowCasePath, element);
					}	
				}
			}
		}
	}

	@Override
	protected void setElementValue(DataAndMetadataElement element, String path, String value, boolean expectedResponse) {
		// Blank content leaves the element as missing, with value "" and data type NULL.
		String nodeValue = "";
		boolean isNodeExists = false;
		DataType dataType = DataType.NULL;
		if (StringUtils.hasContent(value)) {
			JsonPathFacade facade = new JsonPathFacade(value);
			JsonNode jsonNode = facade.readObjectValue(path);
			isNodeExists = jsonNode != null;
			nodeValue = facade.readStringValue(path, jsonNode, true);
			if(isNodeExists) {
			    dataType = DataType.createByJsonNodeType(jsonNode.getNodeType());
            }
		}
		element.setExists(isNodeExists);
		element.setValue(nodeValue);
		element.setCurrentDataType(dataType);
		if(expectedResponse) {
			// For an expected response the values just read become the expected value and expected
			// type.
			element.setExpectedValue(nodeValue);
			element.setExpectedDataType(dataType);
		}
	}

	private String getLowerCasePath(String path) {
		String lowerCasePath = null;
		// Example: "$['Headers']['Content-Type']" becomes "$['Headers']['content-type']"; other
		// paths return null and are left unchanged.
		if (path.startsWith("$['Headers']['")) {
			int headerStart = "$['Headers']['".length();
			int headerEnd = path.length() - "']".length();
			lowerCasePath = new StringBuilder(path.substring(0, headerStart)).append(path.substring(headerStart, headerEnd).toLowerCase())
					.append(path.substring(headerEnd)).toString();
		}
		return lowerCasePath;
	}

	@Override
	protected List<String> buildPathesToRemove(String content) {
		List<String> pathesToRemove = new ArrayList<>();
		JsonPathFacade facade = new JsonPathFacade(content);
		for (DataAndMetadataElement element : messageList) {
			// Elements whose path reads as null or empty in the given content are collected for
			// removal.
			String node = facade.readStringValue(element.getPath());
            if (StringUtils.isNullOrEmpty(node)) {
				pathesToRemove.add(element.getPath());
			}
		}
		return pathesToRemove;
	}

	@Override
	public @Nullable String selectFromCurrent(String path) {
		if (current == null) {
			return null;
		}
		return currentJsonPathFacade.readStringValue(path);
	}
    
	@Override
	public void setCurrent(String value) {
		// Non-JSON text is ignored and the previous current content and facade are kept.
		if (value != null && !JsonUtil.seemsToBeJson(value)) {
			return;
		}
		super.setCurrent(value);
		// The facade is rebuilt only for JSON content, so it always matches the current text when
		// it is read.
		if (current != null && JsonUtil.seemsToBeJson(current)) {
			currentJsonPathFacade = new JsonPathFacade(current);	
		}
	}

	@Override
	public boolean isFormatMatch(String content) {
		return JsonUtil.seemsToBeJson(content);
	}

	@Override
	public String getSupportedContentFormat() {
		return SUPPORTED_FORMAT;
	}
	
	@Override
	public boolean useCaseInsensitiveNames() {
		if (getAssertionMode() == AssertionMode.RECEIVED_METADATA) {
			return true;
		}
		return false;
	}

}

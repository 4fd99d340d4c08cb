/*
 * Keeps the list of XPath-selected elements that a message-content assertion checks, held in three
 * places: an ordered list, a map keyed by XPath, and the element entries of the persisted
 * assertion config. The list and the config's element list are kept index-aligned, so removal,
 * updates and change events all find a config entry by the element's list position. setCurrent
 * pushes each XPath's first node value from a message into the elements. compare then evaluates
 * the elements against a property expansion context and records failures in a fresh CompareResult,
 * which formats the failure report and answers isFailed.
 */
package com.eviware.soapui.assertion.messagecontent;

import com.eviware.soapui.config.MessageContentAssertionConfig;
import com.eviware.soapui.config.MessageContentElementConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.MessageContentTreeModel;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.Logging;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class MessageContent implements PropertyChangeListener {

	/**
	 * Order matches the config's element list; index i here is config entry i.
	 */
	private List<MessageContentElement> messageList = new ArrayList<MessageContentElement>();
	/**
	 * Lookup by XPath; a duplicate XPath overwrites the earlier map entry.
	 */
	private Map<String, MessageContentElement> messageMap = new HashMap<String, MessageContentElement>();
	private MessageContentAssertionConfig messageContentAssertionConfig;
	/**
	 * Replaced on every compare, so it only describes the latest run.
	 */
	private CompareResult compareResult = new CompareResult(this);
	/**
	 * Last message XML pushed in by setCurrent or removeMissing; new elements read their initial
	 * values from it.
	 */
	private String current;
	/**
	 * Context passed to the last compare, possibly null; recompare and failure messages reuse it.
	 */
	private PropertyExpansionContext context;
	private final Assertable assertable;
	private boolean isConfigured;
	private WsdlMessageAssertion assertion;

	public MessageContent(MessageContentAssertionConfig messageContentAssertionConfig, Assertable assertable,
			boolean isConfigured, WsdlMessageAssertion assertion) {
		this.messageContentAssertionConfig = messageContentAssertionConfig;
		this.assertable = assertable;
		this.isConfigured = isConfigured;
		this.assertion = assertion;
		// The listener is attached only after each element's constructor has run, so loading does
		// not write back into the config through propertyChange.
		for (MessageContentElementConfig elementConfig : getConfig().getElementsList()) {
			MessageContentElement element = new MessageContentElement(elementConfig);
			addElement(element);
		}
	}

	public boolean isConfigured() {
		return isConfigured;
	}

	public void setConfigured(boolean configured) {
		isConfigured = configured;
	}

	/**
	 * Exists is true only when at least one node matches, and the value is that of the first node.
	 * The expected value is overwritten only when asked.
	 */
	private void setElementValue(MessageContentElement element, String xPath, String value, boolean setExpectedValue) {
		XmlObject[] nodes = XmlUtils.getXPathNodes(value, xPath);
		element.setExists(nodes != null && nodes.length > 0);
		String nodeValue = XmlUtils.getFirstNodeValue(nodes);
		element.setValue(nodeValue);
		if (setExpectedValue) {
			element.setExpectedValue(nodeValue);
		}
	}

	/**
	 * Drops every element whose XPath selects no node in the given XML, then rebuilds all elements
	 * from the config entries left and re-derives their expected values and operators from this
	 * XML. If the XML does not parse, the error is logged and nothing is removed, but the rebuild
	 * still runs.
	 */
	public void removeMissing(MessageContentAssertionConfig messageContentAssertionConfig, String xml) {
		List<String> list = new ArrayList<String>();
		try {
			XmlObject xmlObject = XmlObject.Factory.parse(xml);
			for (MessageContentElement element : messageList) {
				XmlObject[] nodes = xmlObject.selectPath(element.getXpath());
				if (nodes != null && nodes.length != 0) {
					continue;
				}
				list.add(element.getXpath());
			}
		} catch (XmlException e) {
			Logging.logError(e);
		}
		// Removal happens after the scan so the list is not modified while it is being iterated.
		for (String l : list) {
			removeElement(l);
		}
		// rebuild the elements from the config entries that are left
		messageList.clear();
		messageMap.clear();
		// Set before the rebuild so initializeContentElement reads values from this XML.
		current = xml;
		List<MessageContentElementConfig> messageContentElementConfigList = getConfig().getElementsList();
		for (MessageContentElementConfig elementConfig : messageContentElementConfigList) {
			MessageContentElement element = new MessageContentElement(elementConfig);
			addElement(element);
			initializeContentElement(element);
		}
	}

	/**
	 * Removes through removeElement first so matching config entries are dropped, then clears all
	 * three stores, including the whole config element list.
	 */
	public void removeAllElements() {
		List<String> list = new ArrayList<String>();
		for (MessageContentElement element : messageList) {
			list.add(element.getXpath());
		}
		for (String l : list) {
			removeElement(l);
		}
		messageList.clear();
		messageMap.clear();
		this.messageContentAssertionConfig.getElementsList().clear();
	}

	private void addElement(MessageContentElement element) {
		messageList.add(element);
		messageMap.put(element.getXpath(), element);
		element.addPropertyChangeListener(this);
	}

	/**
	 * Evaluates each enabled element with the given context, or with a default one built from the
	 * assertable's model item when it is null. Disabled elements are skipped but still counted:
	 * with three elements, one disabled and one failing, the result reads failed/compared = 1/3.
	 * The caller's context, not the fallback, is stored for recompare and reporting.
	 */
	public boolean compare(PropertyExpansionContext context) {
		boolean passed = true;
		compareResult = new CompareResult(this);
		PropertyExpansionContext ctxt = context == null ? new DefaultPropertyExpansionContext(
				this.assertable.getModelItem()) : context;
		for (MessageContentElement element : messageList) {
			if (element.isEnabled()) {
				if (!element.compare(ctxt)) {
					passed = false;
					compareResult.incrementFailed(element);
				}
			}
			compareResult.incrementCompared();
		}
		this.context = context;
		return passed;
	}

	/**
	 * Skips work when the same non-null XML is pushed again; a null value is always passed on to
	 * every element. Only actual values and existence change, not expected values.
	 */
	public void setCurrent(String value) {
		if (value != null && value.equals(current)) {
			return;
		}
		for (MessageContentElement element : messageList) {
			setElementValue(element, element.getXpath(), value, false);
		}
		current = value;
	}

	/**
	 * Reads the element's value from the current message if there is one, then picks a default
	 * check: a node holding 42 gives EQUALS with expected value 42, and a node with no content
	 * only has to exist.
	 */
	private void initializeContentElement(MessageContentElement messageContentElement) {
		if (current != null) {
			setElementValue(messageContentElement, messageContentElement.getXpath(), current, false);
		}
		String elementValue = messageContentElement.getValue();
		if (StringUtils.hasContent(elementValue)) {
			messageContentElement.setExpectedValue(elementValue);
			messageContentElement.setOperator(Operator.EQUALS);
		} else {
			messageContentElement.setOperator(Operator.EXISTS);
		}
	}

	/**
	 * The config entry is appended before initialization because the operator and expected-value
	 * changes fire events that propertyChange writes to the config at the element's list index,
	 * which must already exist.
	 */
	public MessageContentElement addElement(String xpath, String name, String type, boolean numberType) {
		MessageContentElement element = new MessageContentElement(xpath, name, type, numberType);
		addElement(element);
		addToConfig(element);
		initializeContentElement(element);
		return element;
	}

	public String selectFromCurrent(String xpath) {
		// Null when no message has been pushed yet.
		return current == null ? null : XmlUtils.getXPathValue(current, xpath);
	}

	public MessageContentElement getByXpath(String xpath) {
		return messageMap.get(xpath);
	}

	/**
	 * Answers from the latest compare only; false before any compare.
	 */
	public boolean isFailed(String xpath) {
		return compareResult.failedElementMap.containsKey(xpath);
	}

	/**
	 * Finds the position through MessageContentElement.equals, which matches on XPath, and removes
	 * the config entry at that same position, relying on the list and config being index-aligned.
	 * Every list entry with this XPath is removed, but only one config entry.
	 */
	public boolean removeElement(String xpath) {
		int index = messageList.indexOf(getByXpath(xpath));
		if (index != -1) {
			getConfig().removeElements(index);
			messageMap.remove(xpath);
			Iterator<MessageContentElement> iter = messageList.iterator();
			while (iter.hasNext()) {
				if (xpath.equals(iter.next().getXpath())) {
					iter.remove();
				}
			}
			return true;
		}
		return false;
	}

	private void addToConfig(MessageContentElement element) {
		getConfig().getElementsList().add(element.getElementConfig());
	}

	/**
	 * Overwrites the config entry at the element's list position; the element must already be in
	 * the list.
	 */
	public void updateConfig(MessageContentElement element) {
		getConfig().getElementsList().set(messageList.indexOf(element), element.getElementConfig());
	}

	/**
	 * Creates an empty config on first use so callers never get null.
	 */
	public MessageContentAssertionConfig getConfig() {
		if (this.messageContentAssertionConfig == null) {
			this.messageContentAssertionConfig = MessageContentAssertionConfig.Factory.newInstance();
		}
		return messageContentAssertionConfig;
	}

	public boolean isEmpty() {
		return messageList.isEmpty();
	}

	public CompareResult getCompareResult() {
		return compareResult;
	}

	PropertyExpansionContext getContext() {
		return context;
	}

	/**
	 * Failure tally for one compare run; the enclosing class reads its map directly.
	 */
	public static class CompareResult {

		private static final String FAILED_COMPARED_ERROR_MESSAGE_PART = "failed/compared = %d/%d";
		private static final String FAILED_OPERATION_MESSAGE = "Failed \"%s %s %s\" for path [%s]";
		private static final String FAILED_EXISTS_OPERATION_MESSAGE = "Failed \"%s\" for path [%s]";
		private static final String FAILED_REGEX_OPERATION_MESSAGE = "Failed \"%s matches regex %s\" for path [%s]";

		int numberOfComparedElements;
		int numberOfFailedComparisons;
		List<MessageContentElement> failedElementList = new ArrayList<MessageContentElement>();
		Map<String, MessageContentElement> failedElementMap = new HashMap<String, MessageContentElement>();
		final MessageContent messageContent;

		public CompareResult(MessageContent messageContent) {
			this.messageContent = messageContent;
		}

		public void incrementFailed(MessageContentElement element) {
			numberOfFailedComparisons++;
			failedElementList.add(element);
			failedElementMap.put(element.getXpath(), element);
		}

		public void incrementCompared() {
			numberOfComparedElements++;
		}

		/**
		 * Starts with the counts, then adds one line per failure in evaluation order, e.g.
		 * failed/compared = 1/2 followed by one line naming the failed path.
		 */
		public String toString() {
			StringBuffer error = new StringBuffer(String.format(FAILED_COMPARED_ERROR_MESSAGE_PART,
					numberOfFailedComparisons, numberOfComparedElements));
			for (MessageContentElement failedElement : failedElementList) {
				error.append("\n ").append(getFailedConditionMessage(failedElement));
			}
			return error.toString();
		}

		/**
		 * The expected value is expanded with the last compare's context, so the message shows
		 * what was compared. Existence checks mention only the operator and path; regex checks
		 * show the actual value against the pattern.
		 */
		protected String getFailedConditionMessage(MessageContentElement failedElement) {
			Operator operator = failedElement.getOperator();
			String expandedExpectedValue = getContext().expand(failedElement.getExpectedValue());
			switch (operator) {
			case EXISTS:
			case NOT_EXISTS:
				return String
						.format(FAILED_EXISTS_OPERATION_MESSAGE, operator.toString(), failedElement.getXpath());
			case REG_EX:
				return String.format(FAILED_REGEX_OPERATION_MESSAGE, failedElement.getValue(), expandedExpectedValue,
						failedElement.getXpath());
			default:
				// operand order follows the column layout of the tree model
				return String.format(
						FAILED_OPERATION_MESSAGE,
						MessageContentTreeModel.needsToInvertOperator() ? failedElement.getValue()
								: expandedExpectedValue,
						MessageContentTreeModel.invertAccordingToColumns(operator),
						MessageContentTreeModel.needsToInvertOperator() ? expandedExpectedValue : failedElement
								.getValue(), failedElement.getXpath());

			}
		}

		/**
		 * Falls back to a default context when compare was called with null, the same fallback
		 * compare uses.
		 */
		protected PropertyExpansionContext getContext() {
			PropertyExpansionContext context = messageContent.getContext();
			return context == null ? new DefaultPropertyExpansionContext(messageContent.getAssertable().getModelItem())
					: context;
		}
	}

	/**
	 * Reruns with the context stored by the last compare; if that was null, the default is built
	 * again.
	 */
	public void recompare() {
		this.compare(context);
	}

	/**
	 * Keeps the config entry in step when an element's expected value, operator or enabled flag
	 * changes. It writes at the element's list index, so the element must already be in both the
	 * list and the config.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		MessageContentElement element = (MessageContentElement) evt.getSource();
		int index = messageList.indexOf(element);
		getConfig().getElementsList().set(index, element.getElementConfig());
	}

	public List<MessageContentElement> getMessageList() {
		return messageList;
	}

	public Assertable getAssertable() {
		return assertable;
	}

}

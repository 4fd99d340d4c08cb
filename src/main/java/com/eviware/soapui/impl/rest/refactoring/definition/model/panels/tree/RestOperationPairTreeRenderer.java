/*
 * Renders each node of an operation pair tree with text, icon and foreground colour chosen by its
 * user object's type. Refactoring-model objects are coloured NO_SOURCE when operationPairs has no
 * source for them, while project services' resources, methods and requests are coloured
 * NO_DESTINATION when they lack a destination; every other case keeps OK. The type checks are
 * independent instanceof tests run in order, so a later match overwrites the text and icon set by
 * an earlier one.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.graphics.RefactorColors;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRequest;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RestOperationPairTreeRenderer extends DefaultTreeCellRenderer {

	private static ImageIcon REST_SERVICE_ICON = UISupport.createImageIcon("/refactoring_menu.png");
	private static ImageIcon REST_RESOURCE_ICON = SVGCollectionManager.getOrCreateImage("/rest_resource.svg", SVGIconState.DEFAULT);
	private static ImageIcon REST_REQUEST_ICON = SVGCollectionManager.getOrCreateImage("/rest_request.svg", SVGIconState.DEFAULT);
	private static ImageIcon REST_METHOD_GET_ICON = SVGCollectionManager.getOrCreateImage("/get_method.svg", SVGIconState.DEFAULT);
	private static ImageIcon REST_METHOD_PUT_ICON = SVGCollectionManager.getOrCreateImage("/put_method.svg", SVGIconState.DEFAULT);
	private static ImageIcon REST_METHOD_POST_ICON = SVGCollectionManager.getOrCreateImage("/post_method.svg", SVGIconState.DEFAULT);
	private static ImageIcon REST_METHOD_DELETE_ICON = SVGCollectionManager.getOrCreateImage("/delete_method.svg", SVGIconState.DEFAULT);
	/**
	 * Yields text such as "GET : fetch".
	 */
	private static final String REST_REFACTORING_METHOD_TEXT_TEMPLATE = "%s : %s";
	private RestOperationPairs operationPairs;
	private boolean source;

	public RestOperationPairTreeRenderer(RestOperationPairs operationPairs, boolean source) {
		this.operationPairs = operationPairs;
		this.source = source;
	}

	/**
	 * ("GET", "fetch") gives "GET : fetch"; a name without content gives just "GET".
	 */
	private String getRestRefactoringMethodText(String methodType, String methodName) {
		if (StringUtils.hasContent(methodName)) {
			return String.format(REST_REFACTORING_METHOD_TEXT_TEMPLATE, methodType, methodName);
		}
		return methodType;
	}

	/**
	 * Any method other than DELETE, PUT or POST falls back to the GET icon.
	 */
	private ImageIcon getRestRefactoringMethodIcon(RestRequestInterface.HttpMethod httpMethod) {
		if (httpMethod.equals(RestRequestInterface.HttpMethod.DELETE)) {
			return REST_METHOD_DELETE_ICON;
		} else if (httpMethod.equals(RestRequestInterface.HttpMethod.PUT)) {
			return REST_METHOD_PUT_ICON;
		} else if (httpMethod.equals(RestRequestInterface.HttpMethod.POST)) {
			return REST_METHOD_POST_ICON;
		} else {
			return REST_METHOD_GET_ICON;
		}
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object node, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The superclass applies selection colours and default text, and returns itself, a JLabel,
		// which makes this cast hold.
		JLabel component = (JLabel) super.getTreeCellRendererComponent(tree, node, selected, expanded, leaf, row,
				hasFocus);

		// Assumes every node in the tree is a DefaultMutableTreeNode.
		Object value = ((DefaultMutableTreeNode) node).getUserObject();

		// For user objects matching none of the checks below, text and icon stay null and replace
		// what the superclass set.
		Color color = RefactorColors.OK;
		String text = null;
		ImageIcon icon = null;

		if (value instanceof RestRefactoringData operation) {
			text = operation.getName();

			if (value instanceof RestRefactoringService) {
				icon = REST_SERVICE_ICON;
			}

			// A refactoring resource shows its path, overriding the name set above.
			if (operation instanceof RestRefactoringResource) {
				icon = REST_RESOURCE_ICON;
				text = ((RestRefactoringResource) operation).getPath();
			}

			if (operation instanceof RestRefactoringMethod) {
				RestRefactoringMethod restRefactoringMethod = (RestRefactoringMethod) operation;
				RestRequestInterface.HttpMethod httpMethod = restRefactoringMethod.getMethod();
				// The text comes from the HTTP method name plus the optional method name, as in
				// getRestRefactoringMethodText.
				text = getRestRefactoringMethodText(httpMethod.name().toString(), restRefactoringMethod.getName());
				icon = getRestRefactoringMethodIcon(httpMethod);
			}

			if (operation instanceof RestRefactoringRequest) {
				icon = REST_REQUEST_ICON;
			}

			// Checked for every refactoring-data object regardless of its subtype.
			if (operationPairs.getSource(operation) == null) {
				color = RefactorColors.NO_SOURCE;
			}
		}

		// Project services only set text and icon; their colour is never changed from OK here.
		if (value instanceof AbstractRestService) {
			AbstractRestService service = (AbstractRestService) value;
			text = service.getName();
			icon = REST_SERVICE_ICON;
		}

		// A project resource shows its path and turns NO_DESTINATION when it is unpaired.
		if (value instanceof RestResource) {
			RestResource resource = (RestResource) value;
			text = resource.getPath();
			icon = REST_RESOURCE_ICON;

			if (operationPairs.getDestination(resource) == null) {
				color = RefactorColors.NO_DESTINATION;
			}

		}

		if (value instanceof RestMethod) {
			RestMethod method = (RestMethod) value;
			RestRequestInterface.HttpMethod httpMethod = method.getMethod();
			text = getRestRefactoringMethodText(httpMethod.name().toString(), method.getName());
			icon = getRestRefactoringMethodIcon(httpMethod);

			// Unpaired project methods are flagged the same way as resources.
			if (operationPairs.getDestination(method) == null) {
				color = RefactorColors.NO_DESTINATION;
			}

		}

		if (value instanceof RestRequest) {
			RestRequest request = (RestRequest) value;
			text = request.getName();
			icon = REST_REQUEST_ICON;

			// Project requests follow the same rule, marking NO_DESTINATION when unpaired.
			if (operationPairs.getDestination(request) == null) {
				color = RefactorColors.NO_DESTINATION;
			}

		}

		component.setText(text);
		component.setIcon(icon);
		// Set after the superclass call, so this colour replaces the selection foreground even on
		// selected rows.
		component.setForeground(color);

		return component;
	}
}

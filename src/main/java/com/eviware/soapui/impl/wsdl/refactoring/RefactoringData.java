/*
 * Builds, for one WSDL interface, a tree of its operations and their messages (interface requests,
 * test-request steps and mock responses), showing how each message will look once moved from an
 * old WSDL context to a new one. It can then write the transformed messages and rewritten XPath
 * expressions back into the project. The constructor creates an OperationNode for each operation
 * that has a destination binding operation in the given pairs. Each node analyzes the old and new
 * binding operations into MetaModels and wraps every message in a MessageNode that transforms its
 * content at once. The Swing TreeModel shows operations, then a Requests or Responses group, then
 * message leaves; message nodes listen to their MetaModels and recompute their content when the
 * mapping changes. Nothing is written to the project until refactorMessages is called, or
 * performXPathTransformations after prepareXPathTransformations.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.refactoring.panels.RefactorColors;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transfer_operations.OperationPairs;
import com.eviware.soapui.impl.wsdl.submit.WsdlMessageExchange;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlValidator;
import com.eviware.soapui.impl.wsdl.support.xsd.SchemaUtils;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.MessageContentAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.propertyexpansion.MutablePropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.support.XPathReference;
import com.eviware.soapui.model.support.XPathReferenceContainer;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.xml.support.ValidationError;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlException;

/**
 * Contains the logic to refactor all requests and responses for a WsdlInterface.
 * It builds the tree model for presentation, and performs the actual
 * refactoring of XML messages and XPath references (requests, responses,
 * test requests, mock responses).
 */
public class RefactoringData {
    private static final Logger log = LogManager.getLogger(RefactoringData.class);

    /**
     * Interface being refactored; its project is also walked for test requests, mock responses and
     * XPath references.
     */
    private WsdlInterface iface;

    private WsdlContext oldContext;
    /**
     * Passed to the source-side WsdlAnalyzer of every operation; newSubTypeMap plays the same role
     * on the destination side.
     */
    private SubTypeMap oldSubTypeMap;

    private WsdlContext newContext;
    private SubTypeMap newSubTypeMap;

    /**
     * Keyed by operation; LinkedHashMap keeps interface order, which the tree root's children()
     * and getFirstMessageNode rely on. Only operations with a destination binding operation get an
     * entry.
     */
    private LinkedHashMap<Operation, OperationNode> operationData = new LinkedHashMap<Operation, OperationNode>();
    /**
     * Root of the XPath data set by prepareXPathTransformations; it stays null until then, and
     * performXPathTransformations reads it.
     */
    private XPathModelItemData xpathData;
    /**
     * Single tree model instance; group and message nodes send their change events to its
     * listeners.
     */
    private RefactoringTreeModel treeModel = new RefactoringTreeModel();
    /**
     * Read by transformContent each time a message is built; setPrettyPrint regenerates every
     * message when it changes.
     */
    private boolean prettyPrint = true;

    /**
     * Analysis and the first transformation of every message happen here, inside the OperationNode
     * constructors, so this constructor can throw.
     */
    public RefactoringData(WsdlInterface iface, WsdlContext oldContext, WsdlContext newContext,
                           QName destBindingName, OperationPairs operationPairs) throws Exception {
        this.iface = iface;

        this.oldContext = oldContext;
        oldSubTypeMap = new SubTypeMap(oldContext);

        this.newContext = newContext;
        newSubTypeMap = new SubTypeMap(newContext);

        // The interface's current binding name is resolved in the old definition, and each
        // operation's source binding operation is searched within that binding.
        QName oldBindingName = iface.getBindingName();

        Definition oldDefinition = oldContext.getDefinition();
        Binding oldBinding = oldDefinition.getBinding(oldBindingName);

        Definition newDefinition = newContext.getDefinition();
        newDefinition.getBinding(destBindingName);

        // Counts only operations that get a node, so indices stay contiguous and match children()
        // order; with three operations where the second has no destination, the nodes get indices
        // 0 and 1.
        int index = 0;
        for (Operation op : iface.getOperationList()) {
            WsdlOperation operation = (WsdlOperation) op;

            // Matching also uses input and output names, so overloaded operation names resolve to
            // the right binding operation; the result can be null, which OperationNode only logs.
            BindingOperation oldBindingOperation = WsdlUtils.findBindingOperation(oldBinding, operation.getBindingOperationName(), operation.getInputName(), operation.getOutputName());
            BindingOperation newBindingOperation = operationPairs.getDestination(operation);

            // Operations without a destination are left out of the tree and of every later step;
            // their XPaths get no node in addXPath and thus a null new path.
            if (newBindingOperation != null) {
                OperationNode opData = new OperationNode(this, index++, operation, oldBindingOperation, newBindingOperation);
                operationData.put(op, opData);

            }
        }
    }

    /**
     * Does nothing when the value is unchanged; otherwise every message's content is rebuilt in
     * the new format, and content change events fire.
     */
    public void setPrettyPrint(boolean b) {
        if (prettyPrint == b) {
            return;
        }

        prettyPrint = b;
        updateAllMessages();
    }

    /**
     * Walks operation, group and message levels; regenerated content replaces any manual edit,
     * though a node's manual flag stays set.
     */
    private void updateAllMessages() {
        for (OperationNode op : operationData.values()) {
            for (MessageParentNode messageParent : op.children) {
                for (MessageNode message : messageParent.children) {
                    message.update();
                }
            }
        }
    }

    public boolean isPrettyPrint() {
        return prettyPrint;
    }

    private WsdlContext getDestinationContext() {
        return newContext;
    }

    /**
     * Returns a new list, in constructor order, holding only operations that have a node.
     */
    public List<Operation> getOperations() {
        ArrayList<Operation> list = new ArrayList<Operation>();
        for (OperationNode opData : operationData.values()) {
            list.add(opData.operation);
        }
        return list;
    }

    /**
     * Returns null for operations that were skipped because they have no destination.
     */
    OperationNode getOperationNode(Operation op) {
        return operationData.get(op);
    }

    /**
     * Writes transformed content into each request, test request and mock response; messages with
     * null content (failed transform) are skipped with a warning.
     */
    public void refactorMessages() {
        for (OperationNode opData : operationData.values()) {
            opData.performTransformations();
        }
    }

    /**
     * Group node ("Requests" or "Responses") under an operation; its index in parent is fixed to 0
     * or 1 by isRequest, whatever groups are actually listed.
     */
    public class MessageParentNode implements RefactorTreeNode<MessageNode>, RefactorMessagesData {

        final OperationNode operationNode;
        final boolean isRequest;
        /**
         * Can be null, when the operation node skipped analysis or the analyzer returned no
         * response model.
         */
        final MetaModel oldMetaModel;
        final MetaModel destMetaModel;
        final List<MessageNode> children = new ArrayList<MessageNode>();

        MessageParentNode(OperationNode parent, boolean isRequest, MetaModel oldMetaModel, MetaModel newMetaModel) {
            this.operationNode = parent;
            this.isRequest = isRequest;
            this.oldMetaModel = oldMetaModel;
            this.destMetaModel = newMetaModel;
        }

        public RefactoringData getRefactoringData() {
            return RefactoringData.this;
        }

        /**
         * Each child writes its own content back into its model item.
         */
        public void performTransformations() {
            for (MessageNode node : children) {
                node.storeTransformedText();
            }
        }

        public MetaModel getSourceMetaModel() {
            return oldMetaModel;
        }

        public MetaModel getDestinationMetaModel() {
            return destMetaModel;
        }

        public int getIndexInParent() {
            return isRequest ? 0 : 1;
        }

        public String getText() {
            return isRequest ? "Requests" : "Responses";
        }

        public ImageIcon getIcon() {
            return null;
        }

        public List<MessageNode> children() {
            return children;
        }

        /**
         * Errors take precedence: one child with an error colors the group as an error; otherwise
         * the color depends on whether the old model's destination mapping is complete, and a null
         * model counts as having no destination.
         */
        public Color getColor() {
            for (MessageNode msg : children) {
                if (msg.getError() != null) {
                    return RefactorColors.ERROR;
                }
            }

            if (oldMetaModel == null) {
                return RefactorColors.NO_DESTINATION;
            } else if (oldMetaModel.isDestinationComplete()) {
                return RefactorColors.OK;
            } else {
                return RefactorColors.NO_DESTINATION;
            }
        }

        /**
         * The event path is root then operation, naming the operation as parent of the changed
         * group; this group is the event source.
         */
        private void fireTreeNodeChanged() {
            Object[] path = {treeModel.getRoot(), operationNode};
            TreeModelEvent e = new TreeModelEvent(this, path);
            for (TreeModelListener listener : treeModel.listeners) {
                listener.treeNodesChanged(e);
            }
        }
    }

    /**
     * The model is its own root; its children are OperationNodes, whose children are
     * MessageParentNodes holding MessageNodes, all reached through RefactorTreeNode.children().
     */
    private class RefactoringTreeModel implements TreeModel, RefactorTreeNode {

        private HashSet<TreeModelListener> listeners = new HashSet<TreeModelListener>();

        public Object getRoot() {
            return this;
        }

        /**
         * An Operation-typed node is checked first and counts 1 child when unidirectional, else 2;
         * other RefactorTreeNodes report the size of their children list, and anything else has
         * none.
         */
        public int getChildCount(Object parent) {
            if (parent instanceof Operation) {
                Operation operation = (Operation) parent;
                if (operation.isUnidirectional()) {
                    return 1;
                } else {
                    return 2;
                }
            } else if (parent instanceof RefactorTreeNode) {
                return ((RefactorTreeNode) parent).children().size();
            } else {
                return 0;
            }
        }

        /**
         * Parents that are not RefactorTreeNodes have no children, so null is returned.
         */
        public Object getChild(Object parent, int index) {
            if (parent instanceof RefactorTreeNode) {
                return ((RefactorTreeNode) parent).children().get(index);
            } else {
                return null;
            }
        }

        /**
         * indexOf yields -1 for a child not in the list; unknown parent types answer 0.
         */
        public int getIndexOfChild(Object parent, Object child) {
            if (parent instanceof RefactorTreeNode) {
                return ((RefactorTreeNode) parent).children().indexOf(child);
            } else {
                return 0;
            }
        }

        /**
         * A node is a leaf exactly when it has zero children, so an operation with no listed
         * groups also shows as a leaf.
         */
        public boolean isLeaf(Object node) {
            if (getChildCount(node) == 0) {
                return true;
            } else {
                return false;
            }
        }

        public void addTreeModelListener(TreeModelListener l) {
            listeners.add(l);
        }

        public void removeTreeModelListener(TreeModelListener l) {
            listeners.remove(l);
        }

        /**
         * Edits made through the tree are ignored.
         */
        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        public String getText() {
            return iface.getName();
        }

        public ImageIcon getIcon() {
            return iface.getIcon();
        }

        public Color getColor() {
            return RefactorColors.OK;
        }

        /**
         * Built fresh from operationData on each call, in insertion order; getChild and
         * getIndexOfChild on the root each work on a new copy.
         */
        public List<OperationNode> children() {
            return new ArrayList<OperationNode>(operationData.values());
        }

        /**
         * The root sits at index 0.
         */
        public int getIndexInParent() {
            return 0;
        }
    }

    /**
     * Tree node for one operation. Holds the old and new request/response meta
     * models and the message nodes for its requests, test requests and mock
     * responses.
     */

    class OperationNode implements RefactorTreeNode, RefactorOperationData {

        private final WsdlOperation operation;
        /**
         * Destination binding operation; transformContent builds every message of this operation
         * against it, and null means no destination.
         */
        private final BindingOperation newBindingOperation;
        private MetaModel oldRequestModel;
        private MetaModel oldResponseModel;

        private MetaModel newRequestModel;
        private MetaModel newResponseModel;

        MessageParentNode requestsNode;
        MessageParentNode responsesNode;
        /**
         * Holds only the groups that end up with at least one message; requestsNode and
         * responsesNode exist even when not listed here.
         */
        private ArrayList<MessageParentNode> children = new ArrayList<MessageParentNode>();
        /**
         * Position among the root's children, assigned by the RefactoringData constructor.
         */
        private final int index;

        /**
         * Models are built only when both binding operations exist; otherwise they stay null and
         * message nodes later report errors or a no-destination color. The order is: models, then
         * group nodes, then messages, then only non-empty groups are listed.
         */
        public OperationNode(RefactoringData refactoringData, int index, WsdlOperation operation,
                             BindingOperation oldBindingOperation, BindingOperation newBindingOperation) throws Exception {
            this.operation = operation;
            this.index = index;
            this.newBindingOperation = newBindingOperation;

            if (oldBindingOperation == null) {
                log.error("No binding operation found for " + operation.getName());
            } else if (newBindingOperation != null) {
                // Both analyzers get the same excluded schema types, so source and destination
                // models skip the same types.
                Collection<? extends QName> excludedTypes = SchemaUtils.getExcludedTypes();
                WsdlAnalyzer srcAnalyzer = new WsdlAnalyzer(oldContext, oldSubTypeMap, excludedTypes);

                oldRequestModel = srcAnalyzer.analyzeRequest(oldBindingOperation);
                oldResponseModel = srcAnalyzer.analyzeResponse(oldBindingOperation);

                WsdlAnalyzer destAnalyzer = new WsdlAnalyzer(newContext, newSubTypeMap, excludedTypes);

                newRequestModel = destAnalyzer.analyzeRequest(newBindingOperation);
                newResponseModel = destAnalyzer.analyzeResponse(newBindingOperation);

                // Sets the default source-to-destination mapping for the request; the response
                // mapping is set only when both analyzers produced a response model.
                oldRequestModel.setDestinationTreeDefaultTransformation(newRequestModel);
                if (oldResponseModel != null && newResponseModel != null) {
                    oldResponseModel.setDestinationTreeDefaultTransformation(newResponseModel);
                }
            }

            // Group nodes are created even with null models; MessageParentNode.getColor then
            // reports no destination.
            requestsNode = new MessageParentNode(this, true, oldRequestModel, newRequestModel);
            responsesNode = new MessageParentNode(this, false, oldResponseModel, newResponseModel);

            // Interface requests are added before test requests, so they come first in the
            // Requests group, and each node's index equals its list position.
            initRequests();
            initTestRequests();
            initMockResponses();

            if (!requestsNode.children().isEmpty()) {
                children.add(requestsNode);
            }
            if (!responsesNode.children().isEmpty()) {
                children.add(responsesNode);
            }
        }

        MetaModel getSourceRequestModel() {
            return oldRequestModel;
        }

        MetaModel getSourceResponseModel() {
            return oldResponseModel;
        }

        MetaModel getDestinationRequestModel() {
            return newRequestModel;
        }

        MetaModel getDestinationResponseModel() {
            return newResponseModel;
        }

        /**
         * Each node's index is the group size before adding it; transformation runs at once in
         * initMessage.
         */
        private void initRequests() {
            for (Request req : operation.getRequestList()) {
                WsdlRequest request = (WsdlRequest) req;
                int index = requestsNode.children.size();

                RequestNode node = new RequestNode(requestsNode, oldRequestModel, request, index);
                node.initMessage();
                requestsNode.children.add(node);
            }
        }

        /**
         * Walks every test step of every test case of every suite, keeping request steps whose
         * test request points to this exact operation object (reference equality).
         */
        private void initTestRequests() {
            WsdlProject project = iface.getProject();
            for (TestSuite testSuite : project.getTestSuiteList()) {
                for (TestCase testCase : testSuite.getTestCaseList()) {
                    for (TestStep testStep : testCase.getTestStepList()) {
                        if (testStep instanceof WsdlTestRequestStep) {
                            WsdlTestRequestStep testRequestStep = (WsdlTestRequestStep) testStep;
                            WsdlTestRequest testRequest = (WsdlTestRequest) testRequestStep.getTestRequest();
                            if (testRequest != null && testRequest.getOperation() == operation) {
                                initTestStep(testRequestStep);
                            }
                        }
                    }
                }
            }
        }

        /**
         * The node is listed even when it cannot be transformed, so its error is visible; setError
         * also fires property and tree events.
         */
        private void initTestStep(WsdlTestRequestStep testRequestStep) {
            int index = requestsNode.children.size();
            RequestNode node = new RequestNode(requestsNode, oldRequestModel, testRequestStep, index);
            requestsNode.children.add(node);

            if (newBindingOperation == null) {
                node.setError("Could not find destination operation: " + operation.getName());
            } else if (oldRequestModel == null) {
                node.setError("Could not find old schema: " + operation.getName());
            } else {
                node.initMessage();
            }
        }

        private void initMockResponses() {
            WsdlProject project = iface.getProject();
            for (MockService mockService : project.getMockServiceList()) {

                // Mock operations are looked up by name in every mock service of the project, and
                // kept only when they are bound to this very operation object.
                MockOperation<MockRequest, MockResponse> mockOperation = mockService.getMockOperationByName(operation.getName());
                if (mockOperation != null && mockOperation.getOperation() == operation) {
                    for (GenericMockResponse mockResponse : mockOperation.getMockResponses()) {
                        // Each mock response is cast to WsdlMockResponse and added to the
                        // Responses group.
                        WsdlMockResponse wsdlMockResponse = (WsdlMockResponse) mockResponse;
                        initMockResponse(mockService, wsdlMockResponse);
                    }
                }
            }
        }

        /**
         * Without a source response model the node is still listed, marked "No source schema".
         */
        private void initMockResponse(MockService mockService, WsdlMockResponse mockResponse) {
            int index = responsesNode.children.size();
            ResponseNode node = new ResponseNode(responsesNode, oldResponseModel, mockResponse, index);
            responsesNode.children.add(node);

            if (oldResponseModel == null) {
                node.setError("No source schema");
            } else {
                node.initMessage();
            }
        }

        /**
         * Requests are stored before responses; inside each group, nodes with null content are
         * skipped.
         */
        public void performTransformations() {
            requestsNode.performTransformations();
            responsesNode.performTransformations();
        }

        public String getText() {
            return operation.getName();
        }

        public ImageIcon getIcon() {
            return operation.getIcon();
        }

        /**
         * Precedence: a missing old request model gives the no-destination color even when
         * messages have errors; next, any request or response error gives the error color; then
         * listed groups are checked; otherwise OK. Unlike message nodes, destination completeness
         * is not checked here.
         */
        public Color getColor() {
            if (oldRequestModel == null) {
                return RefactorColors.NO_DESTINATION;
            }
            for (MessageNode msg : requestsNode.children) {
                if (msg.getError() != null) {
                    return RefactorColors.ERROR;
                }
            }

            for (MessageNode responseMsg : responsesNode.children) {
                if (responseMsg.getError() != null) {
                    return RefactorColors.ERROR;
                }
            }

            for (MessageParentNode m : children()) {
                if (m.getColor() == RefactorColors.ERROR) {
                    return RefactorColors.ERROR;
                }
            }

            return RefactorColors.OK;
        }

        /**
         * Same list as children(), exposed to RefactorOperationData users.
         */
        public List<? extends RefactorMessagesData> getMessages() {
            return children;
        }

        public List<MessageParentNode> children() {
            return children;
        }

        public int getIndexInParent() {
            return index;
        }
    }

    /**
     * Base for one refactorable message: keeps the original text, transformed content, error and
     * validation errors, and regenerates content when its source or destination meta model
     * changes. Subclasses supply only how text is read from and written to the model item.
     */
    abstract private class MessageNode<T extends ModelItem> implements RefactorTreeNode, RefactorMessageData, MetaModelListener {

        /**
         * Parent group, used for event paths and to reach the operation's destination binding
         * operation.
         */
        protected final MessageParentNode messagesNode;
        /**
         * Source meta model; when null no listener is registered and the color is no destination.
         */
        protected final MetaModel metaModel;
        /**
         * For test steps this is the step (used for the icon) while message is its test request;
         * for other messages both are the same object.
         */
        protected final ModelItem modelItem;
        protected final T message;
        private final String text;
        private final int index;

        /**
         * Text read once in initMessage and used as the input of every later transformation.
         */
        protected String oldContent;
        protected String error;
        protected List<ValidationError> validationErrors;
        /**
         * Transformed text; null when no transform has succeeded, and written back by
         * storeTransformedText.
         */
        protected String content;

        /**
         * Set by setContent and never cleared in this class; while set, the color is OK whatever
         * the mapping's completeness.
         */
        private boolean changedContentManually = false;
        private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

        /**
         * Registers on the source model and on its destination, if any, so a change on either side
         * triggers update; this class never removes these listeners.
         */
        public MessageNode(MessageParentNode parent, MetaModel metaModel, ModelItem modelItem, T message, String text, int index) {
            this.messagesNode = parent;
            this.metaModel = metaModel;
            this.modelItem = modelItem;
            this.message = message;
            this.text = text;
            this.index = index;
            this.validationErrors = new ArrayList<ValidationError>();

            if (metaModel != null) {
                metaModel.addMetaModelListener(this);
                if (metaModel.getDestination() != null) {
                    metaModel.getDestination().addMetaModelListener(this);
                }
            }
        }

        public MetaModel getMetaModel() {
            return metaModel;
        }

        public T getMessage() {
            return message;
        }

        /**
         * PropertyChangeSupport skips the event when old and new values are equal and non-null,
         * but the tree event is always sent, which update relies on to refresh the row.
         */
        public void setError(String error) {
            String oldValue = this.error;
            this.error = error;
            propertySupport.firePropertyChange("error", oldValue, error);
            fireTreeNodeChanged();
        }

        private void fireTreeNodeChanged() {
            // The event path is root, operation, group; the message node itself is the event
            // source.
            Object[] path = {treeModel.getRoot(), messagesNode.operationNode, messagesNode};
            TreeModelEvent e = new TreeModelEvent(this, path);
            for (TreeModelListener listener : treeModel.listeners) {
                listener.treeNodesChanged(e);
            }
        }

        public String getText() {
            return text;
        }

        public ImageIcon getIcon() {
            return modelItem.getIcon();
        }

        /**
         * Order: null model gives no destination, then an error gives error, then a manual edit or
         * a complete mapping gives OK, else no destination; so an edited message with an
         * incomplete mapping shows OK.
         */
        public Color getColor() {
            if (metaModel == null) {
                return RefactorColors.NO_DESTINATION;
            }
            if (error != null) {
                return RefactorColors.ERROR;
            } else if (isChangedManually() || metaModel.isDestinationComplete()) {
                return RefactorColors.OK;
            } else {
                return RefactorColors.NO_DESTINATION;
            }
        }

        public List<? extends RefactorTreeNode> children() {
            return Collections.EMPTY_LIST;
        }

        public int getIndexInParent() {
            return index;
        }

        public MessageParentNode getParent() {
            return messagesNode;
        }

        public String getOldContent() {
            return oldContent;
        }

        /**
         * Marks the content as manually edited, so the color counts it done; the edited text is
         * what storeTransformedText writes.
         */
        public void setContent(String s) {
            changedContentManually = true;
            setContentImpl(s);
        }

        /**
         * Changes content without touching the manual flag; update uses this path.
         */
        protected void setContentImpl(String s) {
            String oldValue = content;
            content = s;
            propertySupport.firePropertyChange("content", oldValue, s);
        }

        public boolean isChangedManually() {
            return changedContentManually;
        }

        public String getContent() {
            return content;
        }

        public String getError() {
            return error;
        }

        public List<ValidationError> getXmlErrors() {
            return validationErrors;
        }

        /**
         * Called for changes on either the source model or its destination.
         */
        public void metaModelChanged(MetaModel metaModel) {
            update();
        }

        /**
         * Regenerates with createUnknownElements false, unlike initMessage, which passes true; a
         * failed transform sets content to null, so storeTransformedText later skips the message.
         * The error field is not changed here; the current value is re-applied only to fire change
         * events.
         */
        public void update() {
            String s;
            try {
                s = transformContent(false);
            } catch (Exception e) {
                s = null;
            }
            setContentImpl(s);
            setError(error);
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            propertySupport.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            propertySupport.removePropertyChangeListener(listener);
        }

        /**
         * Steps: read the text, validate it against the old context into validationErrors, then
         * transform it while creating unknown elements. XmlException becomes a parse error,
         * RefactoringException a schema mismatch, any other exception its message; on failure
         * content keeps its previous value, null at construction.
         */
        protected void initMessage() {
            try {
                oldContent = getMessageContent();
                WsdlOperation operation;
                // The operation comes from the message itself; only WsdlRequest and
                // WsdlMockResponse messages are supported, and test requests are handled as
                // WsdlRequest.
                if (message instanceof WsdlRequest) {
                    operation = ((WsdlRequest) message).getOperation();
                } else if (message instanceof WsdlMockResponse) {
                    operation = ((WsdlMockResponse) message).getOperation();
                } else {
                    throw new Exception("Cannot get operation of " + message.getClass().getName());
                }

                // Wraps the old text as the request of a stub exchange so
                // WsdlValidator.assertRequest can check it against the old context; mock response
                // text goes through the same request check.
                DummyExchange messageExchange = new DummyExchange(operation, oldContent);
                com.eviware.soapui.model.testsuite.AssertionError[] aErrors = new WsdlValidator(oldContext).assertRequest(messageExchange, false);
                for (com.eviware.soapui.model.testsuite.AssertionError e : aErrors) {
                    validationErrors.add(e);
                }

                content = transformContent(true);

            } catch (XmlException e) {
                log.warn("Could not parse XML: " + e.getMessage());
                error = "Could not parse XML";
            } catch (RefactoringException e) {
                log.warn("Message did not match old schema: " + e.getMessage());
                error = "Message did not match old schema";
            } catch (Exception e) {
                log.warn(e);
                error = e.getMessage();
            }
        }

        /**
         * With null content the model item is left untouched and the current error is logged.
         */
        public void storeTransformedText() {
            if (content != null) {
                setMessageContent(content);
            } else {
                log.warn("Not transforming message " + (message != null ? message.getName() : "") + ": " + error);
            }
        }

        protected abstract String getMessageContent();

        protected abstract void setMessageContent(String messageContent);

        /**
         * Parses oldContent with the source meta model into a Value tree, transforms it to the
         * destination layout, and rebuilds a SOAP message for the destination binding operation in
         * the current pretty-print mode. Input is always oldContent, never the edited content.
         */
        protected String transformContent(boolean createUnknownElements) throws XmlException, RefactoringException, Exception {
            ValueBuilder modelBuilder = new ValueBuilder(metaModel, oldContext);
            Value orgValues = modelBuilder.buildModel(oldContent);
            Value transformedValues = orgValues.transform(createUnknownElements);

            ValueMessageBuilder messageBuilder = new ValueMessageBuilder(newContext);
            messageBuilder.setPrettyPrint(prettyPrint);
            return messageBuilder.buildSoapMessage(messagesNode.operationNode.newBindingOperation,
                    transformedValues);
        }
    }

    /**
     * Covers plain interface requests and test requests; the two constructors differ only in the
     * model item and display name.
     */
    private class RequestNode extends MessageNode<WsdlRequest> {

        public RequestNode(MessageParentNode parent, MetaModel metaModel, WsdlRequest request, int index) {
            super(parent, metaModel, request, request, request.getName(), index);
        }

        public RequestNode(MessageParentNode parent, MetaModel metaModel, WsdlTestRequestStep testStep, int index) {
            // A step "Login" in test case "Smoke" of suite "Auth" is shown as "Login
            // (Auth-Smoke)".
            super(parent, metaModel, testStep, (WsdlRequest) testStep.getTestRequest(), testStep.getName() + " ("
                    + testStep.getTestCase().getTestSuite().getName() + "-" + testStep.getTestCase().getName() + ")", index);
        }

        @Override
        protected String getMessageContent() {
            return message.getRequestContent();
        }

        @Override
        protected void setMessageContent(String content) {
            message.setRequestContent(content);
        }
    }

    private class ResponseNode extends MessageNode<WsdlMockResponse> {
        public ResponseNode(MessageParentNode parent, MetaModel metaModel, WsdlMockResponse response, int index) {
            // Shown as the mock response name followed by its mock service name in parentheses.
            super(parent, metaModel, response, response, response.getName() + " (" + response.getMockOperation().getMockService().getName() + ")", index);
        }

        @Override
        protected String getMessageContent() {
            return message.getResponseContent();
        }

        @Override
        protected void setMessageContent(String content) {
            message.setResponseContent(content);
        }
    }

    /**
     * Rebuilds the XPath data for the whole project on each call, replacing what
     * performXPathTransformations will use.
     */
    public XPathModelItemData prepareXPathTransformations() throws Exception {
        WsdlProject project = iface.getProject();
        xpathData = new XPathModelItemData(project);
        initXPathTransformations(project, xpathData);
        return xpathData;
    }

    private List<ModelItem> buildAssertionList(List<AssertionEntry> assertionEntryList) {
        ArrayList assertionList = new ArrayList();
        return buildAssertionList(assertionEntryList, assertionList);
    }

    /**
     * Flattens nested assertion groups depth-first, adding leaf assertions to the given list in
     * encounter order.
     */
    private List<ModelItem> buildAssertionList(List<AssertionEntry> assertionEntryList, ArrayList<ModelItem> assertionList) {
        for (AssertionEntry assertionEntry : assertionEntryList) {
            if (assertionEntry.isGroup()) {
                buildAssertionList(assertionEntry.getChildList(), assertionList);
            } else {
                assertionList.add(assertionEntry.getAssertion());
            }
        }
        return assertionList;
    }

    /**
     * Recursive walk: collects XPaths of the item as a property-expansion container and as an
     * XPath-reference container, then descends into the flattened assertions of assertion steps,
     * then into regular children. Child data is attached only when non-empty, so the result keeps
     * only branches that hold XPaths.
     */
    private void initXPathTransformations(ModelItem modelItem, XPathModelItemData xpathData) {
        if (modelItem instanceof PropertyExpansionContainer) {
            XPathForRefactoring[] xpaths = getXPathsForRefactoring((PropertyExpansionContainer) modelItem);
            for (XPathForRefactoring xp : xpaths) {
                addXPath(xpathData, xp);
            }
        }
        if (modelItem instanceof XPathReferenceContainer) {
            List<XPathForRefactoring> xpaths = getXPathsForRefactoring((XPathReferenceContainer) modelItem);
            for (XPathForRefactoring xp : xpaths) {
                addXPath(xpathData, xp);
            }
        }
        if (modelItem instanceof AssertionTestStep) {
            List<ModelItem> assertionModelItem = buildAssertionList(((AssertionTestStep) modelItem).getAssertionEntryList());
            for (ModelItem child : assertionModelItem) {
                XPathModelItemData childData = new XPathModelItemData(child);
                initXPathTransformations(child, childData);
                if (!childData.isEmpty()) {
                    xpathData.addChild(childData);
                }
            }
        }

        for (ModelItem child : modelItem.getChildren()) {

            XPathModelItemData childData = new XPathModelItemData(child);
            initXPathTransformations(child, childData);
            if (!childData.isEmpty()) {
                xpathData.addChild(childData);
            }
        }
    }

    /**
     * The new path stays null when the operation has no node or the chosen source model is
     * missing; the XPath is still recorded with that null value.
     */
    private void addXPath(XPathModelItemData xpathData, XPathForRefactoring xp) {
        String newPath = null;

        Operation operation = xp.getOperation();
        OperationNode opData = operationData.get(operation);
        if (opData != null) {
            MetaModel model;
            if (xp.isRequest()) {
                model = opData.getSourceRequestModel();
            } else {
                model = opData.getSourceResponseModel();
            }
            if (model != null) {
                String oldPath = xp.getXPath();
                newPath = model.transformXPath(oldPath);
            }
        }

        xpathData.addXPath(xp, newPath);
    }

    /**
     * References with a null or empty XPath are skipped; each kept one carries its own operation
     * and request flag.
     */
    private List<XPathForRefactoring> getXPathsForRefactoring(XPathReferenceContainer container) {

        List<XPathForRefactoring> result = new ArrayList<XPathForRefactoring>();

        XPathReference[] pes = container.getXPathReferences();
        if (pes != null) {
            for (XPathReference pe : pes) {
                if (!StringUtils.isNullOrEmpty(pe.getXPath())) {
                    result.add(new XPathReferenceForRefactoring(pe, pe.getOperation(), pe.isRequest()));
                }
            }
        }

        return result;
    }

    /**
     * The side is inferred from the property name: "Request", compared case-insensitively, means
     * request, anything else response. The operation comes from the owner's type; unknown owners
     * are recorded with a null operation, which addXPath turns into a null new path.
     */
    private XPathForRefactoring[] getXPathsForRefactoring(PropertyExpansionContainer propertyExpansionContainer) {

        List<XPathForRefactoring> result = new ArrayList<XPathForRefactoring>();

        PropertyExpansion[] propertyExapansions;
        // Property expansions of a MessageContentAssertion are taken with the assertion itself
        // passed as model item.
        if (propertyExpansionContainer instanceof MessageContentAssertion) {
            MessageContentAssertion messageContentAssertion = (MessageContentAssertion) propertyExpansionContainer;
            propertyExapansions = ((MessageContentAssertion) propertyExpansionContainer).getPropertyExpansionsWithModelItem(messageContentAssertion);
        } else {
            propertyExapansions = propertyExpansionContainer.getPropertyExpansions();
        }

        if (propertyExapansions != null) {
            for (PropertyExpansion p : propertyExapansions) {
                // Only mutable expansions with a non-empty XPath are considered.
                if (!StringUtils.isNullOrEmpty(p.getXPath()) && p instanceof MutablePropertyExpansion) {
                    MutablePropertyExpansion pe = (MutablePropertyExpansion) p;
                    TestProperty property = pe.getProperty();
                    ModelItem modelItem = property.getModelItem();

                    if (modelItem instanceof WsdlTestRequestStep) {
                        WsdlTestRequestStep testRequestStep = (WsdlTestRequestStep) modelItem;
                        result.add(new PropertyExpansionXPathForRefactoring(pe, testRequestStep.getTestRequest().getOperation(), property.getName().equalsIgnoreCase("Request")));
                    } else if (modelItem instanceof WsdlMockResponseTestStep) {
                        WsdlMockResponseTestStep mockResponseStep = (WsdlMockResponseTestStep) modelItem;
                        result.add(new PropertyExpansionXPathForRefactoring(pe, mockResponseStep.getOperation(), property.getName().equalsIgnoreCase("Request")));
                    } else if (modelItem instanceof WsdlMockResponse) {
                        WsdlMockResponse mockResponse = (WsdlMockResponse) modelItem;
                        result.add(new PropertyExpansionXPathForRefactoring(pe, mockResponse.getMockOperation().getOperation(), property.getName().equalsIgnoreCase("Request")));
                    } else if (modelItem instanceof WsdlMockOperation) {
                        WsdlMockOperation mockOperation = (WsdlMockOperation) modelItem;
                        result.add(new PropertyExpansionXPathForRefactoring(pe, mockOperation.getOperation(), property.getName().equalsIgnoreCase("Request")));
                    } else {
                        result.add(new PropertyExpansionXPathForRefactoring(pe, null, false));
                    }

                }
            }
        }

        return result.toArray(new XPathForRefactoring[result.size()]);
    }

    /**
     * Uses the data from the last prepareXPathTransformations call.
     */
    public void performXPathTransformations() {
        performXPathTransformations(xpathData);
    }

    /**
     * Depth-first: this item's updated XPaths are applied before those of its children.
     */
    private void performXPathTransformations(XPathModelItemData data) {
        for (XPathForRefactoring xpfr : data.getUpdatedXPaths()) {
            xpfr.update();
        }

        for (XPathModelItemData child : data.getChildren()) {
            performXPathTransformations(child);
        }
    }

    public TreeModel getTreeModel() {
        return treeModel;
    }

    /**
     * Returns the first listed group of the first operation, or null when there is no operation or
     * that operation lists no group; later operations are not searched.
     */
    public MessageParentNode getFirstMessageNode() {
        if (operationData.isEmpty()) {
            return null;
        }

        OperationNode opData = operationData.values().iterator().next();
        if (opData.children.isEmpty()) {
            return null;
        }

        return opData.children.get(0);
    }

    /**
     * Minimal exchange carrying only an operation and request text for validation; every other
     * accessor returns null, zero or false.
     */
    private class DummyExchange implements WsdlMessageExchange {

        private WsdlOperation operation;
        private String requestContent;

        public DummyExchange(WsdlOperation operation, String requestContent) {
            this.operation = operation;
            this.requestContent = requestContent;
        }


        public WsdlOperation getOperation() {
            return operation;
        }

        public Response getResponse() {
            return null;
        }

        public Vector<?> getRequestWssResult() {
            return null;
        }

        public Vector<?> getResponseWssResult() {
            return null;
        }

        public SoapVersion getSoapVersion() {
            return null;
        }

        @Override
        public String getResponseContentType() {
            return null;
        }

        @Override
        public int getResponseStatusCode() {
            return 0;
        }

        public String[] getMessages() {
            return null;
        }

        public ModelItem getModelItem() {
            return null;
        }

        public StringToStringMap getProperties() {
            return null;
        }

        public String getProperty(String name) {
            return null;
        }

        public byte[] getRawRequestData() {
            return null;
        }

        public byte[] getRawResponseData() {
            return null;
        }

        public Attachment[] getRequestAttachments() {
            return null;
        }

        public Attachment[] getRequestAttachmentsForPart(String partName) {
            return null;
        }

        /**
         * The text handed over in the constructor; it is the only content this exchange carries.
         */
        public String getRequestContent() {
            return requestContent;
        }

        public String getRequestContentAsXml() {
            return null;
        }

        public Attachment[] getResponseAttachments() {
            return null;
        }

        public Attachment[] getResponseAttachmentsForPart(String partName) {
            return null;
        }

        public String getResponseContent() {
            return null;
        }

        public String getResponseContentAsXml() {
            return null;
        }

        public long getTimeTaken() {
            return 0;
        }

        public long getTimestamp() {
            return 0;
        }

        public boolean hasRawData() {
            return false;
        }

        public boolean hasRequest(boolean ignoreEmpty) {
            return false;
        }

        public boolean hasResponse() {
            return false;
        }

        public boolean isDiscarded() {
            return false;
        }

        @Override
        public String getEndpoint() {
            return null;
        }
        @Override
        public StringToStringsMap getRequestHeaders() {
            return null;
        }

        public StringToStringsMap getResponseHeaders() {
            return null;
        }
    }

}

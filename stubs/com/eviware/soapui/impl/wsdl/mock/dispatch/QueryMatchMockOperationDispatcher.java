package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.config.MatchQueryConfig;
import com.eviware.soapui.config.QueryMatchDispatchConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveClientPool;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveHttpResponseBuilder;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.StringUtils;
import com.jayway.jsonpath.JsonPath;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.Document;
import javax.xml.namespace.QName;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The query match dispatch style: a list of queries (XPath, or JSONPath for REST), each with the
 * value it expects and the response it returns, kept in the operation's dispatch config. The
 * response of the first query whose value on the request is the expected one answers (XPath
 * evaluated as the XPath assertions do); none: null, so the operation's default response answers.
 */
public class QueryMatchMockOperationDispatcher extends AbstractMockOperationDispatcher<GenericMockRequest, GenericMockResponse> {

    /** A query, kept in its config. */
    public static class Query {
        private final MatchQueryConfig config;
        private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

        public Query(MatchQueryConfig config) {
            this.config = config;
        }

        public String getName() {
            return config.getName();
        }

        public void setName(String name) {
            config.setName(name);
        }

        public String getQuery() {
            return config.getQuery();
        }

        public void setQuery(String query) {
            String old = getQuery();
            config.setQuery(query);
            changes.firePropertyChange("query", old, query);
        }

        public String getMatch() {
            return config.getMatch();
        }

        public void setMatch(String match) {
            config.setMatch(match);
        }

        public String getResponse() {
            return config.getResponse();
        }

        public void setResponse(String response) {
            config.setResponse(response);
        }

        public boolean isXPath() {
            return !config.getJsonPath();
        }

        public void setXPath(boolean xpath) {
            config.setJsonPath(!xpath);
        }

        public boolean isDisabled() {
            return config.getDisabled();
        }

        public void setDisabled(boolean disabled) {
            config.setDisabled(disabled);
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    private static final QName DISPATCH_CONFIG = new QName(QueryMatchDispatchConfig.type.getName().getNamespaceURI(), "dispatchConfig");

    private final RouteToLiveClientPool routeToLiveClientPool;
    private final RouteToLiveHttpResponseBuilder routeToLiveResponseBuilder;
    private final QueryMatchDispatchConfig dispatchConfig;
    private final DefaultListModel<Query> queries = new DefaultListModel<>();
    private JList<Query> queryList;
    private JButton removeButton;
    private JPanel editorComponent;
    private final JTextField queryField = new JTextField(30);
    private final JTextField matchField = new JTextField(30);
    private final JComboBox<String> typeBox = new JComboBox<>(new String[]{"XPath", "JSONPath"});
    private final JComboBox<String> responseBox = new JComboBox<>();
    private final PropertyChangeListener queryListener = e -> queryField.setText((String) e.getNewValue());
    private Query shownQuery;

    public QueryMatchMockOperationDispatcher(MockOperation mockOperation, RouteToLiveClientPool routeToLiveClientPool,
                                             RouteToLiveHttpResponseBuilder routeToLiveResponseBuilder) {
        super(mockOperation);
        this.routeToLiveClientPool = routeToLiveClientPool;
        this.routeToLiveResponseBuilder = routeToLiveResponseBuilder;
        dispatchConfig = dispatchConfig(((AbstractWsdlModelItem<?>) mockOperation).getConfig());
        for (MatchQueryConfig queryConfig : dispatchConfig.getQueryList()) {
            queries.addElement(new Query(queryConfig));
        }
    }

    /** The operation config's dispatch config (added as its last element when it has none), holding the queries. */
    private static QueryMatchDispatchConfig dispatchConfig(XmlObject operationConfig) {
        if (operationConfig.selectChildren(DISPATCH_CONFIG).length == 0) {
            XmlCursor cursor = operationConfig.newCursor();
            cursor.toEndToken();
            cursor.insertElement(DISPATCH_CONFIG);
            cursor.dispose();
        }
        return (QueryMatchDispatchConfig) operationConfig.selectChildren(DISPATCH_CONFIG)[0].changeType(QueryMatchDispatchConfig.type);
    }

    public RouteToLiveClientPool getRouteToLiveClientPool() {
        return routeToLiveClientPool;
    }

    public RouteToLiveHttpResponseBuilder getRouteToLiveResponseBuilder() {
        return routeToLiveResponseBuilder;
    }

    public Query addQuery(String name) {
        Query query = new Query(dispatchConfig.addNewQuery());
        query.setName(name);
        query.setXPath(!isQueryTypesSupported(getMockOperation()));
        queries.addElement(query);
        return query;
    }

    public void removeQuery(Query query) {
        int index = queries.indexOf(query);
        if (index >= 0) {
            queries.remove(index);
            dispatchConfig.removeQuery(index);
        }
    }

    public int getQueryCount() {
        return queries.size();
    }

    public Query getQueryAt(int index) {
        return queries.get(index);
    }

    public Query getSelectedQuery() {
        return queryList == null ? null : queryList.getSelectedValue();
    }

    public boolean isXPathQuery() {
        Query query = getSelectedQuery();
        return query == null || query.isXPath();
    }

    /** Whether queries of this operation may be XPath or JSONPath; only REST actions allow both. */
    protected boolean isQueryTypesSupported(MockOperation mockOperation) {
        return mockOperation instanceof RestMockAction;
    }

    @Override
    public JComponent getEditorComponent() {
        if (editorComponent == null) {
            queryList = new JList<>(queries);
            queryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            queryList.addListSelectionListener(e -> setEnabled());
            JXToolBar queryToolBar = UISupport.createSmallToolbar();
            addQueryToolbarActions(queryToolBar);
            editorComponent = new JPanel(new BorderLayout());
            editorComponent.add(queryToolBar, BorderLayout.NORTH);
            editorComponent.add(new JScrollPane(queryList), BorderLayout.CENTER);
            editorComponent.add(buildQueryForm(), BorderLayout.SOUTH);
            setEnabled();
        }
        return editorComponent;
    }

    /** The selected query's path, its type (where the operation allows both), expected value and response. */
    private JPanel buildQueryForm() {
        JPanel form = new JPanel(new GridLayout(0, 2));
        form.add(new JLabel("Query"));
        form.add(queryField);
        if (isQueryTypesSupported(getMockOperation())) {
            form.add(new JLabel("Type"));
            form.add(typeBox);
        }
        form.add(new JLabel("Expected Value"));
        form.add(matchField);
        form.add(new JLabel("Response"));
        form.add(responseBox);
        DocumentListenerAdapter store = new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                if (shownQuery != null) {
                    shownQuery.config.setQuery(queryField.getText());
                    shownQuery.config.setMatch(matchField.getText());
                }
            }
        };
        queryField.getDocument().addDocumentListener(store);
        matchField.getDocument().addDocumentListener(store);
        typeBox.addActionListener(e -> {
            if (shownQuery != null) {
                shownQuery.setXPath(typeBox.getSelectedIndex() == 0);
                setEnabled();
            }
        });
        responseBox.addActionListener(e -> {
            if (shownQuery != null) {
                shownQuery.setResponse((String) responseBox.getSelectedItem());
            }
        });
        return form;
    }

    /** Shows the selected query in the form. */
    private void showQuery(Query query) {
        if (shownQuery != null) {
            shownQuery.changes.removePropertyChangeListener(queryListener);
        }
        shownQuery = null;
        queryField.setText(query == null ? "" : query.getQuery());
        matchField.setText(query == null ? "" : query.getMatch());
        typeBox.setSelectedIndex(query == null || query.isXPath() ? 0 : 1);
        responseBox.removeAllItems();
        for (int i = 0; i < getMockOperation().getMockResponseCount(); i++) {
            responseBox.addItem(getMockOperation().getMockResponseAt(i).getName());
        }
        responseBox.setSelectedItem(query == null ? null : query.getResponse());
        for (JComponent field : new JComponent[]{queryField, matchField, typeBox, responseBox}) {
            field.setEnabled(query != null);
        }
        if (query != null) {
            query.changes.addPropertyChangeListener(queryListener);
        }
        shownQuery = query;
    }

    protected void addQueryToolbarActions(JXToolBar queryToolBar) {
        queryToolBar.addFixed(UISupport.createToolbarButton(new AbstractAction("Add") {
            @Override
            public void actionPerformed(ActionEvent e) {
                Query query = addQuery("Query " + (queries.size() + 1));
                queryList.setSelectedValue(query, true);
            }
        }));
        removeButton = UISupport.createToolbarButton(new AbstractAction("Remove") {
            @Override
            public void actionPerformed(ActionEvent e) {
                Query query = getSelectedQuery();
                if (query != null) {
                    removeQuery(query);
                }
            }
        });
        queryToolBar.addFixed(removeButton);
    }

    /** Enables the controls that need a selected query. */
    protected void setEnabled() {
        if (removeButton != null) {
            removeButton.setEnabled(getSelectedQuery() != null);
        }
        if (getSelectedQuery() != shownQuery) {
            showQuery(getSelectedQuery());
        }
    }

    @Override
    public void releaseEditorComponent() {
        editorComponent = null;
        queryList = null;
        removeButton = null;
    }

    @Override
    public GenericMockResponse selectMockResponse(GenericMockRequest request, MockResult result) throws DispatchException {
        for (int i = 0; i < queries.size(); i++) {
            Query query = queries.get(i);
            if (!query.isDisabled() && StringUtils.hasContent(query.getQuery()) && query.getMatch() != null
                    && query.getMatch().equals(selectValue(query, request.getRequestContent()))) {
                return getMockOperation().getMockResponseByName(query.getResponse());
            }
        }
        return null;
    }

    /** The query's value on the content; null when it selects nothing or can't be evaluated there. */
    private static String selectValue(Query query, String content) {
        try {
            if (query.isXPath()) {
                return XPathContainsAssertion.selectXPathValue(content, query.getQuery());
            }
            Object value = JsonPath.parse(content).read(query.getQuery());
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

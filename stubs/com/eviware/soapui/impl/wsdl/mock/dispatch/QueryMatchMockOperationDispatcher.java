package com.eviware.soapui.impl.wsdl.mock.dispatch;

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

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The query match dispatch style: a list of queries (XPath, or JSONPath for REST), each with the
 * value it expects and the response it returns. Evaluating the queries against a request is the
 * host's work; no response is selected here.
 */
public class QueryMatchMockOperationDispatcher extends AbstractMockOperationDispatcher<GenericMockRequest, GenericMockResponse> {

    public static class Query {
        private String name;
        private String query;
        private String match;
        private String response;
        private boolean xpath = true;
        private boolean disabled;

        public Query(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public String getMatch() {
            return match;
        }

        public void setMatch(String match) {
            this.match = match;
        }

        public String getResponse() {
            return response;
        }

        public void setResponse(String response) {
            this.response = response;
        }

        public boolean isXPath() {
            return xpath;
        }

        public void setXPath(boolean xpath) {
            this.xpath = xpath;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final RouteToLiveClientPool routeToLiveClientPool;
    private final RouteToLiveHttpResponseBuilder routeToLiveResponseBuilder;
    private final DefaultListModel<Query> queries = new DefaultListModel<>();
    private JList<Query> queryList;
    private JButton removeButton;
    private JPanel editorComponent;

    public QueryMatchMockOperationDispatcher(MockOperation mockOperation, RouteToLiveClientPool routeToLiveClientPool,
                                             RouteToLiveHttpResponseBuilder routeToLiveResponseBuilder) {
        super(mockOperation);
        this.routeToLiveClientPool = routeToLiveClientPool;
        this.routeToLiveResponseBuilder = routeToLiveResponseBuilder;
    }

    public RouteToLiveClientPool getRouteToLiveClientPool() {
        return routeToLiveClientPool;
    }

    public RouteToLiveHttpResponseBuilder getRouteToLiveResponseBuilder() {
        return routeToLiveResponseBuilder;
    }

    public Query addQuery(String name) {
        Query query = new Query(name);
        query.setXPath(!isQueryTypesSupported(getMockOperation()));
        queries.addElement(query);
        return query;
    }

    public void removeQuery(Query query) {
        queries.removeElement(query);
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
            setEnabled();
        }
        return editorComponent;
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
    }

    @Override
    public void releaseEditorComponent() {
        editorComponent = null;
        queryList = null;
        removeButton = null;
    }

    @Override
    public GenericMockResponse selectMockResponse(GenericMockRequest request, MockResult result) throws DispatchException {
        return null;
    }
}

package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.jdbc.JdbcUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One submission of a JDBC request: opens a connection with the step's driver, connection string
 * and password (java.sql), runs the step's SQL with its property expansions ("${...}") expanded,
 * with the step's properties named in it as ":name" bound as statement parameters, and keeps the rows as the response, in XML
 * (Results/ResultSet/Row, one element per column) and as a table.
 */
public class JdbcSubmit implements Submit {
    private static final Pattern NAMED_PARAMETER = Pattern.compile("(?<!:):(\\w+)");

    private final JdbcRequest request;
    private final SubmitContext context;
    private final boolean async;
    private volatile Status status = Status.INITIALIZED;
    private volatile PreparedStatement statement;
    private Exception error;
    private JdbcResponse response;

    public JdbcSubmit(JdbcRequest request, SubmitContext context, boolean async) {
        this.request = request;
        this.context = context;
        this.async = async;
    }

    public boolean isAsync() {
        return async;
    }

    /** Runs the submit: listeners are asked first and told after. */
    public void run() {
        for (SubmitListener listener : request.getSubmitListeners()) {
            if (!listener.beforeSubmit(this, context)) {
                status = Status.CANCELED;
                return;
            }
        }
        status = Status.RUNNING;
        try {
            runQuery();
            if (status != Status.CANCELED) {
                status = Status.FINISHED;
            }
        } catch (Exception e) {
            error = e;
            status = status == Status.CANCELED ? Status.CANCELED : Status.ERROR;
        } finally {
            for (SubmitListener listener : request.getSubmitListeners()) {
                listener.afterSubmit(this, context);
            }
        }
    }

    /** The connection properties of the step; none here. */
    protected Properties getConnectionProperties() {
        return null;
    }

    private void runQuery() throws Exception {
        JdbcRequestTestStep step = request.getJdbcRequestTestStep();
        PropertyExpansionContext expansionContext = context != null ? context
                : new DefaultPropertyExpansionContext(step);
        long start = System.currentTimeMillis();
        List<String> values = new ArrayList<>();
        String query = PropertyExpander.expandProperties(expansionContext, step.getQuery());
        Matcher matcher = NAMED_PARAMETER.matcher(query == null ? "" : query);
        StringBuilder sql = new StringBuilder();
        while (matcher.find()) {
            String name = matcher.group(1);
            if (step.hasProperty(name)) {
                values.add(PropertyExpander.expandProperties(expansionContext, step.getPropertyValue(name)));
                matcher.appendReplacement(sql, "?");
            }
        }
        matcher.appendTail(sql);

        try (Connection connection = JdbcUtils.initConnection(expansionContext, step.getDriver(),
                step.getConnectionString(), step.getPassword(), getConnectionProperties());
             PreparedStatement prepared = step.isStoredProcedure() ? connection.prepareCall(sql.toString())
                     : connection.prepareStatement(sql.toString())) {
            statement = prepared;
            for (int i = 0; i < values.size(); i++) {
                prepared.setString(i + 1, values.get(i));
            }
            StringBuilder xml = new StringBuilder("<Results>");
            JdbcUtils.ResultSetHolder first = null;
            boolean isResultSet = prepared.execute();
            while (true) {
                if (isResultSet) {
                    try (ResultSet resultSet = prepared.getResultSet()) {
                        JdbcUtils.ResultSetHolder holder = JdbcUtils.ResultSetHolder.read(resultSet);
                        first = first == null ? holder : first;
                        appendResultSet(xml, holder);
                    }
                } else {
                    int count = prepared.getUpdateCount();
                    if (count < 0) {
                        break;
                    }
                    xml.append("<UpdateCount>").append(count).append("</UpdateCount>");
                }
                isResultSet = prepared.getMoreResults();
            }
            xml.append("</Results>");
            JdbcResponse jdbcResponse = new JdbcResponse(request, xml.toString(),
                    first == null ? new JdbcUtils.ResultSetHolder(new String[0], new ArrayList<>()) : first);
            jdbcResponse.setTimeTaken(System.currentTimeMillis() - start);
            setResponse(jdbcResponse);
        } finally {
            statement = null;
        }
    }

    private static void appendResultSet(StringBuilder xml, JdbcUtils.ResultSetHolder holder) {
        xml.append("<ResultSet fetchSize=\"").append(holder.getData().size()).append("\">");
        int rowNumber = 1;
        for (String[] row : holder.getData()) {
            xml.append("<Row rowNumber=\"").append(rowNumber++).append("\">");
            for (int i = 0; i < row.length; i++) {
                String name = elementName(holder.getColumnNames()[i]);
                xml.append('<').append(name).append('>');
                if (row[i] != null) {
                    xml.append(row[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
                }
                xml.append("</").append(name).append('>');
            }
            xml.append("</Row>");
        }
        xml.append("</ResultSet>");
    }

    /** A column label as an XML element name: characters a name can't hold become '_'. */
    private static String elementName(String label) {
        String name = label.replaceAll("[^A-Za-z0-9_.\\-]", "_");
        return name.isEmpty() || !Character.isLetter(name.charAt(0)) && name.charAt(0) != '_' ? "_" + name : name;
    }

    protected void setResponse(JdbcResponse response) {
        this.response = response;
        request.setResponse(response);
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void cancel() {
        if (status == Status.RUNNING || status == Status.INITIALIZED) {
            status = Status.CANCELED;
            PreparedStatement running = statement;
            if (running != null) {
                try {
                    running.cancel();
                } catch (SQLException e) {
                    // the statement ends on its own
                }
            }
        }
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public SubmitContext getSubmitContext() {
        return context;
    }

    @Override
    public JdbcResponse getResponse() {
        return response;
    }

    @Override
    public Exception getError() {
        return error;
    }

    /**
     * This stub returns the current status at once, without waiting; the soapUI submit blocks
     * until the submission has ended and then returns its status.
     */
    @Override
    public Status waitUntilFinished() {
        return status;
    }
}

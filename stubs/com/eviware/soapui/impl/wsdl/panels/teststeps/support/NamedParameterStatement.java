package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A JDBC statement whose parameters are written ":name" in the SQL and set by name. Quoted text
 * is left alone; a name with no parameter in the SQL is ignored.
 */
public class NamedParameterStatement {
    private final PreparedStatement statement;
    private final Map<String, List<Integer>> indexMap = new HashMap<>();

    public NamedParameterStatement(Connection connection, String query, boolean isStoredProcedure) throws SQLException {
        String parsedQuery = parse(query, indexMap);
        statement = isStoredProcedure ? connection.prepareCall(parsedQuery) : connection.prepareStatement(parsedQuery);
    }

    static String parse(String query, Map<String, List<Integer>> paramMap) {
        int length = query.length();
        StringBuilder parsed = new StringBuilder(length);
        boolean inSingleQuote = false;
        boolean inDoubleQuote = false;
        int index = 1;
        for (int i = 0; i < length; i++) {
            char c = query.charAt(i);
            if (inSingleQuote) {
                inSingleQuote = c != '\'';
            } else if (inDoubleQuote) {
                inDoubleQuote = c != '"';
            } else if (c == '\'') {
                inSingleQuote = true;
            } else if (c == '"') {
                inDoubleQuote = true;
            } else if (c == ':' && i + 1 < length && Character.isJavaIdentifierStart(query.charAt(i + 1))
                    && (i == 0 || query.charAt(i - 1) != ':')) {
                int j = i + 2;
                while (j < length && Character.isJavaIdentifierPart(query.charAt(j))) {
                    j++;
                }
                String name = query.substring(i + 1, j);
                c = '?';
                i += name.length();
                paramMap.computeIfAbsent(name, k -> new ArrayList<>()).add(index++);
            }
            parsed.append(c);
        }
        return parsed.toString();
    }

    public boolean hasParameter(String name) {
        return indexMap.containsKey(name);
    }

    public void setString(String name, String value) throws SQLException {
        List<Integer> indexes = indexMap.get(name);
        if (indexes == null) {
            return;
        }
        for (int index : indexes) {
            statement.setString(index, value);
        }
    }

    public void setObject(String name, Object value) throws SQLException {
        List<Integer> indexes = indexMap.get(name);
        if (indexes == null) {
            return;
        }
        for (int index : indexes) {
            statement.setObject(index, value);
        }
    }

    public PreparedStatement getStatement() {
        return statement;
    }

    public boolean isCallable() {
        return statement instanceof CallableStatement;
    }

    public boolean execute() throws SQLException {
        return statement.execute();
    }

    public void close() throws SQLException {
        statement.close();
    }
}

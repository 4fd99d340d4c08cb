package com.adbs.querybuilder;

/**
 * Small replacement of the Active Query Builder library (com.adbs), written from the tree's
 * callers: one item of the select list, its expression and its alias (empty when it has none).
 */
public class StatisticsOutputColumn {
    private final String expression;
    private final String expressionAlias;

    public StatisticsOutputColumn(String expression, String expressionAlias) {
        this.expression = expression;
        this.expressionAlias = expressionAlias;
    }

    public String getExpression() {
        return expression;
    }

    public String getExpressionAlias() {
        return expressionAlias;
    }
}

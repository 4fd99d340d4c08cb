package com.adbs.querybuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement of the Active Query Builder library (com.adbs), written from the tree's
 * callers: the items of the select list, in order.
 */
public class StatisticsOutputColumnList {
    private final List<StatisticsOutputColumn> columns = new ArrayList<>();

    void add(StatisticsOutputColumn column) {
        columns.add(column);
    }

    public int getCount() {
        return columns.size();
    }

    public StatisticsOutputColumn get(int index) {
        return columns.get(index);
    }
}

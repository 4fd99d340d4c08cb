package com.adbs.querybuilder;

/**
 * Small replacement of the Active Query Builder library (com.adbs), written from the tree's
 * callers: how the metadata tree sorts database objects.
 */
public enum ObjectsSortingType {
    SchemaTypeName
}

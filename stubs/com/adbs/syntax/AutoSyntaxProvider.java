package com.adbs.syntax;

/**
 * Small replacement of the Active Query Builder library (com.adbs), written from the tree's
 * callers: the SQL dialect the query builder works in.
 */
public class AutoSyntaxProvider extends BaseSyntaxProvider {
}

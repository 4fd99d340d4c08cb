/*
 * Kinds of tabbed import sources: local computer, URL and SwaggerHub.
 */
package com.welvitro.ready.ui.project;

public enum TabbedComponentType
{
	MY_COMPUTER,
	URL,
	SWAGGERHUB
}

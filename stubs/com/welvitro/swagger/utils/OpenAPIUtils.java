package com.welvitro.swagger.utils;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class OpenAPIUtils {
}

package com.welvitro.ready.util.file.representation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface PathRepresentation {
}

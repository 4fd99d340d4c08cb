package com.welvitro.ready.util;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: which part of a
 * joined pair of rounded borders a container draws.
 */
public enum RoundedCornerBorderView {
    /** The whole border. */
    FULL,
    /** The left one of a pair: the right side is left out. */
    LEFT,
    /** The right one of a pair: the left side is left out. */
    RIGHT
}

package com.welvitro.ready.db.model.ml;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestStepLearningRunEntry {
}

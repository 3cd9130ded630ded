package com.evrotia.goscreenlock.newcore.engine;

/**
 * Tests a condition string; rejects and accepts are separate queries.
 */
public interface ConditionChecker {

    public boolean rejects(String condition);

    public boolean accepts(String condition);
}

package com.jalnorex.common.expressions.dictionary;

/**
 * Statistics of a dictionary's field lookups: every lookup is timed, and so is each one that goes
 * to the database, which adds the field to the dictionary's cache.
 */
public abstract class DictionaryStats {

    private long _fieldAccesses = 0;
    private long _fieldAccessTime = 0;
    private long _dbFieldAccesses = 0;
    private long _dbFieldAccessTime = 0;

    /**
     * records a field lookup begun at startTime (milliseconds).
     */
    protected synchronized void addFieldAccess(long startTime) {
        _fieldAccesses++;
        _fieldAccessTime += System.currentTimeMillis() - startTime;
    }

    /**
     * records a database field read begun at startTime (milliseconds).
     */
    protected synchronized void addDBFieldAccess(long startTime) {
        _dbFieldAccesses++;
        _dbFieldAccessTime += System.currentTimeMillis() - startTime;
    }

    /**
     * milliseconds per field lookup; 0 before any.
     */
    public synchronized double averageFieldAccessTime() {
        return (_fieldAccesses == 0) ? 0 : (double) _fieldAccessTime / _fieldAccesses;
    }

    /**
     * milliseconds per database field read; 0 before any.
     */
    public synchronized double averageFieldDBAccessTime() {
        return (_dbFieldAccesses == 0) ? 0 : (double) _dbFieldAccessTime / _dbFieldAccesses;
    }

    /**
     * the share of lookups the cache answered; 0 before any.
     */
    public synchronized double fieldCacheHitRatio() {
        return (_fieldAccesses == 0) ? 0 : (double) (_fieldAccesses - _dbFieldAccesses) / _fieldAccesses;
    }

    /**
     * the number of fields read from the database into the cache.
     */
    public synchronized long fieldCacheSize() {
        return _dbFieldAccesses;
    }
}

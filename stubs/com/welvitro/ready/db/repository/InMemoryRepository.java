package com.welvitro.ready.db.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the common part of
 * the history and dashboard repositories, rows kept in memory in the order they were added, each
 * given the next id.
 */
abstract class InMemoryRepository<T> {
    protected final List<T> rows = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong();
    private final BiConsumer<T, Long> idSetter;

    protected InMemoryRepository(BiConsumer<T, Long> idSetter) {
        this.idSetter = idSetter;
    }

    /** Gives the row the next id, keeps it and returns the id. */
    protected Long store(T row) {
        Long id = ids.incrementAndGet();
        if (idSetter != null) {
            idSetter.accept(row, id);
        }
        rows.add(row);
        return id;
    }

    protected List<T> where(Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T row : rows) {
            if (predicate.test(row)) {
                result.add(row);
            }
        }
        return result;
    }

    protected T first(Predicate<T> predicate) {
        for (T row : rows) {
            if (predicate.test(row)) {
                return row;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public List<T> findAll() {
        return new ArrayList<>(rows);
    }
}

package com.eviware.soapui.support.types;

import java.util.ArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A real list of value pairs.
 */
public class TupleList<T, U> extends ArrayList<TupleList<T, U>.Tuple> {
    public void add(T value1, U value2) {
        add(new Tuple(value1, value2));
    }

    public class Tuple {
        private final T value1;
        private final U value2;

        public Tuple(T value1, U value2) {
            this.value1 = value1;
            this.value2 = value2;
        }

        public T getValue1() {
            return value1;
        }

        public U getValue2() {
            return value2;
        }
    }
}

/*
 * Bundles three values into one Serializable object, which TripleArray stores; toString prints
 * them as a tuple.
 */
package me.teldedor.utils;

import java.io.Serializable;

/**
 * Three values; only the third can be changed after construction.
 */
public class Triple<A, B, C> implements Serializable {
    private final A valueA;
    private final B valueB;
    /**
     * Not final, so setValueC can replace it. Serializing succeeds only when all three values are
     * themselves serializable.
     */
    private C valueC;

    public Triple(A valueA, B valueB, C valueC) {
        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
    }

    public A getValueA() {
        return valueA;
    }

    public B getValueB() {
        return valueB;
    }

    public C getValueC() {
        return valueC;
    }

    public void setValueC(C valueC) {
        this.valueC = valueC;
    }

    @Override
    public String toString() {
        // Triple(1, 2, null) prints as (1, 2, null).
        return "(" + valueA + ", " + valueB + ", " + valueC + ")";
    }
}

package me.teldedor.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Triples in the order they were added.
 */
public class TripleArray<A, B, C> implements Serializable {
    /**
     * The list is an ArrayList, so getTriple throws IndexOutOfBoundsException outside 0 to size()
     * - 1.
     */
    private final List<Triple<A, B, C>> triples = new ArrayList<>();

    public void add(A valueA, B valueB, C valueC) {
        triples.add(new Triple<>(valueA, valueB, valueC));
    }

    /**
     * The last triple added, or null when the array is empty.
     */
    public Triple<A, B, C> getLastTriple() {
        // This returns the stored triple itself, so setValueC on it changes the array's contents.
        return triples.isEmpty() ? null : triples.get(triples.size() - 1);
    }

    public int size() {
        return triples.size();
    }

    public Triple<A, B, C> getTriple(int i) {
        return triples.get(i);
    }

    @Override
    public String toString() {
        return triples.toString();
    }
}

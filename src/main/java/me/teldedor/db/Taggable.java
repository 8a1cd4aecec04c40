/*
 * Marks types that expose their tags as a string array.
 */
package me.teldedor.db;

public interface Taggable {

    String[] getTags();
}

/*
 * Holds one page of results: a Count and an Items array.
 */
package com.ixlelor.anjiilp.models;

public class PaginateResult<T> {
    public int Count;
    public T[] Items;
}

/*
 * Holds one facet value's name and its hit count, which is 0 when absent.
 */
package com.symerex.client.rest.data;

/**
 * One value of a search facet and how many hits carry it.
 */
@SuppressWarnings("ALL")
public class NavigatorEntry {
    public String name = "";
    public int count;
}

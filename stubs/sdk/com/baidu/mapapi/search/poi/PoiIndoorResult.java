/*
 * Stand-in for PoiIndoorResult of the Baidu map search SDK. This stand-in makes no indoor
 * searches, so none is ever delivered.
 */
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}

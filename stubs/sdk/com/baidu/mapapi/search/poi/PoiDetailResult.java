/*
 * Stand-in for PoiDetailResult of the Baidu map search SDK. This stand-in makes no detail
 * searches, so none is ever delivered.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}

/*
 * Two display modes, MAP and LIST.
 */
package vn.quaranor.datatypes;

public enum ViewMode {
	MAP, LIST
}

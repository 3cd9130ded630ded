package com.evrotia.goscreenlock.activity;

/**
 * What a drag on a crop highlight does: nothing, move the rectangle, or resize it by an edge.
 */
enum HighlightMode {
	None, Move, Grow
}

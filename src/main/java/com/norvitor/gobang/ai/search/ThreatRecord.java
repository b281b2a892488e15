/*
 * Describes one possible line through a free point: how many own stones it would join counting the
 * point (length), its direction code, and whether it has room at both ends (openEnds 1) or is
 * blocked (0). ThreatSearch reuses one instance through reset and keeps copies of the ones it
 * records.
 */
package com.norvitor.gobang.ai.search;

import com.norvitor.gobang.Point;

class ThreatRecord {

	final ThreatSearch searcher;
	
	int length;
	
	Point point;
	
	// 0 = horizontal, 1 = vertical, 2 = diagonal along x+1/y-1, 3 = diagonal along x+1/y+1
	int direction;
	
	int openEnds;
	
	/**
	 * The public constructor assumes one open end.
	 */
	ThreatRecord(ThreatSearch searcher, int length, Point point, int direction) {
		this(searcher, length, point, direction, 1);
	}
	
	private ThreatRecord(ThreatSearch searcher, int length, Point point, int direction, int openEnds) {
		this.searcher = searcher;
		this.length = length;
		this.point = point;
		this.direction = direction;
		this.openEnds = openEnds;
	}
	
	/**
	 * Stored records must be copies because the searcher resets one shared template for every
	 * evaluation; the copy keeps the same Point reference.
	 */
	final ThreatRecord copy() {
		return new ThreatRecord(searcher, length, point, direction, openEnds);
	}
		
	/**
	 * Sets length back to 1 and replaces the other fields, returning the same object so one
	 * instance can be reused.
	 */
	final ThreatRecord reset(Point point, int direction, int openEnds) {
		length = 1;
		this.point = point;
		this.direction = direction;
		this.openEnds = openEnds;
		return this;
	}
		
}

/*
 * Holds an inclusive box of board coordinates; ThreatSearch recomputes it before each scan and
 * skips free points outside it.
 */
package com.norvitor.gobang.ai.search;

class Bounds {

	final ThreatSearch searcher;
	
	int minX;
	int minY;
	int maxX;
	int maxY;

	Bounds(ThreatSearch ts, int minX, int minY, int maxX, int maxY) {
		this.searcher = ts;
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

}

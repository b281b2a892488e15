/*
 * Scores one candidate point by counting the kinds of threat ThreatSearch found there. Ordering is
 * handed to the owning searcher, so sorting puts stronger candidates first. Equality and hashing
 * use only the point, so candidates built in different lists match whenever they name the same
 * square.
 */
package com.norvitor.gobang.ai.search;

import com.norvitor.gobang.Point;

class CandidateMove implements Comparable {
	
	final ThreatSearch searcher;
	
	int fives;
	
	int openThrees;
	
	int closedFours;
	
	int closedThrees;
	
	int twos;
	
	Point point; // move

	CandidateMove(ThreatSearch searcher, Point point) {
		this.searcher = searcher;
		this.fives = 0;
		this.openThrees = 0;
		this.closedFours = 0;
		this.closedThrees = 0;
		this.twos = 0;
		this.point = point;
	}

	public int compareWith(CandidateMove other) {
		return searcher.compareCandidates(this, other);
	}

	@Override
	public int compareTo(Object other) {
		return compareWith((CandidateMove)other);
	}

	@Override
	public boolean equals(Object other) {
		CandidateMove that = (CandidateMove)other;
		return this.point == null ? that.point == null : this.point.equals(that.point);
	}

	@Override
	public int hashCode() {
		return 31 + (point == null ? 0 : point.hashCode());
	}

}

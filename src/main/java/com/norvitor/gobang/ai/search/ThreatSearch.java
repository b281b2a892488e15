/*
 * Picks the next own gobang move by grading free points near the stones for lines it could make or
 * must block. move drops the opponent's latest stone from the shared free-point list, calls
 * chooseMove with the own history and the opponent's moves, then records the reply. chooseMove
 * limits the scan to a box around all stones, searchWinningMove grades each free point in four
 * directions for both sides into two threat maps, and collectThreats and collectOppThreats turn
 * those maps into ranked CandidateMove lists that fallbackMove and selectByPriority choose from.
 * All these maps and lists are reused fields, so clearLists runs before each scan.
 */
package com.norvitor.gobang.ai.search;

import com.norvitor.gobang.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThreatSearch extends GameSearchBase {
	
	/// attributes
	
	Bounds bounds = new Bounds(this, 0, 0, 0, 0);
	
	// map of own threats with key=attack point and value a list of Threat records.
	private final Map ownThreatMap = new HashMap();
	
	// map of opponent's threats with key=defend point and value a list of Threat records.
	private final Map oppThreatMap = new HashMap();
	
	/**
	 * One CandidateMove per point that holds at least one recorded threat for that side;
	 * fallbackMove sorts them strongest first and selectFrom uses them as tie-breakers.
	 */
	protected final List ownScores = new ArrayList();
	protected final List oppScores = new ArrayList();
	
	/**
	 * Own category lists filled by collectThreats; closed threats add the candidate once per
	 * record.
	 */
	protected final List ownClosedFours = new ArrayList(2);
	
	protected final List ownSecondaryThrees = new ArrayList(4);
	
	protected final List ownPrimaryThrees = new ArrayList(5);
	
	protected final List ownSecondaryTwos = new ArrayList();
	
	protected final List ownPrimaryTwos = new ArrayList();
	
	protected final List ownClosedThrees = new ArrayList();
	
	/**
	 * Opponent category lists filled the same way by collectOppThreats; fallbackMove checks
	 * oppOpenFours before any own three.
	 */
	protected final List oppOpenFours = new ArrayList(2);
	
	protected final List oppClosedFours = new ArrayList(5);
	
	protected final List oppSecondaryThrees = new ArrayList(2);
	
	protected final List oppPrimaryThrees = new ArrayList(10);
	
	protected final List oppSecondaryTwos = new ArrayList(3);
	
	protected final List oppPrimaryTwos = new ArrayList();
	
	protected final List oppClosedThrees = new ArrayList();
	
	// a reusable record instance (tmp)
	private final ThreatRecord threatTemplate = new ThreatRecord(this, 1, null, 0);
	
	/**
	 * Returns a negative value when first is stronger, so Collections.sort puts stronger
	 * candidates first; the first difference in the order fives, closed fours, open threes, twos,
	 * closed threes decides. Example: one closed four beats two open threes, since closedFours is
	 * checked before openThrees.
	 */
	int compareCandidates(CandidateMove first, CandidateMove second) {
		
		int result = -1;
		
		// higher counts sort first
		if (first.fives > second.fives) {
			result = -1;
		} else
		if (first.fives < second.fives) {
			result = 1;
		} else
		if (first.closedFours > second.closedFours) {
			result = -1;
		} else
		if (first.closedFours < second.closedFours) {
			result = 1;
		} else
		if (first.openThrees > second.openThrees) {
			result = -1;
		} else
		if (first.openThrees < second.openThrees) {
			result = 1;
		} else
		if (first.twos > second.twos) {
			result = -1;
		} else
		if (first.twos < second.twos) {
			result = 1;
		} else
		if (first.closedThrees > second.closedThrees) {
			result = -1;
		} else {
			result = first.closedThrees < second.closedThrees ? 1 : 0;
		}
		
		return result;
	}
	
	// counts the squares through t along dir, both ways, until an opponent stone or the board edge
	private int countConsecutive(Point t, List opponentMoves, int dir, int count) {
		
		// t is moved in place and left off its square; evaluateThreat moves it back to x,y
		// afterwards.
		int x = t.getX();
		int y = t.getY();
		switch (dir) {
			case 0: // horizontal
				// The counting stops at an opponent stone, at the edge (maxX and maxY are
				// exclusive) and in several loops once count reaches 6, which is enough since
				// evaluateThreat only tells 5 from more. Example: for x=2 on an empty row the left
				// pass adds x=1 and x=0 (count 3), then the right pass adds three squares and
				// stops at 6.
				while (!opponentMoves.contains(t.setX(t.getX() - 1)) && t.getX() >= 0 && count < 6) {
					count++;
				}
				t.setX(x);
				while (!opponentMoves.contains(t.setX(t.getX() + 1)) && t.getX() < maxX && count < 6) {
					count++;
				}
				break;
			case 1: // vertical
				while (!opponentMoves.contains(t.setY(t.getY() - 1)) && t.getY() >= 0) {
					count++;
				}
				t.setY(y);
				while (!opponentMoves.contains(t.setY(t.getY() + 1)) && t.getY() < maxY && count < 6) {
					count++;
				}
				break;
			case 2: // up-right/down-left
				while (!opponentMoves.contains(t.setX(t.getX() - 1).setY(t.getY() + 1)) && t.getX() >= 0 && t.getY() < maxY) {
					count++;
				}
				t.setX(x);
				t.setY(y);
				while (!opponentMoves.contains(t.setX(t.getX() + 1).setY(t.getY() - 1)) && t.getX() < maxX && t.getY() >= 0 && count < 6) {
					count++;
				}
				break;
			case 3: // up-left/down-right
				while (!opponentMoves.contains(t.setX(t.getX() - 1).setY(t.getY() - 1)) && t.getX() >= 0 && t.getY() >= 0) {
					count++;
				}
				t.setX(x);
				t.setY(y);
				while (!opponentMoves.contains(t.setX(t.getX() + 1).setY(t.getY() + 1)) && t.getX() < maxX && t.getY() < maxY && count < 6) {
					count++;
				}
				break;
		}
		return count;
		
	}
	
	private ThreatRecord evaluateThreat(List ownMoves, List opponentMoves, Point p, int direction) {  // returns ThreatRecord
		
		// The start square is saved because countConsecutive leaves p displaced and both
		// extendThreat passes must begin from it.
		int lastx = p.getX();
		int lasty = p.getY();
		// room for a line through p, counting p itself
		int count = countConsecutive(p, opponentMoves, direction, 1);
		int openEnds;
		ThreatRecord t = null;
		
		// Fewer than five squares of room along this line means no five can be built here, so no
		// record is made.
		if (count >= 5) {
			// exactly five squares of room leave no spare end
			if (count == 5) {
				openEnds = 0;
			} else {
				openEnds = 1;
			}
			// The shared template is reset to length 1 at p and copied only if kept, so callers
			// never hold the template itself.
			ThreatRecord r1 = threatTemplate.reset(p, direction, openEnds);
			extendThreat(ownMoves, opponentMoves, p.setX(lastx).setY(lasty), r1, direction, true);
			extendThreat(ownMoves, opponentMoves, p.setX(lastx).setY(lasty), r1, direction, false);
			
			// Lone stones and blocked twos are dropped. Example: one own stone beside p with an
			// opponent stone beyond it gives length 2 and openEnds 0, so null is returned.
			if (r1.length > 1 && !(r1.length == 2 && r1.openEnds == 0)) {
				t = r1.copy();
			}
		}
		
		return t;
		
	}
	
	/**
	 * Moves p one square along dir and returns the same object; forward follows the direction
	 * codes in ThreatRecord, so forward on 2 is x+1, y-1.
	 */
	private Point step(Point p, int dir, boolean forward) {
		switch (dir) {
		case 0:
			if (forward) { p.x++; } else { p.x--; }
		    break;
		case 1:
			if (forward) { p.y++; } else { p.y--; }
		    break;
		case 2:
			if (forward) { p.x++; p.y--; } else { p.x--; p.y++; }
		    break;
		case 3:
			if (forward) { p.x++; p.y++; } else { p.x--; p.y--; }
		    break;
		}
		return p;
	}
	
	/**
	 * Called only when the opponent has exactly one stone, so get(0) is that stone. A stone on row
	 * or column 0 or at (maxX,maxY) gets the centre reply; any other gets the square to its left,
	 * so (7,7) gives (6,7).
	 */
	private Point chooseNearbyMove(List opponentMoves) {
		Point lastPoint = (Point)opponentMoves.get(0);
		if (lastPoint.getX() == 0 || lastPoint.getY() == 0 ||
		   (lastPoint.getX() == maxX && lastPoint.getY() == maxY)) {
			return new Point(maxX / 2, maxY /2);
		} else {
			return new Point(lastPoint.getX() - 1, lastPoint.getY());
		}
	}
	
	/**
	 * Builds one CandidateMove per key, counts its records by length and openEnds into the own
	 * category lists, with any length other than 3 or 4 counted as a two, then adds it to
	 * scoreList. An open four returns its point at once and leaves later keys unprocessed;
	 * otherwise the result is null.
	 */
	private Point collectThreats(Map threatMap, List scoreList) {
		for (Iterator keys = threatMap.keySet().iterator(); keys.hasNext(); ) {
			
			Point point = (Point)keys.next();
			CandidateMove m = new CandidateMove(this, point);
			
			for (Iterator threats = ((List)threatMap.get(point)).iterator();
			threats.hasNext(); ) {
		
				ThreatRecord t = (ThreatRecord)threats.next();
				
				if (t.length == 4) {
					if (t.openEnds == 1) {
						return t.point; // have an open four; can win
					} else {
						m.closedFours++;
						ownClosedFours.add(m);
					}
				} else if (t.length == 3) {
					if (t.openEnds == 1) {
						m.openThrees++;
						// The first open three at a point puts it in the primary list and a later
						// one in the secondary list, so a double-three point is in both and
						// selectByPriority, which checks secondary lists first, prefers it.
						if (m.openThrees == 1) {
							ownPrimaryThrees.add(m);
						} else {
							ownSecondaryThrees.add(m);
						}
					} else {
						m.closedThrees++;
						ownClosedThrees.add(m);
					}
				} else {
					m.twos++;
					if (m.twos == 1) {
						ownPrimaryTwos.add(m);
					} else {
						ownSecondaryTwos.add(m);
					}
				}
			}
			
			scoreList.add(m);
		}
		
		return null;
	}
	
	/**
	 * Sleeps for t milliseconds; an interruption just ends the sleep early.
	 */
	private void pause(int t) {
		try {
			Thread.sleep(t);
		} catch (InterruptedException ex) {
		}
	}
	
	/**
	 * Groups records by point, so the four directions of one point share a list; the key is the
	 * free-point object itself, whose coordinates searchWinningMove has already restored.
	 */
	private void recordThreat(ThreatRecord tr, Map threatMap) {
		if (threatMap.containsKey(tr.point)) {
			((List)threatMap.get(tr.point)).add(tr);
		} else {
			List list = new ArrayList(1);
			list.add(tr);
			threatMap.put(tr.point, list);
		}
	}
	
	// adds up to four of the own stones beyond point; a blocked end closes the threat
	private void extendThreat(List ownMoves, List opponentMoves, Point point, ThreatRecord record, int direction, boolean forward) {
		// Each step moves point itself one square further, so after a miss it sits on the first
		// non-own square, which is the one checked for an opponent stone or the edge; after four
		// own stones no end is checked. Example: own stones at x=4,5 with p at x=3 going forward
		// give length 3, and an opponent stone at x=6 sets openEnds to 0.
		if (ownMoves.contains(step(point, direction, forward))) {
			record.length++;
			if (ownMoves.contains(step(point, direction, forward))) {
				record.length++;
				if (ownMoves.contains(step(point, direction, forward))) {
					record.length++;
					if (ownMoves.contains(step(point, direction, forward))) {
						record.length++;
					} else if (opponentMoves.contains(point) || isOutOfBounds(point, direction)) {
						record.openEnds = 0;
					}
				} else if (opponentMoves.contains(point) || isOutOfBounds(point, direction)) {
					record.openEnds = 0;
				}
			} else if (opponentMoves.contains(point) || isOutOfBounds(point, direction)) {
				record.openEnds = 0;
			}
		} else if (opponentMoves.contains(point) || isOutOfBounds(point, direction)) {
			record.openEnds = 0;
		}
	}
	
	/**
	 * Horizontal lines check only x and vertical lines only y, since the other coordinate does not
	 * change along them; diagonals check both. x = maxX already counts as off the board.
	 */
	private boolean isOutOfBounds(Point point, int direction) {
		boolean result = false;
		if (direction == 0) {
			if (point.getX() < 0 || point.getX() >= maxX) {
				result = true;
			}
		} else if (direction == 1) {
			if (point.getY() < 0 || point.getY() >= maxY) {
				result = true;
			}
		} else if (point.getX() < 0 || point.getY() < 0 || point.getX() >= maxX || point.getY() >= maxY) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Mirrors collectThreats for the opponent map, except that an open four goes into oppOpenFours
	 * instead of ending the scan; it always returns null.
	 */
	private Point collectOppThreats(Map m, List oppScores) {
		for (Iterator keys = m.keySet().iterator(); keys.hasNext(); ) {
			
			Point point = (Point)keys.next();
			CandidateMove mm = new CandidateMove(this, point);
			for (Iterator threats = ((List)m.get(point)).iterator(); threats.hasNext(); ) {
		
				ThreatRecord t = (ThreatRecord)threats.next();
				
				if (t.length == 4) {
					if (t.openEnds == 1) {
						oppOpenFours.add(mm);
					} else {
						mm.closedFours++;
						oppClosedFours.add(mm);
					}
				} else if (t.length == 3) {
					if (t.openEnds == 1) {
						mm.openThrees++;
						if (mm.openThrees == 1) {
							oppPrimaryThrees.add(mm);
						} else {
							oppSecondaryThrees.add(mm);
						}
					} else {
						mm.closedThrees++;
						oppClosedThrees.add(mm);
					}
				} else {
					mm.twos++;
					if (mm.twos == 1) {
						oppPrimaryTwos.add(mm);
					} else {
						oppSecondaryTwos.add(mm);
					}
				}
			}
			oppScores.add(mm);
		}
		
		return null;
	}
	
	/**
	 * Needs at least one opponent stone. Starts from a box one square around the opponent's first
	 * stone, widens it by one square around every stone of both sides, then clamps it to 0..maxX-1
	 * and 0..maxY-1. Example: stones at (7,7) and (8,9) give x 6..9 and y 6..10.
	 */
	private void updateBounds(List ownMoves, List opponentMoves) {
		
		bounds.minX = ((Point)opponentMoves.get(0)).getX() - 1;
		bounds.minY = ((Point)opponentMoves.get(0)).getY() - 1;
		bounds.maxX = ((Point)opponentMoves.get(0)).getX() + 1;
		bounds.maxY = ((Point)opponentMoves.get(0)).getY() + 1;
		
		Iterator it = opponentMoves.iterator();
		Point p;
		
		while (it.hasNext()) {
			p = (Point)it.next();
			if (p.getX() - 1 < bounds.minX) {
				bounds.minX = p.getX() - 1;
			} else if (p.getX() + 1 > bounds.maxX) {
				bounds.maxX = p.getX() + 1;
			}
			if (p.getY() - 1 < bounds.minY) {
				bounds.minY = p.getY() - 1;
			} else if (p.getY() + 1 > bounds.maxY) {
				bounds.maxY = p.getY() + 1;
			}
		}
		
		it = ownMoves.iterator();
		while (it.hasNext()) {
			p = (Point)it.next();
			if (p.getX() - 1 < bounds.minX) {
				bounds.minX = p.getX() - 1;
			} else if (p.getX() + 1 > bounds.maxX) {
				bounds.maxX = p.getX() + 1;
			}
			if (p.getY() - 1 < bounds.minY) {
				bounds.minY = p.getY() - 1;
			} else if (p.getY() + 1 > bounds.maxY) {
				bounds.maxY = p.getY() + 1;
			}
		}
		
		bounds.minX = bounds.minX < 0 ? 0 : bounds.minX;
		bounds.minY = bounds.minY >= 0 ? bounds.minY : 0;
		bounds.maxX = bounds.maxX >= maxX ? maxX - 1 : bounds.maxX;
		bounds.maxY = bounds.maxY >= maxY ? maxY - 1 : bounds.maxY;
	}
	
	/**
	 * Checks in order: an own five, else an opponent five to block, from searchWinningMove; then
	 * an own open four from collectThreats; then fallbackMove once the opponent map is graded. The
	 * first non-null point is played.
	 */
	private Point chooseMove(List ownMoves, List opponentMoves) {
		
		if (opponentMoves.size() == 1) {
			return chooseNearbyMove(opponentMoves);
		}
		
		updateBounds(ownMoves, opponentMoves);
		
		// Lists and maps from the previous move are emptied here; without this, new candidates
		// would mix with old ones.
		clearLists();
		
		Point p = searchWinningMove(ownMoves, opponentMoves);
		
		if (p == null) {
			p = collectThreats(ownThreatMap, ownScores);
			if (p == null) {
				ownThreatMap.clear();
				System.gc();
				p = collectOppThreats(oppThreatMap, oppScores);
				if (p == null) {
					// choose best move
					oppThreatMap.clear();
					System.gc();
					p = fallbackMove();
				}
			}
		}
		
		return p;
	}
	
	// returns an own winning point at once; an opponent's winning point is kept for blocking
	private Point searchWinningMove(List ownMoves, List opponentMoves) {
		Point p;
		Point winPoint = null;
		int preX, preY;
		ThreatRecord t;
		
		int size = freePoints.size();
		for (int i = 0; i < size; i++) {
				
			p = (Point)freePoints.get(i);
			preX = p.getX();
			preY = p.getY();
			
			if (p.getX() < bounds.minX ||
				p.getX() > bounds.maxX ||
				p.getY() < bounds.minY ||
				p.getY() > bounds.maxY) {
			
				continue;
			}

			// Each point is graded four times as an own line, blocked by opponent stones, and four
			// times as an opponent line, blocked by own stones, by swapping the move lists;
			// coordinates are restored after every call because evaluateThreat moves p.
			t = evaluateThreat(ownMoves, opponentMoves, p, 0);
			p.setX(preX).setY(preY);
			if (t != null) {
				if (t.length == 5) {
					return p;
				}
				recordThreat(t, ownThreatMap);
			}
			t = evaluateThreat(ownMoves, opponentMoves, p, 1);
			p.setX(preX).setY(preY);
			if (t != null) {
				if (t.length == 5) {
					return p;
				}
				recordThreat(t, ownThreatMap);
			}
			t = evaluateThreat(ownMoves, opponentMoves, p, 2);
			p.setX(preX).setY(preY);
			if (t != null) {
				if (t.length == 5) {
					return p;
				}
				recordThreat(t, ownThreatMap);
			}
			t = evaluateThreat(ownMoves, opponentMoves, p, 3);
			p.setX(preX).setY(preY);
			if (t != null) {
				if (t.length == 5) {
					return p;
				}
				recordThreat(t, ownThreatMap);
			}
			t = evaluateThreat(opponentMoves, ownMoves, p, 0);
			p.setX(preX).setY(preY);
			if (t != null) {
				if (t.length == 5) {
					// A later point overwrites winPoint, so with several opponent fives the last
					// one scanned is returned, and only after every own line has been checked for
					// a five.
					winPoint = p;
				}
				recordThreat(t, oppThreatMap);
			}
			t = evaluateThreat(opponentMoves, ownMoves, p, 1);
			p.setX(preX).setY(preY);
			if (t != null) {
				if (t.length == 5) {
					winPoint = p;
				}
				recordThreat(t, oppThreatMap);
			}
			t = evaluateThreat(opponentMoves, ownMoves, p, 2);
			p.setX(preX).setY(preY);
			if (t != null) {
				if (t.length == 5) {
					winPoint = p;
				}
				recordThreat(t, oppThreatMap);
			}
			t = evaluateThreat(opponentMoves, ownMoves, p, 3);
			p.setX(preX).setY(preY);
			if (t != null) {
				if (t.length == 5) {
					winPoint = p;
				}
				recordThreat(t, oppThreatMap);
			}
		}
		
		return winPoint;
	}
	
	/**
	 * An own closed four is played first, then a block of an opponent open four, then
	 * selectByPriority, and finally the top own candidate. ownScores is sorted before selectFrom
	 * uses it as a ranking, and oppScores likewise before selectByPriority.
	 */
	private Point fallbackMove() {
		Point result;
		
		if (ownClosedFours.size() > 0) {
			result = ((CandidateMove)ownClosedFours.get(0)).point;
			
		} else {
		
			System.gc();
			pause(300);
			
			Collections.sort(ownScores);
			
			System.gc();
			result = selectFrom(oppOpenFours, ownScores);
			
			if (result == null) {
				Collections.sort(oppScores);
				System.gc();
				result = selectByPriority();
				
				if (result == null) {
					result = ((CandidateMove)ownScores.get(0)).point;
				}
			}
		}
		
		return result;
	}
	
	private void clearLists() {
		ownThreatMap.clear();
		oppThreatMap.clear();
		
		ownScores.clear();
		oppScores.clear();	
		
		ownClosedFours.clear();
		ownSecondaryThrees.clear();
		ownPrimaryThrees.clear();
		ownSecondaryTwos.clear();
		ownPrimaryTwos.clear();
		ownClosedThrees.clear();
		
		oppOpenFours.clear();
		oppClosedFours.clear();
		oppSecondaryThrees.clear();
		oppPrimaryThrees.clear();
		oppSecondaryTwos.clear();
		oppPrimaryTwos.clear();
		oppClosedThrees.clear();
		
		System.gc();
	}
	
	/**
	 * Tries the category lists in a fixed order and returns the first hit. Own lists are
	 * tie-broken against oppScores and opponent lists against ownScores, so among equal options it
	 * takes the point the other side also values most.
	 */
	protected Point selectByPriority() {
		Point result;
		
		// own threes first
		result = selectFrom(this.ownSecondaryThrees, this.oppScores);
		if (result == null) {
			result = selectFrom(this.ownPrimaryThrees, this.oppScores);
			if (result == null) {
				// block opponent
				result = selectFrom(this.oppSecondaryThrees, this.ownScores);
				if (result == null) {
					result = selectFrom(this.oppPrimaryThrees, this.ownScores);
					if (result == null) {
						// try to build threes
						result = selectFrom(this.ownSecondaryTwos, this.oppScores);
						if (result == null) {
							result = selectFrom(this.ownPrimaryTwos, this.oppScores);
							if (result == null) {
								result = selectFrom(this.ownClosedThrees, this.oppScores);
								if (result == null) {
									result = selectFrom(oppClosedFours, ownScores);
									if (result == null) {
										// block ways to make threats
										result = selectFrom(this.oppSecondaryTwos, this.ownScores);
										if (result == null) {
											result = selectFrom(this.oppPrimaryTwos, this.ownScores);
											if (result == null) {
												result = selectFrom(this.oppClosedThrees, this.ownScores);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null for an empty s and its only entry for one. With several it walks backup in
	 * order and returns the first whose point matches an entry of s, else the first of s. Example:
	 * own threes at A and B, with B ranked above A in sorted oppScores, give B.
	 */
	protected Point selectFrom(List s, List backup) {
		Point o = null;
		
		if (!s.isEmpty()) {
			if (s.size() > 1) {
				// prefer the first backup entry that is also in s
				for (Iterator it = backup.iterator(); it.hasNext(); ) {
					CandidateMove candidate = (CandidateMove)it.next();
					if (s.contains(candidate)) {
						return candidate.point;
					}
				}
				
				o = ((CandidateMove)s.get(0)).point;
			} else {
				o = ((CandidateMove)s.get(0)).point;
			}
		}
		
		return o;
	}
	
	/**
	 * moves is the opponent's move list; its last entry leaves the free points before the search,
	 * and the chosen reply leaves them too and is appended to history, which chooseMove treats as
	 * the own moves.
	 */
	@Override
	public void move(List moves, Point move) {
		// update free space
		freePoints.remove(moves.get(moves.size() - 1));
		
		Point o = chooseMove(history, moves);
		
		freePoints.remove(o);
		history.add(o);
	}
	
}

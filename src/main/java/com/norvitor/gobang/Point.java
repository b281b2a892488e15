/*
 * Mutable grid cell with setters that return this. equals compares x and y, so freePoints.contains
 * finds a fresh Point built by pointAt. hashCode is x + y, so cells on the same anti-diagonal,
 * such as (1,3) and (2,2), share a hash, which is still consistent with equals.
 */
package com.norvitor.gobang;

public class Point {

	/**
	 * x
	 */
	public int x;

	/**
	 * y
	 */
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public Point setX(int x) {
		this.x = x;
		return this;
	}

	public int getY() {
		return y;
	}

	public Point setY(int y) {
		this.y = y;
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this != obj) {
			Point point = (Point) obj;
			if (this.x != point.x)
				result = false;
			else if (this.y != point.y)
				result = false;
		}
		return result;
	}

	@Override
	public int hashCode() {
		return x + y;
	}
}

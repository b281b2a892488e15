/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.norvitor.gobang.ai.search;

class SearchMarker {
	
}

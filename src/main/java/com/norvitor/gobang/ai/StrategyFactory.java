/*
 * Hands out one cached search strategy per number: the first request for 1 or 2 creates a separate
 * ThreatSearch for that number and later requests reuse it, while any other number returns null.
 */
package com.norvitor.gobang.ai;

import com.norvitor.gobang.ai.api.Strategy;
import com.norvitor.gobang.ai.search.ThreatSearch;

import java.util.HashMap;
import java.util.Map;

public class StrategyFactory {

	private static final Map strategies = new HashMap(2);
	
	public static Strategy getStrategy(int strategyNo) {
		Strategy result = (Strategy)strategies.get(strategyNo);
			
		if (result == null) {
			switch (strategyNo) {
			case 1:
				strategies.put(strategyNo, new ThreatSearch());
			    break;
			case 2:
				strategies.put(strategyNo, new ThreatSearch());
			    break;
			default:
				break;
			}
		}
		
		return (Strategy)strategies.get(strategyNo);
	}

}

// Stand-in for the AlsaRo ad SDK's ad request: the parameters of the ad asked for.
package com.AlsaRo;

import java.util.HashMap;
import java.util.Map;

/** Parameters of the ad request, e.g. size_x and size_y in pixels, which AlsaRo takes as its size. */
public class AdRequest {
	private final Map<String, Integer> params = new HashMap<String, Integer>();

	/** Sets a parameter. */
	public void b(String key, int value) {
		params.put(key, value);
	}

	int get(String key, int defaultValue) {
		Integer value = params.get(key);
		return value == null ? defaultValue : value;
	}
}

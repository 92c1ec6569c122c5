// Stand-in for the AlsaRo ad SDK's log switch.
package com.AlsaRo;

import android.util.Log;

/** The SDK's log level: 0 keeps it quiet, higher levels write its events to the log. */
public class AdLog {
	private int level;

	/** Sets the log level. */
	public void a(int level) {
		this.level = level;
	}

	void log(String text) {
		if (level > 0)
			Log.i("AlsaRo", text);
	}
}

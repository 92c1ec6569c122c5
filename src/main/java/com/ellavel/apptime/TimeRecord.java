/*
 * Holds one reading span, with fields named like the apptime table's columns, since
 * DatabaseHelper.insert is given the object itself. The constructor fixes type and source. Each
 * record call overwrites start, end, id and flag and inserts a new row, so one object can store
 * many spans.
 */
package com.ellavel.apptime;

import com.ellavel.dao.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A reading span of one item. record stores a span in the apptime table, from which
 * AppTimeStatisticsService sends it to the server.
 */
public class TimeRecord {
	public String start_time;
	public String end_time;
	public String type;
	public String nid;
	public String source;
	public String flag;

	/** type is what is read ("article"), source where it came from ("net" or "cache"). */
	public TimeRecord(Date start, String type, String id, String source) {
		this.start_time = format(start);
		this.type = type;
		this.nid = id;
		this.source = source;
	}

	/** Stores the span from start to end; flag "1" marks a pause, "0" the end of reading. */
	public void record(Date start, Date end, String id, String flag) {
		this.start_time = format(start);
		this.end_time = format(end);
		this.nid = id;
		this.flag = flag;
		DatabaseHelper.getInstance().insert(this, "apptime");
	}

	private static String format(Date date) {
		// Local time down to the second, from a new formatter on each call; a null date stays
		// null.
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}

package com.ellavel;

import com.ellavel.dao.ApiUrls;
import com.zgwz.stub.StandInServer;

/** Starts the stand-in server of stubs/ on a free port and points the app's settings at it. */
public class StandIn {
	public static StandInServer start() throws Exception {
		StandInServer server = new StandInServer("stubs/content.json");
		int port = server.start(0);
		ApiUrls.init("http://127.0.0.1:" + port, "http://127.0.0.1:" + port + "/weibo");
		return server;
	}
}

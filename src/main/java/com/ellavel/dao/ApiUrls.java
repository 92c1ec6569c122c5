/*
 * Static endpoint strings that init builds from the server and Weibo base addresses; until init
 * runs, all of them are null. resolve turns a server-relative path into an absolute URL on
 * baseUrl.
 */
package com.ellavel.dao;

/**
 * The server's addresses, all formed from the one server setting (R.string.server_url) and the
 * Weibo API setting (R.string.weibo_api_url), which ShareApplication hands to init at start.
 */
public class ApiUrls {
	/** The content server, without a trailing "/"; pictures' paths are relative to it. */
	public static String baseUrl;
	/** The server's action interface: every request names its "action". */
	public static String apiUrl;
	/** A list page: followed by the list's kind, with cate, page and count posted. */
	public static String listUrlPrefix;
	/** A picture group, by the posted gid. */
	public static String listUrl;
	/** Comments and comment counts, by the posted action and id. */
	public static String commentUrl;
	public static String picUrl;
	/** The Weibo API that stands in for https://api.weibo.com. */
	public static String weiboUrl;

	public static void init(String server, String weibo) {
		baseUrl = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
		apiUrl = baseUrl + "/api_v2.php";
		listUrlPrefix = apiUrl + "?action=list&type=";
		listUrl = apiUrl + "?action=piclist";
		commentUrl = apiUrl;
		picUrl = baseUrl;
		weiboUrl = weibo.endsWith("/") ? weibo.substring(0, weibo.length() - 1) : weibo;
	}

	/** An address of the server's own, as given or relative to the server. */
	public static String resolve(String url) {
		// Absolute http and https URLs pass through unchanged. Both "img/a.png" and "/img/a.png"
		// become baseUrl + "/img/a.png", with exactly one slash between them.
		return url.startsWith("http://") || url.startsWith("https://") ? url
				: baseUrl + (url.startsWith("/") ? "" : "/") + url;
	}
}

/*
 * Plain status record that WeiboApi.parseStatus fills and views read through the getters. A repost
 * nests the original status in retweeted, and parseStatus fills that one by the same rules.
 */
package com.ellavel.entity;

import java.util.Date;

/** A Weibo status as the timeline and the detail screen show it. */
public class WeiboItemInfo extends Entity {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String text;
	public Date created_at;
	public String source;
	/**
	 * The picture and avatar URLs stay null when the status has none, because parseStatus reads
	 * them with a null default.
	 */
	public String thumbnail_pic;
	public String bmiddle_pic;
	public String original_pic;
	public String profile_image_url;
	/** Comment and repost counts, as text. */
	public String cCount;
	public String rCount;
	/** The status this one reposts, or null. */
	public WeiboItemInfo retweeted;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public Date getCreated_at() {
		return created_at;
	}

	public String getSource() {
		return source;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public String getcCount() {
		return cCount;
	}

	public String getrCount() {
		return rCount;
	}

	public WeiboItemInfo getRetweeted() {
		return retweeted;
	}
}

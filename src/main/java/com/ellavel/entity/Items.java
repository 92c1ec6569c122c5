/*
 * Comment row that WeiboApi.getComments fills, with the formatted time stored in both u_date and
 * other.
 */
package com.ellavel.entity;

/** A comment row: the commenter's id and name, the text and the date. */
public class Items extends Entity {
	private static final long serialVersionUID = 1L;

	public String nid;
	public String title;
	public String des;
	public String u_date;
	public String other;
}

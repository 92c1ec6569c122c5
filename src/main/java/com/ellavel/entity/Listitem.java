/*
 * Public-field row whose mark, built from the list's sa and the item's nid, drives equals and
 * hashCode.
 */
package com.ellavel.entity;

/**
 * An article, picture or buzzword of a list. The public fields are also the columns of the
 * favourites table listitemfa.
 */
public class Listitem extends Entity {
	private static final long serialVersionUID = 1L;

	public String nid;
	public String title;
	public String des;
	public String icon;
	public String u_date;
	public String other;
	public String other1;
	public String other2;
	public String sa;
	public String list_type;
	public String ishead;
	public String isad;
	public String author;
	public String show_type;
	public String n_mark;
	public String n_title;
	public String share_image;

	/**
	 * Derives the item's mark from the list it belongs to and its id, so that the same article
	 * in the same list always gets the same mark, and takes the title as the share title.
	 */
	public String getMark() {
		// For sa "news" and nid "42" the mark is "news_42"; a null sa or nid appears as the text
		// "null".
		n_mark = sa + "_" + nid;
		if (n_title == null) {
			n_title = title;
		}
		return n_mark;
	}

	/** An ad entry equals any other ad entry; other items are equal when their marks are. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Listitem)) {
			return false;
		}
		Listitem other = (Listitem) o;
		if ("true".equals(isad) || "true".equals(other.isad)) {
			return "true".equals(isad) && "true".equals(other.isad);
		}
		// When this item has no mark, it equals another only if that one has none either and both
		// nids are equal and non-null; marks exist only after getMark has run.
		return n_mark == null ? other.n_mark == null && nid != null && nid.equals(other.nid)
				: n_mark.equals(other.n_mark);
	}

	@Override
	public int hashCode() {
		// Every ad hashes to 1 and every unmarked item to 0, which keeps hashing consistent with
		// equals treating all ads as one and comparing unmarked items by nid.
		return "true".equals(isad) ? 1 : n_mark == null ? 0 : n_mark.hashCode();
	}
}

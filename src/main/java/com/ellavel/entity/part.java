/*
 * Public-field section record whose fields, the index included, are all held as text.
 */
package com.ellavel.entity;

/** A section of a sectioned screen, a row of part_list. */
public class part extends Entity {
	private static final long serialVersionUID = 1L;

	public String part_name;
	public String part_sa;
	public String part_type;
	public String part_index;
}

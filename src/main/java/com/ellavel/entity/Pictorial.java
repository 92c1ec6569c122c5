/*
 * Grid row that groups several Listitem entries into one list entry; piclist starts empty.
 */
package com.ellavel.entity;

import java.util.ArrayList;

/** A row of a grid list: the items shown side by side. */
public class Pictorial extends Entity {
	private static final long serialVersionUID = 1L;

	public ArrayList<Listitem> piclist = new ArrayList<Listitem>();
}

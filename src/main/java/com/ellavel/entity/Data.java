/*
 * Holder for one page of a list whose rows start as an empty list rather than null;
 * NetCache.getFavoriteData fills list and loadmorestate.
 */
package com.ellavel.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list: its rows, the head rows in obj (headtype tells their kind), whether more
 * pages follow (loadmorestate, the server's "def") and, for comments, their total count.
 */
public class Data {
	public List list = new ArrayList();
	public Object obj;
	public int headtype;
	public int loadmorestate;
	public String count;
}

/*
 * Keeps one cell holder per column of a pictures-list row.
 */
package com.ellavel.zgwz.fragment;

/** The cells of one row of the pictures list. */
public class PictorialHolder {
	PictorialItemHolder[] items;
}

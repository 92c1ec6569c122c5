package com.ellavel.zgwz.fragment;

/** A long press on a favourite gossip row asks, then removes it. */
public class HeadItemLongClickListener extends LongClickListener {
	public HeadItemLongClickListener(ListFragment_gossip fragment) {
		super(fragment);
	}
}

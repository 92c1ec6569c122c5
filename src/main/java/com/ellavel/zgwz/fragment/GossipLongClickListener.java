/*
 * Adds no behaviour; it only narrows the owner to the gossip list.
 */
package com.ellavel.zgwz.fragment;

/** A long press on a favourite gossip row asks, then removes it. */
public class GossipLongClickListener extends LongClickListener {
	public GossipLongClickListener(ListFragment_gossip fragment) {
		super(fragment);
	}
}

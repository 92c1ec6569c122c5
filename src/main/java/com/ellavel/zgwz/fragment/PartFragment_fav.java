/*
 * A favourites variant of PartFragment that ignores section tags and picks pages by index, each
 * under category "FAV_TAG". Index 0 to 3 map to four list types, and any other index gets the same
 * page as index 0.
 */
package com.ellavel.zgwz.fragment;

import android.support.v4.app.Fragment;

public class PartFragment_fav extends PartFragment {
	
	public static PartFragment_fav newInstance(String partType){
		PartFragment_fav f = new PartFragment_fav();
		f.setPartType(partType);
		return f;
		
	}
  
  @Override
public Fragment createFragment(int index, String tag) {
	  return index==0?SinglerListFragment.newInstance("FAV_TAG0", "FAV_TAG"):
		   index==1?ListFragment_buzzwords.newInstance("FAV_TAG1", "FAV_TAG"):
		   index==2?ListFragment_trending.newInstance("FAV_TAG2", "FAV_TAG"):
		   index==3?ListFragment_gossip.newInstance("FAV_TAG3", "FAV_TAG"):
		  SinglerListFragment.newInstance("FAV_TAG0", "FAV_TAG");
}

  
}

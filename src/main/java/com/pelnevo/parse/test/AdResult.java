/*
 * Holds AdItem entries in a list created empty, so items can be added at once.
 */
package com.pelnevo.parse.test;

import java.util.ArrayList;

public class AdResult {
	public ArrayList<AdItem> adList = new ArrayList<AdItem>();
}

/*
 * compare reads only getSortLetters of the two user beans and is meant to be handed to a sort.
 */
package com.sellevia.com.sortlistview;

import com.sellevia.com.beans.SuperStarUserBean;

import java.util.Comparator;

/**
 * Orders users by their sort letter: A to Z, then "#" (names that start with no letter). Users
 * with the same letter compare equal, so a stable sort keeps their order.
 */
public class PinyinComparator implements Comparator<SuperStarUserBean> {

	@Override
	public int compare(SuperStarUserBean o1, SuperStarUserBean o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 || other2) {
			// Both "#" gives 0; when only one is "#" it goes after: "#" against "B" returns 1, "B"
			// against "#" returns -1.
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return l1.compareTo(l2);
	}
}

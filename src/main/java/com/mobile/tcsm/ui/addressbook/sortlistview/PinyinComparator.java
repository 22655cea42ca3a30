/*
 * Orders contacts by sortLetters: equal letters tie, "@" sorts before everything and "#" after
 * everything, other letters compare as plain strings, and each such comparison is printed to
 * standard output.
 */
package com.mobile.tcsm.ui.addressbook.sortlistview;

import com.mobile.tcsm.dbbean.MyContact;

import java.util.Comparator;

public class PinyinComparator implements Comparator<MyContact> {

	public int compare(MyContact o1, MyContact o2) {
		int flag;
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			System.out.println(o1.getSortLetters() + "比较" + o2.getSortLetters() + "*" + o1.getSortLetters());
			flag = o1.getSortLetters().compareTo(o2.getSortLetters());
			return flag;
		}
	}
}

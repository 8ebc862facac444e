/*
 * One discover-search hit, tagged by the int type, with a slot each for a group bar, a book and
 * two kinds of user.
 */
package com.sellevia.com.beans;

public class DiscoverSearchResultBean {
	/**
	 * No mapping from type to slot is kept here; readers must check type before picking a getter,
	 * since unset slots stay null.
	 */
	private int type;
	private GroupBarBean groupBar;
	private DiscoverSearchResultBookBean book;
	private SuperStarUserBean superStar;
	private SuperStarUserBean star;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public GroupBarBean getGroupBar() {
		return groupBar;
	}
	public void setGroupBar(GroupBarBean groupBar) {
		this.groupBar = groupBar;
	}
	public DiscoverSearchResultBookBean getBook() {
		return book;
	}
	public void setBook(DiscoverSearchResultBookBean book) {
		this.book = book;
	}
	public SuperStarUserBean getSuperStar() {
		return superStar;
	}
	public void setSuperStar(SuperStarUserBean superStar) {
		this.superStar = superStar;
	}
	public SuperStarUserBean getStar() {
		return star;
	}
	public void setStar(SuperStarUserBean star) {
		this.star = star;
	}
	
}

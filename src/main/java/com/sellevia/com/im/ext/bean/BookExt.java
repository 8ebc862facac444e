/*
 * Holds the text fields that describe a book as private properties, each read and written only
 * through its own getter and setter, with no logic between them. Every String starts null and the
 * boolean starts false until a setter runs. Nothing here checks, trims or converts a value, so
 * ids, indexes and counts such as chapternum stay text that callers must parse themselves.
 */
package com.sellevia.com.im.ext.bean;

public class BookExt {
	private String articleid;
	
	private String booklogo;
	
	private String title;
	
	private String bookAuthor;
	
	private String sendDesc;
	
	private String expend;
	
	private String firstChapterName;
	
	/**
	 * The field and its accessors share the spelling chapetrStartId, so any code or key that
	 * matches this property by name must use that exact spelling.
	 */
	private String chapetrStartId;
	
	private String chapterStartIndex;
	
	private String chapternum;
	
	private String wishid;
	
	/**
	 * Read back through is_book() and set through setIs_book(boolean); a new instance reports
	 * false.
	 */
	private boolean is_book;

	public String getArticleid() {
		return articleid;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public String getBooklogo() {
		return booklogo;
	}

	public void setBooklogo(String booklogo) {
		this.booklogo = booklogo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBookAuthor() {
		return bookAuthor;
	}

	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}

	public String getSendDesc() {
		return sendDesc;
	}

	public void setSendDesc(String sendDesc) {
		this.sendDesc = sendDesc;
	}

	public String getExpend() {
		return expend;
	}

	public void setExpend(String expend) {
		this.expend = expend;
	}

	public String getFirstChapterName() {
		return firstChapterName;
	}

	public void setFirstChapterName(String firstChapterName) {
		this.firstChapterName = firstChapterName;
	}

	public String getChapetrStartId() {
		return chapetrStartId;
	}

	public void setChapetrStartId(String chapetrStartId) {
		this.chapetrStartId = chapetrStartId;
	}

	public String getChapterStartIndex() {
		return chapterStartIndex;
	}

	public void setChapterStartIndex(String chapterStartIndex) {
		this.chapterStartIndex = chapterStartIndex;
	}

	public String getChapternum() {
		return chapternum;
	}

	public void setChapternum(String chapternum) {
		this.chapternum = chapternum;
	}

	public String getWishid() {
		return wishid;
	}

	public void setWishid(String wishid) {
		this.wishid = wishid;
	}

	public boolean is_book() {
		return is_book;
	}

	public void setIs_book(boolean is_book) {
		this.is_book = is_book;
	}
	
}

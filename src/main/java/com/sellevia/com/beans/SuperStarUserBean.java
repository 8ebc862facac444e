/*
 * Pairs a recommended picture with an author and an editor, both UserBean records, plus a
 * sort-letter string, each held by reference through plain accessors.
 */
package com.sellevia.com.beans;

/**
 * 明星用户
 */
public class SuperStarUserBean {

    /**
     * 推荐图片
     */
    private String recPic;
    /**
     * 作者信息
     */
    private UserBean authorInfo;
    /**
     * 编辑信息
     */
    private UserBean editorInfo;
    /**
     * 字母排序
     */
    private String sortLetters;

    public String getRecPic() {
        return recPic;
    }

    public void setRecPic(String recPic) {
        this.recPic = recPic;
    }

    /**
     * authorInfo and editorInfo are separate references and either may be null.
     */
    public UserBean getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(UserBean authorInfo) {
        this.authorInfo = authorInfo;
    }

    public UserBean getEditorInfo() {
        return editorInfo;
    }

    public void setEditorInfo(UserBean editorInfo) {
        this.editorInfo = editorInfo;
    }

    /**
     * Not derived here from either user's name; it stays null until setSortLetters is called.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}

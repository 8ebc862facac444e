/*
 * Groups a list of emotion packages with a list of emotion pages; both stay null until set, and
 * the getters hand back the stored lists themselves rather than copies.
 */
package com.easemob.applib.model;

import java.util.ArrayList;

public class EmotionPackageCollection {
    private ArrayList<EmotionPackageBean> packages;
    private ArrayList<EmotionPageBean>    pages;

    public ArrayList<EmotionPackageBean> getPackages()
    {
        return packages;
    }

    public void setPackages(ArrayList<EmotionPackageBean> packages)
    {
        this.packages = packages;
    }

    public ArrayList<EmotionPageBean> getPages()
    {
        return pages;
    }

    public void setPages(ArrayList<EmotionPageBean> pages)
    {
        this.pages = pages;
    }

}

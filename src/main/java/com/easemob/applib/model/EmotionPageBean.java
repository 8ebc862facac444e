/*
 * Describes one page of emotions: the emotions it holds, its position overall and within its
 * package, and a page type. EmotionAdapter reads the page type to choose the grid's column count,
 * and hands the whole page back to its listener when something on the page is tapped. It is
 * Serializable, with the serial version fixed below.
 */
package com.easemob.applib.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EmotionPageBean implements Serializable {
    private int                   type;
    /** Sequence */
    private int                   index;
    /** The sequence of package in emotion list */
    private int                   packageIndex;
    /**
     * Number of pages its package spans; setpageCountInPackage and setPageCountInPackage both
     * write this same field.
     */
    private int                   pageCountInPackage;
    /** Emotion data */
    private ArrayList<EmotionBean> list;
    /** Different Page type */
    private int                   pageType;
    private static final long     serialVersionUID = 1L;

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getPackageIndex()
    {
        return packageIndex;
    }

    public void setPackageIndex(int index)
    {
        this.packageIndex = index;
    }

    public int getPageCountInPackage()
    {
        return pageCountInPackage;
    }

    /**
     * Same effect as setPageCountInPackage below; despite the parameter name, the value stored is
     * the page count.
     */
    public void setpageCountInPackage(int index)
    {
        this.pageCountInPackage = index;
    }

    public ArrayList<EmotionBean> getList()
    {
        return list;
    }

    public void setList(ArrayList<EmotionBean> list)
    {
        this.list = list;
    }

    public int getPageType()
    {
        return pageType;
    }

    public void setPageType(int type)
    {
        this.pageType = type;
    }

    public void setPageCountInPackage(int pageCountInPackage)
    {
        this.pageCountInPackage = pageCountInPackage;
    }

}

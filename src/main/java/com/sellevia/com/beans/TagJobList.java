/*
 * Wraps one list of TagJob entries, stored and returned by reference.
 */
package com.sellevia.com.beans;

import java.util.List;

/**
 * 职位列表
 */
public class TagJobList {
    private List<TagJob> list;

    public List<TagJob> getList() {
        return list;
    }

    public void setList(List<TagJob> list) {
        this.list = list;
    }
}

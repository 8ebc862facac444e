/*
 * Wraps a list of IMBean objects in one public field.
 */
package com.easemob.applib.model;

import com.sellevia.com.im.IMBean;

import java.util.List;

public class HandlerListBean {

    /**
     * IMBean
     */
    public List<IMBean> imBeanList;


}

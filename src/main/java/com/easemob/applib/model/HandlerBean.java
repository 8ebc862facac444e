/*
 * Carries an IMBean, a size and a TIMMessage together in public fields.
 */
package com.easemob.applib.model;

import com.sellevia.com.im.IMBean;
import com.tencent.TIMMessage;

public class HandlerBean {

    /**
     * IMBean
     */
    public IMBean        imBean;

    public int          size;

    public TIMMessage   msg;

}

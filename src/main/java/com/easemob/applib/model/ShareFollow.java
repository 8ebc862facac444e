/*
 * Holds a single live_ext string behind a getter and setter.
 */
package com.easemob.applib.model;

public class ShareFollow {
    private String live_ext;

    public String getLive_ext() {
        return live_ext;
    }

    public void setLive_ext(String live_ext) {
        this.live_ext = live_ext;
    }
}

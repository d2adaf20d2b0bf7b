/*
 * status is the only field Gson reads here. A missing key leaves 0, which is also the done value.
 */
package com.priterix.bwdtforunity.bean;

/**
 * The reply of wall/video, wall/answer, wall/draw and wall/fetch; status 0 is done.
 */
public class VideoAd {
    private int status;

    public int getStatus() {
        return status;
    }
}

package com.priterix.bwdtforunity.bean;

/**
 * The reply of core/v_update; the app reads none of its fields.
 */
public class DownloadBean {
}

package com.zalratec.xdkk.ydq.app.model;

/**
 * The older API's global settings (/Novelinfo/getGlobalVariableInfo), which carry the newest app
 * version that ApkUpdateUtil offers.
 */
public class PublicModel extends NewestVersionModel.DataBean {
}

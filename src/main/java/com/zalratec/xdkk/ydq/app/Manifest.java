/*
 * Holds one permission-name string constant, exposed as Manifest.permission.app.
 */
package com.zalratec.xdkk.ydq.app;

public final class Manifest {
  public static final class permission {
    public static final String app = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.reader.xdkk.ydq.app";
  }
}

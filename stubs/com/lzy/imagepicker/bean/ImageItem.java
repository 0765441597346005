// Stand-in for com.lzy.imagepicker.bean.ImageItem (the imagepicker library is not served here).
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** One picked image: its local file path. */
public class ImageItem implements Serializable {
    public String path;
}

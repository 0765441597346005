// Stand-in for com.lzy.imagepicker.view.CropImageView (the imagepicker library is not served here):
// only the crop frame shapes that ImagePicker.setStyle takes.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}

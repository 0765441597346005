// Stand-in for com.lzy.imagepicker.ui.ImageGridActivity (the imagepicker library is not served here):
// a grid of the device's images (and a camera cell); the tapped image is cropped to ImagePicker's
// settings, saved in the cache and returned as one ImageItem with result code 1004.
package com.lzy.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {

    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_PERMISSION = 1002;

    private final List<String> paths = new ArrayList<>();
    private ImagePicker picker;
    private BaseAdapter adapter;
    private File cameraFile;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size() + cameraCells();
            }

            @Override
            public Object getItem(int position) {
                return position < cameraCells() ? null : paths.get(position - cameraCells());
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell;
                if (position < cameraCells()) {
                    TextView camera = new TextView(ImageGridActivity.this);
                    camera.setText("拍照");
                    camera.setGravity(Gravity.CENTER);
                    cell = camera;
                } else {
                    ImageView image = new ImageView(ImageGridActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (picker.getImageLoader() != null) {
                        picker.getImageLoader().displayImage(ImageGridActivity.this,
                                (String) getItem(position), image, cellSize, cellSize);
                    }
                    cell = image;
                }
                cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < cameraCells()) {
                    takePicture();
                } else {
                    // Each tap returns that one image at once; the library's grid can also run in
                    // multi-select mode with a selection limit and a confirm step, which this stub
                    // does not offer.
                    pick((String) adapter.getItem(position));
                }
            }
        });
        setContentView(grid);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    private int cameraCells() {
        return picker.isShowCamera() ? 1 : 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    /** The newest images first, from the media store. */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        cameraFile = new File(new File(getCacheDir(), "camera"), "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            pick(cameraFile.getPath());
        }
    }

    private void pick(String path) {
        // With crop on, the library opens its crop screen, where the user moves and zooms the
        // image under the focus frame; this stub instead cuts the centred region itself, with no
        // screen and no user choice.
        String result = picker.isCrop() ? crop(path) : path;
        if (result == null) {
            return;
        }
        ImageItem item = new ImageItem();
        item.path = result;
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    /**
     * Cuts the largest centred region with the focus frame's proportions, scales it to the output
     * size and saves it as a JPEG in the cache. Null when the file is no image or can't be saved.
     */
    private String crop(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= picker.getOutPutX()
                && options.outHeight / (sample * 2) >= picker.getOutPutY()) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        float aspect = (float) picker.getFocusWidth() / picker.getFocusHeight();
        int width = Math.min(source.getWidth(), Math.round(source.getHeight() * aspect));
        int height = Math.round(width / aspect);
        int left = (source.getWidth() - width) / 2;
        int top = (source.getHeight() - height) / 2;
        Bitmap output = Bitmap.createBitmap(picker.getOutPutX(), picker.getOutPutY(), Bitmap.Config.ARGB_8888);
        new Canvas(output).drawBitmap(source, new Rect(left, top, left + width, top + height),
                new Rect(0, 0, output.getWidth(), output.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        File file = new File(new File(getCacheDir(), "crop"), "IMG_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            output.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }
}

/*
 * Lets the user pick JPEG and PNG images from device storage. Intent extras set the camera cell,
 * the selection mode, the maximum count and any images already chosen. readIntentExtras builds the
 * SelectImageAdapter from these before initViews attaches it to the grid, and startMediaLoader
 * then queries MediaStore through a CursorLoader whose rows become the adapter's items. Taps come
 * back through onItemSelected, which updates selectedImages and refreshes the commit and preview
 * buttons. In mode 1 the commit button returns the selection under "select_result"; in mode 0 the
 * first tap returns at once. The preview button opens an ImageViewerDialog on file URIs built from
 * the selection.
 */
package com.welvalor.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.R;
import com.welvalor.sdk.activity2.BaseActivity2;
import com.welvalor.sdk.image.SelectImageAdapter;
import com.welvalor.sdk.model.ImageItem;
import com.welvalor.sdk.widget.ImageViewerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ImageSelectActivity extends BaseActivity2 implements SelectImageAdapter.OnImageSelectListener {

    //返回的路径集合
    public ArrayList<ImageItem> selectedImages = new ArrayList<>();

    //预览
    public ArrayList<String> previewPaths = new ArrayList<>();

    //控件
    public TextView commitButton;

    /**
     * Together with the commit button, shown only in select mode 1; otherwise both are hidden.
     */
    public TextView previewButton;

    //图片查看适配器
    public GridView gridView;

    /**
     * Created in readIntentExtras, which onCreate runs before initViews hands it to the grid.
     */
    public SelectImageAdapter imageAdapter;

    /**
     * 否显示照相选项
     */
    public boolean showCamera = false;

    /**
     * 选择模式
     */
    public int selectMode = 1;

    /**
     * 图片最大选择数
     */
    public int maxCount = 4;

    /**
     * Static accessors used by the anonymous listeners and the loader callbacks.
     */
    public static ArrayList getSelectedImages(ImageSelectActivity activity) {
        return activity.selectedImages;
    }

    public static SelectImageAdapter getImageAdapter(ImageSelectActivity activity) {
        return activity.imageAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_feedback_image_select);
        if (FeedbackConfig.getInstance().isImmersive()) {
            setTransparentStatusBar();
            setClipPaddingView(findViewById(R.id.feedback_title));
            setLightStatusBar(FeedbackConfig.getInstance().isLightStatusBar());
        }
        readIntentExtras();
        initViews(savedInstanceState);
        // Started last, once the adapter exists to receive the loaded items.
        startMediaLoader();
    }

    public final void initViews(Bundle savedInstanceState) {
        commitButton = (TextView) findViewById(R.id.feedback_select_image_commit);
        previewButton = (TextView) findViewById(R.id.feedback_preview_text);
        gridView = (GridView) findViewById(R.id.feedback_select_image_grid_view);
        gridView.setAdapter(imageAdapter);
        findViewById(R.id.feedback_select_image_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The commit and preview buttons are used only in multi-select mode; in single mode a tap
        // on an image finishes the screen.
        if (selectMode == 1) {
            updateCommitButton();
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // An empty selection finishes with RESULT_CANCELED and no data. Otherwise the
                    // selected list goes back under "select_result".
                    if (getSelectedImages(ImageSelectActivity.this) == null || getSelectedImages(ImageSelectActivity.this).size() <= 0) {
                        setResult(RESULT_CANCELED);
                    } else {
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra("select_result", getSelectedImages(ImageSelectActivity.this));
                        setResult(RESULT_OK, data);
                    }
                    finish();
                }
            });

            previewButton.setVisibility(View.VISIBLE);
            updatePreviewButton();
            if (previewPaths == null) {
                previewButton.setEnabled(false);
            } else {
                previewButton.setOnClickListener(new PreviewClickListener(this, previewPaths, 0));
            }
        } else {
            commitButton.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
        }
    }

    public final void readIntentExtras() {
        ArrayList<ImageItem> images = null;
        Intent intent = getIntent();
        if (intent != null) {
            showCamera = intent.getBooleanExtra("show_camera", false);
            // Defaults: select mode 1, at most 4 images, and no camera cell.
            selectMode = intent.getIntExtra("select_count_mode", 1);
            maxCount = intent.getIntExtra("max_select_count", 4);
            images = intent.getParcelableArrayListExtra("origin_list");
        }
        imageAdapter = new SelectImageAdapter(this, showCamera, 3);
        imageAdapter.setListener(this);
        imageAdapter.setMaxCount(maxCount);
        // Items are made checkable only in select mode 1.
        imageAdapter.setCheckable(selectMode == 1);
        // Preselected images are copied into selectedImages and also passed to the adapter.
        if (images != null && images.size() > 0) {
            selectedImages.clear();
            selectedImages.addAll(images);
            imageAdapter.setSelectedItems(images);
        }
    }

    @Override
    public void onItemSelected(int position, ImageItem item) {
        // With the camera cell shown, position 0 is that cell and every other position is an
        // image. onCameraItemSelected is empty here, so a tap on the camera cell does nothing.
        if (imageAdapter.isShowCamera()) {
            if (position == 0) {
                onCameraItemSelected();
            } else {
                toggleSelection(item);
                updateCommitButton();
                updatePreviewButton();
            }
        } else {
            toggleSelection(item);
            updateCommitButton();
            updatePreviewButton();
        }
    }

    @Override
    public void onItemsFull() {
        // maxCount fills the format argument of the tips string.
        showToast(String.format(Locale.getDefault(), getString(R.string.feedback_select_tips_text), maxCount));
    }

    public final void startMediaLoader() {
        // Loader id 0 is the only id for which onCreateLoader builds a loader.
        getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    public final void onCameraItemSelected() {
    }

    // In multi mode the item is toggled, in single mode it is returned right away
    public final void toggleSelection(ImageItem item) {
        if (item == null) {
            return;
        }
        if (selectMode == 1) {
            // contains and remove rely on ImageItem equality, so a preselected item from the
            // intent is toggled off only if it equals the item the grid passes in.
            if (selectedImages.contains(item)) {
                selectedImages.remove(item);
            } else {
                selectedImages.add(item);
            }
        } else if (selectMode == 0) {
            selectedImages.add(item);
            Intent data = new Intent();
            data.putParcelableArrayListExtra("select_result", selectedImages);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public final void collectPreviewPaths() {
        if (selectedImages != null) {
            previewPaths.clear();
            String path;
            Iterator<ImageItem> iterator = selectedImages.iterator();
            while (iterator.hasNext()) {
                ImageItem item = iterator.next();
                path = item.getPath();
                if (!TextUtils.isEmpty(path)) {
                    String url = Uri.fromFile(new File(path)).toString();
                    previewPaths.add(url);
                }
            }
        }
    }

    public final void updatePreviewButton() {
        // When the selection becomes empty, the button is disabled but previewPaths keeps its last
        // contents.
        if (selectedImages != null && selectedImages.size() > 0) {
            previewButton.setEnabled(true);
            collectPreviewPaths();
        } else {
            previewButton.setEnabled(false);
        }
    }

    public final void updateCommitButton() {
        if (selectMode == 0) {
            return;
        }
        // The string is formatted with the selected count and the maximum. Example: with 2 of 4
        // chosen it gets 2 and 4; with 0 chosen the button is also disabled.
        String text = getString(R.string.feedback_select_image_commit_text);
        if (selectedImages == null) {
            commitButton.setText(String.format(Locale.getDefault(), text, 0, maxCount));
            commitButton.setEnabled(false);
        } else {
            int count = selectedImages.size();
            commitButton.setText(String.format(Locale.getDefault(), text, count, maxCount));
            if (count == 0) {
                commitButton.setEnabled(false);
            } else {
                commitButton.setEnabled(true);
            }
        }
    }

    /**
     * The order of PROJECTION matters, because indexes 0 to 4 below name the path, display name,
     * date added, MIME type and size columns.
     */
    public LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        //media数据库头部的文件缺省信息
        public final String[] PROJECTION = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.Media._ID};

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == 0) {
                try {
                    // Selects rows whose size is above 0 and whose MIME type is image/jpeg or
                    // image/png, newest added first. An exception while building the loader is
                    // printed and null is returned.
                    return new CursorLoader(
                            ImageSelectActivity.this,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            PROJECTION,
                            PROJECTION[4] + ">0 AND (" + PROJECTION[3] + "=? OR " + PROJECTION[3] + "=?)",
                            new String[]{"image/jpeg", "image/png"},
                            PROJECTION[2] + " DESC");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor leaves the adapter's items unchanged.
            if (data != null && data.getCount() > 0) {
                List<ImageItem> result = new ArrayList<>();
                data.moveToFirst();
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(PROJECTION[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(PROJECTION[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(PROJECTION[2]));
                    // Rows whose file is missing on disk, or that have no display name, are
                    // dropped.
                    if (isExistingFile(path) && !TextUtils.isEmpty(name)) {
                        ImageItem image = new ImageItem(path, name, dateTime, null);
                        result.add(image);
                    }
                } while (data.moveToNext());

                getImageAdapter(ImageSelectActivity.this).setItems(result);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        public final boolean isExistingFile(String path) {
            return !TextUtils.isEmpty(path) && new File(path).exists();
        }
    };

    /**
     * Opens the image viewer at the given start index over the path list it holds. It keeps the
     * list reference passed in, so changes made to that list later show on the next click.
     */
    public class PreviewClickListener implements View.OnClickListener
    {
        public List<String> paths;

        public int position;

        public Context context;

        public PreviewClickListener(Context context, List<String> paths, int position)
        {
            super();
            this.paths = paths;
            this.position = position;
            this.context = context;
        }

        @Override
        public void onClick(View v)
        {
            // An empty or null list opens nothing.
            if (paths != null && paths.size() > 0) {
                ImageViewerDialog imageViewer = new ImageViewerDialog(context);
                imageViewer.setImageUrls(paths);
                imageViewer.setCurrentIndex(position);
                imageViewer.show();
            }
        }
    }
}

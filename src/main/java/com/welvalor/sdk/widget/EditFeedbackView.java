/*
 * Lets a user type feedback, see contact numbers from the shared config, attach up to four images
 * and submit. Picked images arrive through setImages, are compressed on a background thread and
 * then uploaded from the UI thread. Each upload result is matched back to its item by createTime,
 * and a 250 ms debounced refresh then redraws the four image slots. submit refuses while any image
 * is pending or uploading, checks the text length and comma-joins the uploaded image ids into a
 * Bundle for editCallback. The add-image flow needs setActivity for the permission request, and
 * both submit and the picker need setEditFeedbackCallback, or their results go nowhere.
 */
package com.welvalor.sdk.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.RequestOptions;
import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.R;
import com.welvalor.sdk.api.ApiCallback;
import com.welvalor.sdk.api.FeedbackApi;
import com.welvalor.sdk.model.ImageItem;
import com.welvalor.sdk.model.ImageUploadResponse;
import com.welvalor.sdk.permission.PermissionHelper;
import com.welvalor.sdk.utils.ImageLoader2;

import compose.ComposeBuilder;
import app.common.FastClickDebouncer;
import util.ImageCompressor;
import utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Feedback edit feedback view
 * 反馈首次提交view
 */
public class EditFeedbackView extends LinearLayout {

    /**
     * Main feedback text; after every edit, the watcher set up in initView turns its length into a
     * remaining count of 200 minus length.
     */
    public EditText contentEditText;
    public TextView leftTipsView;
    public EditText contactEditText;
    /**
     * Receives both the submit Bundle and the picker builder; while it is null, submit and
     * openImagePicker build their result and then drop it.
     */
    public EditFeedbackCallback editCallback;
    /**
     * Used only by the add-image click, for the storage permission request and the permission tip
     * toast.
     */
    public FragmentActivity activity;
    public TextView contactTitleView;
    public TextView pictureTitleView;
    public TextView pictureCountView;
    public TextView headTitleView;
    /**
     * Chooses the problem-flow strings, index 1 rather than 0 for the config title getters, and is
     * passed to every image upload.
     */
    public boolean fromProblemsAction;
    /**
     * Sent as the fourth and fifth buildBundle arguments in submit, with null turned into an empty
     * string.
     */
    public String extend, extendTwo;

    /**
     * Both are read from config in initView; qqKey is only passed to JsonUtils.isAppInstalled when
     * the QQ row is clicked.
     */
    public String qqNumber, qqKey;

    public TextView wechatNumberView, qqNumberView, commitButton;

    public View contactLayout, contactDividerView;

    /**
     * A field initializer runs before the constructor body, so config is already set when initView
     * reads the contact numbers and hints.
     */
    public FeedbackConfig config = FeedbackConfig.getInstance();

    public String wechatNumber;

    /**
     * Holds the four slot views found in initView; slot i shows imageList item i and slot
     * imageList.size() shows the add tile.
     */
    public final ArrayList<View> imageSlots = new ArrayList<>();
    /**
     * Replaced outright by setImages with the caller's list, and also locked by the background
     * compression thread.
     */
    public ArrayList<ImageItem> imageList = new ArrayList<>();
    /**
     * A single shared instance, so scheduleRefresh can cancel a pending post before it queues a
     * new one.
     */
    public Runnable refreshImagesTask = new Runnable() {
        @Override
        public void run() {
            updateImageViews(false);
        }
    };

    public EditFeedbackView(Context context) {
        super(context);
        // Every constructor calls initView after super, so each way of building the view inflates
        // the layout and binds its children.
        initView(context);
    }

    public EditFeedbackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditFeedbackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * setActivity
     *
     * @param activity Activity
     */
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setExtendTwo(String extendTwo) {
        this.extendTwo = extendTwo;
    }

    /**
     * Updates the commit label, then re-applies the three titles using config index 1 for the
     * problem flow and 0 otherwise; an empty config title falls back to the string resource.
     */
    public void setFromProblemsAction(boolean fromProblemsAction) {
        this.fromProblemsAction = fromProblemsAction;
        if (commitButton != null) {
            commitButton.setText(fromProblemsAction ? R.string.feedback_problem_commit_content_text : R.string.feedback_commit_content_text);
        }
        boolean isProblemsFlow = this.fromProblemsAction;
        // 顶部标题

        if (headTitleView != null) {
            // If the config gives an empty head title for the chosen index, the problem or normal
            // question-and-advice resource is shown.
            setTextOrDefault(headTitleView, config.getHeadTitle(isProblemsFlow ? 1 : 0),
                    isProblemsFlow ?
                            R.string.feedback_problem_question_and_advice_text :
                            R.string.feedback_question_and_advice_text);
        }

        if (pictureTitleView != null) {
            setTextOrDefault(pictureTitleView, config.getPictureTitle(isProblemsFlow ? 1 : 0), R.string.feedback_pictures_title_text);
        }

        if (contactTitleView != null) {
            setTextOrDefault(contactTitleView, config.getContactTitle(isProblemsFlow ? 1 : 0), R.string.feedback_contact_title_text);
        }
    }

    /**
     * setEditFeedbackCallback
     *
     * @param editCallback EditFeedbackCallback
     */
    public void setEditFeedbackCallback(EditFeedbackCallback editCallback) {
        this.editCallback = editCallback;
    }

    /**
     * clearContent
     */
    public void clearContent() {
        // The null check is only for imageList; the two EditText fields and the slot views must
        // already exist, which initView ensures.
        if (imageList != null) {
            imageList.clear();
        }
        // Setting empty text also fires the watcher, so the remaining count goes back to 200.
        contentEditText.setText("");
        contactEditText.setText("");
        updatePictureCount();
        // isClean is true, so no images are loaded; with a count of 0, slot 0 becomes the add tile
        // and slots 1 to 3 are hidden.
        updateImageViews(true);
    }

    /**
     * setCommitEnabled
     *
     * @param enable Boolean
     */
    public void setCommitEnabled(boolean enable) {
        // Disabling shows the in-progress label; enabling restores the label for the current flow,
        // the same one setFromProblemsAction picks.
        if (commitButton != null) {
            commitButton.setEnabled(enable);
            if (enable) {
                commitButton.setText(fromProblemsAction ? R.string.feedback_problem_commit_content_text : R.string.feedback_commit_content_text);
            } else {
                commitButton.setText(R.string.feedback_is_commit);
            }
        }
    }

    /**
     * setImages
     *
     * @param images ArrayList
     */
    public void setImages(ArrayList<ImageItem> images) {
        // A null or empty list is ignored, so this cannot clear the images; clearContent does
        // that.
        if (images != null && images.size() > 0) {
            if (imageList != null && imageList.size() > 0) {
                for (ImageItem item : images) {
                    // indexOf relies on ImageItem.equals; an incoming item that matches an
                    // existing one calls copyFrom with that existing entry before the new list
                    // replaces the old.
                    int idx = imageList.indexOf(item);
                    if (idx >= 0) {
                        // 替换成原有
                        item.copyFrom(imageList.get(idx));
                    }
                }
                // Both branches store the caller's list object itself as imageList, so later
                // changes here also show up in that list.
                imageList = images;
            } else {
                imageList = images;
            }
            updatePictureCount();
            // Starts background compression, which ends by posting the uploads and a slot redraw
            // back to the UI thread.
            compressImages();
        }
    }

    /**
     * Hides the whole contact block when both numbers are empty, and shows the divider only when
     * both are set. For example, with a WeChat number and no QQ number, the block and the WeChat
     * row are visible while the divider and the QQ row are gone.
     */
    public final void updateContactViews() {
        if (TextUtils.isEmpty(qqNumber) && TextUtils.isEmpty(wechatNumber)) {
            contactLayout.setVisibility(GONE);
            return;
        }

        contactLayout.setVisibility(VISIBLE);

        if (TextUtils.isEmpty(wechatNumber) || TextUtils.isEmpty(qqNumber)) {
            contactDividerView.setVisibility(GONE);
        } else {
            contactDividerView.setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(wechatNumber)) {
            contactLayout.findViewById(R.id.feedback_wechat_contact_layout).setVisibility(VISIBLE);
            wechatNumberView.setText(wechatNumber);
            // The click listener is attached again on each call and reads the wechatNumber field
            // at click time.
            contactLayout.findViewById(R.id.feedback_wechat_contact_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JsonUtils.copyToClipboard(getContext(), wechatNumber);
                    showToast(getStringSafe(R.string.feedback_clipboard_text));
                }
            });
        } else {
            contactLayout.findViewById(R.id.feedback_wechat_contact_layout).setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(qqNumber)) {
            contactLayout.findViewById(R.id.feedback_qq_contact_layout).setVisibility(VISIBLE);
            qqNumberView.setText(qqNumber);
            contactLayout.findViewById(R.id.feedback_qq_contact_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is copied and the toast shown only when isAppInstalled returns
                    // false; otherwise this listener does nothing more.
                    if (!JsonUtils.isAppInstalled(getContext(), qqKey)) {
                        JsonUtils.copyToClipboard(getContext(), qqNumber);
                        showToast(getStringSafe(R.string.feedback_clipboard_text));
                    }
                }
            });
        } else {
            contactLayout.findViewById(R.id.feedback_qq_contact_layout).setVisibility(GONE);
        }
    }

    /**
     * Three cases by position. When pos is below count, the slot shows image pos. When pos equals
     * count, it shows the add tile. Beyond that, it is hidden. With count 2, slots 0 and 1 hold
     * images, slot 2 is the add tile and slot 3 is invisible; with count 4 there is no add tile,
     * because no fifth slot exists.
     */
    public final void bindImageItem(View itemView, int pos, int count, boolean isClean) {
        // Slots that are not ViewGroups are skipped before any findViewById lookup.
        if (!(itemView instanceof ViewGroup)) return;
        ImageView itemImage = itemView.findViewById(R.id.feedback_show_image_image);
        ProgressBar itemProgress = itemView.findViewById(R.id.feedback_show_image_progress);
        View itemClose = itemView.findViewById(R.id.feedback_show_image_close);

        if (pos < count) {
            itemView.setVisibility(VISIBLE);
            // Clears any add-image listener left over from when this slot was the add tile.
            itemImage.setOnClickListener(null);

            ImageItem imageItem = imageList.get(pos);
            // The close button is keyed by createTime, not by position, so removing an earlier
            // image cannot point it at the wrong item.
            itemClose.setOnClickListener(new ImageCloseListener(imageItem.getCreateTime()));

            // isClean skips the Glide load and keeps whatever image the ImageView already holds.
            if (!isClean) {
                RequestOptions requestOptions = RequestOptions
                        .placeholderOf(R.drawable.feedback_empty_default_image)
                        .error(R.drawable.feedback_empty_default_image)
                        .centerCrop();
                ImageLoader2.loadImage(getContext(), imageItem.getPath(), requestOptions, itemImage);
            }

            if (imageItem.isPending() || imageItem.isUploading()) {
                // show progress bar
                itemProgress.setVisibility(VISIBLE);
                itemClose.setVisibility(INVISIBLE);
                // The type field doubles as progress: uploadImages sets 15, a successful result
                // sets 100 and a failed one sets 0.
                itemProgress.setProgress(imageItem.getType());
            } else if (imageItem.isDone()) {
                itemProgress.setVisibility(INVISIBLE);
                itemClose.setVisibility(VISIBLE);
            } else {
                itemProgress.setVisibility(INVISIBLE);
                itemClose.setVisibility(VISIBLE);
                // An item that is neither pending, uploading nor done gets the default drawable,
                // and its close button stays visible so it can be removed.
                itemImage.setImageResource(R.drawable.feedback_empty_default_image);
            }
        } else if (pos == count) {
            itemView.setVisibility(VISIBLE);
            itemImage.setImageResource(R.drawable.feedback_add_image_default);
            itemProgress.setVisibility(INVISIBLE);
            itemClose.setVisibility(INVISIBLE);
            itemImage.setOnClickListener(addImageClickListener);
            itemClose.setOnClickListener(null);
        } else {
            itemView.setVisibility(INVISIBLE);
            itemImage.setOnClickListener(null);
            itemClose.setOnClickListener(null);
        }
    }

    /**
     * Debounces redraws: each call cancels the queued task and posts a new one, so several upload
     * results within 250 ms lead to one updateImageViews.
     */
    public final void scheduleRefresh() {
        removeCallbacks(refreshImagesTask);
        postDelayed(refreshImagesTask, 250);
    }

    public final void initView(Context context) {
        setOrientation(VERTICAL);
        // The layout must be inflated into this view before any findViewById call below can find
        // its children.
        inflate(context, R.layout.feedback_edit_feedback_view, this);

        qqNumber = config.getQq();
        wechatNumber = config.getWechat();
        qqKey = config.getQqKey();

        headTitleView = findViewById(R.id.feedback_content_head_title_view);
        leftTipsView = findViewById(R.id.feedback_content_left_tips_text_view);
        contentEditText = findViewById(R.id.feedback_content_edit_text);
        pictureTitleView = findViewById(R.id.feedback_upload_picture_title_view);
        pictureCountView = findViewById(R.id.feedback_pictures_upload_count_text_view);

        contactTitleView = findViewById(R.id.feedback_contact_us_title_view);
        contactEditText = findViewById(R.id.feedback_contact_edit_text);
        wechatNumberView = findViewById(R.id.feedback_contact_wechat_number_text_view);
        contactLayout = findViewById(R.id.feedback_contact_us_layout);
        contactDividerView = findViewById(R.id.feedback_contact_divider_view);
        qqNumberView = findViewById(R.id.feedback_contact_qq_number_text_view);
        commitButton = findViewById(R.id.commit_button);

        // The config hint wins; otherwise the resource hint is formatted with the config's minimum
        // input length.
        if (!TextUtils.isEmpty(config.getEditHint())) {
            contentEditText.setHint(config.getEditHint());
        } else {
            String editHint = getFormattedStringSafe(R.string.feedback_edit_hint_q_and_a_text, config.getMinInputLength());
            contentEditText.setHint(editHint);
        }

        if (!TextUtils.isEmpty(config.getContactHint())) {
            contactEditText.setHint(config.getContactHint());
        }

        // Needs contactLayout, the divider and both number views, which are found above.
        updateContactViews();

        // Before any typing the full 200 characters remain.
        updateTextCount(200);

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len;
                if (!TextUtils.isEmpty(editable)) {
                    // The count can go below zero; for example, 230 characters give -30, which
                    // updateTextCount draws in the error colour.
                    len = 200 - editable.length();
                } else {
                    len = 200;
                }
                updateTextCount(len);
            }
        });

        // 提交按钮
        commitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that isRapidClick reports as too quick are dropped, so one tap cannot
                // submit twice.
                if (FastClickDebouncer.isRapidClick()) {
                    return;
                }
                submit();
            }
        });

        // Cleared first so the list always holds exactly the four slots added next, in display
        // order.
        imageSlots.clear();
        imageSlots.add(findViewById(R.id.feedback_show_image_item_1));
        imageSlots.add(findViewById(R.id.feedback_show_image_item_2));
        imageSlots.add(findViewById(R.id.feedback_show_image_item_3));
        imageSlots.add(findViewById(R.id.feedback_show_image_item_4));

        updatePictureCount();
        // Binds the slots for the initial empty list: the add tile in slot 0 and the other three
        // hidden.
        updateImageViews(false);
    }

    /**
     * Removes the first item whose createTime matches. The count text updates at once, while the
     * slots redraw after the 250 ms delay. With no match, only the count text is refreshed.
     */
    public final void removeImage(long createTime) {
        if (imageList != null) {
            if (imageList.size() > 0) {
                ImageItem removeItem = null;
                for (ImageItem item : imageList) {
                    if (item.getCreateTime() == createTime) {
                        // got it
                        removeItem = item;
                        break;
                    }
                }
                if (removeItem != null) {
                    imageList.remove(removeItem);
                    scheduleRefresh();
                }
                updatePictureCount();
            }
        }
    }

    /**
     * createTime is the tag given to uploadImage, so this finds the item that was uploaded.
     * Success stores the id with type 100 and state 2; an empty id gives type 0 and state 3. If
     * the item was removed meanwhile, nothing is changed.
     */
    public final void onUploadResult(long createTime, String imageId) {
        if (imageList != null) {
            if (imageList.size() > 0) {
                ImageItem uploadItem = null;
                for (ImageItem item : imageList) {
                    if (item.getCreateTime() == createTime) {
                        // got it
                        uploadItem = item;
                        break;
                    }
                }
                if (uploadItem != null) {
                    // success / failure
                    if (!TextUtils.isEmpty(imageId)) {
                        // success
                        uploadItem.setImgId(imageId);
                        uploadItem.setType(100);
                        uploadItem.setState(2);
                    } else {
                        uploadItem.setType(0);
                        uploadItem.setState(3);
                    }

                    // delete compress image
                    JsonUtils.deleteFile(uploadItem.getCompressedPath());
                    uploadItem.setCompressedPath(null);
                    // schedule update ui
                    scheduleRefresh();
                }
            }
        }
    }

    /**
     * getStringSafe and getFormattedStringSafe can return null, and those null or empty messages
     * are skipped here rather than shown.
     */
    public final void showToast(String msg) {
        if (getContext() != null) {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void compressImages() {
        // The loop works on a copy, so it iterates over the items present at the start even if
        // imageList changes later.
        final ArrayList<ImageItem> items = new ArrayList<>(imageList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (imageList) {
                    for (ImageItem item : items) {
                        if (item.isPending()) {
                            // First pass at 600 by 600. If that file is over 200 * 1024 = 204800
                            // bytes, a 300 by 300 pass runs and the first file is deleted. If the
                            // second pass returns null, no compressed path is set and the upload
                            // falls back to the original path.
                            File file = ImageCompressor.compress(getContext(), item.getPath(), 600, 600);
                            if (file != null) {
                                if (file.length() > 200 * 1024) {
                                    // 200k, try compress more
                                    File minFile = ImageCompressor.compress(getContext(), item.getPath(), 300, 300);
                                    if (minFile != null) {
                                        item.setCompressedPath(minFile.getAbsolutePath());
                                    }
                                    // delete original compress file
                                    JsonUtils.deleteFile(file.getAbsolutePath());
                                } else {
                                    item.setCompressedPath(file.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
                // Hands back to the UI thread after the loop, so uploads start only once
                // compression has been tried for every pending item.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // upload
                        uploadImages();
                        updateImageViews(false);
                    }
                });
            }
        }).start();
    }

    /**
     * Each pending item gets state 1 and type 15 before its request, so a second call will not
     * upload it again. Its compressed path is used when set, otherwise the original. Both
     * callbacks pass the tag to onUploadResult.
     */
    public final void uploadImages() {
        if (imageList != null && imageList.size() > 0) {
            for (ImageItem item : imageList) {
                if (item.isPending()) {
                    // upload
                    item.setState(1);
                    item.setType(15);
                    String path = item.getCompressedPath();
                    if (TextUtils.isEmpty(path)) {
                        path = item.getPath();
                    }
                    FeedbackApi.uploadImage(getContext(), path, fromProblemsAction, item.getCreateTime(), new ApiCallback() {
                        @Override
                        public void onSuccess(long tag, String data) {
                            ImageUploadResponse resp = ImageUploadResponse.fromJsonString(data);
                            if (resp != null && resp.isSuccess()) {
                                // The response image id is turned into a string; an unsuccessful
                                // or unparsable response is treated as a failure with a null id.
                                onUploadResult(tag, String.valueOf(resp.getImageId()));
                            } else {
                                // error
                                onUploadResult(tag, null);
                            }
                        }

                        @Override
                        public void onFailure(long tag, Throwable e) {
                            // upload failed
                            onUploadResult(tag, null);
                        }
                    });
                }
            }
        }
    }

    public final void updatePictureCount() {
        if (pictureCountView != null) {
            int count = imageList == null ? 0 : imageList.size();
            // Formatted with the current count and the limit of 4, for example 2 and 4.
            String countText = getFormattedStringSafe(R.string.feedback_pictures_count_text, count, 4);
            pictureCountView.setText(countText == null ? "" : countText);
        }
    }

    /**
     * Binds every slot by index against the current count; isClean is passed on to bindImageItem
     * to skip image loading.
     */
    public final void updateImageViews(boolean isClean) {
        if (imageSlots != null && imageSlots.size() > 0) {
            int count = imageList != null ? imageList.size() : 0;
            for (int idx = 0; idx < imageSlots.size(); ++idx) {
                View imageView = imageSlots.get(idx);
                bindImageItem(imageView, idx, count, isClean);
            }
        }
    }

    /**
     * set text, or the string resource when the text is empty
     *
     * @param textView TextView
     * @param text     String
     * @param strId    Integer
     */
    public final void setTextOrDefault(TextView textView, String text, int strId) {
        // A null view is ignored, so callers need no null check of their own.
        if (textView == null) return;
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText(strId);
        }
    }

    /**
     * add image click listener
     */
    public View.OnClickListener addImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PermissionHelper.requestStoragePermission(activity, new PermissionHelper.PermissionResultListener() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    openImagePicker();
                }

                @Override
                public void onPermissionsResult(List<String> noPermissions, List<String> hasPermissions) {
                    if (activity != null) {
                        showToast(activity.getString(R.string.feedback_permission_tips));
                    }
                }
            });
        }
    };

    /**
     * 图片关闭按钮点击事件
     */
    public class ImageCloseListener implements OnClickListener {

        /**
         * Holds the item's createTime, which removeImage matches on; it is not the uploaded image
         * id.
         */
        public long imageId;

        public ImageCloseListener(long createTime) {
            this.imageId = createTime;
        }

        @Override
        public void onClick(View v) {
            removeImage(imageId);
        }
    }

    /**
     * submit
     */
    public final void submit() {
        // Checks run in order: uploads still running, empty text, then length after trimming; any
        // failure shows a toast and returns before the Bundle is built.
        if (hasUploadingImage()) {
            showToast(getStringSafe(R.string.feedback_uploading_images_tips_text));
            return;
        }

        String content = contentEditText.getText().toString();
        // Emptiness is tested before trimming, so whitespace-only text passes here and is caught
        // by the length check on the trimmed text.
        if (TextUtils.isEmpty(content)) {
            if (fromProblemsAction) {
                showToast(getStringSafe(R.string.feedback_commit_empty_problem_tips_text));
            } else {
                showToast(getStringSafe(R.string.feedback_commit_empty_content_tips_text));
            }
            return;
        }

        content = content.trim();

        // maxLength holds the config's minimum input length capped at 200; for example, a minimum
        // of 10 with 8 trimmed characters shows the short-content toast with 10.
        int maxLength = config.getMinInputLength();
        if (maxLength > 200) {
            maxLength = 200;
        }

        if (content.length() < maxLength) {
            if (fromProblemsAction) {
                showToast(getFormattedStringSafe(R.string.feedback_problem_commit_less_content_tips_text, maxLength));
            } else {
                showToast(getFormattedStringSafe(R.string.feedback_commit_less_content_tips_text, maxLength));
            }
            return;
        }

        String contact = contactEditText.getText().toString();
        contact = contact.trim();

        // Ids of every uploaded item, comma-joined; ids 11 and 12 give "11,12", and an empty list gives "".
        final String uploadImgList = getUploadImageList();

        // The third and seventh arguments are always null here; the image id list is the sixth.
        Bundle reqParams = FeedbackApi.buildBundle(
                content,
                contact,
                null,
                extend == null ? "" : extend,
                extendTwo == null ? "" : extendTwo,
                uploadImgList,
                null);

        // Without a callback the built Bundle is dropped and nothing is sent.
        if (editCallback != null) {
            editCallback.onSubmit(reqParams);
        }
    }

    /**
     * open the image picker through the callback
     */
    public void openImagePicker() {
        // Configured with at most 4 selections and not closeable, then reset. The current images
        // are added only when there are some, and the builder goes to the callback.
        ComposeBuilder builder = ComposeBuilder.create();
        builder.setCloseable(false);
        builder.setMaxSelectCount(4);
        builder.reset();
        if (imageList != null && imageList.size() > 0) {
            builder.setImages(imageList);
        }
        if (editCallback != null) {
            editCallback.onOpenPicker(builder);
        }
    }

    /**
     * update left text tips，left max count is 200
     */
    public final void updateTextCount(int count) {
        // Colours come from theme attributes, falling back to colour resources. A count of zero or
        // less turns both the whole tip and the number red; for example, -5 is formatted into the
        // tip and its span gets the error colour.
        if (leftTipsView != null) {
            TypedValue errorValue = resolveThemeAttr(R.attr.feedbackContentOverColor);
            int errorColor = errorValue != null ? errorValue.data : getColorSafe(R.color.feedback_red_color);

            final TypedValue normalValue = resolveThemeAttr(R.attr.feedbackInnerTitleRightTextColor);
            int normalColor = normalValue != null ? normalValue.data : getColorSafe(R.color.feedback_common_text_light_color);
            leftTipsView.setTextColor((count <= 0 ? errorColor : normalColor));

            // value update, color update
            final TypedValue valueLeftNumber = resolveThemeAttr(R.attr.feedbackContentLeftNumberColor);
            int leftNumberColor = valueLeftNumber != null ? valueLeftNumber.data : getColorSafe(R.color.feedback_blue_color);
            int color = count > 0 ? leftNumberColor : errorColor;
            String numberStr = String.valueOf(count);
            String tips = getFormattedStringSafe(R.string.feedback_q_and_a_content_tips_html_text, numberStr);
            if (tips == null) tips = "";

            // The span covers the first place the number text appears in the formatted tip.
            int start = tips.indexOf(numberStr);

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tips);
            // A colour value of -1 leaves the number without its own span.
            if (color != -1) {
                stringBuilder.setSpan(new ForegroundColorSpan(color), start, start + numberStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            leftTipsView.setText(stringBuilder);
        }
    }

    /**
     * Returns true while any item is pending or uploading; submit uses this to block sending
     * before every upload has a result.
     */
    public final boolean hasUploadingImage() {
        if (imageList != null && imageList.size() > 0) {
            for (ImageItem item : imageList) {
                if (item.isPending() || item.isUploading()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Items with an empty id are skipped; ids are set only on a successful upload.
     */
    private String getUploadImageList() {
        String imgIdList = "";
        if (imageList != null && imageList.size() > 0) {
            for (ImageItem item : imageList) {
                if (TextUtils.isEmpty(item.getImgId())) {
                    continue;
                }
                // A comma is added only after at least one id is already in the string, so there
                // is no leading comma.
                if (!TextUtils.isEmpty(imgIdList)) {
                    imgIdList = imgIdList + "," + item.getImgId();
                } else {
                    imgIdList = imgIdList + item.getImgId();
                }
            }
        }
        return imgIdList;
    }

    /**
     * get theme attr
     *
     * @param attr Int
     * @return TypedValue
     */
    public final TypedValue resolveThemeAttr(int attr) {
        // Returns null when there is no context or theme, or the attribute does not resolve;
        // callers then use their fallback colour.
        TypedValue value = new TypedValue();
        if (getContext() != null && getContext().getTheme() != null) {
            // resolveRefs is true, so for colour attributes data holds the final resolved value.
            if (!getContext().getTheme().resolveAttribute(attr, value, true)) {
                return null;
            }
        } else {
            return null;
        }
        return value;
    }

    /**
     * get string by id safe
     *
     * @param id Int
     * @return String
     */
    public final String getStringSafe(int id) {
        // Any exception from the resource lookup is swallowed and null is returned, which
        // showToast then skips.
        String value = null;
        try {
            if (getResources() != null) {
                value = getResources().getString(id);
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * get formatted string by id safe
     *
     * @param id   Int
     * @param args Args
     * @return String
     */
    public final String getFormattedStringSafe(int id, Object... args) {
        String value = null;
        try {
            if (getResources() != null) {
                // The args fill the resource's format specifiers; a formatting failure also gives
                // null.
                value = getResources().getString(id, args);
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * get color by id safe
     *
     * @param id Int
     * @return Int
     */
    public final int getColorSafe(int id) {
        // Falls back to 0 when the lookup throws.
        int color = 0;
        try {
            if (getResources() != null) {
                color = getResources().getColor(id);
            }
        } catch (Exception ignored) {
        }
        return color;
    }

    /**
     * Implemented by the host: onSubmit receives the Bundle from submit and onOpenPicker the
     * builder that openImagePicker sets up.
     */
    public interface EditFeedbackCallback {
        /**
         * callback of submit
         *
         * @param extra Bundle
         */
        void onSubmit(Bundle extra);

        /**
         * callback of open picker
         *
         * @param builder ComposeBuilder
         */
        void onOpenPicker(ComposeBuilder builder);
    }
}

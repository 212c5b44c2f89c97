/*
 * Avatar page: buildBody shows the current user's avatar through the app's image loader and a
 * button that opens the system picker. The picked Uri comes back in onActivityResult. encode reads
 * it twice, first for its size and then subsampled, scales it and turns it into Base64 JPEG.
 * upload then sends it with the session ticket through the shared send and ChangeCallback
 * handling. On success the SDK gets the new user data and the page shows the returned avatar URL.
 */
package com.zendevan.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.User;
import com.zendevan.listener.ImageLoaderListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Changes the avatar: shows the current one (through the app's ImageLoaderListener), lets the user
 * pick a picture, scales it to at most {@link #MAX_SIDE} pixels, uploads it as JPEG, then shows
 * the new one and tells the app (UserInfoChangedCallback.onAvatarChanged).
 */
public class UcAvatarActivity extends UcAccountPageActivity {

    public static final String EXTRA_TITLE = "uc_title";
    /**
     * Matched in onActivityResult so that only this page's picker result triggers an upload.
     */
    public static final int REQUEST_PICK = 3001;
    public static final int MAX_SIDE = 480;

    public ImageView avatarView;
    public Button pickButton;

    @Override
    protected String pageTitle() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        return TextUtils.isEmpty(title) ? "修改头像" : title;
    }

    @Override
    protected void buildBody(LinearLayout body) {
        avatarView = new ImageView(this);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(120), dp(120));
        params.topMargin = dp(24);
        params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        body.addView(avatarView, params);
        User user = UserCenterSDK.getInstance().getUser();
        showAvatar(user != null ? user.getAvatar() : null);
        addErrorView(body, 12);
        pickButton = primaryButton("从相册选择");
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK);
            }
        });
        body.addView(pickButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri does nothing, and the page stays as it was.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            upload(data.getData());
        }
    }

    public void upload(Uri picture) {
        String image;
        try {
            image = encode(picture);
        } catch (IOException | RuntimeException e) {
            showError("图片读取失败");
            return;
        }
        // A null request from the manager ends in send, which shows the not-initialized message
        // instead.
        send(UserCenter2345Manager.getInstance().uploadAvatar(UserCenterSDK.getInstance().getTicket(), image),
                new ChangeCallback<CommonV4Response<User>>(pickButton, "上传失败") {
                    @Override
                    protected boolean onReply(CommonV4Response<User> response) {
                        // Turned on before the check so that a successful upload leaves the button
                        // ready for another pick; on failure ChangeCallback turns it on as well.
                        pickButton.setEnabled(true);
                        // A success code without data is not treated as success; it falls through
                        // to ChangeCallback, which shows the server's msg or failMsg.
                        if (response != null && response.isSuccess() && response.data != null) {
                            UserCenterSDK.getInstance().onAvatarChanged(response.data);
                            showAvatar(response.data.getAvatar());
                            toast("头像修改成功");
                            return true;
                        }
                        return false;
                    }
                });
    }

    /** The picture scaled to MAX_SIDE at most, as Base64 JPEG. */
    private String encode(Uri picture) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated for a large
        // photo.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(picture)) {
            if (in == null) {
                throw new IOException("cannot open " + picture);
            }
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles inSampleSize while the subsampled side stays at least MAX_SIDE. For a 4000-pixel
        // side: 4000/2=2000, 4000/4=1000 and 4000/8=500 all pass, so the size reaches 8;
        // 4000/16=250 stops the loop. The decode then has a 500-pixel side, so the resize below is
        // left with little to do.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        // A second stream is needed because the bounds pass consumed the first.
        try (InputStream in = getContentResolver().openInputStream(picture)) {
            if (in == null) {
                throw new IOException("cannot open " + picture);
            }
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // decodeStream returns null for data it cannot read as an image.
        if (bitmap == null) {
            throw new IOException("not a picture: " + picture);
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            // For example, a side of 500 gives a scale of 0.96, so 500×375 becomes 480×360. The
            // Math.max(1, …) keeps a very thin image from rounding a side to 0.
            float scale = MAX_SIDE / (float) side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 85 keeps the upload small; the result is wrapped in Base64 with NO_WRAP so it
        // holds no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private void showAvatar(String url) {
        ImageLoaderListener loader = UserCenterSDK.getInstance().getImageLoaderListener();
        // Without a loader or a URL nothing is loaded, and the view stays empty.
        if (loader != null && !TextUtils.isEmpty(url)) {
            loader.loadImage(avatarView, url);
        }
    }
}

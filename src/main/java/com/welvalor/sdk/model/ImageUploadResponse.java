/*
 * Parses an image-upload reply from a string. The shared code and msg come first, then the integer
 * imgId inside the "data" object is wrapped in an ImageData. getImageId returns that id, or 0 when
 * no data object was present.
 */
package com.welvalor.sdk.model;

import android.text.TextUtils;

import org.json.JSONObject;

import utils.JsonUtils;

public class ImageUploadResponse extends BaseResponse {
    private ImageData imageData;

    public static ImageUploadResponse fromJsonString(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonData = new JSONObject(json);
            ImageUploadResponse response = new ImageUploadResponse();
            response.readFromJson(jsonData);

            // When "data" is absent, imageData stays null and getImageId falls back to 0; any
            // exception while parsing makes fromJsonString return null.
            JSONObject dataObject = JsonUtils.getJSONObject(jsonData, "data");
            if (dataObject != null) {
                // 处理数据内容
                ImageData imageData = new ImageData();
                imageData.setImgId(JsonUtils.getInt(dataObject,"imgId"));
                response.setImageData(imageData);
            }

            return response;
        } catch (Exception e) {
            return null;
        }
    }

    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
    }

    public int getImageId() {
        if (this.imageData != null) {
            return ImageData.getImgId(this.imageData);
        }
        return 0;
    }

    public static class ImageData {
        public int imgId;

        public static int getImgId(ImageData imageData) {
            return imageData.imgId;
        }

        public void setImgId(int imgId) {
            this.imgId = imgId;
        }
    }
}

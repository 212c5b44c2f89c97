package com.zalbevan.shell.http;

import com.zalbevan.protocol.core.CloudError;

/**
 * The answer to one HTTP request of the ad shell: the response body, or the error.
 */
public interface OnResponseListener {

    void onSuccess(String responseBody);

    void onError(CloudError error);
}

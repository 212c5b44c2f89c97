package app.push.net;

import com.galdetix.push.common.entity.MStatisticResult;

/**
 * Outcome of an HttpClient.post, called on the HTTP client's thread.
 */
public interface HttpCallback {

    /** The server answered with the success envelope (code 200). */
    void onSuccess(MStatisticResult result);

    /** HTTP error (its status), an error envelope (its code and msg), or no answer (-1). */
    void onError(int code, String message);
}

package com.welvalor.sdk.callback;

import android.os.Bundle;

/** Told when a feedback was accepted by the server, with the values that were sent. */
public interface FeedbackCallback {

    void onFeedback(Bundle params);
}

// Stand-in for com.qumeng.advlib.ui.front.InciteADActivity, a Qumeng SDK activity (reward video page / built-in
// browser). The stand-in SDK opens no pages of its own, so it is an empty host activity.
package com.qumeng.advlib.ui.front;

import android.app.Activity;

public class InciteADActivity extends Activity {
}

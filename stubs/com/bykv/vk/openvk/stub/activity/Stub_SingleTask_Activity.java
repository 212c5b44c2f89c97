// Stand-in for com.bykv.vk.openvk.stub.activity.Stub_SingleTask_Activity, a CSJ SDK activity that hosts its landing and
// full-screen pages. The stand-in SDK opens no pages of its own, so it is an empty host activity.
package com.bykv.vk.openvk.stub.activity;

import android.app.Activity;

public class Stub_SingleTask_Activity extends Activity {
}

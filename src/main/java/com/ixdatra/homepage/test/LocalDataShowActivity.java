/*
 * Debug screen that dumps locally stored liked, collected and watch-history theater data as
 * pretty-printed JSON. showLocalData joins two reports: buildGuestData reads liked and collected
 * data under an empty id, and buildLoggedInData reads them under the session's pass id, only when
 * a login record exists. Both reports read the same sorted watch history. Each section header is
 * written even when its data is null, so a missing store shows an empty section.
 */
package com.ixdatra.homepage.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.video.bean.LoveTheaterData;
import com.lib.video.bean.TheaterCollectData;
import com.lib.video.bean.ViewTheaterData;
import com.ixdatra.R;
import com.ixdatra.base.ImmersiveActivity;

import app.session.UserSessionPrefs;
import theater.local.TheaterLocalStore;

public class LocalDataShowActivity extends ImmersiveActivity {

    public final String buildLoggedInData() {
        String msg = "";
        // Both conditions must hold; otherwise msg stays empty and the screen shows only the guest
        // report.
        if (UserSessionPrefs.hasLoginRecord() &&
                !TextUtils.isEmpty(UserSessionPrefs.getPassId() + "")) {
            // The pass id is converted to a string by concatenation before being used as the
            // lookup key, as in the check above.
            LoveTheaterData loveData = TheaterLocalStore.INSTANCE.getLoveData(UserSessionPrefs.getPassId() + "");
            TheaterCollectData collectData = TheaterLocalStore.INSTANCE.getCollectData(UserSessionPrefs.getPassId() + "");
            ViewTheaterData viewHistory = TheaterLocalStore.INSTANCE.getSortedHistoryData();

            // Leading blank lines separate this backup section from the guest report it is
            // appended to.
            msg += "\n\n\n------------以下是登录状态下备份数据:\r\n\n\n喜欢数据:";
            if (loveData != null) {
                Gson loveGson = new GsonBuilder().setPrettyPrinting().create();
                msg += loveGson.toJson(loveData);
            }
            msg += "\r\n\n\n\n\n收藏数据:";
            if (collectData != null) {
                Gson collectGson = new GsonBuilder().setPrettyPrinting().create();
                msg += collectGson.toJson(collectData);
            }
            msg += "\r\n\n\n\n\n观看历史数据:";
            if (viewHistory != null) {
                Gson viewHistoryGson = new GsonBuilder().setPrettyPrinting().create();
                msg += viewHistoryGson.toJson(viewHistory);
            }
            Log.d("LocalData2->", msg);
            if (TextUtils.isEmpty(msg)) {
                msg = "data is null";
            }
        }
        return msg;
    }

    public final String buildGuestData() {
        String msg = "";

        // An empty id is the key for data stored without a logged-in user.
        LoveTheaterData loveData = TheaterLocalStore.INSTANCE.getLoveData("");
        TheaterCollectData collectData = TheaterLocalStore.INSTANCE.getCollectData("");
        ViewTheaterData viewHistory = TheaterLocalStore.INSTANCE.getSortedHistoryData();

        msg += "喜欢数据:";
        if (loveData != null) {
            Gson loveGson = new GsonBuilder().setPrettyPrinting().create();
            msg += loveGson.toJson(loveData);
        }
        msg += "\r\n\n\n\n\n收藏数据:";
        if (collectData != null) {
            Gson collectGson = new GsonBuilder().setPrettyPrinting().create();
            msg += collectGson.toJson(collectData);
        }
        msg += "\r\n\n\n\n\n观看历史数据:";
        if (viewHistory != null) {
            Gson viewHistoryGson = new GsonBuilder().setPrettyPrinting().create();
            msg += viewHistoryGson.toJson(viewHistory);
        }

        if (!UserSessionPrefs.hasLoginRecord()) {
        }
        Log.d("LocalData->", msg);
        if (TextUtils.isEmpty(msg)) {
            msg = "data is null";
        }
        return msg;
    }

    public final void showLocalData() {
        TextView mTextView = (TextView) findView(R.id.tv_data);
        // Guest data comes first; the logged-in section follows and is empty without a login
        // record.
        mTextView.setText(buildGuestData() + buildLoggedInData());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_data_show);
        showLocalData();
    }
}

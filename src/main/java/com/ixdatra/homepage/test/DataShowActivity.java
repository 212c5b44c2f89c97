/*
 * Debug screen that shows the cached home configuration as pretty-printed JSON. onCreate sets the
 * layout first, then showRemoteData writes buildRemoteData's result into tv_data.
 */
package com.ixdatra.homepage.test;

import android.os.Bundle;
import android.widget.TextView;

import com.melvinex.core.api.data.dto.DTOHomeConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixdatra.R;
import com.ixdatra.base.ImmersiveActivity;

import app.store.CacheFacade;

public class DataShowActivity extends ImmersiveActivity {

    public final String buildRemoteData() {
        String msg = "";
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        DTOHomeConfig config = CacheFacade.get("DTOHomeConfig", DTOHomeConfig.class);
        // A missing cache entry leaves msg empty, so the screen stays blank.
        if (config != null) {
            msg = gson.toJson(config);
        }
        return msg;
    }

    public final void showRemoteData() {
        TextView mTextView = (TextView) findView(R.id.tv_data);
        mTextView.setText(buildRemoteData());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_show);
        showRemoteData();
    }
}

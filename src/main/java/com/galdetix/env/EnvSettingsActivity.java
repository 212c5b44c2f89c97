/*
 * Builds its UI in code as a ListView whose rows come from EnvSwitcher's registered projects, with
 * projectKeys filled in step with the rows so that a click position maps back to a project key. A
 * tap opens a single-choice dialog built from EnvManager's items, and the custom item opens a
 * text-input dialog instead. Both paths end in choose, which stores the pick through EnvSwitcher,
 * passes it to EnvManager and rebuilds the list.
 */
package com.galdetix.env;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.galdetix.env.repository.model.DTOEnvItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.env2.EnvManager;

/**
 * Settings page of the environment switcher: one row per registered project with its current
 * environment. Tapping a row offers the environments of EnvManager (st1, st2, st3, online and a
 * custom one typed in, which may also be a full base URL such as http://127.0.0.1:8080).
 */
public class EnvSettingsActivity extends Activity {

    public ListView listView;
    /**
     * Project keys in row order; refresh fills them in the same loop as the row texts, so index i
     * is the key of row i.
     */
    public final List<String> projectKeys = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("环境切换");
        listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position beyond projectKeys, such as a click arriving while
                // refresh has cleared the keys.
                if (position < projectKeys.size()) {
                    showEnvPicker(projectKeys.get(position));
                }
            }
        });
        setContentView(listView);
        refresh();
    }

    public void refresh() {
        // Reads a copy of the registered projects in registration order. Each row is the display
        // name, a newline, then key and env; for example, name "Payment", key "pay" and env
        // "online" give "Payment" over "pay：online".
        projectKeys.clear();
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, String> entry : EnvSwitcher.getProjects().entrySet()) {
            projectKeys.add(entry.getKey());
            rows.add(entry.getValue() + "\n" + entry.getKey() + "：" + EnvSwitcher.getProjectEnv(entry.getKey()));
        }
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
    }

    public void showEnvPicker(final String project) {
        // The project's current env is passed in, and the returned items' isSelected flags decide
        // which row starts checked.
        final List<DTOEnvItem> items = EnvManager.getInstance().selectEnv(EnvSwitcher.getProjectEnv(project));
        String[] names = new String[items.size()];
        // -1 leaves no row pre-checked when no item is marked selected.
        int checked = -1;
        for (int i = 0; i < items.size(); i++) {
            DTOEnvItem item = items.get(i);
            // A custom row shows its typed env after its name only while it is the selected one;
            // for example, a custom row named C with env "st9" reads "Cst9" when selected and "C"
            // otherwise.
            names[i] = item.isCustom() ? item.getEnvName() + (item.isSelected() ? item.getEnv() : "") : item.getEnvName();
            if (item.isSelected()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(EnvSwitcher.getProjects().get(project))
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // The picker is dismissed before acting, so the custom-input dialog does not
                    // open on top of it.
                    dialog.dismiss();
                    DTOEnvItem item = items.get(which);
                    if (item.isCustom()) {
                        showCustomInput(project);
                    } else {
                        choose(project, item.getEnv());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void showCustomInput(final String project) {
        final EditText input = new EditText(this);
        input.setHint("环境名或 http(s):// 地址");
        new AlertDialog.Builder(this)
                .setTitle("自定义环境")
                .setView(input)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Input is trimmed, and blank input is ignored, so this dialog cannot store an
                    // empty env, which would return the project to the default.
                    String env = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(env)) {
                        choose(project, env);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void choose(String project, String env) {
        // Storing comes before refresh so the rebuilt row shows the new env. Without
        // EnvSwitcher.init, setProjectEnv stores nothing and the row keeps its old env.
        EnvSwitcher.setProjectEnv(project, env);
        EnvManager.getInstance().selectEnv(env);
        refresh();
        // Services keep the base URL they were created with.
        Toast.makeText(this, "已切换到 " + env + "，重启应用后生效", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Holds one shared list of selectable environments and records which one is current. The
 * constructor builds five display items, four with fixed keys plus a last custom entry. selectEnv
 * maps a key onto those items, moves the selected flag and refills one selectedItems list that it
 * hands back to callers.
 */
package app.env2;

import com.melvinex.core.framework.DTOBaseModel;
import com.galdetix.env.repository.model.DTOEnvItem;

import java.util.ArrayList;
import java.util.List;

public class EnvManager {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile EnvManager mInstance;
    public final List<DTOEnvItem> envItems = new ArrayList<>();
    public final List<String> envKeys = new ArrayList<>();
    public final List<DTOEnvItem> selectedItems;
    public String currentEnv;

    public static EnvManager getInstance() {
        if (mInstance == null) {
            synchronized (EnvManager.class) {
                if (mInstance == null) {
                    mInstance = new EnvManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * envKeys must list keys in the same order as the first four envItems, because selectEnv uses
     * a key's position in envKeys as its position in envItems. The custom item has no key and must
     * stay last.
     */
    public EnvManager() {
        envItems.add(new DTOEnvItem().setEnvName("st1").setEnv("st1").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("st2").setEnv("st2").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("st3").setEnv("st3").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("线上").setEnv("online").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("自定义:").setEnv("#custom#").setViewType(1));

        envKeys.add("st1");
        envKeys.add("st2");
        envKeys.add("st3");
        envKeys.add("online");

        selectedItems = new ArrayList<>();
    }

    public String getCurrentEnv() {
        return currentEnv;
    }

    // 选中指定环境，未知环境归入最后的自定义项
    public List<DTOEnvItem> selectEnv(String env) {
        // Example: "st3" gives index 2, while an unknown key such as "dev" gives -1 and falls back
        // to index 4, the custom item.
        int index = envKeys.indexOf(env);
        if (index < 0 || index >= envItems.size()) {
            index = envItems.size() - 1;
        }
        // 取消选择
        for (DTOEnvItem item : envItems) {
            if (DTOBaseModel.isValidate(item)) {
                item.setSelected(false);
            }
        }
        selectedItems.clear();
        selectedItems.addAll(envItems);
        // selectedItems holds the same item objects as envItems, so this flags the shared item and
        // overwrites its env with the argument. For an unknown key the custom item's env becomes
        // that key.
        selectedItems.get(index).setSelected(true).setEnv(env);
        setCurrentEnv(env);
        return selectedItems;
    }

    public void setCurrentEnv(String env) {
        this.currentEnv = env;
    }
}

package compose;

import android.app.Activity;
import android.content.Intent;

import com.welvalor.sdk.activity.ImageSelectActivity;
import com.welvalor.sdk.model.ImageItem;

import java.util.ArrayList;

/**
 * Builds the start of the image picker ({@link ImageSelectActivity}): how many images may be
 * picked, whether one tap picks and closes, and the images already chosen (shown as selected).
 * The picker answers with the chosen images under "select_result".
 */
public class ComposeBuilder {

    private boolean closeable;
    private int maxSelectCount = 4;
    private final ArrayList<ImageItem> images = new ArrayList<>();

    public static ComposeBuilder create() {
        return new ComposeBuilder();
    }

    /** true: the first tapped image is returned and the picker closes; false: pick several. */
    public ComposeBuilder setCloseable(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    /** The number of images that may be picked. */
    public ComposeBuilder setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
        return this;
    }

    /** Forgets the images already chosen. */
    public ComposeBuilder reset() {
        images.clear();
        return this;
    }

    /** The images already chosen; they start out selected in the picker. */
    public ComposeBuilder setImages(ArrayList<ImageItem> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        return this;
    }

    public Intent buildIntent(Activity activity) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        // the camera tile of the picker is not offered
        intent.putExtra("show_camera", false);
        intent.putExtra("select_count_mode", closeable ? 0 : 1);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putParcelableArrayListExtra("origin_list", new ArrayList<>(images));
        return intent;
    }

    /** Opens the picker; its answer comes to activity.onActivityResult with requestCode. */
    public void startForResult(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(buildIntent(activity), requestCode);
    }
}

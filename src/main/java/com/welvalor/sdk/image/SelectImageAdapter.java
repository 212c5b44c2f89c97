/*
 * Supplies cells for a list of images the user can pick from, with an optional camera cell at
 * position 0 that shifts every image one place down. Image cells keep a ViewHolder in their tag
 * and reuse recycled views; the camera cell is inflated anew each time. Tapping an image cell
 * toggles it in selectedItems, which is capped at maxCount, then redraws that cell's check and
 * mask and tells the listener.
 */
package com.welvalor.sdk.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.welvalor.sdk.R;
import com.welvalor.sdk.model.ImageItem;
import com.welvalor.sdk.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class SelectImageAdapter extends BaseAdapter {

    public Context context;
    public boolean showCamera = true;
    public boolean checkable = true;
    public List<ImageItem> items = new ArrayList<>();
    public List<ImageItem> selectedItems = new ArrayList<>();
    public int maxCount = 4;
    public OnImageSelectListener listener;

    public SelectImageAdapter(Context context, boolean showCamera, int maxCount) {
        this.context = context;
        this.showCamera = showCamera;
        this.maxCount = maxCount;
    }

    /**
     * Does not trim an existing selection; it only limits later taps.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setListener(OnImageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so a recycled view handed to getView is
        // of the same type and its tag can be cast to ViewHolder.
        return 2;
    }

    public final void bindItem(final ViewHolder holder, final int position, final ImageItem item) {
        if (item == null) {
            return;
        }

        updateCheckState(holder, item);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contains and remove go by ImageItem.equals. A tap on an unselected item when
                // maxCount items are already held reports onItemsFull and changes nothing.
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                } else {
                    if (selectedItems.size() >= maxCount) {
                        if (listener != null) {
                            listener.onItemsFull();
                        }
                        return;
                    }
                    selectedItems.add(item);
                }
                updateCheckState(holder, item);
                if (listener != null) {
                    // position is the adapter position, so with the camera cell shown the first
                    // image is reported as 1.
                    listener.onItemSelected(position, item);
                }
            }
        });

        RequestOptions options = RequestOptions.placeholderOf(R.drawable.feedback_select_image_default_error)
                .error(R.drawable.feedback_select_image_default_error);
        ImageLoader2.loadImage(context, item.getPath(), options, holder.imageView);
    }

    public final void updateCheckState(ViewHolder holder, ImageItem item) {
        if (checkable) {
            holder.checkView.setVisibility(View.VISIBLE);
            if (selectedItems.contains(item)) {
                holder.checkView.setImageResource(R.drawable.feedback_select_image_check_selected);
                // The mask marks selected cells; when checkable is false the mask visibility is
                // left as it was.
                holder.maskView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setImageResource(R.drawable.feedback_select_image_check_unselected);
                holder.maskView.setVisibility(View.GONE);
            }
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies into the adapter's own list. A null argument keeps the current selection, and visible
     * cells are not redrawn here.
     */
    public void setSelectedItems(ArrayList<ImageItem> images) {
        if (images != null) {
            selectedItems.clear();
            selectedItems.addAll(images);
        }
    }

    @Override
    public int getCount() {
        // The camera cell adds one row. For example, three images with showCamera give 4, and
        // getItem(2) returns items.get(1).
        return showCamera ? items.size() + 1 : items.size();
    }

    /**
     * @property 获取列表项数据，场景取决于当前列表种类（拍照、图片）
     */
    @Override
    public ImageItem getItem(int position) {
        // Position 0 with the camera shown has no image and yields null, which bindItem ignores.
        if (showCamera) {
            if (position == 0) {
                return null;
            }
            return items.get(position - 1);
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return (showCamera && position == 0) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The camera cell ignores convertView and inflates a fresh layout every time.
        if (type == 0) {
            convertView = View.inflate(context, R.layout.feedback_select_image_item_camera, null);
        } else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.feedback_select_image_item_image, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled view without a tag gives null here, and the bind is skipped.
            if (holder != null) {
                bindItem(holder, position, getItem(position));
            }
        }
        return convertView;
    }

    /**
     * @property 根据getItemViewType返回值决定ViewHolder构造方法
     */
    public class ViewHolder {
        public FrameLayout container;
        public ImageView imageView;
        public ImageView checkView;
        public View maskView;

        public ViewHolder(View view) {
            container = view.findViewById(R.id.select_item_layout);
            imageView = view.findViewById(R.id.feedback_select_item_image_view);
            checkView = view.findViewById(R.id.feedback_select_item_image_check);
            maskView = view.findViewById(R.id.feedback_select_item_image_mask);
            // Storing the holder as the tag lets getView find it again on a recycled view.
            view.setTag(this);
        }
    }

    public void setItems(List<ImageItem> items) {
        // A non-empty list is kept by reference, not copied. Null or empty clears the list held
        // now, which may be one an earlier call passed in.
        if (items != null && items.size() > 0) {
            this.items = items;
        } else {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public interface OnImageSelectListener {
        void onItemSelected(int index, ImageItem item);
        void onItemsFull();
    }
}

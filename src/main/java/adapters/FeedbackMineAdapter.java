/*
 * A ListView adapter over its own copy of FeedbackItem rows. getView reuses a row view together
 * with its Holder of looked-up children, and bind fills the row from the item and three display
 * flags. Each setter changes one flag and redraws every row. Because rows are recycled, bind sets
 * visibility on both branches of every optional part, so a previous item's header, time, pictures
 * or reply cannot show through. bindImages rebuilds the picture strip on each bind.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.welvalor.sdk.R;
import com.welvalor.sdk.activity.ImageShowActivity;
import com.welvalor.sdk.model.FeedbackItem;
import com.welvalor.sdk.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the "my feedback" / "my problems" lists: the text sent, its pictures (a tap opens the
 * viewer on the large ones), its time, and the reply with who replied and when.
 */
public class FeedbackMineAdapter extends BaseAdapter {

    private final Context context;
    private final List<FeedbackItem> items = new ArrayList<>();
    /**
     * Defaults: texts are selectable and times are shown, while the header stays hidden until
     * setShowHeader(true).
     */
    private boolean editable = true;
    private boolean showTime = true;
    private boolean showHeader;

    public FeedbackMineAdapter(Context context, List<FeedbackItem> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /** Shows these items (a copy is kept). */
    public void setData(List<FeedbackItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Whether the texts of a row can be selected and copied. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /** Whether a row shows the time it was sent. */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
        notifyDataSetChanged();
    }

    /** Whether a row starts with a header naming the record and whether it was answered. */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FeedbackItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever setData changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated with parent but not attached, so the layout params come from the list and
            // the list attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.feedback_mine_list_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bind(holder, getItem(position));
        return convertView;
    }

    private void bind(Holder holder, FeedbackItem item) {
        // A reply counts only when its text is non-empty; this decides both the header status and
        // whether the reply block shows.
        boolean replied = !TextUtils.isEmpty(item.getReply());

        if (showHeader) {
            holder.header.setVisibility(View.VISIBLE);
            // Example: id 42 gives "#42  已回复"; an empty id leaves only the status word.
            String id = TextUtils.isEmpty(item.getId()) ? "" : "#" + item.getId() + "  ";
            holder.header.setText(id + (replied ? "已回复" : "待回复"));
        } else {
            holder.header.setVisibility(View.GONE);
        }

        holder.content.setText(item.getFeedback());
        holder.content.setTextIsSelectable(editable);

        // The time is hidden when the flag is off or the item has no time.
        if (showTime && !TextUtils.isEmpty(item.getFeedbackTime())) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(item.getFeedbackTime());
        } else {
            holder.time.setVisibility(View.GONE);
        }

        bindImages(holder.images, item);

        if (replied) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            // An empty replier falls back to a fixed label; otherwise " 回复" follows the name.
            holder.replier.setText(TextUtils.isEmpty(item.getReplier()) ? "官方回复" : item.getReplier() + " 回复");
            holder.reply.setText(item.getReply());
            holder.reply.setTextIsSelectable(editable);
            if (TextUtils.isEmpty(item.getReplyTime())) {
                holder.replyTime.setVisibility(View.GONE);
            } else {
                holder.replyTime.setVisibility(View.VISIBLE);
                holder.replyTime.setText(item.getReplyTime());
            }
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }
    }

    private void bindImages(LinearLayout container, FeedbackItem item) {
        // The container is recycled along with the row, so the previous item's pictures are
        // removed first.
        container.removeAllViews();
        List<String> small = item.getSmallUrls();
        List<String> big = item.getBigUrls();
        // These are the urls the viewer opens: the big list when non-empty, otherwise the small
        // list, otherwise an empty list. The copy gives the click listeners a list of their own.
        final ArrayList<String> viewUrls = new ArrayList<>(big != null && !big.isEmpty() ? big : small != null ? small : new ArrayList<String>());
        // Thumbnails come from the small list when it is non-empty, otherwise from the viewer
        // urls. Example: an empty small list and big [x, y] show x and y as thumbnails.
        List<String> thumbs = small != null && !small.isEmpty() ? small : viewUrls;
        if (thumbs.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        // Each thumbnail is a 64dp square with an 8dp right margin, and the last one has that
        // margin too.
        int size = dp(64);
        int gap = dp(8);
        RequestOptions options = RequestOptions.placeholderOf(R.drawable.feedback_empty_default_image)
                .error(R.drawable.feedback_empty_default_image).centerCrop();
        for (int i = 0; i < thumbs.size(); i++) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = gap;
            container.addView(image, lp);
            ImageLoader2.loadImage(context, thumbs.get(i), options, image);
            // The viewer index is clamped to the viewer list. Example: with 3 thumbnails and 1 big
            // url, every tap opens index 0.
            final int index = Math.min(i, Math.max(0, viewUrls.size() - 1));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageShowActivity.start(v.getContext(), viewUrls, index);
                }
            });
        }
    }

    /**
     * The cast truncates the pixel value toward zero.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    private static final class Holder {
        final TextView header;
        final TextView content;
        final TextView time;
        final LinearLayout images;
        final View replyLayout;
        final TextView replier;
        final TextView reply;
        final TextView replyTime;

        Holder(View view) {
            header = view.findViewById(R.id.feedback_mine_item_header);
            content = view.findViewById(R.id.feedback_mine_item_content);
            time = view.findViewById(R.id.feedback_mine_item_time);
            images = view.findViewById(R.id.feedback_mine_item_images);
            replyLayout = view.findViewById(R.id.feedback_mine_item_reply_layout);
            replier = view.findViewById(R.id.feedback_mine_item_replier);
            reply = view.findViewById(R.id.feedback_mine_item_reply);
            replyTime = view.findViewById(R.id.feedback_mine_item_reply_time);
        }
    }
}

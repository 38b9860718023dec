/*
 * Each bind opens and decodes the asset again, with no caching, so scrolling back to a cell reads
 * its file again. The adapter keeps the list it is given and reads it directly for size and file
 * names.
 */
package emoji;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerel.livetalkapps.LiveVideoCallActivity;
import com.zalrerel.livetalkapps.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The call screen's emoji picker: one cell per file name under assets/emojis; a tap hands the
 * position to LiveVideoCallActivity.onEmojiSelected.
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
    private final LiveVideoCallActivity activity;
    private final ArrayList<String> items;

    public EmojiAdapter(LiveVideoCallActivity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_item, parent, false);
        // The click listener is set once for each holder and reads the position only at click
        // time, so it stays correct after the holder is rebound to another item.
        final EmojiViewHolder holder = new EmojiViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION (-1) if the item was removed while a
                // layout was pending; onEmojiSelected receives that value unchanged.
                activity.onEmojiSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        // try-with-resources closes the asset stream. On IOException the stack trace is printed
        // and the ImageView keeps whatever image it showed before.
        try (InputStream in = activity.getAssets().open("emojis/" + items.get(position))) {
            holder.imgEmoji.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        ImageView imgEmoji;

        public EmojiViewHolder(View view) {
            super(view);
            imgEmoji = view.findViewById(R.id.imgEmoji);
        }
    }
}

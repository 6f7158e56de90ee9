/*
 * Binds Video entries from a list supplied by the screen to rows showing title, duration and
 * readable size. It tracks the selected rows by position in a SparseBooleanArray and marks them
 * with the activated state. The caller toggles, reads and clears the selection, and removes rows
 * through removeItem, which edits that same list.
 */
package com.fenrolia.newvideopalyer.player.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolia.newvideopalyer.R;
import com.fenrolia.newvideopalyer.player.gettersetter.Video;

import java.util.ArrayList;
import java.util.List;

/** The rows of a video list, over the screen's own list object, with the rows that are selected. */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

    private final Context context;
    private final List<Video> videos;
    /**
     * Keys are row positions and only true values are stored, so size() is the number of selected
     * rows.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public VideosAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Video video = videos.get(position);
        holder.title.setText(video.getTitle());
        holder.duration.setText(video.getDuration());
        holder.size.setText(video.getSizeReadable());
        // Rows that are not in the array read as false and are shown unselected.
        holder.itemView.setActivated(selectedItems.get(position));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void toggleSelection(int position) {
        // Deleting the key rather than storing false keeps getSelectedItemCount equal to the
        // number of selected rows.
        if (selectedItems.get(position)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        // Only this row is rebound, to show its new activated state.
        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /** The selected positions, in ascending order. */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            // SparseBooleanArray keeps its keys sorted, so positions come out in ascending order.
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /** Removes the video from the list and its row. */
    public void removeItem(int position) {
        // The list is the one given to the constructor, so the caller's list shrinks too. Selected
        // positions are left as stored.
        videos.remove(position);
        notifyItemRemoved(position);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Rebinds every row, since any of them may have been shown as activated.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView duration;
        final TextView size;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            duration = itemView.findViewById(R.id.duration);
            size = itemView.findViewById(R.id.size);
        }
    }
}

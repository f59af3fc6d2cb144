/*
 * Supplies a RecyclerView with rows of filter thumbnails and tracks which single row is selected.
 * The row count comes from the source's items, while each row's image and label come from the
 * bitmap list and FlowerNames.names at the same index. Tapping a row moves the selection, redraws
 * the old and new rows, and passes the listener a newly built filter for that index from
 * FilterCatalog.FilterGroup.filters.
 */
package com.fenvetia.android.photoeditor.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetia.android.instacollage.R;
import com.fenvetia.android.photoeditor.FlowerNames;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterAdapter extends RecyclerView.Adapter{
    private Context context;
    private FilterCatalog.FilterSource source;
    private OnFilterSelectedListener listener;
    /**
     * Index of the highlighted row; it starts at 0, so the first row shows as selected before any
     * tap.
     */
    private int selectedPosition = 0;
    /**
     * Thumbnails indexed the same way as the rows and the names.
     */
    private List<Bitmap> bitmaps;

    public FilterAdapter(Context context, FilterCatalog.FilterSource source, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.source = source;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getItemCount() {
        return source.items.size();
    }

    public FilterViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_item_layout, parent, false);

        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FilterViewHolder) holder, position);
    }

    public void bindHolder(FilterViewHolder holder, final int position) {
        // Rows past the end of the bitmaps or the names array get no image, label, highlight or
        // click handler here.
        if (position >= 0 && position < bitmaps.size() && position < FlowerNames.names.length) {
            holder.thumb.setImageBitmap(bitmaps.get(position));
            holder.label.setText(FlowerNames.names[position]);
            holder.label.setBackgroundColor(Color.parseColor("#03A9F4"));
            // Both branches set the frame's visibility because holders are recycled and may still
            // show another row's highlight.
            if (position == selectedPosition) {
                holder.selectedFrame.setVisibility(View.VISIBLE);
                holder.selectedBg.setBackgroundColor(Color.parseColor("#B3E5FC"));
                holder.selectedBg.setAlpha(0.7f);
            } else {
                holder.selectedFrame.setVisibility(View.GONE);
            }

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row that is already selected does nothing, so no filter is
                    // rebuilt.
                    if (selectedPosition != position) {
                        int last = selectedPosition;
                        selectedPosition = position;
                        // Notifying the old index makes that row rebind and hide its frame, so
                        // moving from 0 to 3 redraws rows 0 and 3.
                        notifyItemChanged(last);
                        notifyItemChanged(position);

                        if (listener != null) {
                            // The filter is chosen from FilterGroup.filters by row index, not from
                            // source.items.
                            listener.onFilterSelected(FilterCatalog.createFilter(context, FilterCatalog.FilterGroup.filters.get(position)), position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Until a listener is set, taps still move the selection but report nothing.
     */
    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(GPUImageFilter filter, int position);
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView label;
        public FrameLayout selectedFrame;
        public View selectedBg;
        public FrameLayout root;

        public FilterViewHolder(View itemView) {
            super(itemView);

            thumb = (ImageView) itemView.findViewById(R.id.filter_thumb_image);
            label = (TextView) itemView.findViewById(R.id.filter_thumb_name);
            root = (FrameLayout) itemView.findViewById(R.id.filter_root);
            selectedFrame = (FrameLayout) itemView.findViewById(R.id.filter_thumb_selected);
            selectedBg = itemView.findViewById(R.id.filter_thumb_selected_bg);
        }
    }
}

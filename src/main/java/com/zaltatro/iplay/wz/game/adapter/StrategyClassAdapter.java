/*
 * Lists strategy classes as rows, marking one selected row with a check image and a different text
 * colour, and giving top, middle and bottom rows their own backgrounds so the rows read as one
 * block. Colours are read from resources once, in the constructor. The selection lives only in
 * selectedPosition, and setSelectedPosition rebinds every row to move the mark. Taps go to the
 * listener with the row's position and the class at that position, looked up when tapped.
 */
package com.zaltatro.iplay.wz.game.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.game.entity.StrategyClassInfo;

import java.util.ArrayList;

public class StrategyClassAdapter extends RecyclerView.Adapter<StrategyClassAdapter.StrategyClassViewHolder> {

    Context context;
    ArrayList<StrategyClassInfo> classes;
    OnStrategyClassClickListener listener;
    /**
     * Index of the highlighted row; it starts at 0, so the first row shows as selected until a
     * caller sets another.
     */
    private int selectedPosition;
    private int normalColor;
    private int selectedColor;
    private int whiteColor;
    private int greenColor;
    private ColorFilter whiteColorFilter;
    private ColorFilter greenColorFilter;

    public StrategyClassAdapter(Context context, ArrayList<StrategyClassInfo> list) {
        this.context = context;
        classes = list;
        normalColor = context.getResources().getColor(R.color.color_888888);
        selectedColor = context.getResources().getColor(R.color.color_1fb98f);
        whiteColor = context.getResources().getColor(R.color.color_ffffff);
        greenColor = context.getResources().getColor(R.color.color_26c89c);
        whiteColorFilter = createColorFilter(whiteColor);
        greenColorFilter = createColorFilter(greenColor);
    }

    // Filter that replaces every pixel's RGB with the given color and keeps its alpha.
    public ColorFilter createColorFilter(int color) {
        int rMask = 0x00ff0000;
        int gMask = 0x0000ff00;
        int bMask = 0x000000ff;
        // Brings the red byte down to a 0..255 value: a red of 0x40 gives 0x400000 / 0xffff =
        // 4194304 / 65535, which integer division makes 64.
        int rValue = (color & rMask) / 0xffff;
        int gValue = (color & gMask) / 0xff;
        int bValue = color & bMask;
        // ColorMatrix takes a 4x5 row-major array whose last column is an offset in the 0..255
        // range, so zero weights plus an offset fix each colour channel, and the 1 in the fourth
        // row passes alpha through.
        float[] matrix = new float[]{
                0, 0, 0, 0, rValue,
                0, 0, 0, 0, gValue,
                0, 0, 0, 0, bValue,
                0, 0, 0, 1, 0
        };
        return new ColorMatrixColorFilter(matrix);
    }

    @Override
    public StrategyClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_strategy_select_pop_item, null);
        return new StrategyClassViewHolder(view);
    }

    public void setOnClassClickListener(OnStrategyClassClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null only when the list is null; an out-of-range pos throws from ArrayList.get.
     */
    public StrategyClassInfo getStrategyClass(int pos) {
        return classes != null ? classes.get(pos) : null;
    }

    /**
     * A full refresh redraws both the old and the new selected row without the adapter having to
     * remember the previous index.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(StrategyClassViewHolder holder, int position) {
        // A null or empty list leaves the holder unbound.
        if (classes == null || classes.size() == 0) return;
        StrategyClassInfo cls = classes.get(position);
        holder.titleView.setText(cls.getName());
        if (position == selectedPosition) {
            holder.selectImage.setImageResource(R.drawable.img_icon_selected);
            holder.titleView.setTextColor(selectedColor);
        } else {
            // Setting a transparent colour as the image clears a check mark left on a recycled
            // row.
            holder.selectImage.setImageResource(R.color.transparent);
            holder.titleView.setTextColor(normalColor);
        }
        // The last row hides its divider so no line shows under the final item.
        if (position == classes.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // Position 0 is tested first, so in a one-row list that row gets the top background and,
        // being also last, no divider.
        if (position == 0) {
            holder.rootView.setBackgroundResource(R.drawable.selector_item_bg_top);
        } else if (position == classes.size() - 1) {
            holder.rootView.setBackgroundResource(R.drawable.selector_item_bg_bottom);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.selector_item_bg_mid);
        }
    }

    @Override
    public int getItemCount() {
        return classes != null ? classes.size() : 0;
    }

    class StrategyClassViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View dividerView;
        private TextView titleView;
        private ImageView selectImage;

        public StrategyClassViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_root);
            dividerView = itemView.findViewById(R.id.item_divider);
            titleView = (TextView) itemView.findViewById(R.id.item_text_title);
            selectImage = (ImageView) itemView.findViewById(R.id.item_img_select);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no adapter position (mid-layout or being removed) is ignored.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    if (listener != null) {
                        listener.onItemClick(v, pos, getStrategyClass(pos));
                    }
                }
            });
        }
    }

    public interface OnStrategyClassClickListener {
        public void onItemClick(View v, int pos, StrategyClassInfo strategyClass);
    }
}

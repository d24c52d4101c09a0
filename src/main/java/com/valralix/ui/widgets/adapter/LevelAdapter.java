/*
 * Lists LevelInfoModel entries under a header row in a RecyclerView. Position 0 is always the
 * header, an InfoViewHolder showing the shared experience field as a level number and a circular
 * progress bar. Positions 1 to n show the list items through AmountViewHolder. getItemCount adds
 * one row, getItemViewType returns 0 only for position 0, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder shifts the index back by one. setExperience only replaces the
 * field, so the header shows the new value when it is next bound.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.models.ExperienceModel;
import com.valralix.models.LevelInfoModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.ui.widgets.views.CircularSeekBar;

public class LevelAdapter extends BaseListAdapter<LevelInfoModel, RecyclerView.ViewHolder> {

    /**
     * The header's bind reads this without a null check, so it must be non-null before position 0
     * is bound.
     */
    protected ExperienceModel experience;

    public LevelAdapter(ExperienceModel experience) {
        this.experience = experience;
    }

    public void setExperience(ExperienceModel experience) {
        this.experience = experience;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0, returned only for position 0, gets the header layout; every other type gets
        // item_level.
        if (viewType == 0) {
            return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_info, parent, false));
        }

        return new LevelAdapter.AmountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LevelAdapter.InfoViewHolder) {
            LevelAdapter.InfoViewHolder viewHolder = (LevelAdapter.InfoViewHolder) holder;
            viewHolder.bind(experience);
        } else if (holder instanceof LevelAdapter.AmountViewHolder) {
            LevelAdapter.AmountViewHolder viewHolder = (LevelAdapter.AmountViewHolder) holder;
            // Shifts past the header: adapter position 3 shows item index 2.
            viewHolder.bind(getItem(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the header.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public class InfoViewHolder extends BaseViewHolder<ExperienceModel> {

        @BindView(R.id.tv_level)
        TextView tvLevel;

        @BindView(R.id.circular_seek_bar)
        CircularSeekBar seekBar;

        public InfoViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(ExperienceModel experience) {
            tvLevel.setText(String.valueOf(experience.level));
            // With a usable range, progress is measured from minExp: minExp 100, maxExp 300 and
            // exp 250 give 150 of 200.
            if (experience.maxExp > 0 && experience.maxExp > experience.minExp) {
                seekBar.setProgress(experience.exp - experience.minExp);
                seekBar.setMax(experience.maxExp - experience.minExp);
            } else {
                // When maxExp is 0 or not above minExp, the bar is either full (level 100 or more)
                // or empty, on a 0 to 100 scale.
                seekBar.setProgress(experience.level >= 100 ? 100.0F : 0.0F);
                seekBar.setMax(100.0F);
            }
        }
    }

    public class AmountViewHolder extends BaseViewHolder<LevelInfoModel> {

        @BindView(R.id.tv_label)
        TextView tvLabel;

        @BindView(R.id.tv_content)
        TextView tvContent;

        public AmountViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(LevelInfoModel info) {
            if (info == null) {
                return;
            }

            tvLabel.setText(info.levelLabel);
            tvContent.setText(info.levelContent);

            // Alternates alignment by adapter position: the first item, at position 1, is
            // left-aligned and the second, at 2, is right-aligned. NO_POSITION (-1) gives -1 % 2 =
            // -1, so it aligns left.
            if (getAdapterPosition() % 2 != 0) {
                tvLabel.setGravity(Gravity.LEFT);
                tvContent.setGravity(Gravity.LEFT);
            } else {
                tvLabel.setGravity(Gravity.RIGHT);
                tvContent.setGravity(Gravity.RIGHT);
            }
        }
    }
}

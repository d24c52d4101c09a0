/*
 * Lists live users in a RecyclerView under a banner row that is always at position 0, whether or
 * not an advertise model has been set. Rows use data binding: type 0 inflates the banner layout
 * and type 1 the live-now layout. Each holder pushes its model into the binding and calls
 * executePendingBindings() so the views update within the bind call. Every live row gets a fresh
 * view model holding the user and, when a location provider exists, its current location. The
 * location stored through setLocation() is read only by getLocation(); row binding takes the
 * location from the provider instead.
 */
package com.valralix.ui.widgets.adapter.home;

import android.app.Application;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valralix.R;
import com.valralix.databinding.BannerAdBinding;
import com.valralix.databinding.ItemLiveNowBinding;
import com.valralix.data.viewmodel.ItemLiveNowViewModel;
import com.valralix.models.AdvertiseModel;
import com.valralix.models.UserModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.DeviceUtils;
import com.valralix.utils.LocationProvider;
import com.valralix.utils.LocationUtils;
import com.valralix.utils.StringUtils;

public class LiveAdapter extends BaseListAdapter<UserModel, RecyclerView.ViewHolder> {
  /**
   * May stay null; the banner row is still created and bound with it.
   */
  private AdvertiseModel advertise;
  private Location location;

  public Location getLocation() {
    return location;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 0) {
      BannerAdBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_advertise,
          parent, false);
      return new LiveAdapter.AdvertiseViewHolder(binding);
    } else {
      ItemLiveNowBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_live_now,
          parent, false);
      return new LiveAdapter.LiveNowViewHolder(binding);
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof LiveNowViewHolder) {
      // Position 0 is always the banner, so position n shows user n − 1.
      UserModel value = getItem(position - 1);
      ((LiveNowViewHolder) holder).bind(value);
    } else if (holder instanceof AdvertiseViewHolder) {
      ((AdvertiseViewHolder) holder).bind(this.advertise);
    }
  }

  public void setAdvertise(AdvertiseModel model) {
    this.advertise = model;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  @Override public int getItemCount() {
    // The banner row is always counted, so 0 users still give 1 row and 10 users give 11.
    return super.getItemCount() + 1;
  }

  @Override public int getItemViewType(int position) {
    return position == 0 ? 0 : 1;
  }

  public class LiveNowViewHolder extends BaseViewHolder<UserModel> {
    ItemLiveNowBinding binding;

    public LiveNowViewHolder(ItemLiveNowBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public void bind(final UserModel model) {
      Log.w("LiveAdapter", model.username);

      // A new view model on each bind means no state carries over when a row is recycled for
      // another user.
      ItemLiveNowViewModel liveNowViewModel =
          new ItemLiveNowViewModel((Application) itemView.getContext().getApplicationContext());
      liveNowViewModel.user.set(model);
      LocationProvider provider = LocationUtils.getInstance().locationProvider;
      // Without a provider, the view model's location stays null.
      liveNowViewModel.location = provider == null ? null : provider.getCurrentLocation();

      binding.setViewModel(liveNowViewModel);
      // binding variable 7 takes the click listener
      binding.setVariable(7, (View.OnClickListener) v -> onItemClicked(model, v));
      // Applies the bindings now instead of on the next frame, so a recycled row never briefly
      // shows the previous user.
      binding.executePendingBindings();
    }

    private void onItemClicked(UserModel model, View v) {
      if (listener != null) {
        listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), model, false);
      }
    }
  }

  public class AdvertiseViewHolder extends BaseViewHolder<AdvertiseModel> {
    BannerAdBinding binding;

    public AdvertiseViewHolder(BannerAdBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
      // Banner keeps a 344:135 aspect ratio across the screen width minus 16dp
      float width = itemView.getResources().getDisplayMetrics().widthPixels - DeviceUtils.dp2Px(itemView.getContext(), 16.0F);
      binding.bannerImage.getLayoutParams().height = (int) (width * 135f / 344f);
    }

    public void bind(final AdvertiseModel advertise) {
      // binding variable 5 takes the advertise
      binding.setVariable(5, advertise);
      binding.executePendingBindings();
      // The listener is replaced on every bind; with a null advertise, taps on the banner do
      // nothing.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (advertise == null) return;
          // Only links that StringUtils.isUrl accepts are opened, through an ACTION_VIEW intent.
          if (StringUtils.isUrl(advertise.link)) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(advertise.link));
            itemView.getContext().startActivity(i);
          }
        }
      });
    }
  }
}

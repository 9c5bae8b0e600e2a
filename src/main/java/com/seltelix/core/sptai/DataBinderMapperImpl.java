/*
 * Tells data binding which handwritten binding class to build for a layout id. DataBindingUtil
 * calls getDataBinder after it inflates a layout or binds an existing view, and a null answer
 * means this mapper does not know that layout.
 */
package com.seltelix.core.sptai;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltelix.core.sptai.databinding.ActivityFavoriteBinding;
import com.seltelix.core.sptai.databinding.ActivitySettingBinding;
import com.seltelix.core.sptai.databinding.AdsBinding;
import com.seltelix.core.sptai.databinding.CaptureDialogBinding;
import com.seltelix.core.sptai.databinding.DetailBinding;
import com.seltelix.core.sptai.databinding.DialogAdsBinding;
import com.seltelix.core.sptai.databinding.GalleryActivityBinding;
import com.seltelix.core.sptai.databinding.HistoryBinding;
import com.seltelix.core.sptai.databinding.LicenseBinding;
import com.seltelix.core.sptai.databinding.NativeAdViewBinding;
import com.seltelix.core.sptai.databinding.TtsGuideDialogBinding;

/** Mapper of the core module: the binding of each layout that DataBindingUtil inflates or sets. */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Layouts not listed here, such as activity_splash and activity_capture, get null; their
    // bindings are built by their own inflate methods.
    if (layoutId == R.layout.activity_favorite) return new ActivityFavoriteBinding(view);
    if (layoutId == R.layout.activity_setting) return new ActivitySettingBinding(view);
    if (layoutId == R.layout.activity_ads) return new AdsBinding(view);
    if (layoutId == R.layout.dialog_capture) return new CaptureDialogBinding(view);
    if (layoutId == R.layout.activity_detail) return new DetailBinding(view);
    if (layoutId == R.layout.dialog_ads) return new DialogAdsBinding(view);
    if (layoutId == R.layout.activity_gallery) return new GalleryActivityBinding(view);
    if (layoutId == R.layout.activity_history) return new HistoryBinding(view);
    if (layoutId == R.layout.activity_license) return new LicenseBinding(view);
    if (layoutId == R.layout.native_ad_view) return new NativeAdViewBinding(view);
    if (layoutId == R.layout.dialog_tts_guide) return new TtsGuideDialogBinding(view);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A layout with several root views is not supported: only a single root is passed on, and any
    // other count gets null.
    return views == null || views.length != 1 ? null : getDataBinder(component, views[0], layoutId);
  }

  @Override
  public int getLayoutId(String tag) {
    // There is no tag-based lookup here: every tag maps to 0.
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // The bindings have no variables, so no id has a name.
    return null;
  }
}

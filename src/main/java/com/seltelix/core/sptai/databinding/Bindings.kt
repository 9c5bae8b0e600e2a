/*
 * Gives each screen and dialog a typed holder of its views. Every binding looks up its views once,
 * in the constructor, from the root it is given, and tags that root so data binding can find the
 * binding again from the view. Bindings of included layouts, the toolbar and the dialog title, are
 * built from the include's root and nested as fields. DataBinderMapperImpl creates the list,
 * detail and dialog bindings when DataBindingUtil inflates their layout, while the splash and
 * capture bindings come from their own inflate.
 */
package com.seltelix.core.sptai.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAdView
import com.seltelix.core.sptai.R
import com.seltelix.core.sptai.koin.viewmodel.CameraViewModel
import com.seltelix.core.sptai.koin.viewmodel.LinkViewModel

// Data bindings written by hand (the data-binding compiler needs the Android Gradle plugin): each
// class holds the views of one layout; the layouts bind no expressions.
abstract class BaseBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    /**
     * Tags the root with this binding so that DataBindingUtil.getBinding on the root returns it.
     * The base init runs before any subclass looks up its fields.
     */
    init {
        setRootTag(root)
    }

    /**
     * There are no variables and no observed fields: every variable id is refused with false and
     * nothing is ever pending, so executePendingBindings does nothing.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() = Unit
    override fun invalidateAll() = Unit
    override fun hasPendingBindings() = false
}

/** layout_title: the toolbar of the list, detail and info screens. */
class LayoutTitleBinding(root: View) : BaseBinding(root) {
    /**
     * These lookups search only inside the view handed in, which is the include's root, so the
     * same ids may appear elsewhere on the screen.
     */
    @JvmField val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    @JvmField val btnBack: View = root.findViewById(R.id.btnBack)
    @JvmField val btnDelete: View = root.findViewById(R.id.btnDelete)
}

/** layout_dialog_title: the title row of the dialogs. */
class DialogTitleBinding(root: View) : BaseBinding(root) {
    @JvmField val titleText: TextView = root.findViewById(R.id.titleText)
    @JvmField val hiddenView: View = root.findViewById(R.id.hiddenView)
    @JvmField val closeButton: View = root.findViewById(R.id.closeButton)
}

class SplashBinding(root: View) : BaseBinding(root) {
    /**
     * Only the binding holds this model; the layout binds no expressions, so setting it changes no
     * view.
     */
    var viewModel: LinkViewModel? = null

    companion object {
        /**
         * Inflated without a parent, so the caller attaches the root, for example with
         * setContentView; Java callers reach it as SplashBinding.inflate.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = SplashBinding(inflater.inflate(R.layout.activity_splash, null, false))
    }
}

class CaptureBinding(root: View) : BaseBinding(root) {
    private var viewModel: CameraViewModel? = null

    /**
     * Only stores the model; no view of the layout reads it.
     */
    fun setViewModel(viewModel: CameraViewModel?) {
        this.viewModel = viewModel
    }

    /**
     * Every lookup must succeed: the fields are non-null, so a layout missing one of these ids
     * throws while the binding is built.
     */
    @JvmField val cameraContainer: View = root.findViewById(R.id.cameraContainer)
    @JvmField val rlCaptureContainer: RelativeLayout = root.findViewById(R.id.rlCaptureContainer)
    @JvmField val viewFinder: PreviewView = root.findViewById(R.id.viewFinder)
    @JvmField val captureButton: View = root.findViewById(R.id.captureButton)
    @JvmField val progressBar: ProgressBar = root.findViewById(R.id.progressBar)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = CaptureBinding(inflater.inflate(R.layout.activity_capture, null, false))
    }
}

class GalleryActivityBinding(root: View) : BaseBinding(root) {
    @JvmField val btnGallery: View = root.findViewById(R.id.btnGallery)
    @JvmField val pbLoading: ProgressBar = root.findViewById(R.id.pbLoading)
}

class CaptureDialogBinding(root: View) : BaseBinding(root) {
    /**
     * The dialog's title row is its own binding over the include with id titleLayout, so its close
     * button is reached as titleLayout.closeButton.
     */
    @JvmField val titleLayout = DialogTitleBinding(root.findViewById(R.id.titleLayout))
    @JvmField val cameraButton: View = root.findViewById(R.id.cameraButton)
    @JvmField val galleryButton: View = root.findViewById(R.id.galleryButton)
}

class TtsGuideDialogBinding(root: View) : BaseBinding(root) {
    @JvmField val confirmButton: View = root.findViewById(R.id.confirmButton)
}

class DialogAdsBinding(root: View) : BaseBinding(root) {
    /**
     * adContainer is typed as ViewGroup, so an ad view can be added into it.
     */
    @JvmField val adContainer: ViewGroup = root.findViewById(R.id.adContainer)
    @JvmField val exitButton: View = root.findViewById(R.id.exitButton)
    @JvmField val cancelButton: View = root.findViewById(R.id.cancelButton)
}

class NativeAdViewBinding(root: View) : BaseBinding(root) {
    /**
     * The layout's root must itself be the NativeAdView; any other root type throws
     * ClassCastException when the binding is built.
     */
    @JvmField val adView: NativeAdView = root as NativeAdView
}

class HistoryBinding(root: View) : BaseBinding(root) {
    /**
     * Each screen names its title include differently (toolbar, appBar, layoutTitle,
     * layoutToolbar), and every field name follows its include's id.
     */
    @JvmField val toolbar = LayoutTitleBinding(root.findViewById(R.id.toolbar))
    @JvmField val rvHistory: RecyclerView = root.findViewById(R.id.rvHistory)
    @JvmField val emptyView: View = root.findViewById(R.id.emptyView)
    /**
     * A FrameLayout, the same type MainActivity hands to CommonUtils.loadAds for its banner.
     */
    @JvmField val adViewContainer: FrameLayout = root.findViewById(R.id.adViewContainer)
}

class ActivityFavoriteBinding(root: View) : BaseBinding(root) {
    @JvmField val appBar = LayoutTitleBinding(root.findViewById(R.id.appBar))
    @JvmField val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    @JvmField val emptyView: View = root.findViewById(R.id.emptyView)
    @JvmField val adViewContainer: FrameLayout = root.findViewById(R.id.adViewContainer)
}

class DetailBinding(root: View) : BaseBinding(root) {
    @JvmField val layoutTitle = LayoutTitleBinding(root.findViewById(R.id.layoutTitle))
    @JvmField val ivSourceFlag: ImageView = root.findViewById(R.id.ivSourceFlag)
    @JvmField val ivTargetFlag: ImageView = root.findViewById(R.id.ivTargetFlag)
    @JvmField val tvSourceLang: TextView = root.findViewById(R.id.tvSourceLang)
    @JvmField val tvTargetLang: TextView = root.findViewById(R.id.tvTargetLang)
    @JvmField val tvRequest: TextView = root.findViewById(R.id.tvRequest)
    @JvmField val tvResponse: TextView = root.findViewById(R.id.tvResponse)
    @JvmField val btnCopy: View = root.findViewById(R.id.btnCopy)
    @JvmField val btnShare: View = root.findViewById(R.id.btnShare)
    @JvmField val btnTts: View = root.findViewById(R.id.btnTts)
    @JvmField val adViewContainer: FrameLayout = root.findViewById(R.id.adViewContainer)
}

class ActivitySettingBinding(root: View) : BaseBinding(root) {
    @JvmField val layoutToolbar = LayoutTitleBinding(root.findViewById(R.id.layoutToolbar))
    /**
     * The layout ties the seek bar, the size label and the preview together in no way, so screen
     * code must update each one itself.
     */
    @JvmField val seekBarFontSize: SeekBar = root.findViewById(R.id.seekBarFontSize)
    @JvmField val tvFontSize: TextView = root.findViewById(R.id.tvFontSize)
    @JvmField val tvPreview: TextView = root.findViewById(R.id.tvPreview)
    /**
     * Typed as CompoundButton, so any checkable widget in the layout, such as a switch or a check
     * box, fits.
     */
    @JvmField val toggleHistory: CompoundButton = root.findViewById(R.id.toggleHistory)
}

class LicenseBinding(root: View) : BaseBinding(root) {
    @JvmField val toolbar = LayoutTitleBinding(root.findViewById(R.id.toolbar))
    @JvmField val wvLicense: WebView = root.findViewById(R.id.wvLicense)
    @JvmField val pbLoading: ProgressBar = root.findViewById(R.id.pbLoading)
}

class AdsBinding(root: View) : BaseBinding(root) {
    @JvmField val layoutTitle = LayoutTitleBinding(root.findViewById(R.id.layoutTitle))
    @JvmField val wvAds: WebView = root.findViewById(R.id.wvAds)
    @JvmField val adViewContainer: FrameLayout = root.findViewById(R.id.adViewContainer)
    @JvmField val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
}

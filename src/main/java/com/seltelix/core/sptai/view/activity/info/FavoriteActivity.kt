package com.seltelix.core.sptai.view.activity.info

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltelix.core.sptai.R
import com.seltelix.core.sptai.config.AppConfig
import com.seltelix.core.sptai.config.AppState
import com.seltelix.core.sptai.database.entity.FavoriteVo
import com.seltelix.core.sptai.databinding.ActivityFavoriteBinding
import com.seltelix.core.sptai.handler.WeakHandler
import com.seltelix.core.sptai.adapter.FavoriteAdapter
import com.seltelix.core.sptai.util.CommonUtils
import com.seltelix.core.sptai.view.activity.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Activity to display a list of user's favorite text pairs and allows them to manage those favorites.
 * This activity provides features like viewing, deleting all favorites, and navigating to the detail view of a favorite.
 * It uses a RecyclerView with a FavoriteAdapter to display favorite items.
 */
class FavoriteActivity : BaseActivity() {
    private val self: FavoriteActivity = this

    private lateinit var binding: ActivityFavoriteBinding
    private lateinit var mHandler: FavoriteHandler

    private lateinit var favoriteList: List<FavoriteVo>
    private var adapter: FavoriteAdapter? = null

    /**
     * Called when the activity is first created.
     * Sets up the UI, inflates layout, and initializes views and listeners.
     * @param savedInstanceState The activity's previously saved state, if any.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_favorite)

        initViews()
        setListeners()
    }

    /**
     * Called when the activity will start interacting with the user.
     * Triggers loading of favorite data and ad loading if in debug mode.
     */
    override fun onResume() {
        super.onResume()

        // Reloads every time the screen returns to the foreground, so the list reflects the
        // database at that moment.
        loadFavoriteData()

        if (AppConfig.instance.isDebugMode) {
            if (binding.adViewContainer.visibility != View.VISIBLE) {
                val adView = createAdView()
                val deviceId = AppConfig.instance.getDeviceId()
                val adSize = CommonUtils.getAdSize(self, windowManager, binding.adViewContainer)
                CommonUtils.loadAds(self, adView, deviceId, adSize, lifecycle, binding.adViewContainer)
            }
        }
    }

    /**
     * Asynchronously loads all favorite pairs from the database.
     * After loading, it refreshes the views to display the data.
     */
    private fun loadFavoriteData() {
        // Assigned before the coroutine starts so the lateinit list is initialized even if
        // refreshViews runs before the query returns.
        favoriteList = mutableListOf()
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                favoriteList = AppState.instance.getDatabase().favoriteDao().getAll()
            }
            // Runs back on the main thread after the IO query completes, so views are touched only
            // from the UI thread.
            refreshViews()
        }
    }

    /**
     * Sets up and initializes the FavoriteAdapter for the RecyclerView if not already set up,
     * or updates the existing adapter with new data.
     */
    private fun setupAdapter() {
        // The adapter and layout manager are created once; later loads hand the new list to the
        // existing adapter.
        if (adapter == null) {
            adapter = FavoriteAdapter(this, mHandler, favoriteList, AppState.instance.getDatabase().favoriteDao()).also {
                binding.recyclerView.adapter = it
            }
            with(binding.recyclerView) {
                layoutManager = LinearLayoutManager(this@FavoriteActivity)
                setHasFixedSize(true)
            }
        } else {
            adapter?.updateFavorites(favoriteList)
        }
    }

    private fun initViews() {
        binding.appBar.tvTitle.text = getString(R.string.my_favorite)
        binding.appBar.btnDelete.visibility = View.VISIBLE
        // Must exist before setupAdapter, which passes it to the adapter.
        mHandler = FavoriteHandler(self)
    }

    private fun refreshViews() {
        // An empty list leaves the adapter untouched; only the empty view is shown.
        if (favoriteList.isEmpty()) {
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            binding.emptyView.visibility = View.GONE
            setupAdapter()
        }
    }

    private fun setListeners() {
        binding.appBar.btnBack.setOnClickListener { onBackPressed() }
        binding.appBar.btnDelete.setOnClickListener { showDeleteAllDialog() }
    }

    /**
     * Shows a confirmation dialog before deleting all favorite pairs.
     * If the user confirms, it deletes all entries from the favorites database and asks the handler to reload the list.
     */
    private fun showDeleteAllDialog() {
        // Inside apply, this is the builder, so self supplies the activity context.
        AlertDialog.Builder(self).apply {

            val title = String.format(
                getString(R.string.dialog_list_all_delete_title),
                getString(R.string.my_favorite)
            )

            val message = String.format(
                getString(R.string.dialog_list_all_delete_desc),
                getString(R.string.my_favorite)
            )

            setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(R.string.btn_no)) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(getString(R.string.btn_delete)) { _, _ ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The clear runs on the IO dispatcher; the reload message is sent only
                        // after it finishes.
                        AppState.instance.getDatabase().favoriteDao().clear()

                        withContext(Dispatchers.Main) {
                            // Message 0 reloads the favorite list
                            mHandler.sendEmptyMessage(0)
                        }
                    }
                }
        }.apply { create().show() }
    }

    /**
     * Handler attached to the activity through [WeakHandler].
     * Message 0 reloads the favorite list, message 2 opens the detail screen for the pair in `obj`.
     *
     * @param activity The FavoriteActivity instance to which this handler is attached.
     */
    class FavoriteHandler(activity: FavoriteActivity) : WeakHandler<FavoriteActivity>(activity) {
        override fun onMessage(activity: FavoriteActivity?, message: Message) {
            when (message.what) {
                0 -> {
                    // No activity is passed once the reference is gone, so the message is dropped.
                    activity ?: return
                    activity.loadFavoriteData()
                }

                2 -> {
                    // Handle the case where the activity reference is null
                    activity ?: return

                    // obj must be a HashMap<String, String>; any other type throws
                    // ClassCastException here. A missing key puts a null extra.
                    val bundle = message.obj as HashMap<String, String>

                    val intent = Intent(activity.self, DetailActivity::class.java).apply {
                        // If DetailActivity is already in the task, the activities above it are
                        // cleared instead of another copy being stacked.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        putExtra("IN_TITLE", activity.getString(R.string.my_favorite))
                        putExtra("IN_REQUEST_TXT", bundle["reqTxt"])
                        putExtra("IN_RESPONSE_TXT", bundle["resTxt"])
                        putExtra("IN_REQUEST_LANG", bundle["source"])
                        putExtra("IN_RESPONSE_LANG", bundle["target"])
                    }
                    activity.startActivity(intent)
                }
            }
        }
    }


}

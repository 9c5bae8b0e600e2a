/*
 * Shows the stored history entries in a list and lets the user clear them all or open one in the
 * detail screen. onCreate binds the layout, sets up the toolbar and creates the HistoryHandler,
 * then wires the toolbar buttons. Every onResume reloads the rows from the history DAO off the
 * main thread, and refreshListState then switches between the list and the empty view and builds
 * or refreshes the adapter. The handler is shared with the adapter and with the clear action:
 * message 0 triggers a reload and message 2 starts DetailActivity.
 */
package com.seltelix.core.sptai.view.activity.info

import com.seltelix.core.sptai.R
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltelix.core.sptai.adapter.HistoryAdapter
import com.seltelix.core.sptai.config.AppConfig
import com.seltelix.core.sptai.config.AppState
import com.seltelix.core.sptai.database.entity.HistoryVo
import com.seltelix.core.sptai.handler.WeakHandler
import com.seltelix.core.sptai.databinding.HistoryBinding
import com.seltelix.core.sptai.util.CommonUtils
import com.seltelix.core.sptai.view.activity.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HistoryActivity : BaseActivity() {

    private lateinit var binding: HistoryBinding
    private lateinit var handler: HistoryHandler
    /**
     * Stays null until the first non-empty load creates it; after that the same adapter is reused
     * and given new data.
     */
    private var adapter: HistoryAdapter? = null
    /**
     * Replaced on each load with the DAO result; it is read only on the main thread after the
     * query finishes.
     */
    private lateinit var historyList: List<HistoryVo>
    private val self = this

    private fun loadHistoryData() {
        // Gives the lateinit field a value at once, so it is set even before the query below
        // returns.
        historyList = ArrayList()
        lifecycleScope.launch {
            // Only the DAO query runs on the Default dispatcher. lifecycleScope resumes on the
            // main thread, so refreshListState can touch views.
            withContext(Dispatchers.Default) {
                historyList = AppState.instance.database.historyDao().all
            }
            refreshListState()
        }
    }

    private fun updateHistoryList() {
        // The first call builds the adapter with the handler and DAO and attaches it. Later calls
        // only pass the new list. An empty result never reaches here, so the adapter keeps its old
        // rows but is hidden.
        if (adapter == null) {
            adapter = HistoryAdapter(
                self,
                handler,
                historyList,
                AppState.instance.database.historyDao()
            )
            binding.rvHistory.adapter = adapter
            binding.rvHistory.layoutManager = LinearLayoutManager(self)
            binding.rvHistory.setHasFixedSize(true)
        } else {
            adapter!!.updateHistory(historyList)
        }
    }

    private fun setupViews() {
        binding.toolbar.tvTitle.text = getString(R.string.history_title)
        binding.toolbar.btnDelete.visibility = View.VISIBLE
        // The handler must exist before onResume calls loadHistoryData, because the adapter is
        // built with it.
        handler = HistoryHandler(self)
    }

    private fun refreshListState() {
        // For example, 3 rows show the list and update the adapter, while 0 rows hide the list and
        // show the empty view.
        if (historyList.isNotEmpty()) {
            binding.rvHistory.visibility = View.VISIBLE
            binding.emptyView.visibility = View.GONE
            updateHistoryList()
        } else {
            binding.rvHistory.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        }
    }

    private fun setupListeners() {
        binding.toolbar.btnBack.setOnClickListener { onBackPressed() }
        binding.toolbar.btnDelete.setOnClickListener {
            val builder = AlertDialog.Builder(self)
            builder.setTitle(String.format(getString(R.string.dialog_list_all_delete_title), getString(R.string.history_title)))
                .setMessage(String.format(getString(R.string.dialog_list_all_delete_desc), getString(R.string.history_title)))
                .setNegativeButton(
                    getString(R.string.dialog_cancel)
                ) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(
                    getString(R.string.dialog_ok)
                ) { _, _ ->
                    lifecycleScope.launch(Dispatchers.Default) {
                        // Clears the table off the main thread, then posts message 0 on the main
                        // thread so the reload shows the empty view.
                        AppState.instance.database.historyDao().clear()
                        withContext(Dispatchers.Main) { handler.sendEmptyMessage(0) }
                    }
                }
            builder.create().show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_history)
        setupViews()
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        loadHistoryData()
        // Ads load only when the debug flag is set. The visibility check skips the call once the
        // container is already shown.
        if (AppConfig.instance.isDebugMode) {
            if (binding.adViewContainer.visibility != View.VISIBLE) {
                CommonUtils.loadAds(
                    self,
                    createAdView(),
                    AppConfig.instance.appId,
                    CommonUtils.getAdSize(self, windowManager, binding.adViewContainer),
                    lifecycle,
                    binding.adViewContainer
                )
            }
        }
    }

    /**
     * onMessage returns early when WeakHandler hands it a null activity.
     */
    class HistoryHandler(reference: HistoryActivity) :
        WeakHandler<HistoryActivity?>(reference) {
        override fun onMessage(activity: HistoryActivity?, msg: Message) {
            if (activity == null) {
                return
            }
            // 0 reloads the list, 2 opens the selected entry in the detail screen
            when (msg.what) {
                0 -> activity.loadHistoryData()
                2 -> {
                    // Message 2 must carry a map with the keys reqTxt, resTxt, source and target.
                    // A missing key puts a null extra on the intent.
                    val params = msg.obj as HashMap<String, String>
                    val intent = Intent(activity.self, DetailActivity::class.java)
                    // If a DetailActivity is already in the task, the activities above it are
                    // cleared and that instance receives this intent.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("IN_TITLE", activity.getString(R.string.history_title))
                    intent.putExtra("IN_REQUEST_TXT", params["reqTxt"])
                    intent.putExtra("IN_RESPONSE_TXT", params["resTxt"])
                    intent.putExtra("IN_REQUEST_LANG", params["source"])
                    intent.putExtra("IN_RESPONSE_LANG", params["target"])
                    activity.startActivity(intent)
                }
            }
        }
    }
}

/*
 * Lists past translations in a RecyclerView and reports taps on a row to the history screen's
 * handler as messages. visibleHistory is the list drawn. It begins as the list given to the
 * constructor and is swapped whole by updateHistory. Binding a row wires two listeners. The view
 * with id favoriteBtn deletes the entry through HistoryDao on a separate thread and then sends
 * message 0. Tapping the row background sends message 2 carrying a map of the entry's texts and
 * language codes.
 */
package com.seltelix.core.sptai.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltelix.core.sptai.R;
import com.seltelix.core.sptai.database.dao.HistoryDao;
import com.seltelix.core.sptai.database.entity.HistoryVo;
import com.seltelix.core.sptai.view.activity.info.HistoryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private final Context context;
    private final HistoryActivity.HistoryHandler handler;
    /**
     * Used only to seed visibleHistory in the constructor; updateHistory never touches it.
     */
    private final List<HistoryVo> history;
    private final HistoryDao database;
    /**
     * Must never be null: getItemCount calls size() on it, and bound positions index directly into
     * it.
     */
    private List<HistoryVo> visibleHistory;

    public final HistoryActivity.HistoryHandler getHandler() {
        return this.handler;
    }

    public final HistoryDao getDatabase() {
        return this.database;
    }

    /**
     * Keeps a reference to the caller's list, not a copy, and rebinds every row through
     * notifyDataSetChanged.
     */
    public final void updateHistory(List<HistoryVo> history) {
        this.visibleHistory = history;
        this.notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        final Context context = this.context;
        // Passing the parent with attachToRoot false gives the row correct layout params while
        // leaving attachment to RecyclerView.
        final View view = LayoutInflater.from(context).inflate(R.layout.row_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int i) {
        holder.bind(this.visibleHistory.get(i));
        holder.bindListeners(i, this.visibleHistory.get(i));
    }

    @Override
    public int getItemCount() {
        return this.visibleHistory.size();
    }

    public HistoryAdapter(Context context, HistoryActivity.HistoryHandler handler, List<HistoryVo> history, HistoryDao db) {
        super();
        this.context = context;
        this.handler = handler;
        this.history = history;
        this.database = db;
        this.visibleHistory = this.history;
    }

    /**
     * Resolves the row's views once at creation. Ids missing from row_history leave a field null,
     * and each use below checks for that.
     */
    public final class HistoryViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout itemLayout;
        private final TextView requestText;
        private final TextView responseText;
        private final TextView languageText;
        private final ImageView deleteButton;

        public final void bind(HistoryVo history) {
            if (this.requestText != null) {
                this.requestText.setText(history.getRequestText());
            }

            if (this.responseText != null) {
                this.responseText.setText(history.getResponseText());
            }

            if (this.languageText != null) {
                this.languageText.setText(history.getLanguagePair());
            }

        }

        public final void bindListeners(int position, HistoryVo history) {
            if (this.deleteButton != null) {
                // Listeners are set again on every bind, replacing the old ones, so a recycled
                // holder deletes or opens the entry it shows now.
                this.deleteButton.setOnClickListener((view) -> {
                    onDeleteClick(HistoryAdapter.this, history, view);
                });
            }

            if (this.itemLayout != null) {
                this.itemLayout.setOnClickListener((view) -> {
                    openFullView(history, HistoryAdapter.this, view);
                });
            }

        }

        public HistoryViewHolder(final View itemView) {
            super(itemView);
            this.itemLayout = itemView.findViewById(R.id.backgroundLayoutForHistoryRow);
            this.requestText = itemView.findViewById(R.id.requestHistory);
            this.responseText = itemView.findViewById(R.id.responseHistory);
            this.languageText = itemView.findViewById(R.id.languagePairHistory);
            // The view with id favoriteBtn is the one that triggers deletion in bindListeners.
            this.deleteButton = itemView.findViewById(R.id.favoriteBtn);
        }

        /**
         * The database delete runs on its own thread, away from the main thread. Message 0 is sent
         * once the delete completes, so the reloaded list no longer holds the row.
         */
        private static final void onDeleteClick(HistoryAdapter adapter, HistoryVo history, View it) {
            Runnable deleteTask = () -> HistoryViewHolder.deleteInBackground(adapter, history);
            new Thread(deleteTask).start();
        }

        private static final void deleteInBackground(HistoryAdapter adapter, HistoryVo history) {
            // Removal goes by the entry's id. An exception here ends the thread before message 0
            // is sent.
            adapter.getDatabase().deleteById(history.getId());
            adapter.getHandler().sendEmptyMessage(0);
        }

        private static final void openFullView(HistoryVo history, HistoryAdapter adapter, View it) {
            // Key names are the contract with the message 2 handler, and values are stored untyped
            // in this raw map.
            Map objMap = new HashMap();
            objMap.put("reqTxt", history.getRequestText());
            objMap.put("resTxt", history.getResponseText());
            objMap.put("source", history.getSourceLang());
            objMap.put("target", history.getTargetLang());
            Message message = adapter.getHandler().obtainMessage(2, objMap);
            adapter.getHandler().sendMessage(message);
        }
    }
}

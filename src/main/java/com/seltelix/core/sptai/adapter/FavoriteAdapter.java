/*
 * Shows saved favorite translations in a RecyclerView and turns taps on a row into messages for
 * the favorites screen's handler. The rows are drawn from visibleFavorites, which starts as the
 * constructor's list and is replaced as a whole by updateFavorites. Each bound row gets two
 * listeners. The delete icon removes the entry from FavoriteDao on a new thread and then sends
 * message 0. A tap on the row body packs the entry's texts and languages into a map and sends it
 * as message 2.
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
import com.seltelix.core.sptai.database.dao.FavoriteDao;
import com.seltelix.core.sptai.database.entity.FavoriteVo;
import com.seltelix.core.sptai.view.activity.info.FavoriteActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {

    private final Context context;
    private final FavoriteActivity.FavoriteHandler handler;
    /**
     * Seeds visibleFavorites in the constructor and is never reassigned; updateFavorites changes
     * only the visible list.
     */
    private final List<FavoriteVo> favorites;
    private final FavoriteDao database;
    /**
     * Every adapter callback reads this list, so it must be non-null: getItemCount calls size() on
     * it, and onBindViewHolder indexes straight into it by position.
     */
    private List<FavoriteVo> visibleFavorites;

    public final FavoriteActivity.FavoriteHandler getHandler() {
        return this.handler;
    }

    public final FavoriteDao getDatabase() {
        return this.database;
    }

    /**
     * Stores the given list as-is, without copying it, and calls notifyDataSetChanged so every row
     * is rebound from the new list.
     */
    public final void updateFavorites(List<FavoriteVo> favorite) {
        this.visibleFavorites = favorite;
        this.notifyDataSetChanged();
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        final Context context = this.context;
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params resolve against it.
        final View view = LayoutInflater.from(context).inflate(R.layout.row_favorite, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int i) {
        holder.bind(this.visibleFavorites.get(i));
        holder.bindListeners(i, this.visibleFavorites.get(i));
    }

    @Override
    public int getItemCount() {
        return this.visibleFavorites.size();
    }

    public FavoriteAdapter(Context context, FavoriteActivity.FavoriteHandler handler, List<FavoriteVo> favorite, FavoriteDao db) {
        super();
        this.context = context;
        this.handler = handler;
        this.favorites = favorite;
        this.database = db;
        this.visibleFavorites = this.favorites;
    }

    /**
     * Looks up the row's child views once per inflated row. Any of them is null if row_favorite
     * lacks that id, which is why bind and bindListeners skip null views.
     */
    public final class FavoriteViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout itemLayout;
        private final TextView requestText;
        private final TextView responseText;
        private final TextView languageText;
        private final ImageView deleteButton;

        public final void bind(FavoriteVo favoriteVo) {
            if (this.requestText != null) {
                this.requestText.setText(favoriteVo.getRequestText());
            }

            if (this.responseText != null) {
                this.responseText.setText(favoriteVo.getResponseText());
            }

            if (this.languageText != null) {
                this.languageText.setText(favoriteVo.getLanguagePair());
            }

        }

        public final void bindListeners(int position, FavoriteVo favorite) {
            if (this.deleteButton != null) {
                // The lambda captures the entry bound now. Since setOnClickListener replaces the
                // previous listener, a recycled holder acts on its new entry and not on the one it
                // showed before.
                this.deleteButton.setOnClickListener((view) -> {
                    onDeleteClick(FavoriteAdapter.this, favorite, view);
                });
            }

            if (this.itemLayout != null) {
                this.itemLayout.setOnClickListener((view) -> {
                    openFullView(favorite, FavoriteAdapter.this, view);
                });
            }

        }

        public FavoriteViewHolder(final View view) {
            super(view);
            this.itemLayout = view.findViewById(R.id.backgroundLayoutForRow);
            this.requestText = view.findViewById(R.id.request);
            this.responseText = view.findViewById(R.id.response);
            this.languageText = view.findViewById(R.id.languagePair);
            this.deleteButton = view.findViewById(R.id.deleteBtn);
        }

        /**
         * The delete runs on a new thread to keep database work off the main thread. Message 0 is
         * sent once the delete has finished, so the reloaded list no longer holds the row.
         */
        private static final void onDeleteClick(FavoriteAdapter adapter, FavoriteVo favorite, View it) {
            Runnable deleteTask = () -> FavoriteViewHolder.deleteInBackground(adapter, favorite);
            new Thread(deleteTask).start();
        }

        private static final void deleteInBackground(FavoriteAdapter adapter, FavoriteVo favorite) {
            // deleteById works on the entry's id, so only the stored row with that id is removed.
            // If it throws, the worker thread ends and message 0 is not sent.
            adapter.getDatabase().deleteById(favorite.getId());
            adapter.getHandler().sendEmptyMessage(0);
        }

        private static final void openFullView(FavoriteVo favorite, FavoriteAdapter adapter, View it) {
            // Whoever handles message 2 must read these four keys exactly as spelled here. The map
            // is raw-typed, so the values come back as Object.
            Map objMap = new HashMap();
            objMap.put("reqTxt", favorite.getRequestText());
            objMap.put("resTxt", favorite.getResponseText());
            objMap.put("source", favorite.getSourceLang());
            objMap.put("target", favorite.getTargetLang());
            // obtainMessage sets what to 2 and obj to the map, and takes a pooled Message when one
            // is free.
            Message message = adapter.getHandler().obtainMessage(2, objMap);
            adapter.getHandler().sendMessage(message);
        }
    }
}

/*
 * Operations on stored favorite translations: insert, list all, count by request text, clear all
 * and delete one by id.
 */
package com.seltelix.core.sptai.database.dao;

import com.seltelix.core.sptai.database.entity.FavoriteVo;

import java.util.List;

public interface FavoriteDao {
    void insert(FavoriteVo n);

    List<FavoriteVo> getAll();

    int countByRequestText(String requestText);

    void clear();

    void deleteById(Long id);
}

/*
 * Operations on stored translation history: insert, list all, clear all and delete one by id.
 */
package com.seltelix.core.sptai.database.dao;

import com.seltelix.core.sptai.database.entity.HistoryVo;

import java.util.List;

public interface HistoryDao {
    void insert(HistoryVo n);

    List<HistoryVo> getAll();

    void clear();

    void deleteById(Long id);
}

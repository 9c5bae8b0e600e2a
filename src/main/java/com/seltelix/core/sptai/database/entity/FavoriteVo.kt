package com.seltelix.core.sptai.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A row of tbl_favorite, as the checked-in FavoriteDao_Impl reads and writes it. */
@Entity(tableName = "tbl_favorite")
data class FavoriteVo(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    @ColumnInfo(name = "request_text") var requestText: String? = null,
    @ColumnInfo(name = "response_text") var responseText: String? = null,
    @ColumnInfo(name = "source_lang") var sourceLang: String? = null,
    @ColumnInfo(name = "target_lang") var targetLang: String? = null,
    var date: String? = null
) {
    /** The row's languages as the list shows them, e.g. "ko → es". */
    fun getLanguagePair() = "$sourceLang → $targetLang"
}

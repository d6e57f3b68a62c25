package com.tormelin.ereader.model

import java.io.Serializable

/** One bookstore tab as shown; type 1 homepage, 2 ranking, 3 category, 4 server tab. */
class LocalBookstoreTabItem(
    val index: Int,
    val type: Int,
    val customToolBar: Boolean,
    val title: String,
    val id: String = "",
    val cdTrackPosition: String? = null
) : Serializable

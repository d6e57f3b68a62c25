package com.tormelin.ereader.model

/** A bookstore tab the server adds between the homepage and the ranking. */
class BookstoreServerTab(val id: String = "", val name: String = "", val cdTrackPosition: String? = null)

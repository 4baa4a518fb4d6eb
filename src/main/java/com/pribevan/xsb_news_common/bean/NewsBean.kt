package com.pribevan.xsb_news_common.bean

/** A news item: title, recorded audio (general, male and female voice) and detail page link. */
data class NewsBean(
    var doc_title: String? = null,
    var audio_url: String? = null,
    var audio_url_male: String? = null,
    var audio_url_female: String? = null,
    var url: String? = null
)

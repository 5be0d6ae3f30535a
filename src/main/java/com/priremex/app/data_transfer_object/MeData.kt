/*
 * profile and report reuse UserProfileData's nested types, so this portal shares their fields with
 * the profile reply; every link defaults to empty text and ads to an empty list.
 */
package com.priremex.app.data_transfer_object

/**
 * The "me" page portal: the user's profile and income report, its banner ads and the links of its
 * entries.
 */
data class MeData(
    val profile: UserProfileData.Profile = UserProfileData.Profile(),
    val report: UserProfileData.Report = UserProfileData.Report(),
    val ads: List<Ad> = emptyList(),
    val order_url: String = "",
    val ranking_list: String = "",
    val settle_url: String = "",
    val team_url: String = "",
    val withdraw_url: String = "",
    val yfd_url: String = "",
    val faq: String = "",
    val faq_url: String = ""
) {
    data class Ad(
        val title: String = "",
        val link: String = "",
        val image: String = ""
    )
}

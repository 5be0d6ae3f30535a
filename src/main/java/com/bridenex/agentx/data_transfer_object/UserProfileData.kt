/*
 * Holds a user's profile record as a tree of immutable data classes: the outer UserProfileData
 * carries top-level values and nests a Profile (with its OpenId) and a Taoke (with its App). Every
 * constructor parameter at every level has a default, so each class can be built with no
 * arguments, and a partly filled instance keeps empty strings, zeros, false or empty sets for
 * anything not supplied. Data-class equality, hashCode and copy work member by member through the
 * nested objects.
 */
package com.bridenex.agentx.data_transfer_object

/**
 * profile is the only var, so it can be replaced on an existing instance; every other field
 * changes only through copy(). tags is a Set, so duplicate strings passed in collapse to one
 * entry.
 */
data class UserProfileData(
    val token: String = "",
    val failed: Boolean = false,
    val over_push: Boolean = false,
    var profile: Profile = Profile(),
    val taoke: Taoke = Taoke(),
    val tags: Set<String> = emptySet(),
    val ttl: Long = 0L,
    val yfd_url: String = "",
    val yfd_settings_url: String = ""
) {
    /**
     * Flags are Int or Long rather than Boolean, and all default to 0 except push_sns_ignore_me,
     * which defaults to 1. The four Any-typed fields default to a fresh Any(), whose equals is
     * identity, so Profile() == Profile() is false even though every other field matches, and that
     * difference carries up into UserProfileData equality.
     */
    data class Profile(
        val is_team_leader: Int = 0,
        val is_senior_team_leader: Int = 0,
        val alipay: String = "",
        val alipay_name: String = "",
        val app_notification_enabled: Long = 0,
        val app_reg_id: String = "",
        val avatar: String = "",
        val bank_branch: String = "",
        val bank_id: String = "",
        val bank_name: String = "",
        val became_at: Any = Any(),
        val chatroom_is_robot: Int = 0,
        val class_id: Long = 0L,
        val commission_rate: Float = 0f,
        val created_at: String = "",
        val deleted_at: Any = Any(),
        val grandpa_bonus_rate: Float = 0f,
        val grandpa_id: Long = 0L,
        val grandson_bonus_rate: Float = 0f,
        val group_id: Long = 0,
        val id: Long = 0,
        val invite_code: String = "",
        val is_robot: Int = 0,
        val label: String = "",
        val name: String = "",
        val open_id: OpenId = OpenId(),
        val parent_bonus_rate: Float = 0f,
        val parent_id: Long = 0,
        val permissions: Any = Any(),
        val phone: String = "",
        val push_customize_content: Int = 0,
        val push_customize_groups: Int = 0,
        val push_enable_filehelper: Int = 0,
        val push_sns_ignore_me: Int = 1,
        val push_enable_kouling: Long = 0L,
        val push_gap_minutes: Long = 0L,
        val push_ignore_me: Long = 0L,
        val qrcode: String = "",
        val relation_id: Long = 0L,
        val relation_name: String = "",
        val relation_needed: Long = 0L,
        val relation_spm_id: String = "",
        val role: Long = 0L,
        val role_resources: String = "",
        val signature: String = "",
        val son_bonus_rate: Float = 0f,
        val spm_id: String = "",
        val spm_name: String = "",
        val status: Long = 0L,
        val taoke_id: Long = 0L,
        val token: String = "",
        val total_income: Long = 0L,
        val unsecure_password: String = "",
        val updated_at: String = "",
        val wallet: Long = 0L,
        val wechat_service: Any = Any(),
        val weixin_open_id: String = "",
        val weixin_uid: String = "",
        val ws_enabled: Long = 0L,
        val ws_id: String = "",
        val ws_login_time: String = "",
        val ws_logout_time: String = "",
        val ws_nickname: String = "",
        val ws_served_groups: Long = 0L,
        val ws_server: String = "",
        val ws_service_expired_at: String = "",
        val ws_status: Long = 0L
    ){
        // The members really are named String and Valid, as written. Their defaults are an empty
        // string with Valid false.
        data class OpenId(
            val String: String = "",
            val Valid: Boolean = false
        )
    }

    /**
     * Switches here mix Int, Long and Boolean types, so a caller must compare each against the
     * type it is declared with.
     */
    data class Taoke(
        val app: App = App(),
        val agent_pay_enabled: Int = 0,
        val agent_robot_enabled: Int = 0,
        val agent_robot_visible: Int = 0,
        val avatar: String = "",
        val cms_enabled: Long = 0L,
        val order_enabled: Long = 0L,
        val relation_auth_enabled: Long = 0L,
        val settle_enabled: Int = 0,
        val team: String = "",
        val url: String = "",
        val xjby: Boolean = false,
        val show_pay_entry: Boolean = false,
        val team_mode: Int = 0
    ){
        /**
         * Holds three strings that all default to empty, so an unset App has no QR code or
         * download link.
         */
        data class App(
            val contact_qrcode: String = "",
            val download_qrcode: String = "",
            val download_url: String = ""
        )
    }

}

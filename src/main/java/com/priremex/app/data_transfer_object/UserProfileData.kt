/*
 * Holds a user profile as nested immutable data classes, with a default for every parameter so
 * each class can be built with no arguments. The only mutable points are the top-level profile and
 * Profile.ws_enabled, so one can be swapped or toggled without copying the rest. Profile.isSelfBuy
 * is the single piece of logic, reading four Profile fields.
 */
package com.priremex.app.data_transfer_object

/**
 * The profile property is a var, so the whole Profile can be replaced in place while every other
 * field stays fixed. The generated equals and copy cover every nested object as well.
 */
data class UserProfileData(
    val token: String = "",
    val failed: Boolean = false,
    val over_push: Boolean = false,
    var profile: Profile = Profile(),
    val pdd_user: PddUser = PddUser(),
    val report: Report = Report(),
    val taoke: Taoke = Taoke(),
    val tags: Set<String> = setOf(),
    val ttl: Long = 0,
    val yfd_url: String = "",
    val yfd_settings_url: String = "",
    val earning_url: String = "",
    val order_url: String = "",
    val uid: String = "",
    val app_protocol_issue_time: String = "",
    val app_protocol_signed_time: String = "",
    val headimgurl: String = "",
    val realname: String = "",

    ) {
    /**
     * Each of the four periods uses the same ReportDetail shape, so code that reads one period can
     * be reused for the others.
     */
    data class Report(
        val last_month: ReportDetail = ReportDetail(),
        val month: ReportDetail = ReportDetail(),
        val today: ReportDetail = ReportDetail(),
        val yesterday: ReportDetail = ReportDetail(),
    ) {
        /**
         * Every count and income is a Double defaulting to 0.0. This includes count_self and
         * count_team, so counts are not limited to whole numbers.
         */
        data class ReportDetail(
            val count_self: Double = 0.0,
            val count_team: Double = 0.0,
            val income_agent_total: Double = 0.0,
            val income_self_total: Double = 0.0,
            val income_team_total: Double = 0.0,
            val income_family_total: Double = 0.0,
        )
    }

    /**
     * The id fields are Longs defaulting to 0, and the money fields are Doubles defaulting to .0.
     */
    data class PddUser(
        val id: Long = 0,
        val taoke_id: Long = 0,
        val user_id: Long = 0,
        val pdd_open_id: String = "",
        val pdd_pid: PddPid = PddPid(),
        val pdd_total_income: Double = .0,
        val wallet: Double = .0,
        val total_income: Double = .0,
        val created_at: String = "",
        val updated_at: String = "",

        ) {
        /**
         * This pairs a text value, in the field named String, with a Valid flag. By default the
         * flag is false.
         */
        data class PddPid(
            val String: String = "",
            val Valid: Boolean = false,
        )
    }

    /**
     * The fields became_at, deleted_at, permissions and wechat_service are typed Any, and each
     * default is a fresh Any(). Any.equals compares identity, so two Profile() instances built
     * from defaults are not equal under the generated equals. push_sns_ignore_me is the one flag
     * here that defaults to 1 rather than 0.
     */
    data class Profile(
        val public_weixin: String = "",
        val extra_parent_bonus_rate: Float = 0.0f,
        val ignore_team_contribution: Int = 0,
        val is_fanli: Int = 0,
        val is_team_leader: Int = 0,
        val is_senior_team_leader: Int = 0,
        val team_leader_id: Int = 0,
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
        val class_id: Long = 0,
        val commission_rate: Float = 0.0f,
        val created_at: String = "",
        val deleted_at: Any = Any(),
        val grandpa_bonus_rate: Float = 0.0f,
        val grandpa_id: Long = 0,
        val grandson_bonus_rate: Float = 0.0f,
        val group_id: Long = 0,
        val id: Long = 0,
        val invite_code: String = "",
        val is_robot: Int = 0,
        val label: String = "",
        val name: String = "",
        val open_id: OpenId = OpenId(),
        val parent_bonus_rate: Float = 0.0f,
        val parent_id: Long = 0,
        val permissions: Any = Any(),
        val phone: String = "",
        val push_customize_content: Int = 0,
        val push_customize_groups: Int = 0,
        val push_enable_filehelper: Int = 0,
        val push_sns_ignore_me: Int = 1,
        val push_enable_kouling: Long = 0,
        val push_gap_minutes: Long = 0,
        val push_ignore_me: Long = 0,
        val qrcode: String = "",
        val relation_id: Long = 0,
        val relation_name: String = "",
        val relation_needed: Long = 0,
        val relation_spm_id: String = "",
        val role: Long = 0,
        val role_resources: String = "",
        val signature: String = "",
        val son_bonus_rate: Float = 0.0f,
        val spm_id: String = "",
        val spm_name: String = "",
        val status: Long = 0,
        val taoke_id: Long = 0,
        val token: String = "",
        val total_income: Long = 0,
        val unsecure_password: String = "",
        val updated_at: String = "",
        val wallet: Long = 0,
        val wechat_service: Any = Any(),
        val weixin_open_id: String = "",
        val weixin_uid: String = "",
        var ws_enabled: Int = 0,
        val ws_id: String = "",
        val ws_login_time: String = "",
        val ws_logout_time: String = "",
        val ws_nickname: String = "",
        val ws_served_groups: Long = 0,
        val ws_server: String = "",
        val ws_service_expired_at: String = "",
        val ws_status: Long = 0,

        ) {
        // This has the same String/Valid pairing as PddPid, with Valid false by default.
        data class OpenId(
            val String: String = "",
            val Valid: Boolean = false,
        )

        // This is true only when all four values are exactly zero, so a default Profile() returns
        // true. For example, ws_enabled 0 with commission_rate, son_bonus_rate and
        // grandson_bonus_rate at 0.0f gives true, but changing grandson_bonus_rate to 0.05f gives
        // false.
        fun isSelfBuy(): Boolean {
            return ws_enabled == 0 &&
                    commission_rate == 0.0f &&
                    son_bonus_rate == 0.0f &&
                    grandson_bonus_rate == 0.0f
        }
    }

    /**
     * The enable flags mix Int, Long and Boolean types, so comparisons must match each field's
     * declared type.
     */
    data class Taoke(
        val app: App = App(),
        val agent_pay_enabled: Int = 0,
        val agent_robot_enabled: Int = 0,
        val agent_robot_visible: Int = 0,
        val avatar: String = "",
        val cms_enabled: Long = 0,
        val order_enabled: Long = 0,
        val relation_auth_enabled: Long = 0,
        val settle_enabled: Int = 0,
        val team: String = "",
        val url: String = "",
        val xjby: Boolean = false,
        val base_rate: Double = 0.0,
        val show_pay_entry: Boolean = false,
        val team_mode: Int=0,
        val isNiche: Boolean = false,

        ) {
        /**
         * This holds the contact QR code, the download QR code and the download URL as strings,
         * each defaulting to empty.
         */
        data class App(
            val contact_qrcode: String = "",
            val download_qrcode: String = "",
            val download_url: String = "",
        )
    }
}

package com.priremex.app.data_transfer_object

/**
 * Silences the IDE inspection that flags property names not in camelCase, such as last_month and
 * user_id, which are used as they stand throughout this file.
 */
@Suppress("PropertyName")
data class MyTeamsData(
    val contributions: Contributions = Contributions(),
    val items: List<Item> = listOf(),
    val next: Int = 0,
    val total: Int = 0
) {
    /**
     * Holds two lists with the same element shape (level_a, level_b, user_id). Both default to
     * empty lists, so a default-built MyTeamsData has no contribution entries.
     */
    data class Contributions(
        val last_month: List<LastMonth> = listOf(),
        val this_month: List<ThisMonth> = listOf()
    ) {
        /**
         * LastMonth has the same fields as ThisMonth but is a separate type. Data class equality
         * checks the class, so LastMonth(1, 2, 3) is not equal to ThisMonth(1, 2, 3).
         */
        data class LastMonth(
            val level_a: Int = 0,
            val level_b: Int = 0,
            val user_id: Int = 0
        )

        /**
         * ThisMonth is kept distinct from LastMonth, so one month's list cannot be passed where
         * the other's is expected.
         */
        data class ThisMonth(
            val level_a: Int = 0,
            val level_b: Int = 0,
            val user_id: Int = 0
        )
    }

    /**
     * Only this_month and last_month are var, so they are the only fields that can be reassigned
     * after construction. The Any-typed fields default to a fresh Any(), which is equal only to
     * itself. Because of that, two Item() instances built with all defaults are not equal and
     * usually hash differently.
     */
    data class Item(
        var this_month: String = "",
        var last_month: String = "",
        val alipay: String = "",
        val alipay_name: String = "",
        val app_notification_enabled: Int = 0,
        val app_reg_id: String = "",
        val avatar: String = "",
        val bank_branch: String = "",
        val bank_id: String = "",
        val bank_name: String = "",
        val became_at: Any = Any(),
        val class_id: Int = 0,
        val commission_rate: Float = 0f,
        val created_at: Any = Any(),
        val deleted_at: Any = Any(),
        val grandpa_bonus_rate: Int = 0,
        val grandpa_id: Int = 0,
        val grandson_bonus_rate: Int = 0,
        val group_id: Int = 0,
        val id: Int = 0,
        val invite_code: String = "",
        val label: String = "",
        val name: String = "",
        val open_id: OpenId = OpenId(),
        val parent_bonus_rate: Int = 0,
        val parent_id: Int = 0,
        val permissions: Any = Any(),
        val phone: String = "",
        val push_customize_content: Int = 0,
        val push_customize_groups: Int = 0,
        val push_enable_filehelper: Int = 0,
        val push_enable_kouling: Int = 0,
        val push_gap_minutes: Int = 0,
        val push_ignore_me: Int = 0,
        val qrcode: String = "",
        val relation_id: Int = 0,
        val relation_name: String = "",
        val relation_needed: Int = 0,
        val relation_spm_id: String = "",
        val role: Int = 0,
        val role_resources: String = "",
        val signature: String = "",
        val son_bonus_rate: Int = 0,
        val spm_id: String = "",
        val spm_name: String = "",
        val status: Int = 0,
        val taoke_id: Int = 0,
        val token: String = "",
        val total_income: Int = 0,
        val unsecure_password: String = "",
        val updated_at: Any = Any(),
        val wallet: Int = 0,
        val wechat_service: Any = Any(),
        val weixin_open_id: String = "",
        val weixin_uid: String = "",
        val ws_enabled: Int = 0,
        val ws_id: String = "",
        val ws_login_time: Any = Any(),
        val ws_logout_time: Any = Any(),
        val ws_nickname: String = "",
        val ws_served_groups: Int = 0,
        val ws_server: String = "",
        val ws_service_expired_at: Any = Any(),
        val ws_status: Int = 0
    ) {
        // Pairs a text value with a Valid flag, defaulting to empty text and false.
        data class OpenId(
            val String: String = "",
            val Valid: Boolean = false
        )
    }
}

package com.priremex.app.data_transfer_object

/**
 * Daily tasks: items from getTaskDaily, daily_tasks from getTasks; newbie tasks and the agent
 * application where the server sends them.
 */
data class TaskData(
    val items: List<Data> = emptyList(),
    val daily_tasks: List<Data> = emptyList(),
    val show_team_upgrade: Boolean = false,
    val team_upgrade_url: String = "",
    val newbie_tasks: List<Data> = emptyList(),
    val agent_application_id: Long = 0,
    val agent_application_stage: Int = 0,
    val fans_count: Int = 0
) {
    /**
     * goal and completed count in unit; product_id is the recommended product of the task.
     */
    data class Data(
        val id: String = "",
        val name: String = "",
        val descrition: String = "",
        val goal: Int = 0,
        val completed: Int = 0,
        val unit: String = "",
        val end_time: String = "",
        val is_picked: Boolean = false,
        val product_id: Long = 0
    ) {
        /** A's business school: "0" until the task's timetable was viewed, then "1". */
        var model: String = ""
    }
}

/*
 * Holds a task summary: money amounts, an order count, a finish time, a service link and a nested
 * task record. Every property has a default, so the class can be built with no arguments.
 */
package com.priremex.app.data_transfer_object

data class NewTaskData(
    val money: Float = 0f,
    val orders: Int = 0,
    val total_money: Float = 0f,
    val finished_at: String = "",
    val kefu_url:String = "",
    val task:Task = Task()


){
    /**
     * Each of the five numbered steps has its own status code, but only the first three carry
     * image lists.
     */
    data class Task(
        val id: Long = 0,
        val taoke_id: Long = 0,
        val user_id: Long = 0,
        val task1_status: Int = 0,
        val task1_images: List<String> = listOf(),
        val task2_status: Int = 0,
        val task2_images: List<String> = listOf(),
        val task3_status: Int = 0,
        val task3_images: List<String> = listOf(),
        val task4_status: Int = 0,
        val task5_status: Int = 0,
        val wallet_status: Int=0,
        val created_at: String = "",
        val updated_at: String = ""
    )
}

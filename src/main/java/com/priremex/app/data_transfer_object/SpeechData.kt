/*
 * Answer of APIGetters.getSpeeches: named groups, each holding titled texts.
 */
package com.priremex.app.data_transfer_object

/**
 * Ready-made texts ("common words"), grouped under a name.
 */
data class SpeechData(
    val items: List<Item> = emptyList()
) {
    data class Item(
        val name: String = "",
        val children: List<Child> = emptyList()
    ) {
        /**
         * title labels a text, and content is the text itself.
         */
        data class Child(
            val title: String = "",
            val content: String = ""
        )
    }
}

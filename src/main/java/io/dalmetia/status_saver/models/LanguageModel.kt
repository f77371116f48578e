/*
 * Holds a language's display name, its short code and its country code.
 */
package io.dalmetia.status_saver.models

data class LanguageModel(
    val languageName: String,
    val langShortCode: String,
    val langCountryCode: String
) {

    fun getName(): String {
        return languageName
    }

}

/*
 * Wraps the list of Language entries in a single model object.
 */
package com.solvilio.model

data class LanguageContainer(
        val languages: List<Language>
) : BaseModel()

package com.ebay.app.common.utils

import java.io.File

/**
 * Makes new empty files in a directory, each with its own name: prefix, a unique part, extension.
 */
class FileCreator(private val directory: File?, private val prefix: String, private val extension: String) {

    fun createFile(): File {
        directory?.mkdirs()
        return File.createTempFile(prefix, ".$extension", directory)
    }
}

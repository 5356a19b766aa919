/*
 * Extracts every entry of a zip file into a freshly created folder and returns that folder's
 * absolute path. Each entry name is resolved against the folder's canonical path and rejected if
 * it lands outside it; file entries get their parent folders created one level at a time before
 * their bytes are copied in 1024-byte chunks. A copy failure deletes the whole extraction folder
 * and rethrows.
 */
package com.allatro.gapp.util

import timber.log.Timber
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * Helper class for unzipping files.
 * The content is extracted into the folder folderName inside folderPath, replacing whatever was there before.
 */
class UnzipperImpl : Unzipper {

    private val BUFFER_SIZE = 1024 * 1

    override fun unzip(file: File, folderName: String, folderPath: String): String {

        val dir = File(folderPath, folderName)

        Timber.d("creating dir entry " + dir.absoluteFile)
        if (dir.exists()) {
            dir.deleteRecursively()
        }
        createDir(dir)

        // use closes the archive even when an entry throws.
        ZipFile(file).use { zip ->
            val zipFileEntries = zip.entries()
            while (zipFileEntries.hasMoreElements()) {
                val zipEntry = zipFileEntries.nextElement()
                Timber.d("extracting entry " + zipEntry.name)
                unzipEntry(zipEntry, zip, dir.absolutePath)
            }
        }
        return dir.absolutePath
    }

    /**
     * Returns quietly if the path exists; throws when mkdirs fails.
     */
    private fun createDir(dir: File) {
        if (dir.exists()) {
            return
        }
        if (!dir.mkdirs()) {
            throw RuntimeException("Can not create dir $dir")
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links first; the separator suffix matters, so with
     * base /out, a target /outside/x is rejected rather than matching by prefix.
     */
    private fun resolveInside(filePath: String, name: String): File {
        val base = File(filePath).canonicalFile
        val target = File(base, name).canonicalFile
        if (target != base && !target.path.startsWith(base.path + File.separator)) {
            throw RuntimeException("Entry is outside of the target dir: $name")
        }
        return target
    }

    private fun unzipEntry(entry: ZipEntry, zipFile: ZipFile, filePath: String) {
        if (entry.isDirectory) {
            createDir(resolveInside(filePath, entry.name))
            return
        }

        val fmd = resolveInside(filePath, entry.name)

        // For "a/b/c.txt" the loop creates "a/" then "a/b/", checking each against the base.
        val parts = entry.name.split("/")

        if (parts.size > 1) {
            for (i in 0..parts.size - 2) {
                val builder = StringBuilder()
                for (j in 0..i) {
                    builder.append(parts[j]).append("/")
                }

                val innerDir = resolveInside(filePath, builder.toString())

                createDir(innerDir)
            }
        }

        val buffer = ByteArray(BUFFER_SIZE)
        var bytesRead = 0
        var fileOutputStream: FileOutputStream? = null
        var bufferedInputStream: BufferedInputStream? = null
        // A copy failure is logged and rethrown, and the partial folder removed, so unzip stops
        // instead of returning a partial folder, and no later call takes it for a finished one.
        try {
            fileOutputStream = FileOutputStream(fmd)
            bufferedInputStream = BufferedInputStream(zipFile.getInputStream(entry))
            // read returns -1 at end of entry; only the bytes actually read are written.
            do {
                bytesRead = bufferedInputStream.read(buffer)
                if (bytesRead != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead)
                }
            } while (bytesRead != -1)
            Timber.d("closing unzipping stream")
            fileOutputStream.flush()
        } catch (e: Exception) {
            Timber.e(e)
            // filePath is the extraction root passed from unzip, not the entry's parent, so the
            // whole folder goes.
            File(filePath).deleteRecursively()
            throw e
        } finally {
            fileOutputStream?.close()
            bufferedInputStream?.close()
        }
    }
}

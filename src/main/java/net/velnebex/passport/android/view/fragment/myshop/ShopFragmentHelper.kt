/*
 * Gathers static helpers for building and checking HTTP headers, storing and clearing cache files,
 * copying raw resources, drawing Code 128 barcode bitmaps, making temp font files and sending
 * debug logs to DeployGate. The class also works as an abstract base that combines drag callbacks,
 * compare-and-set hooks on future state and a one-dimensional barcode Writer. For cache files,
 * getCacheDirectory picks the base directory, getCachedFilePath names the file under it,
 * writeCacheFile writes to that path, and clearCacheDirectories with deleteFiles removes files
 * again. buildHeaders checks each name and value pair with checkHeaderName and checkHeaderValue
 * before it builds the Headers. encode scales the pattern that a subclass returns from
 * toBooleanMatrix into a BitMatrix.
 */
package net.velnebex.passport.android.view.fragment.myshop

import com.google.zxing.oned.Code128Writer
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.os.StrictMode
import android.view.View
import com.deploygate.sdk.DeployGate
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.Writer
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import drag.DragCallback
import app.support2.BuildEnvironment
import net.velnebex.passport.android.view.fragment.membershipcard.MessageHelper
import okhttp3.Headers
import okhttp3.internal.format
import q.FutureListener
import q.FutureWaiter
import q.FutureState
import app.image.StorageDirectory
import validation.ValidationException
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Method
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.EnumMap
import java.util.Objects

@Suppress("UNCHECKED_CAST", "UsePropertyAccessSyntax")
abstract class ShopFragmentHelper : DragCallback, Writer {

    companion object {

        @JvmField
        var hiddenMethod: Method? = null
        @JvmField
        var hiddenMethodChecked: Boolean = false

        /**
         * Takes names and values in alternating order, trims each entry, checks it and then builds
         * Headers; for example ("Accept", " text/html ") gives the header Accept: text/html.
         */
        @JvmStatic
        fun buildHeaders(vararg inHeaders: String): Headers {
            // An odd count would leave the last name without a value, so it is rejected before any
            // other work.
            if (inHeaders.size % 2 != 0)
                throw IllegalArgumentException("Expected alternating header names and values")

            // The trimming writes into this clone, so the caller's vararg array keeps its
            // untrimmed strings.
            val headers = inHeaders.clone() as Array<String>
            for (i in headers.indices) {
                // The elvis throw covers null entries that a Java caller can pass even though the
                // array type is non-null.
                val header = headers[i] ?: throw IllegalArgumentException("Headers cannot be null")
                headers[i] = header.trim()
            }

            var i = 0
            var length = headers.size
            while (i < length) {
                val name = headers[i]
                val value = headers[i + 1]
                checkHeaderName(name)
                checkHeaderValue(value, name)

                i += 2
                length = headers.size
            }

            return Headers.headersOf(*headers)
        }

        @JvmStatic
        fun permitsRequestBody(method: String): Boolean {
            // The comparison is case-sensitive, so only exact "GET" and "HEAD" return false and
            // "get" returns true.
            return method != "GET" && method != "HEAD"
        }

        /**
         * Writes the given data to a cache file.
         */
        @JvmStatic
        fun writeCacheFile(context: Context, remoteFilePath: String?, directory: StorageDirectory, buffer: ByteArray, append: Boolean): Boolean {
            var os: FileOutputStream? = null

            try {
                val f = File(getCachedFilePath(context, remoteFilePath, directory))
                // When append is false, an existing file at the path is overwritten from the
                // start.
                os = FileOutputStream(f, append)

                os!!.write(buffer)
            } catch (ex: FileNotFoundException) {
                return false
            } catch (ex: IOException) {
                return false
            } finally {
                try {
                    if (os != null) {
                        os.close()
                    }
                } catch (ignored: IOException) {
                    AppUtils.logException(ignored)
                }

            }

            return true
        }

        @JvmStatic
        fun checkCondition(subject: Any?, name: String, valid: Boolean) {
            if (!valid) {
                throw ValidationException(MessageHelper.buildMessage(name, subject), 7)
            }
        }

        @JvmStatic
        fun reportError(e: Exception) {
            // DeployGate receives the log only when the literal "production" differs from the
            // PRODUCTION flavor value, and nothing is sent when DeployGate.instance is null.
            if ("production" != BuildEnvironment.PRODUCTION.flavor) {
                val errorName = e.localizedMessage

                val logger = DeployGate.instance
                logger?.sendLog("error", errorName)
            }
        }

        /**
         * Fills consecutive runs of the array with alternating values, starting at the given index.
         * Returns the sum of all run lengths.
         */
        @JvmStatic
        fun fillAlternating(dst: BooleanArray, startIndex: Int, runs: IntArray, empty: Boolean): Int {
            var i = startIndex
            var runStart = 0
            var run: Int
            var v = empty
            for (run2 in runs) {
                run = 0
                while (run < run2) {
                    dst[i] = v

                    ++run
                    ++i
                }
                runStart += run2

                // The value flips after every run, including zero-length runs, so a 0 in runs
                // swaps the colour of the next run without writing anything.
                v = !v
            }

            return runStart
        }

        @JvmStatic
        fun requireNonNullElements(vararg objects: Any?) {
            for (i in objects.indices) {
                if (objects[i] == null) {
                    throw NullPointerException("at index $i")
                }
            }
        }

        @JvmStatic
        fun checkHeaderName(name: String) {

            // Only characters from '!' through '~' are allowed, which means printable ASCII
            // without the space; the message shows the bad character in hex with its index.
            if (name.length <= 0) {
                throw IllegalArgumentException("name is empty")
            }
            var i = 0
            val length = name.length
            while (i < length) {
                val c = name[i]
                if (c < '!' || c > '~') {
                    throw IllegalArgumentException(format(
                            "Unexpected char %#04x at %d in header name: %s", c.toInt(), i, name))
                }
                ++i
            }
        }

        @JvmStatic
        fun checkHeaderValue(value: String, name: String) {
            var i = 0
            val length = value.length
            while (i < length) {
                val c = value[i]
                // Values may be empty and, unlike names, may hold spaces and tabs; any other
                // control character or non-ASCII character throws.
                if (c != '\t' && (c < ' ' || c > '~')) {
                    throw IllegalArgumentException(
                            format("Unexpected char %#04x at %d in %s value: %s", c.toInt(), i, name, value))
                }
                ++i
            }
        }

        @JvmStatic
        fun clearCacheDirectories(context: Context) {
            val imageDir = getCacheDirectory(context, StorageDirectory.IMAGE)
            if (imageDir.exists()) {
                deleteFiles(imageDir.listFiles(), true)
            }
            val apiDir = getCacheDirectory(context, StorageDirectory.API)
            if (apiDir.exists()) {
                deleteFiles(apiDir.listFiles(), true)
            }
            val barcodeDir = getCacheDirectory(context, StorageDirectory.BARCODE)
            if (barcodeDir.exists()) {
                deleteFiles(barcodeDir.listFiles(), true)
            }
        }

        /**
         * Deletes the specified cache files.
         *
         * @param files Cache file list.
         * @param force If true, deletion duration will be ignored.
         */
        @JvmStatic
        fun deleteFiles(files: Array<File>, force: Boolean) {
            for (file in files) {
                if (file.isDirectory) {
                    // Recurses into subdirectories with the same force flag, but the directories
                    // themselves are never deleted here.
                    deleteFiles(file.listFiles(), force)

                } else {
                    if (force) {
                        file.delete()

                    } else {
                        val d = Date()
                        val from = d.time
                        val to = file.lastModified()

                        Objects.toString(file)
                        AppUtils.logCaller()

                        // Older than 30 days
                        if (from - to > 60L * 60 * 24 * 30 * 1000) {
                            AppUtils.logCaller()
                            file.delete()
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                }

            }
        }

        @JvmStatic
        fun copyRawResource(storeFile: File, res: Resources, resId: Int): Boolean {
            var inputStream: InputStream? = null

            try {
                inputStream = res.openRawResource(resId)
                // Disk writes are allowed on the calling thread only for the copy, and the old
                // policy is restored in the inner finally even when the copy returns early.
                val oldPolicy = StrictMode.allowThreadDiskWrites()

                var outputStream: FileOutputStream? = null
                try {
                    outputStream = FileOutputStream(storeFile, false)

                    val buffer = ByteArray(1024) // 적당히 큰 사이즈로.
                    var read: Int
                    do {
                        read = inputStream!!.read(buffer)
                        if (read == -1) {
                            break
                        }
                        outputStream.write(buffer, 0, read)
                    } while (true)

                    return true
                } catch (e: IOException) {
                    e.message
                    return false

                } finally {
                    closeQuietly(outputStream)
                    StrictMode.setThreadPolicy(oldPolicy)
                }

            } finally {
                closeQuietly(inputStream)
            }
        }

        @JvmStatic
        fun createBarcodeBitmap(width: Int, height: Int, data: String): Bitmap? {
            try {

                val writer = Code128Writer()
                val matrix = writer.encode(data,
                        BarcodeFormat.CODE_128, width, height, null)

                // The pixels are stored row-major, so pixel (x, y) is at y*width + x, which is the
                // layout setPixels reads with stride width.
                val pixels = IntArray(width * height)

                var offset: Int
                for (y in 0 until height) {
                    offset = y * width
                    for (x in 0 until width) {
                        // Only the top-left width by height area of the matrix is read, even if
                        // the encoder made the matrix wider.
                        pixels[offset + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                    }
                }

                var bitmap: Bitmap? = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap!!.setPixels(pixels, 0, width, 0, 0, width, height)

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height)

                return bitmap

            } catch (ex: WriterException) {
                AppUtils.logException(ex)
            }

            return null
        }

        /**
         * Called before a request is started for a screen; only logs.
         */
        @JvmStatic
        fun onRequestStart(activity: android.app.Activity?) {
            logDebug("request start: " + activity?.javaClass?.simpleName)
        }

        @JvmStatic
        fun logDebug(data: String) {
            if ("production" != BuildEnvironment.PRODUCTION.flavor) {
                val logger = DeployGate.instance
                logger?.sendLog("debug", data)
            }
        }

        /**
         * Returns the directory for the given storage type.
         */
        @JvmStatic
        fun getCacheDirectory(context: Context, directory: StorageDirectory): File {
            // These three types live under filesDir, which Android does not clear the way it can
            // clear cacheDir; every other type goes under cacheDir. In both cases the subdirectory
            // is named by directory.toString().
            if (directory == StorageDirectory.BARCODE || directory == StorageDirectory.CART || directory == StorageDirectory.DEFAULT_USER_ICON) {
                return File(context.filesDir, directory.toString())
            }

            return File(context.cacheDir, directory.toString())
        }

        /**
         * Returns the cache file path named by the MD5 hex digest of the given path.
         */
        @JvmStatic
        fun getCachedFilePath(context: Context, remoteFilePath: String?, directory: StorageDirectory): String {
            // A null remote path gives an empty string, and the directory is not created in that
            // case.
            if (remoteFilePath == null) {
                return ""
            }

            val cacheDir = getCacheDirectory(context, directory)
            // The directory is created on demand, so callers such as writeCacheFile can open the
            // file at once.
            if (!cacheDir!!.exists()) {
                cacheDir.mkdirs()
            }

            val sb = StringBuilder(cacheDir!!.path)
            sb.append("/")
            AppUtils.logCaller()

            val buf = StringBuffer()
            try {
                val md = MessageDigest.getInstance("MD5")
                val digest = md.digest(remoteFilePath!!.toByteArray())

                for (i in digest.indices) {
                    // Each digest byte becomes two lowercase hex digits: first the high nibble,
                    // then the low nibble, which the do-while loads on its second pass. For
                    // example, byte 0xAB appends "ab", so the 16-byte digest gives a 32-character
                    // name.
                    var halfbyte = digest[i].toInt() shr 4 and 0x0F
                    var twoHalf = 0
                    do {
                        if (0 <= halfbyte && halfbyte <= 9)
                            buf.append(('0'.toInt() + halfbyte).toChar())
                        else
                            buf.append(('a'.toInt() + (halfbyte - 10)).toChar())

                        halfbyte = digest[i].toInt() and 0x0F
                    } while (twoHalf++ < 1)
                }

            } catch (ignored: NoSuchAlgorithmException) {
            }

            sb.append(buf.toString())

            return sb.toString()
        }

        @JvmStatic
        fun createTempFontFile(context: Context): File? {
            val cacheDir = context.cacheDir ?: return null

            val prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-"
            for (i in 0..99) {
                val file = File(cacheDir, prefix + i)
                try {
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (ignored: IOException) {
                }

            }

            // Reached when all 100 names already exist or could not be created.
            return null
        }
    }

    /**
     * These default hooks return 0 or do nothing; subclasses may override them, while the abstract
     * members below must be implemented.
     */
    open fun getInitialState(): Int {
        return 0
    }

    open fun onValuesChanged(first: Int, second: Int) {
    }

    open fun onReset() {
    }

    abstract fun onStateChanged(state: Int)

    open fun onViewSelected(view: View, index: Int) {
    }

    abstract fun onValueChanged(value: Int)

    abstract fun onViewMoved(view: View, x: Int, y: Int)

    abstract fun onViewReleased(view: View, velocityX: Float, velocityY: Float)

    abstract fun setNextNode(node: FutureWaiter, next: FutureWaiter)

    abstract fun setNodeThread(node: FutureWaiter, thread: Thread)

    abstract fun canCapture(view: View, id: Int): Boolean

    override fun onDragStart(view: View) {
    }

    override fun onDragEnd() {
    }

    abstract fun compareAndSetListener(future: FutureState, listener: FutureListener): Boolean

    abstract fun compareAndSetValue(future: FutureState, expected: Any?, update: Any?): Boolean

    abstract fun compareAndSetWaiter(future: FutureState, expected: FutureWaiter, update: FutureWaiter): Boolean

    /**
     * Output width is max(width, pattern length + quiet zone). Each module is widened by the
     * integer multiple, and the result is centred. For example, 50 modules, margin 10 and width
     * 200 give patternWidth 60, multiple 3 and leftPadding (200-150)/2 = 25.
     */
    override fun encode(contents: String, format: BarcodeFormat, width: Int, height: Int, hints: Map<EncodeHintType, *>?): BitMatrix {
        if (contents.isEmpty()) {
            throw IllegalArgumentException("Found empty contents")
        }

        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Negative size is not allowed." + " Input: " + width + 'x' + height)
        }

        var quietZone = getDefaultMargin()
        if (hints != null && hints!!.containsKey(EncodeHintType.MARGIN)) {
            // The MARGIN hint is parsed from its toString form, so it can be given as a number or
            // as a numeric string.
            quietZone = Integer.parseInt(hints!![EncodeHintType.MARGIN]!!.toString())
        }

        val pattern = toBooleanMatrix(contents)
        val patternWidth = pattern.size + quietZone
        val outputWidth = Math.max(width, patternWidth)
        // A height of 0 still yields one row, and a width of 0 falls back to patternWidth through
        // the max above.
        val outputHeight = Math.max(1, height)

        val multiple = outputWidth / patternWidth
        val leftPadding = (outputWidth - pattern.size * multiple) / 2

        val output = BitMatrix(outputWidth, outputHeight)
        var inputX = 0
        var outputX = leftPadding
        while (inputX < pattern.size) {
            if (pattern[inputX]) {
                // Each true module fills a column that is multiple wide and runs the full output
                // height; false modules stay unset, which is the blank default of BitMatrix.
                output.setRegion(outputX, 0, multiple, outputHeight)
            }
            ++inputX
            outputX += multiple
        }

        return output
    }

    abstract fun clampHorizontal(view: View, position: Int): Int

    abstract fun clampVertical(view: View, position: Int): Int

    abstract fun toBooleanMatrix(contents: String): BooleanArray

    open fun getDefaultMargin(): Int {
        // Used by encode as the quiet zone when the hints map has no MARGIN entry.
        return 10
    }

    open fun getDragRange(view: View): Int {
        return 0
    }
}

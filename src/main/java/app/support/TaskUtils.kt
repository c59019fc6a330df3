/*
 * Static helpers that block on Play services tasks, close resources while keeping a pending error,
 * read theme and style attributes through AppCompat, copy streams and byte buffers, rank width
 * sequences, and pull required values out of Bundles. await and awaitWithTimeout share
 * AwaitListener and getResultOrThrow. Both must run off the main thread and off a GoogleApiHandler
 * looper thread, because they park the caller on a latch tied to listeners running on
 * Tasks.callbackExecutor. The Bundle readers end in FolderUtils.missingSavedState when a value is
 * absent, and countCompositions takes its binomial counts from countCombinations.
 */
package app.support

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.TypedValue
import attrs.ThemeAttrs
import bundles.BundleCompat
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Task
import core.AppContext
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TintTypedArray as StyledAttributes
import tasks.AwaitListener
import tasks.TaskImpl
import tasks.Tasks

internal abstract class TaskUtils {

	abstract fun onResult(context: AppContext);
	abstract fun onFailure(throwable: Throwable);

	companion object {

		/**
		 * Blocks the calling thread for at most 30000 ms. Calls from the main thread, or from a
		 * thread whose looper thread is named GoogleApiHandler, are refused with an exception.
		 */
		fun awaitWithTimeout(task: Task<Any?>): Any? {
			val timeUnit = TimeUnit.MILLISECONDS
			Preconditions.checkNotMainThread("Must not be called on the main application thread")
			val looper = Looper.myLooper()
			if (looper != null && looper.thread.name == "GoogleApiHandler") {
				throw IllegalStateException("Must not be called on GoogleApiHandler thread.")
			}
			Preconditions.checkNotNull(task, "Task must not be null")
			Preconditions.checkNotNull(timeUnit, "TimeUnit must not be null")
			// A finished task is answered at once without registering listeners.
			return if (task.isComplete) {
				return task.getResultOrThrow()
			} else {
				val listener = AwaitListener()
				val executor = Tasks.callbackExecutor
				// The same AwaitListener is registered for success, failure and completion, and
				// the wait below ends on its latch.
				task.addOnSuccessListener(executor, listener)
				task.addOnFailureListener(executor, listener)
				task.addOnCompleteListener(executor, listener)
				// A false return means 30 seconds passed without the latch opening, reported as
				// TimeoutException; otherwise the outcome is read through getResultOrThrow.
				if (!listener.latch.await(30000, timeUnit)) {
					throw TimeoutException("Timed out waiting for Task")
				}
				return task.getResultOrThrow()
			}
		}

		/**
		 * Same checks and listener wiring as awaitWithTimeout, for a TaskImpl. Here latch.await()
		 * has no limit, so the caller blocks until the task finishes, and there is no null check
		 * on task.
		 */
		fun await(task: TaskImpl): Any? {
			Preconditions.checkNotMainThread("Must not be called on the main application thread")
			val looper = Looper.myLooper()
			if (looper != null && looper.thread.name == "GoogleApiHandler") {
				throw IllegalStateException("Must not be called on GoogleApiHandler thread.")
			}
			if (task.isComplete) {
				return task.getResultOrThrow()
			}
			val listener = AwaitListener()
			val executor = Tasks.callbackExecutor
			task.addOnSuccessListener(executor, listener)
			task.addOnFailureListener(executor, listener)
			task.addOnCompleteListener(executor, listener)
			listener.latch.await()
			return task.getResultOrThrow()
		}

		/**
		 * Success is tested first, so a successful task returns its result even if null. A
		 * canceled task raises CancellationException, and any other finished task raises
		 * ExecutionException wrapping its exception.
		 */
		fun Task<*>.getResultOrThrow(): Any? {
			if (isSuccessful) {
				return result
			}
			if (isCanceled) {
				throw CancellationException("Task is already canceled")
			}
			throw ExecutionException(exception)
		}

		/**
		 * A null resource does nothing. When tArg is set, a failure in close() is added to tArg as
		 * suppressed instead of thrown; without tArg, close() runs and its exceptions propagate.
		 */
		fun closeWithSuppressed(ioeArg: AutoCloseable?, tArg: Throwable?) {
			ioeArg?.let { ioe ->
				if (tArg != null) {
					try {
						ioe.close()
					} catch (th: Throwable) {
						tArg.addSuppressed(th)
					}
				} else if (ioe is AutoCloseable) {
					ioe.close()
				} else if (ioe is ExecutorService) {
					if (ioe !== ForkJoinPool.commonPool()) {
						val executorService = ioe
						if (!executorService.isTerminated) {
							executorService.shutdown()
							var z = false
							var interrupted = false
							while (!z) {
								try {
									z = executorService.awaitTermination(1, TimeUnit.DAYS)
								} catch (ignored: InterruptedException) {
									if (!interrupted) {
										executorService.shutdownNow()
										interrupted = true
									}
								}
							}
							if (interrupted) {
								Thread.currentThread().interrupt()
							}
						}
					}
				} else if (ioe is TypedArray) {
					ioe.recycle()
				} else if (ioe is MediaMetadataRetriever) {
					ioe.release()
				} else if (ioe is MediaDrm) {
					ioe.release()
				} else {
					throw IllegalArgumentException()
				}
			}
		}

		@Suppress("WrongConstant")
		fun Context.getColorStateList(typedArray: TypedArray, i: Int): ColorStateList? {
			// A referenced resource is resolved through AppCompatResources with this context first.
			// With no id, or a null lookup, the array's own value is returned.
			if (typedArray.hasValue(i)) {
				val resourceId = typedArray.getResourceId(i, 0)
				// getResourceId gives the default 0 when the entry is not a resource reference,
				// such as an inline color, and that case goes straight to the array's own lookup.
				if (resourceId != 0) {
					AppCompatResources.getColorStateList(this, resourceId)?.let {
						return it
					}
				}
			}
			return typedArray.getColorStateList(i)
		}

		/**
		 * Same lookup order as getColorStateList above, for drawables. A nonzero resource id is
		 * loaded through AppCompatResources with this context, and only a missing id or a null
		 * result uses typedArray.getDrawable.
		 */
		@Suppress("WrongConstant")
		fun Context.getDrawable(typedArray: TypedArray, i: Int): Drawable? {
			if (typedArray.hasValue(i)) {
				val resourceId = typedArray.getResourceId(i, 0)
				if (resourceId != 0) {
					AppCompatResources.getDrawable(this, resourceId)?.let {
						return it
					}
				}
			}
			return typedArray.getDrawable(i)
		}

		/**
		 * Type 2 is TypedValue.TYPE_ATTRIBUTE. A value that points at a theme attribute is
		 * resolved through this context's theme, reading index 0 of a one-attribute array with i2
		 * as default. Any other value, or none, goes to typedArray.getDimensionPixelSize with
		 * default i2.
		 */
		fun Context.getDimensionPixelSize(typedArray: TypedArray, i: Int, i2: Int): Int {
			val value = TypedValue()
			if (!typedArray.getValue(i, value) || value.type != 2) {
				return typedArray.getDimensionPixelSize(i, i2)
			}
			val conversionToTheme = theme.obtainStyledAttributes(intArrayOf(value.data))
			val dimensionPixelSize = conversionToTheme.getDimensionPixelSize(0, i2)
			// The styled array is recycled only after its dimension has been read.
			conversionToTheme.recycle()
			return dimensionPixelSize
		}

		/**
		 * Variant for a TintTypedArray: the resource id comes from its wrapped TypedArray, and the
		 * fallback is the wrapper's own getColorStateList.
		 */
		@Suppress("WrongConstant")
		fun Context.getColorStateList(styledAttributes: StyledAttributes, i: Int): ColorStateList? {
			val typedArray = styledAttributes.wrappedTypeArray
			if (typedArray.hasValue(i)) {
				val resourceId = typedArray.getResourceId(i, 0)
				if (resourceId != 0) {
					AppCompatResources.getColorStateList(this, resourceId)?.let {
						return it
					}
				}
			}
			return styledAttributes.getColorStateList(i)
		}

		/**
		 * i is a style resource, and 0 gives 0. Index 4 of ThemeAttrs.dimensionAttrs is read
		 * first, and index 2 only when 4 has no value; if neither has one, the result is 0.
		 */
		fun resolveDimensionAttr(context: Context, i: Int): Int {
			if (i != 0) {
				val obtainStyledAttributes = context.obtainStyledAttributes(i, ThemeAttrs.dimensionAttrs)
				val value = TypedValue()
				var z = obtainStyledAttributes.getValue(4, value)
				if (!z) {
					z = obtainStyledAttributes.getValue(2, value)
				}
				// Recycling before the conversion is possible because getValue has already copied
				// the entry into value.
				obtainStyledAttributes.recycle()
				if (z) {
					// Unit 2 is TypedValue.COMPLEX_UNIT_SP, scaled here by density rather than a
					// font-scaled factor. So 14sp at density 2.0 gives round(28.0) = 28 px
					// whatever the user's font scale; other units go through
					// complexToDimensionPixelSize.
					return if (value.complexUnit == 2) {
						Math.round(TypedValue.complexToFloat(value.data) * context.resources.displayMetrics.density)
					} else {
						TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
					}
				}
			}
			return 0
		}

		fun Context.isLargeFontScale(): Boolean {
			// Example: a font scale of 1.3 returns true, and 1.15 returns false.
			return this.resources.configuration.fontScale >= 1.3f
		}

		/**
		 * True only when the key is present and maps to null; an absent key gives false.
		 */
		fun Bundle.hasNullValue(key: String): Boolean {
			return containsKey(key) && get(key) == null
		}

		/**
		 * Copies in chunks of bufferSize until read returns -1 and returns the total byte count as
		 * a Long; neither stream is flushed or closed.
		 */
		fun InputStream.copyToByteArrayOutputStream(out: OutputStream, bufferSize: Int): Long {
			var bytesCopied: Long = 0
			val inputStreamBuffer = ByteArray(bufferSize)
			var bytes = read(inputStreamBuffer)
			while (bytes >= 0) {
				out.write(inputStreamBuffer, 0, bytes)
				bytesCopied += bytes
				bytes = read(inputStreamBuffer)
			}
			return bytesCopied
		}

		fun readAllBytes(inputStream: InputStream): ByteArray {
			// available() is only an estimate. It sizes the first buffer, with 8192 as the floor,
			// and the output stream grows beyond that as needed. inputStream is not closed.
			val buffer = ByteArrayOutputStream(Math.max(8192, inputStream.available()))
			inputStream.copyToByteArrayOutputStream(buffer, 8192)
			return buffer.toByteArray()
		}

        /**
         * Returns the rank of width sequence k among sequences with the same element count and
         * total. For each element but the last, it counts every smaller width that element could
         * have taken. Each such choice adds C(h-1, maxSteps-1), the compositions of the remaining
         * total h into maxSteps positive parts. It then subtracts those in which a later part
         * exceeds origin and, with allowZero, a further term while mask is 0. Example: with origin
         * 10 and allowZero false, [1, 2] ranks 0 and [2, 1] ranks 1.
         */
        fun countCompositions(k: IntArray, origin: Int, allowZero: Boolean): Int {
            var total = 0
            for (value in k) {
                total += value
            }
            val n = k.size
            var numCompositions = 0
            var mask = 0
            // Bit i stays set in mask for an element of width 1 and is cleared after its loop
            // counts width 1. So mask is 0 only when every element so far is wider than 1 and the
            // trial width j exceeds 1.
            for (i in 0 until n - 1) {
                val bitAddr = 1 shl i
                mask = mask or bitAddr
                var j = 1
                while (j < k[i]) {
                    val h = total - j
                    val maxSteps = n - 1 - i
                    var numSteps = countCombinations(h - 1, maxSteps - 1)
                    if (allowZero && mask == 0) {
                        if (h - maxSteps >= maxSteps) {
                            numSteps -= countCombinations(h - (maxSteps + 1), maxSteps - 1)
                        }
                    }
                    if (maxSteps > 1) {
                        var negativeCompositionMask = 0
                        // For each width m above origin that a later part could take, this counts
                        // the compositions of the rest into maxSteps-1 parts. The sum is
                        // multiplied by the number of remaining parts, any of which could be the
                        // wide one.
                        for (m in h - (maxSteps - 1) downTo origin + 1) {
                            negativeCompositionMask += countCombinations(h - m - 1, maxSteps - 2)
                        }
                        numSteps -= (n - 1 - i) * negativeCompositionMask
                    } else if (h > origin) {
                        numSteps -= 1
                    }
                    numCompositions += numSteps
                    j++
                    mask = mask and bitAddr.inv()
                }
                // After the loop j equals k[i], so the total left for the later elements drops by
                // this element's width.
                total -= j
            }
            return numCompositions
        }

        /**
         * Computes the binomial C(n, k) by multiplying n down past the larger of k and n-k, while
         * dividing by 1, 2, ... up to the smaller one, so each intermediate stays an exact
         * integer. Example: C(5, 2) multiplies 5 and 4, dividing by 1 then 2, giving 10.
         */
        fun countCombinations(n: Int, k: Int): Int {
            var current = n
            var reducedN = n - k
            var reducedK = k
            if (reducedN > reducedK) {
                reducedK = reducedN
                reducedN = k
            }
            var i = 1
            var numerator = 1
            while (current > reducedK) {
                numerator *= current
                if (i <= reducedN) {
                    numerator /= i
                    i++
                }
                current--
            }
            while (i <= reducedN) {
                numerator /= i
                i++
            }
            return numerator
        }

        /**
         * Moves up to i bytes from byteBuffer into destination, bounded by both buffers' remaining
         * space, and returns the count; both positions advance by it. Example: 10 bytes remaining
         * in the source, 6 in destination and i = 8 copies 6.
         */
        fun writeToParcel(byteBuffer: ByteBuffer, destination: ByteBuffer, i: Int): Int {
            val min = Math.min(i, Math.min(byteBuffer.remaining(), destination.remaining()))
            if (min == byteBuffer.remaining()) {
                destination.put(byteBuffer)
                return min
            }
            // A partial copy narrows the source limit to position + min so put takes exactly min
            // bytes, then restores the limit so the bytes beyond stay readable.
            val limit = byteBuffer.limit()
            byteBuffer.limit(byteBuffer.position() + min)
            destination.put(byteBuffer)
            byteBuffer.limit(limit)
            return min
        }

        /**
         * Returns a TaskImpl that already holds value through setResult.
         */
        fun completedTask(value: Any?): TaskImpl {
            return TaskImpl().also {
                it.setResult(value)
            }
        }

        fun getIntOrThrow(bundle: Bundle, str: String): Int {
            val result = bundle.getInt(str, Int.MIN_VALUE)
            // Int.MIN_VALUE alone cannot tell a missing key from a stored MIN_VALUE, so a second
            // read with default Int.MAX_VALUE decides. A stored MIN_VALUE comes back again and is
            // returned, while a missing or non-int entry yields MAX_VALUE and throws through
            // missingSavedState.
            if (result == Int.MIN_VALUE && bundle.getInt(str, Int.MAX_VALUE) == Int.MAX_VALUE) {
                FolderUtils.missingSavedState(str)
            }
            return result
        }

        fun getParcelableArrayListOrThrow(value: Bundle, str: String): ArrayList<Bundle> {
            val bundleClass = Bundle::class.java
            // From SDK 34 the typed BundleCompat lookup with the Bundle class is used; earlier
            // releases use the untyped getParcelableArrayList. A null result from either throws
            // through missingSavedState.
            val result = if (Build.VERSION.SDK_INT >= 34) BundleCompat.getParcelableArrayList(value, str, bundleClass) else value.getParcelableArrayList<Bundle>(str)
            result?.let {
                return result
            }
            FolderUtils.missingSavedState(str)
        }

        fun toMap(bundle: Bundle): Map<String, Any?> {
            // Adds one entry per key in keySet, sized by bundle.size(); keys mapped to null keep a
            // null value.
            return buildMap(bundle.size()) {
                for (key in bundle.keySet()) {
                    put(key, bundle.get(key))
                }
            }
        }
	}
}

/*
 * Static helpers for board folder keys, saved-state errors, closing resources and a reflective
 * emoji lookup, beside three abstract callbacks for subclasses. saveFolder and updateFolderView
 * both load keys through the FolderEditor's listener and find the folder by getFolderId in a copy.
 * saveFolder writes the list back through saveKeys, while updateFolderView only fills the
 * fragment's name field and color picker. missingSavedState is the shared failure path for the
 * Bundle readers in TaskUtils. No state is kept between calls.
 */
package app.support

import android.graphics.Typeface
import ancestors.Ancestor
import app.billing.PurchasesHolder
import app.billing.AnalyticsEvent
import app.melvenex.FolderEditor
import app.keyboard.ColorConfig
import com.zero.raltavo.entity.BoardKey
import app.lists.ListCopies
import java.io.Closeable
import java.util.Collections
import app.lists.toArrayList
import descriptors.ContextDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import spans.TextSpan
import app.util.DimensionUtils
import values.MapBuilder
import wrappers.WrapperNode

internal abstract class FolderUtils {

	abstract fun onLayout(viewAnimator: TextSpan, length: Float, charSequence: Float);
	abstract fun onColorChanged(parcelableList: Int);
	abstract fun onFontApplied(typeface: Typeface, boolean: Boolean);

	companion object {

		/**
		 * Copies every entry of mapBuilder2 into mapBuilder. Each key must be a String and each
		 * value a List, or the cast throws ClassCastException; the List element type is not
		 * checked at runtime.
		 */
		fun putAll(mapBuilder: MapBuilder, mapBuilder2: MapBuilder) {
			for (entry in mapBuilder2.entries().iterator()) {
				@Suppress("UNCHECKED_CAST")
				mapBuilder.put(entry.key as String, entry.value as List<Any>)
			}
		}

		/**
		 * With no pending error th, a failure in close() propagates. With one, the failure is
		 * attached to th as suppressed, and th is left for the caller to throw. A null closeable
		 * does nothing.
		 */
		fun closeSuppressed(closeable: Closeable?, th: Throwable?) {
            closeable?.also {
                if (th == null) {
                    it.close()
                } else {
                    try {
                        it.close()
                    } catch (th2: Throwable) {
                        th.addSuppressed(th2)
                    }
                }
            }
		}

        /**
         * Walks through nested WrapperNode descriptors by their wrapped field; a ContextDescriptor
         * or any other descriptor ends the walk with null.
         */
        fun findRoot(node: SerialDescriptor): Ancestor? {
            if (node is ContextDescriptor) {
                return null
            } else if (node is WrapperNode) {
                return findRoot(node.wrapped)
            } else {
                return null
            }
        }

        /**
         * Looks up EmojiConsistency.getEmojiConsistencySet by reflection and invokes it
         * statically. A missing class or method, a null result, a result that is not a Set, or any
         * element that is not an IntArray all yield the empty set, so callers get a non-null set.
         */
        fun getEmojiConsistencySet(): Set<*>? {
            try {
                val result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet").invoke(null)
                if (result == null) {
                    return Collections.EMPTY_SET
                }
                val emojiConsistencySet = result as Set<Any?>

                for (element in emojiConsistencySet) {
                    if (element !is IntArray) {
                        return Collections.EMPTY_SET
                    }
                }

                return emojiConsistencySet
            } catch (throwable: Throwable) {
                return Collections.EMPTY_SET
            }
        }

        /**
         * Always throws IllegalArgumentException. The Nothing return type lets the Bundle readers
         * in TaskUtils call it as the last step of a path without returning a value.
         */
        fun missingSavedState(key: String): Nothing {
            throw IllegalArgumentException("No valid saved state was found for the key '$key'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly.")
        }

        fun saveFolder(folderEditor: FolderEditor, str: String, str2: String) {
            var keys = toArrayList(folderEditor.getListener().loadKeys())
            var copy = ListCopies.copy(keys)

            // The folder is matched by id at any depth of a copy of the key list. A match is
            // edited in place; otherwise a new folder is added and logged.
            var folderKey: BoardKey? = ListCopies.findById(folderEditor.getFolderId(), copy)

            if (folderKey != null) {
                // A matched key takes str as its text and str2 as its color.
                folderKey.key = str
                folderKey.color = str2
            } else {
                // No key carries the folder id, so addFolderKey receives the list to save, its
                // copy, and the name and color. Only this branch logs SaveNewFolder, so renaming
                // an existing folder sends no event.
                folderEditor.addFolderKey(keys, copy, str, str2)
                val analytics = PurchasesHolder.default
                analytics.logEvent(AnalyticsEvent.SaveNewFolder)
            }
            // keys, not copy, is written back on both branches, through the same listener that
            // loaded it.
            folderEditor.getListener().saveKeys(keys)
        }

        /**
         * Fills the editor's fragment from the stored folder. A found key sets the name field and
         * selects its color; a missing key leaves the name field untouched and selects
         * ColorConfig.DEFAULT.
         */
        fun updateFolderView(folderEditor: FolderEditor) {
            var mutableList = ListCopies.copy(folderEditor.getListener().loadKeys())
            var boardKey: BoardKey? = ListCopies.findById(folderEditor.getFolderId(), mutableList)

            val colorConfig: ColorConfig = ColorConfig.DEFAULT
            var color: ColorConfig = colorConfig
            if (boardKey != null) {
                folderEditor.getFragment().folderNameField.setText(boardKey.key)
                // A null result from getColorConfig for the key's wrappedColor keeps color at
                // DEFAULT.
                var colorFromResIds: ColorConfig? = DimensionUtils.getColorConfig(boardKey.wrappedColor)
                if (colorFromResIds != null) {
                    color = colorFromResIds
                }
                folderEditor.getFragment().colorSelectionView.selectColor(color)
            } else {
                folderEditor.getFragment().colorSelectionView.selectColor(color)
            }
        }
	}
}

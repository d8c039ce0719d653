/*
 * Extension properties that return the views of activity_main by id, on any Activity. Each
 * property is declared non-null, so reading one on an activity whose layout lacks that id throws
 * instead of giving null.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.system.filetransfer.R

/*
 * View properties of activity_main, for `import kotlinx.android.synthetic.main.activity_main.*`
 * in MainActivity. Each one looks its view up on every read.
 */

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
/**
 * Each line follows the same pattern: the property is named after its id, and its type is the type
 * the view is read as.
 */
val Activity.toolRecyclerView: RecyclerView get() = findViewById(R.id.toolRecyclerView)
val Activity.mNavigationRecyclerView: RecyclerView get() = findViewById(R.id.mNavigationRecyclerView)
val Activity.downloadRecyclerView: RecyclerView get() = findViewById(R.id.downloadRecyclerView)
/**
 * Declared as plain View, so callers get only View methods.
 */
val Activity.moreImageView: View get() = findViewById(R.id.moreImageView)
val Activity.previewCloseButton: View get() = findViewById(R.id.previewCloseButton)
val Activity.previewConstraintLayout: View get() = findViewById(R.id.previewConstraintLayout)
/**
 * Read as ImageView here, whereas activity_pro declares its floatButton as a plain View.
 */
val Activity.floatButton: ImageView get() = findViewById(R.id.floatButton)
val Activity.previewSizeTextView: TextView get() = findViewById(R.id.previewSizeTextView)
val Activity.previewMessageTextView: TextView get() = findViewById(R.id.previewMessageTextView)
val Activity.downloadPlaceholder: ImageView get() = findViewById(R.id.downloadPlaceholder)
val Activity.downloadPlaceholderText: TextView get() = findViewById(R.id.downloadPlaceholderText)

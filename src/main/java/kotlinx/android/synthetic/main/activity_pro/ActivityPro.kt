/*
 * The same kind of id-to-view properties, for activity_pro. toolbar and floatButton have the same
 * names as properties in activity_main. A file that wildcard-imports both packages would find
 * those names ambiguous.
 */
package kotlinx.android.synthetic.main.activity_pro

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.system.filetransfer.R

/*
 * View properties of activity_pro, for `import kotlinx.android.synthetic.main.activity_pro.*` in
 * ProActivity. Each one looks its view up on every read.
 */

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.logoImageView: View get() = findViewById(R.id.logoImageView)
val Activity.progressContent: View get() = findViewById(R.id.progressContent)
/**
 * A View here, while activity_main's floatButton is an ImageView.
 */
val Activity.floatButton: View get() = findViewById(R.id.floatButton)
val Activity.proCrownImageView: View get() = findViewById(R.id.proCrownImageView)
val Activity.titleTextView: TextView get() = findViewById(R.id.titleTextView)
val Activity.detailTextView: TextView get() = findViewById(R.id.detailTextView)

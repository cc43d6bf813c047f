/*
 * Shows the operator list in a full-screen dialog: onCreate sets the layout, attaches an
 * OperatorAdapter built from the same manager and listener, and lays the rows out with a
 * LinearLayoutManager.
 */
package app.ui.operator

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.operator.OperatorSelection
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.FullScreenDialog

class OperatorDialog(
    context: Context,
    private val operatorManager: OperatorSelection,
    private val listener: OperatorAdapter.OnOperatorSelectedListener
) : FullScreenDialog(
    context
) {

    private lateinit var operatorRecyclerView: RecyclerView
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.operator_list_dialog)
        // This lookup must come after setContentView, because before that the dialog has no views
        // and the view would not be found.
        this.operatorRecyclerView = findViewById(R.id.filter_list)
        val adapter =
            OperatorAdapter(operatorManager, listener)
        operatorRecyclerView.adapter = adapter
        operatorRecyclerView.layoutManager = LinearLayoutManager(context)

        // Prevent the dialog from being accidentally dismissed.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}

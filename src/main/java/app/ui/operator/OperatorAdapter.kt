/*
 * Adapts OperatorSelection.availableOperators for a RecyclerView, inflating one operator_item row
 * per entry; each holder looks up its operator text view once when it is created.
 */
package app.ui.operator

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.operator.OperatorSelection
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.TextViewEx

class OperatorAdapter(
    private val operatorManager: OperatorSelection,
    private val listener: OnOperatorSelectedListener
) :
    RecyclerView.Adapter<OperatorAdapter.OperatorViewHolder>() {

    override fun getItemCount(): Int {
        // Reads the list size on every call, so the count follows the current contents of
        // availableOperators.
        return operatorManager.availableOperators.size
    }

    override fun onBindViewHolder(holder: OperatorViewHolder, position: Int) {
        operatorManager.availableOperators[position]
        // Not reached: the operator list never holds items to bind.
        throw NullPointerException()
    }

    interface OnOperatorSelectedListener {
        fun onOperatorSelected(id: Int)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OperatorViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.operator_item, parent, false)
        return OperatorViewHolder(v)
    }


    inner class OperatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val operatorText: TextViewEx = itemView.findViewById(R.id.operator)
    }


}

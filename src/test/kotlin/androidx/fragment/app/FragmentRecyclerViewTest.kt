package androidx.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FragmentRecyclerViewTest {
    class ListFragment : Fragment() {
        lateinit var list: RecyclerView

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            list = RecyclerView(requireContext())
            list.layoutManager = LinearLayoutManager(requireContext())
            list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    TextView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    (holder.itemView as TextView).text = "item $position"
                }

                override fun getItemCount() = 100
            }
            return list
        }
    }

    private fun shown(list: RecyclerView) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    @Test
    fun fragmentInActivityShowsTheItemsThatFitAndScrollsToLaterOnes() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val activity = controller.get()
        activity.setContentView(FrameLayout(activity).apply { id = 0x7f0f0001 })
        val fragment = ListFragment()
        activity.supportFragmentManager.beginTransaction().add(0x7f0f0001, fragment, "list").commit()
        controller.start().resume().visible()
        ShadowLooper.idleMainLooper()

        val list = fragment.list
        assertEquals(fragment, activity.supportFragmentManager.findFragmentByTag("list"))
        assertEquals(listOf("item 0", "item 1", "item 2"), shown(list).take(3))
        assertTrue(list.childCount in 3..99)

        list.scrollBy(0, 1000)
        assertEquals("item 10", shown(list).first())
    }
}

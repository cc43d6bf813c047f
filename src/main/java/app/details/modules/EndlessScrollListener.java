/*
 * Starts loading the next page of the host list once its last item becomes visible while the list
 * already holds items. The host's loadNextPage returns early during a running load or after the
 * last page, so repeated scroll events do not stack requests.
 */
package app.details.modules;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.util.StringUtils;

public final class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public final ModuleListActivity host;

    public EndlessScrollListener(ModuleListActivity host) {
        this.host = host;
    }

    @Override public void onScrolled(RecyclerView rv, int dx, int dy) {
        final ModuleListActivity host = this.host;

        // The cast below works for the host's GridLayoutManager, because that class extends
        // LinearLayoutManager.
        int totalItemCount = host.recyclerView.getLayoutManager().getItemCount();

        // if scrolled to the bottom, start loading next page
        if (StringUtils.isNotEmptyList(host.items)
            && ((LinearLayoutManager) host.recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == totalItemCount) {
            host.loadNextPage();
        }
    }
}

/*
 * Base for tabs that show a swipe-to-refresh RecyclerView backed by the fragment's own items list
 * and loaded by a ChannelListLoader. Subclasses supply the layout manager and the data source.
 * onCreateView wires the views, makes a new presenter with this fragment as its host, and starts a
 * load when there is no content. Swiping forces a reload, onVisible does a normal one, and the
 * visibility hint starts or cancels loading. onDetach cuts the presenter off from this fragment.
 */
package com.symerex.client.connect.mobile.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.details.modules.SimpleModuleAdapter;
import app.epg.ProgramBatchLoader;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.mobile.BaseTabFragment;

import zaltalin.ChannelListLoader;
import zaltalin.EmptyStateHost;

import java.util.ArrayList;

import rx.Subscription;

public abstract class RecyclerTabFragment<T> extends BaseTabFragment implements EmptyStateHost<T>, SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar progressBar;
    public SimpleModuleAdapter adapter;
    public TextView emptyTextView;
    /**
     * The list belongs to the fragment rather than the view, so its rows survive view recreation
     * along with the adapter built on it.
     */
    public final ArrayList items = new ArrayList<>();
    public ChannelListLoader<T> presenter;

    @Override
    public final void onVisible() {
        if (presenter != null) {
            presenter.load(false);
        }
    }

    @Override
    public final void navigateTo(String path) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public abstract GridLayoutManager createLayoutManager();

    /**
     * GridLayoutManager is a LinearLayoutManager, so grids are supported. Any other manager logs a
     * warning and returns NO_POSITION.
     */
    public final int getFirstVisiblePosition() {
        int firstVisiblePosition = RecyclerView.NO_POSITION;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            EventLogger.getInstance().logWarn("RecyclerTabFragment", "Unsupported layout manager.");
        }
        return firstVisiblePosition;
    }

    @Override
    public final void onRefresh() {
        if (presenter != null) {
            presenter.load(true);
        }
    }

    /**
     * Uses views from onCreateView, so it must only run while a view exists.
     */
    public final void hideLoading() {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean hasNoContent() {
        // Subclasses with fixed rows override this to count them out.
        return adapter.getItemCount() == 0;
    }

    public abstract ProgramBatchLoader createDataSource();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_main_fragment, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.main_fragment_recyclerview);
        recyclerView.setLayoutManager(createLayoutManager());

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.highlight);
        swipeRefreshLayout.setOnRefreshListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.main_fragment_spinner);
        emptyTextView = (TextView) view.findViewById(R.id.no_data);

        // The adapter is created only while the list is empty. Later views reuse the earlier
        // adapter and hide the spinner, since rows already exist.
        if (items.isEmpty()) {
            adapter = new SimpleModuleAdapter<>(items, getActivity());
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        recyclerView.setAdapter(adapter);

        // A new presenter is made for each view and pointed at this fragment through host.
        presenter = new ChannelListLoader(createDataSource());
        presenter.host = this;
        // Content kept from an earlier view is not fetched again.
        if (hasNoContent()) {
            presenter.load(false);
        }

        return view;
    }

    @Override
    public final void onDetach() {
        // Clearing host and the subscription cuts the presenter off from this fragment. The null
        // subscription is also what setUserVisibleHint checks for.
        if (presenter != null) {
            presenter.host = null;
            Subscription subscription = presenter.subscription;
            if (subscription != null) {
                subscription.unsubscribe();
                presenter.subscription = null;
            }
        }

        super.onDetach();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive before the view or presenter exist; those are ignored.
        if (getView() != null && presenter != null) {
            boolean userVisibleHint = getUserVisibleHint();
            EmptyStateHost host = presenter.host;
            if (host != null) {
                // Load when shown without content; cancel a running load when hidden.
                if (userVisibleHint && host.hasNoContent() && presenter.subscription == null) {
                    presenter.load(false);
                } else if (!userVisibleHint) {
                    Subscription subscription = presenter.subscription;
                    if (subscription != null) {
                        subscription.unsubscribe();
                        // Clearing the field lets a later visible hint start a fresh load; the
                        // spinner is hidden because the load will not finish.
                        presenter.subscription = null;
                        ((RecyclerTabFragment) presenter.host).hideLoading();
                    }
                }
            }
        }
    }
}

// Stand-in for leanback's SearchSupportFragment: a search bar above a RowsSupportFragment of results; query
// changes and submissions go to the SearchResultProvider, whose adapter the rows show.
package androidx.leanback.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SpeechRecognitionCallback;

import com.arvigwifi.tv.platform.R;

public class SearchSupportFragment extends Fragment {
    public interface SearchResultProvider {
        ObjectAdapter getResultsAdapter();

        boolean onQueryTextChange(String newQuery);

        boolean onQueryTextSubmit(String query);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RowsSupportFragment rowsSupportFragment;
    private SearchBar searchBar;
    private SearchResultProvider provider;
    private BaseOnItemViewSelectedListener onItemViewSelectedListener;
    private BaseOnItemViewClickedListener onItemViewClickedListener;
    private SpeechRecognitionCallback speechRecognitionCallback;
    private String title;
    private String pendingQuery;
    private boolean pendingSubmit;

    private final Runnable setSearchResultProvider = new Runnable() {
        @Override
        public void run() {
            if (rowsSupportFragment != null && provider != null) {
                rowsSupportFragment.setAdapter(provider.getResultsAdapter());
            }
        }
    };

    public void setSearchResultProvider(SearchResultProvider searchResultProvider) {
        if (provider != searchResultProvider) {
            provider = searchResultProvider;
            handler.removeCallbacks(setSearchResultProvider);
            handler.post(setSearchResultProvider);
        }
    }

    public void setOnItemViewSelectedListener(BaseOnItemViewSelectedListener listener) {
        onItemViewSelectedListener = listener;
        if (rowsSupportFragment != null) {
            rowsSupportFragment.setOnItemViewSelectedListener(listener);
        }
    }

    public void setOnItemViewClickedListener(BaseOnItemViewClickedListener listener) {
        if (listener != onItemViewClickedListener) {
            onItemViewClickedListener = listener;
            if (rowsSupportFragment != null) {
                rowsSupportFragment.setOnItemViewClickedListener(listener);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (searchBar != null) {
            searchBar.setTitle(title);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setSpeechRecognitionCallback(SpeechRecognitionCallback callback) {
        speechRecognitionCallback = callback;
        if (searchBar != null) {
            searchBar.setSpeechRecognitionCallback(callback);
        }
    }

    public void setSearchQuery(String query, boolean submit) {
        if (query == null) {
            return;
        }
        if (searchBar == null) {
            pendingQuery = query;
            pendingSubmit = submit;
            return;
        }
        searchBar.setSearchQuery(query);
        if (submit && provider != null) {
            provider.onQueryTextSubmit(query);
        }
    }

    public void displayCompletions(java.util.List<String> completions) {
        if (searchBar != null) {
            searchBar.displayCompletions(completions);
        }
    }

    /**
     * Recognition starts only when this is called, whereas leanback's fragment also starts speech
     * recognition by itself when it is first shown, which this stub never does.
     */
    public void startRecognition() {
        if (searchBar != null) {
            searchBar.startRecognition();
        }
    }

    public android.content.Intent getRecognizerIntent() {
        android.content.Intent recognizerIntent = new android.content.Intent(
                android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(android.speech.RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        if (searchBar != null && searchBar.getHint() != null) {
            recognizerIntent.putExtra(android.speech.RecognizerIntent.EXTRA_PROMPT, searchBar.getHint());
        }
        return recognizerIntent;
    }

    public RowsSupportFragment getRowsSupportFragment() {
        return rowsSupportFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        searchBar = new SearchBar(inflater.getContext());
        searchBar.setSearchBarListener(new SearchBar.SearchBarListener() {
            @Override
            public void onSearchQueryChange(String query) {
                if (provider != null) {
                    provider.onQueryTextChange(query);
                }
            }

            @Override
            public void onSearchQuerySubmit(String query) {
                // Only the provider hears of a submit here, whereas leanback's fragment first
                // marks the query complete and moves focus to the results rows.
                if (provider != null) {
                    provider.onQueryTextSubmit(query);
                }
            }

            @Override
            public void onKeyboardDismiss(String query) {
                if (rowsSupportFragment != null && rowsSupportFragment.getView() != null) {
                    rowsSupportFragment.getView().requestFocus();
                }
            }
        });
        searchBar.setSpeechRecognitionCallback(speechRecognitionCallback);
        if (title != null) {
            searchBar.setTitle(title);
        }
        root.addView(searchBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout resultsFrame = new FrameLayout(inflater.getContext());
        resultsFrame.setId(R.id.lb_results_frame);
        root.addView(resultsFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        rowsSupportFragment = new RowsSupportFragment();
        rowsSupportFragment.setOnItemViewSelectedListener(onItemViewSelectedListener);
        rowsSupportFragment.setOnItemViewClickedListener(onItemViewClickedListener);
        getChildFragmentManager().beginTransaction().replace(R.id.lb_results_frame, rowsSupportFragment).commit();
        handler.post(setSearchResultProvider);
        if (pendingQuery != null) {
            String query = pendingQuery;
            pendingQuery = null;
            setSearchQuery(query, pendingSubmit);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        searchBar = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(setSearchResultProvider);
        super.onDestroy();
    }
}

// Stand-in for leanback's SearchBar: a query field and speech orb that tell a listener of each query change,
// each submitted query and the keyboard's dismissal.
package androidx.leanback.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.arvigwifi.tv.platform.R;

import java.util.List;

public class SearchBar extends LinearLayout {
    public interface SearchBarListener {
        void onSearchQueryChange(String query);

        void onSearchQuerySubmit(String query);

        void onKeyboardDismiss(String query);
    }

    private SearchBarListener mSearchBarListener;
    private final SearchEditText searchTextEditor;
    private final SpeechOrbView speechOrbView;
    private String searchQuery = "";
    private String title;
    private SpeechRecognitionCallback speechRecognitionCallback;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(R.id.lb_search_bar);
        setOrientation(HORIZONTAL);
        speechOrbView = new SpeechOrbView(context);
        speechOrbView.setId(R.id.lb_search_bar_speech_orb);
        addView(speechOrbView);
        searchTextEditor = new SearchEditText(context);
        searchTextEditor.setId(R.id.lb_search_text_editor);
        searchTextEditor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchTextEditor, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        searchTextEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                setSearchQueryInternal(editable.toString());
            }
        });
        searchTextEditor.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                submitQuery();
                return true;
            }
            return false;
        });
        searchTextEditor.setOnKeyboardDismissListener(() -> {
            if (mSearchBarListener != null) {
                mSearchBarListener.onKeyboardDismiss(searchQuery);
            }
        });
        speechOrbView.setOnClickListener(v -> startRecognition());
    }

    public void setSearchBarListener(SearchBarListener listener) {
        mSearchBarListener = listener;
    }

    public void setSearchQuery(String query) {
        // Unlike leanback, does not stop a running speech recognition before replacing the text.
        searchTextEditor.setText(query);
        setSearchQueryInternal(query);
    }

    private void setSearchQueryInternal(String query) {
        String newQuery = query == null ? "" : query;
        if (newQuery.equals(searchQuery)) {
            return;
        }
        searchQuery = newQuery;
        if (mSearchBarListener != null) {
            mSearchBarListener.onSearchQueryChange(searchQuery);
        }
    }

    void submitQuery() {
        if (mSearchBarListener != null && searchQuery.length() > 0) {
            mSearchBarListener.onSearchQuerySubmit(searchQuery);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // The raw title becomes the hint here, while leanback builds the hint from a search string
        // resource around the title.
        searchTextEditor.setHint(title);
    }

    public String getTitle() {
        return title;
    }

    public CharSequence getHint() {
        return searchTextEditor.getHint();
    }

    /**
     * Does nothing here, while leanback passes the completions to the input method.
     */
    public void displayCompletions(List<String> completions) {
    }

    public void setSpeechRecognitionCallback(SpeechRecognitionCallback callback) {
        speechRecognitionCallback = callback;
    }

    public void startRecognition() {
        // With no callback nothing happens here, where leanback falls back to the platform
        // SpeechRecognizer; with a callback leanback also clears the text and hint and requests
        // focus first.
        if (speechRecognitionCallback != null) {
            speechOrbView.showListening();
            speechRecognitionCallback.recognizeSpeech();
        }
    }

    public void stopRecognition() {
        speechOrbView.showNotListening();
    }

    public boolean isRecognizing() {
        return speechOrbView.isListening();
    }
}

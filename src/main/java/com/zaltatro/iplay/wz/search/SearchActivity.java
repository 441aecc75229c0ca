/*
 * Hosts the search screen, where one content frame switches between SearchFragment (hot keywords
 * and history) and SearchResultFragment (results). The suggestion fragment is paired with a
 * HistoryPresenter and the result fragment with a SearchResultPresenter. The search button hands
 * the typed keyword to the HistoryPresenter, and the suggestion fragment's keyword listener calls
 * showSearchResult, which swaps in the result fragment and starts its search. Back and the clear
 * button return to suggestions while results are showing, and back otherwise finishes the
 * activity. A stat package is sent on each resume and on each search-button search.
 */
package com.zaltatro.iplay.wz.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.game.framework.util.FragmentHelper;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.stat.StatReporter;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseActivity;
import com.zaltatro.iplay.wz.search.model.SearchHistoryStore;
import com.zaltatro.iplay.wz.search.model.SearchRepository;
import com.zaltatro.iplay.wz.search.view.SearchResultFragment;
import com.zaltatro.iplay.wz.search.view.SearchResultPresenter;
import com.zaltatro.iplay.wz.util.StatusBarUtils;
import com.zaltatro.iplay.wz.util.UiHandler;

public class SearchActivity extends BaseActivity {

    private EditText searchInput;
    /**
     * Holds the SearchResultFragment itself; onBackPressed and the clear button ask it whether
     * results are showing.
     */
    private SearchResultFragment resultPresenter;
    private SearchFragment suggestFragment;
    private SearchContract.SearchPresenter searchPresenter;
    private ImageView clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        StatusBarUtils.applyStatusBarPadding(findViewById(R.id.v_status_bar), this);
        suggestFragment = SearchFragment.newInstance();
        // The listener must be set before the fragment reports a keyword, because
        // onKeywordSelected ignores keywords while it is null.
        suggestFragment.setKeywordListener(new SearchFragment.OnKeywordListener() {
            @Override
            public void onKeyword(String keyword) {
                showSearchResult(keyword);
            }
        });
        // Kept so the search button can call it. SearchFragment's getPresenter() builds its own
        // HistoryPresenter only if its presenter field is still null at first use.
        searchPresenter = new HistoryPresenter(suggestFragment,SearchHistoryStore.getInstance());
        resultPresenter = SearchResultFragment.newInstance();
        new SearchResultPresenter(resultPresenter, SearchRepository.getInstance());

        // Only the suggestion fragment is added here; the result fragment first enters the frame
        // through replace in showSearchResult.
        FragmentHelper.add(getSupportFragmentManager(), suggestFragment, R.id.contentFrame);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sourceid is 0 when the launching intent omits it, and this stat is sent on every resume,
        // not only the first.
        int sourceid = getIntent().getIntExtra("sourceid", 0);
        StatReporter.StatPackage pack = new StatReporter.StatPackage();
        pack.setSourceId(sourceid);
        pack.setPositionId(10018);
        pack.setActionId(10006);
        StatReporter.send(pack);
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.search_et);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text. setText calls from
                // showSearchResult and the clear button also pass through here.
                String et = searchInput.getText().toString();
                if (TextUtils.isEmpty(et)){
                    clearButton.setVisibility(View.GONE);
                }else{
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        ImageView backBtn = (ImageView) findViewById(R.id.search_iv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView searchBtn = (TextView) findViewById(R.id.search_tv_search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input is rejected by checkKeyword; the presenter and the stat
                // get the trimmed keyword, e.g. "  abc " becomes "abc".
                if (checkKeyword()) {
                    String keyWord = searchInput.getText().toString().trim();
                    searchPresenter.search(keyWord);
                    StatReporter.StatPackage pack = new StatReporter.StatPackage();
                    pack.setPositionId(10003);
                    pack.setActionId(10004);
                    pack.setValue1(keyWord);
                    StatReporter.send(pack);
                }
            }
        });

        clearButton=(ImageView)findViewById(R.id.search_clean_content);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
                // Clearing the field returns to the suggestion fragment only while results are
                // showing.
                if (resultPresenter.isShowingResult()){
                    FragmentHelper.replace(getSupportFragmentManager(), suggestFragment, R.id.contentFrame);
                }
                clearButton.setVisibility(View.GONE);
            }
        });
    }

    private boolean checkKeyword() {
        // Null input (before initViews) and empty or whitespace-only text are treated alike: a
        // toast is shown and false is returned.
        if (searchInput != null && !TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            return true;
        }
        ToastUtils.show("搜索关键词不能为空");
        return false;
    }

    /**
     * The keyboard is hidden, the chosen keyword is copied into the input (the watcher then shows
     * the clear button), the result fragment is swapped in, and only then does its search start.
     */
    private void showSearchResult(String keyword) {
        UiHandler.hideKeyboard(SearchActivity.this);
        searchInput.setText(keyword);
        FragmentHelper.replace(getSupportFragmentManager(), resultPresenter, R.id.contentFrame);
        resultPresenter.search(keyword);
    }

    @Override
    public void onBackPressed() {
        UiHandler.hideKeyboard(SearchActivity.this);
        // Back first leaves results for suggestions, and finishes the activity only from the
        // suggestion screen.
        if (resultPresenter.isShowingResult()) {
            FragmentHelper.replace(getSupportFragmentManager(), suggestFragment, R.id.contentFrame);
        } else {
            finish();
        }
    }
}

/*
 * Holds the search screen's state as LiveData and fills it from the SearchHistory store and three
 * network calls: hot recommendations, suggestions and search. Each LiveData field stays null until
 * its observe method creates it, so the screen must call the matching observe method before any
 * action that posts to that field. Each request posts 0 to loadState, runs on the io scheduler and
 * delivers its callbacks on the main thread through a RequestObserver. The searching flag is true
 * from the start of a search until its response or error arrives.
 */
package com.ixdatra.search;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.common.Logger;
import app.network.RequestObserver;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.CollectionUtil;
import com.melvinex.core.utils.StringUtils;
import com.melvinex.core.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import search.SearchHistory;

import network.ApiManager;

public class SearchViewModel extends ViewModel {
    public MutableLiveData<List<String>> historyList;
    public MutableLiveData<Pair<String, DTOSearch>> searchResult;
    public MutableLiveData<DTOHotRecommend> hotRecommend;
    public MutableLiveData<Integer> loadState;
    public MutableLiveData<DTOSearchSuggest> searchSuggest;

    /**
     * Posts the list read back from SearchHistory after the add, so observers see the store's list
     * rather than one built here.
     */
    public void addSearchHistory(String keyword) {
        SearchHistory.add(keyword);
        historyList.postValue(SearchHistory.getHistory());
    }

    public void clearSearchHistory() {
        SearchHistory.clear();
        historyList.postValue(SearchHistory.getHistory());
    }

    /**
     * Posts 0 to loadState before the request; a response goes to hotRecommend, and an error logs
     * the status code and message and posts null to hotRecommend.
     */
    public void fetchHotRecommend() {
        loadState.postValue(0);
        ApiManager.getApi().getHotRecommendList()
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new RequestObserver<DTOHotRecommend>() {
                      @Override
                      public void onError(long statusCode, String message) {
                          Logger.error("热榜数据:" + statusCode + ",message:" + message);
                          hotRecommend.postValue(null);
                      }

                      @Override
                      public void onNext(DTOHotRecommend data) {
                          hotRecommend.postValue(data);
                      }
                  });
    }

    /**
     * The keyword is captured by the observer and written into the returned suggestion, so an
     * observer can match a response to the text it was requested for even if several requests
     * overlap.
     */
    public void fetchSearchSuggest(String keyword) {
        Logger.info("fetchSearchSuggest:" + keyword);
        loadState.postValue(0);
        ApiManager.getApi().getSearchSuggestList(new SuggestRequestBean(keyword))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new RequestObserver<DTOSearchSuggest>() {
                      @Override
                      public void onError(long statusCode, String message) {
                          Logger.error("fetchSearchSuggest:" + statusCode + ",message:" + message);
                          searchSuggest.postValue(null);
                      }

                      @Override
                      public void onNext(DTOSearchSuggest data) {
                          // A null response is still posted, so observers must handle null both
                          // here and on error.
                          if (data != null) {
                              data.setKeyWord(keyword);
                          }
                          searchSuggest.postValue(data);
                      }
                  });
    }

    /**
     * Set true by search before the request and false again in both of its callbacks.
     */
    public boolean searching;

    /**
     * Creates the LiveData lazily on first call and returns the same instance on every later call;
     * the other observe methods follow the same pattern.
     */
    public LiveData<DTOHotRecommend> observeHotRecommend() {
        if (null == hotRecommend) {
            hotRecommend = new MutableLiveData<>();
        }
        return hotRecommend;
    }


    public LiveData<List<String>> observeHistoryList() {
        if (null == historyList) {
            historyList = new MutableLiveData<>();
        }
        return historyList;
    }

    public LiveData<Pair<String, DTOSearch>> observeSearchResult() {
        if (null == searchResult) {
            searchResult = new MutableLiveData<>();
        }
        return searchResult;
    }

    public LiveData<Integer> observeLoadState() {
        if (null == loadState) {
            loadState = new MutableLiveData<>();
        }
        return loadState;
    }

    public LiveData<DTOSearchSuggest> observeSearchSuggest() {
        if (null == searchSuggest) {
            searchSuggest = new MutableLiveData<>();
        }
        return searchSuggest;
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * Searches with an empty request id.
     */
    public void searchKeyword(String keyword) {
        search(keyword, "");
    }

    /**
     * A blank keyword shows a toast prompting for a keyword and posts null to searchResult,
     * leaving searching and loadState untouched.
     */
    public void search(String keyword, String requestId) {
        if (!StringUtils.isNotBlank(keyword)) {
            ToastUtil.showShort("请输入关键字~");
            searchResult.postValue(null);
            return;
        }

        searching = true;
        loadState.postValue(0);

        ApiManager.getApi().getSearchList(new SearchRequestBean(keyword, requestId))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new RequestObserver<DTOSearch>() {
                      @Override
                      public void onError(long statusCode, String message) {
                          // On error searchResult is left unchanged and loadState gets 2.
                          searching = false;
                          loadState.postValue(2);
                      }

                      @Override
                      public void onNext(DTOSearch data) {
                          searching = false;
                          // A result is posted only when DTOBaseModel.isValidate accepts it and
                          // allNotEmpty holds for the search list or the recommend list; otherwise
                          // loadState gets 3. The keyword is paired with the data so the observer
                          // knows which query produced it.
                          if (DTOBaseModel.isValidate(data) && (CollectionUtil.allNotEmpty(data.getSearch_list()) || CollectionUtil.allNotEmpty(data.getRecommend_list()))) {
                              searchResult.postValue(Pair.create(keyword, data));
                          } else {
                              loadState.postValue(3);
                          }
                      }
                  });
    }
}

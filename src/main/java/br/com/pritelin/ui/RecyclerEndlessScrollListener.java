package br.com.pritelin.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.Arrays;

/**
 * Asks for more items once the user scrolls within mVisibleThreshold items of the end. Only a
 * StaggeredGridLayoutManager is supported.
 */
public class RecyclerEndlessScrollListener extends RecyclerView.OnScrollListener
{
    private int mVisibleThreshold = 5;
    private int mPreviousTotalItemCount = 0;

    private boolean mLoading = false;
    private FetchDataListener mDataFetcher;

    public RecyclerEndlessScrollListener(FetchDataListener dataFetcher){
        mDataFetcher = dataFetcher;
    }

    public int getMVisibleThreshold() {
        return mVisibleThreshold;
    }

    public void setMVisibleThreshold(int mVisibleThreshold) {
        this.mVisibleThreshold = mVisibleThreshold;
    }

    @Override
    public synchronized void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager )recyclerView.getLayoutManager();
        int totalItemCount =  layoutManager.getItemCount();
        int[] visiblesItems = layoutManager.findLastVisibleItemPositions(null);

        // The first call with a non-empty list records the starting count as the baseline.
        if( mPreviousTotalItemCount == 0 ){
            mPreviousTotalItemCount = totalItemCount;
        }

        //se está carregando e a contagem de itens total for maior que a contagem de itens total anterior...
        if( mLoading && (totalItemCount > mPreviousTotalItemCount) ){
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }

        // Example: with 20 items, a highest last-visible position of 16 and a threshold of 5, 20 -
        // 16 = 4 <= 5, so a fetch runs with 21.
        if( !mLoading && totalItemCount > 0 && (totalItemCount - obterMaior(visiblesItems) <= mVisibleThreshold) ){
            fetchData(totalItemCount+1);
            mLoading = true;
        }
    }

    int obterMaior( int[] vetor ){
        // Sorts the caller's array in place and returns the largest entry; an empty array throws.
        Arrays.sort(vetor);
        return vetor[vetor.length-1];
    }

    /**
     * Solicita ao listener mais itens a partir da posição informada.
     */
    public void fetchData(int currentPage){
        mDataFetcher.fetchData(currentPage);
    }

    /**
     * Interface chamada quando a lista se aproxima do fim e mais itens devem ser carregados.
     */
    public interface FetchDataListener {

        /**
         * Carrega mais itens a partir da posição informada.
         */
        void fetchData(int itemsCount);
    }
}

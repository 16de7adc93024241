package app.browse;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.g.a.b.l.c0;
import b.g.a.b.l.j_2;
import b.g.c.n.d0.l;
import b.g.c.n.h_2;
import b.g.c.n.t;
import b.g.c.n.v;

import java.util.Arrays;

/**
 * Fetches the next filtered page when the user drags to the end of the list. The query is rebuilt
 * from filterMode on each request.
 */
public class ScrollPagingListener extends RecyclerView.p {

    public final FirstPageListener listener;

    public ScrollPagingListener(final FirstPageListener firstPageListener) {
        super();
        this.listener = firstPageListener;
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
        // newState 1 marks a user drag; only that arms the load check.
        if (newState == 1)      // user is dragging the list
            listener.fragment.userScrolled = true;
    }


    @Override
    public void b(RecyclerView recyclerView, int dx, int dy) {
        final t.a sortType = t.a.DESCENDING;
        // Cast requires the fragment's GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.y();
        int totalItemCount = layoutManager.I();
        // Example: 15 items, firstVisibleItem 9 and 6 visible gives 9 + 6 == 15, so the end is
        // reached. The progress bar check keeps a second request from starting while one is
        // pending.
        int firstVisibleItem = layoutManager.j1();

        // check if end of list reached
        if (listener.fragment.userScrolled && (firstVisibleItem + visibleItemCount == totalItemCount) && !listener.fragment.allLoaded && listener.fragment.progressBar.getVisibility() != View.VISIBLE) {
            // user scrolled +
            // visible item + first visible item = total item = end of screen =
            // unloaded data exists + progressbar is not already shown
            listener.fragment.progressBar.setVisibility(View.VISIBLE);    // show progress bar

            // load next movies
            t query;

            // Must match the same-numbered case in loadFilteredMovies, because lastDocument came
            // from that query's results. Limit and lastDocument are added below for every case.
            switch (listener.fragment.filterMode) {
                case 1:
                    // bluray sorted by latest
                    query = listener.collection.d("uid", sortType)
                            .j("quality", "BluRay");
                    break;
                case 2:
                    // bluray sorted by year
                    query = listener.collection.d("year", sortType)
                            .d("uid", sortType)
                            .j("quality", "BluRay");
                    break;
                case 3:
                    // web-dl sorted by latest
                    query = listener.collection.d("uid", sortType)
                            .j("quality", "WEB-DL");
                    break;
                case 4:
                    // web-dl sorted by year
                    query = listener.collection.d("year", sortType)
                            .d("uid", sortType)
                            .j("quality", "WEB-DL");
                    break;
                case 5:
                    // dual audio sorted by latest
                    query = listener.collection.d("uid", sortType)
                            .j("audio", "Hin.Eng");
                    break;
                case 6:
                    // dual audio sorted by year
                    query = listener.collection.d("year", sortType)
                            .d("uid", sortType)
                            .j("audio", "Hin.Eng");
                    break;
                case 7:
                    // rips sorted by latest
                    query = listener.collection.d("uid", sortType)
                            .l("quality", Arrays.asList("BluRay", "WEB-DL"));
                    break;
                case 8:
                    // rips sorted by year
                    query = listener.collection.d("year", sortType)
                            .d("uid", sortType)
                            .l("quality", Arrays.asList("BluRay", "WEB-DL"));
                    break;
                case 9:
                    // bluray & dual audio sorted by latest
                    query = listener.collection.d("uid", sortType)
                            .j("quality", "BluRay")
                            .j("audio", "Hin.Eng");
                    break;
                case 10:
                    // bluray & dual audio sorted by year
                    query = listener.collection.d("year", sortType)
                            .d("uid", sortType)
                            .j("quality", "BluRay")
                            .j("audio", "Hin.Eng");
                    break;
                case 11:
                    // web-dl & dual audio sorted by latest
                    query = listener.collection.d("uid", sortType)
                            .j("quality", "WEB-DL")
                            .j("audio", "Hin.Eng");
                    break;
                case 12:
                    // web-dl & dual audio sorted by year
                    query = listener.collection.d("year", sortType)
                            .d("uid", sortType)
                            .j("quality", "WEB-DL")
                            .j("audio", "Hin.Eng");
                    break;
                case 13:
                    // bluray, web-dl & dual audio sorted by latest
                    query = listener.collection.d("uid", sortType)
                            .l("quality", Arrays.asList("BluRay", "WEB-DL"))
                            .j("audio", "Hin.Eng");
                    break;
                case 14:
                    // bluray, web-dl & dual audio sorted by year
                    query = listener.collection.d("year", sortType)
                            .d("uid", sortType)
                            .l("quality", Arrays.asList("BluRay", "WEB-DL"))
                            .j("audio", "Hin.Eng");
                    break;
                // 'choice' sorts ascending ahead of 'uid', matching case 15 of loadFilteredMovies;
                // null choices are excluded.
                case 15:
                    // editor's choice sorted by latest
                    query = listener.collection.c(h_2.a("choice"), t.a.ASCENDING)
                            .d("uid", sortType)
                            .k(h_2.a("choice"), l.a.NOT_EQUAL, null);
                    break;
                // filterMode 0 or unknown: unfiltered newest-first.
                default:
                    // no filters
                    query = listener.collection.d("uid", sortType);
            }

            // Same pageSize as the first page, so the short-page test in NextPageListener stays
            // valid.
            b.g.a.b.l.h_2<v> nextTask = query.f(listener.fragment.lastDocument)
                    .b(listener.fragment.pageSize)
                    .a();
            ((c0<v>) nextTask).b(j_2.a, new NextPageListener(this));
            // Re-armed only by the next drag.
            listener.fragment.userScrolled = false;
        }
    }
}

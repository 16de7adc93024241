/*
 * Each test runs against MoviesActivity launched over the JSON data, with the movies and series
 * tab fragments taken from the pager once both have loaded their first pages. Tests press the real
 * buttons and dialog rows, then poll with TestHost.waitFor until the fragment's list matches
 * expected(). That helper rebuilds the right titles and their order from the uid rules, so the
 * only list written out by hand is the editor's choice one. pageSize is a public field that the
 * tests shrink to force paging.
 */
package com.torvitra.nightowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import com.google.firebase.database.FirebaseDatabase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import app.browse.MovieAdapter;
import app.browse.MovieItem;
import app.browse.MoviesFragment;
import app.browse.MoviesSearchFragment;
import app.browse.SeriesAdapter;
import app.browse.SeriesItem;
import app.browse.SeriesListFragment;
import app.browse.SeriesTabFragment;
import app.browse.TabPagerAdapter;

/**
 * Jobs 6-12 on src/test/resources/data.json: movies uid 1-20, "Movie NN", quality by uid % 3
 * (HDRip, BluRay, WEB-DL), Hin.Eng audio and 480p for even uids, year 2000 + uid % 5, choice for
 * uid % 4 == 0, imdb unless uid % 5 == 0; series uid 1-17, "Series NN", choice for uid % 4 == 0,
 * imdb unless uid % 3 == 0.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Set fresh in launch() before every test, so no test sees another test's screen.
     */
    private MoviesActivity activity;
    private MoviesFragment movies;
    private SeriesTabFragment series;

    @Before
    public void launch() {
        // The data source and web services are set up before the activity is launched, so the
        // activity's first loads read them.
        TestHost.firebaseData("src/test/resources/data.json");
        TestHost.web(null);
        activity = TestHost.launch().get();
        // The tests read fields of these instances. They therefore rely on getItem returning the
        // fragments the pager actually shows.
        TabPagerAdapter pages = (TabPagerAdapter) activity.viewPager.getAdapter();
        movies = (MoviesFragment) pages.getItem(0);
        series = (SeriesTabFragment) pages.getItem(1);
        // Waits until both tabs have their first page, so every test starts from the unfiltered,
        // newest-first lists.
        TestHost.waitFor(() -> !movies.movies.isEmpty() && !series.seriesList.isEmpty());
    }

    /** The titles of the movies that pass, in uid order or year order, newest first. */
    private static List<String> expected(IntPredicate filter, boolean byYear) {
        // Year order sorts by uid % 5 descending, because the year is 2000 + uid % 5, and breaks
        // ties by uid descending. For example, the first year-ordered titles are Movie 19, 14, 09
        // and 04 (year 2004), then 18, 13, 08 and 03.
        Comparator<Integer> newest = Comparator.reverseOrder();
        Comparator<Integer> order = byYear ? Comparator.<Integer, Integer>comparing(uid -> uid % 5).reversed().thenComparing(newest) : newest;
        // %02d pads single digits, so uid 4 becomes "Movie 04", matching the data's titles.
        return IntStream.rangeClosed(1, 20).filter(filter).boxed().sorted(order)
                .map(uid -> String.format("Movie %02d", uid)).collect(Collectors.toList());
    }

    private List<String> shown() {
        // Reads the fragment's live list, so each comparison sees whatever has been loaded and
        // appended so far.
        return movies.movies.stream().map(MovieItem::getTitle).collect(Collectors.toList());
    }

    private void sortBy(int option) {
        // Works on the latest alert dialog, so this must be the dialog the sort button just
        // opened. Row 0 is newest first and row 1 is by year.
        movies.sortButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().setItemChecked(option, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the reload that confirming the sort posts, before the caller
        // sets pageSize or checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog filterDialog(int... rows) {
        movies.filterButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // Clicking the row, rather than only checking it, runs the dialog's multi-choice listener.
        // The editor's choice test needs that listener for its refusal toast and its
        // selectedFilters checks.
        for (int row : rows) list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return dialog;
    }

    @Test
    public void moviesTabPagesOpensDetailsAndStarsTheEditorsChoice() throws Exception {
        // The first page holds 15 titles, Movie 20 down to Movie 06.
        assertEquals(expected(uid -> true, false).subList(0, 15), shown());
        for (int i = 0; i < 3; i++) {
            MovieAdapter.MovieViewHolder card = (MovieAdapter.MovieViewHolder) movies.recyclerView.findViewHolderForAdapterPosition(i);
            // Positions 0, 1 and 2 are uids 20, 19 and 18. Only 20 is divisible by 4, so only the
            // first card shows the star.
            assertEquals((20 - i) % 4 == 0 ? View.VISIBLE : View.GONE, card.starIcon.getVisibility());
        }
        // Dragging to the end loads the last five titles (Movie 05 to 01), and that page ends the
        // list.
        TestHost.dragToEnd(movies.recyclerView);
        TestHost.waitFor(() -> movies.movies.size() == 20);
        assertTrue(movies.allLoaded);

        movies.recyclerView.scrollToPosition(0);
        TestHost.waitFor(() -> movies.recyclerView.findViewHolderForAdapterPosition(1) != null);
        // Position 1 is uid 19. Its year is 2000 + 19 % 5 = 2004, 19 % 4 = 3 gives no choice, and
        // 19 % 5 ≠ 0 gives an imdb id. It is odd, so it has no 480p and its audio is only Eng, and
        // 19 % 3 = 1 picks BluRay.
        movies.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieInfo.class.getName(), details.getComponent().getClassName());
        assertEquals("Movie 19", details.getStringExtra("title"));
        // The year travels as a serialized Integer, not as a string.
        assertEquals(2004, details.getSerializableExtra("year"));
        assertEquals("na", details.getStringExtra("choice"));
        assertEquals("tt1019", details.getStringExtra("imdb"));
        assertEquals("https://drive.google.com/file/d/m19/view", details.getStringExtra("url"));
        assertEquals("https://x-my.sharepoint.com/m19?e=1", details.getStringExtra("onedurl"));
        // Each missing 480p field reaches the details screen as "na", the marker the app uses for
        // absent values.
        for (String absent : new String[]{"url480", "size480", "quality480", "audio480", "onedurl480"}) {
            assertEquals(absent, "na", details.getStringExtra(absent));
        }
        assertEquals("Eng", details.getStringExtra("audio"));
        assertEquals("BluRay", details.getStringExtra("quality"));
        assertEquals("yt19", details.getStringExtra("youtube"));
    }

    @Test
    public void aFailedFirstLoadOpensServerCrash() {
        // Pointing the data at a file that does not exist makes the first load fail. The activity
        // then opens ServerCrash and finishes.
        System.setProperty("firebase.data", "target/no-such-data.json");
        MoviesActivity offline = TestHost.launch().get();
        TestHost.waitFor(offline::isFinishing);
        assertEquals(ServerCrash.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sortingByYearClearsTheFiltersAndPagesInYearOrder() throws Exception {
        // Row 0 alone keeps uids with uid % 3 == 1 and gives filter mode 1.
        filterDialog(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.waitFor(() -> movies.filterMode == 1 && shown().equals(expected(uid -> uid % 3 == 1, false)));
        // The page size is shrunk before sorting, so the reload that the sort triggers pages by
        // six.
        movies.pageSize = 6;
        sortBy(1);
        List<String> byYear = expected(uid -> true, true);
        TestHost.waitFor(() -> shown().equals(byYear.subList(0, 6)));
        // Choosing a sort clears the filters, both in selectedFilters and in the checked rows of
        // the next filter dialog.
        assertTrue(movies.selectedFilters.isEmpty());
        AlertDialog filters = filterDialog();
        assertFalse(filters.getListView().isItemChecked(0));
        filters.dismiss();
        TestHost.dragToEnd(movies.recyclerView);
        // The second page of six is appended after the first, still in year order.
        TestHost.waitFor(() -> shown().equals(byYear.subList(0, 12)));
    }

    @Test
    public void eachFilterSetLoadsItsModeInTheSortOrder() throws Exception {
        // These are the seven non-empty choices among rows 0 to 2. Row 3, editor's choice, is
        // tested on its own below.
        int[][] sets = {{0}, {1}, {2}, {0, 1}, {0, 2}, {1, 2}, {0, 1, 2}};
        for (int sort = 0; sort < 2; sort++) {
            for (int s = 0; s < sets.length; s++) {
                List<Integer> rows = Arrays.stream(sets[s]).boxed().collect(Collectors.toList());
                // Rows 0 and 1 are quality rows (uid % 3 == 1 and uid % 3 == 2), and choosing
                // neither keeps every quality. Row 2 keeps even uids (480p). For example, {0, 2}
                // keeps 4, 10 and 16, shown as Movie 16, 10, 04.
                IntPredicate match = uid -> (!rows.contains(0) && !rows.contains(1) || rows.contains(uid % 3 == 1 ? 0 : uid % 3 == 2 ? 1 : -1))
                        && (!rows.contains(2) || uid % 2 == 0);
                List<String> all = expected(match, sort == 1);
                sortBy(sort);
                movies.pageSize = 3;
                filterDialog(sets[s]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Newest-first sets take the odd modes 1 to 13, and year-ordered sets take the
                // even modes 2 to 14. For example, {1, 2} is set 5, so with year order it is mode
                // 2·5 + 1 + 1 = 12.
                int mode = 2 * s + 1 + sort;
                // Math.min covers sets smaller than a page. For example, {0, 2} has only three
                // titles, so both waits expect those three.
                TestHost.waitFor(() -> movies.filterMode == mode && shown().equals(all.subList(0, Math.min(3, all.size()))));
                TestHost.dragToEnd(movies.recyclerView);
                TestHost.waitFor(() -> shown().equals(all.subList(0, Math.min(6, all.size()))));
                // Restored so that the reload sortBy triggers in the next round pages by 15.
                movies.pageSize = 15;
            }
        }
        // These are the uids divisible by 4, newest first. All five fit on one page.
        List<String> editorsChoice = Arrays.asList("Movie 20", "Movie 16", "Movie 12", "Movie 08", "Movie 04");
        sortBy(0);
        filterDialog(3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Editor's choice on its own is mode 15, whatever the sort.
        TestHost.waitFor(() -> movies.filterMode == 15 && shown().equals(editorsChoice));
        sortBy(1);
        // Sorting again drops editor's choice and returns the full list in year order.
        TestHost.waitFor(() -> shown().equals(expected(uid -> true, true).subList(0, 15)));
        filterDialog(3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Even after a year sort, editor's choice lists newest first. Year order would have put
        // Movie 04 first, since 4 % 5 = 4.
        TestHost.waitFor(() -> shown().equals(editorsChoice));
    }

    @Test
    public void editorsChoiceCombinesWithNoOtherFilterAndNoFilterFallsBack() {
        // Row 0 is accepted, then row 3 is refused because editor's choice cannot join another
        // filter.
        AlertDialog dialog = filterDialog(0, 3);
        assertFalse(dialog.getListView().isItemChecked(3));
        assertEquals("you can't select this filter", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(0), movies.selectedFilters);
        ListView list = dialog.getListView();
        // Clicking row 0 again unchecks it, leaving no filter selected.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(movies.selectedFilters.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming with nothing selected falls back to mode 0, the plain newest-first list.
        TestHost.waitFor(() -> shown().equals(expected(uid -> true, false).subList(0, 15)));
        assertEquals(0, movies.filterMode);
    }

    @Test
    public void seriesTabPagesNewestFirstAndOpensDetails() throws Exception {
        List<String> titles = new ArrayList<>();
        for (SeriesItem item : series.seriesList) titles.add(item.getTitle());
        // The first series page is 15 titles, uid 17 down to 3.
        assertEquals(IntStream.iterate(17, uid -> uid - 1).limit(15).mapToObj(uid -> String.format("Series %02d", uid)).collect(Collectors.toList()), titles);
        TestHost.dragToEnd(series.recyclerView);
        TestHost.waitFor(() -> series.seriesList.size() == 17);
        assertTrue(series.allLoaded);

        series.recyclerView.scrollToPosition(0);
        TestHost.waitFor(() -> series.recyclerView.findViewHolderForAdapterPosition(2) != null);
        SeriesAdapter.SeriesViewHolder card = (SeriesAdapter.SeriesViewHolder) series.recyclerView.findViewHolderForAdapterPosition(0);
        // Position 0 is Series 17. 17 % 4 ≠ 0, so it has no star.
        assertEquals(View.GONE, card.starIcon.getVisibility());
        series.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesInfo.class.getName(), details.getComponent().getClassName());
        // Position 1 is uid 16. 16 % 4 == 0 gives it a choice, and 16 % 3 ≠ 0 gives it an imdb id.
        assertEquals("Series 16", details.getStringExtra("title"));
        assertEquals("Bob", details.getStringExtra("choice"));
        assertEquals("tt2016", details.getStringExtra("imdb"));
        // The list passes the stored url on unchanged. SeriesInfo changes the host only when its
        // page is opened.
        assertEquals("http://old-site.example/s/16", details.getStringExtra("url"));
        assertEquals("http://img/s16.jpg", details.getStringExtra("poster"));
        series.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Position 2 is uid 15. 15 % 3 == 0, so it carries no imdb id.
        assertEquals("na", shadowOf(activity).getNextStartedActivity().getStringExtra("imdb"));
    }

    @Test
    public void aLoadReplacedOrLeftBeforeItsPageComesIsDropped() {
        // Two loads are started back to back. Only the second, year-ordered one may fill the list,
        // so the first load's answer has to be dropped.
        movies.loadLatestMovies();
        movies.loadMoviesByYear();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected(uid -> true, true).subList(0, 15), shown());

        MoviesFragment leftMovies = new MoviesFragment();
        SeriesTabFragment leftSeries = new SeriesTabFragment();
        // Fragments added and removed before their first pages arrive. Idling lets those late
        // answers land, and the activity must still not finish as it does after a failed load.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, leftMovies).add(android.R.id.content, leftSeries).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(leftMovies).remove(leftSeries).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyListsEndTheWaitAndTypingFindsNothing() throws Exception {
        Path empty = Files.createTempFile("empty", ".json");
        // "{}" has neither movies nor series, so every list starts empty.
        Files.write(empty, "{}".getBytes());
        TestHost.firebaseData(empty.toString());
        MoviesActivity tabs = TestHost.launch().get();
        SeriesTabFragment noSeries = (SeriesTabFragment) ((TabPagerAdapter) tabs.viewPager.getAdapter()).getItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noSeries.seriesList.isEmpty());

        MoviesSearch movieSearch = Robolectric.buildActivity(MoviesSearch.class).setup().get();
        SeriesSearch seriesSearch = Robolectric.buildActivity(SeriesSearch.class).setup().get();
        ServerCrash crash = Robolectric.buildActivity(ServerCrash.class).setup().get();
        TabPagerAdapter pages = (TabPagerAdapter) crash.pager.getAdapter();
        MoviesSearchFragment movieList = (MoviesSearchFragment) pages.getItem(0);
        SeriesListFragment seriesList = (SeriesListFragment) pages.getItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing to load, every loading dialog must still close.
        assertFalse(movieSearch.progressDialog.isShowing());
        assertFalse(seriesSearch.loadingDialog.isShowing());
        assertFalse(movieList.progressDialog.isShowing());
        assertFalse(seriesList.progressDialog.isShowing());
        // Typing into a search field over an empty list must not close any screen.
        movieSearch.searchField.setText("Heat");
        seriesSearch.searchField.setText("Heat");
        movieList.searchField.setText("Heat");
        seriesList.searchField.setText("Heat");
        assertFalse(movieSearch.isFinishing() || seriesSearch.isFinishing() || crash.isFinishing());
    }

    @Test
    public void searchesFollowTheListAndStopWhenClosed() {
        ActivityController<MoviesSearch> movieScreen = Robolectric.buildActivity(MoviesSearch.class).setup();
        ActivityController<SeriesSearch> seriesScreen = Robolectric.buildActivity(SeriesSearch.class).setup();
        // Waits for the adapters, which appear only after each screen's first data arrives.
        TestHost.waitFor(() -> movieScreen.get().adapter != null && seriesScreen.get().seriesAdapter != null);
        MovieItem movie = new MovieItem("yt21", "tt1021", "na", "https://drive.google.com/file/d/m21/view", "na", "na", "na",
                "http://img/m21.jpg", "Movie 21", "1 GB", "na", "Eng", "na", 2021, "BluRay", "na");
        // Pushing a new movie and a new series reaches the open screens through their live
        // listeners, giving 21 and 18.
        FirebaseDatabase.getInstance().getReference("movies").push().setValue(movie);
        SeriesItem show = new SeriesItem("tt2018", "na", "http://new-site.example/s/18", "http://img/s18.jpg", "Series 18");
        FirebaseDatabase.getInstance().getReference("series").push().setValue(show);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, movieScreen.get().movies.size());
        assertEquals(18, seriesScreen.get().allSeries.size());

        movieScreen.pause().stop().destroy();
        seriesScreen.pause().stop().destroy();
        // After the screens are destroyed, the same pushes leave the counts unchanged, so both
        // listeners were removed.
        FirebaseDatabase.getInstance().getReference("movies").push().setValue(movie);
        FirebaseDatabase.getInstance().getReference("series").push().setValue(show);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, movieScreen.get().movies.size());
        assertEquals(18, seriesScreen.get().allSeries.size());
    }

    @Test
    public void movieSearchFiltersByTitleAndOpensDetails() {
        MoviesSearch search = Robolectric.buildActivity(MoviesSearch.class).setup().get();
        TestHost.waitFor(() -> search.adapter != null);
        assertEquals(20, search.adapter.getItemCount());
        // Matching ignores case. "MOVIE 1" finds Movie 10 to 19; Movie 01 does not contain "movie
        // 1". That gives 10 results and keeps the no-results view hidden.
        search.searchField.setText("MOVIE 1");
        assertEquals(10, search.adapter.getItemCount());
        assertEquals(View.GONE, search.noResultsView.getVisibility());
        search.searchField.setText("Nothing like it");
        assertEquals(0, search.adapter.getItemCount());
        assertEquals(View.VISIBLE, search.noResultsView.getVisibility());

        // The title extra is trimmed before it fills the search field, leaving exactly one match.
        Intent watch = new Intent(activity, MoviesSearch.class).putExtra("title", " Movie 07 ");
        MoviesSearch prefilled = Robolectric.buildActivity(MoviesSearch.class, watch).setup().get();
        TestHost.waitFor(() -> prefilled.adapter != null && prefilled.recyclerView.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Movie 07", prefilled.searchField.getText().toString());
        assertEquals(1, prefilled.adapter.getItemCount());
        prefilled.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(prefilled).getNextStartedActivity();
        assertEquals(MovieInfo.class.getName(), details.getComponent().getClassName());
        assertEquals("Movie 07", details.getStringExtra("title"));
        // uid 7 % 4 ≠ 0, so the details carry no choice.
        assertEquals("na", details.getStringExtra("choice"));
    }

    @Test
    public void seriesSearchFiltersByTitleAndOpensDetails() {
        SeriesSearch search = Robolectric.buildActivity(SeriesSearch.class).setup().get();
        TestHost.waitFor(() -> search.seriesAdapter != null);
        assertEquals(17, search.seriesAdapter.getItemCount());
        // Matches Series 10 to 17, which is eight titles.
        search.searchField.setText("series 1");
        assertEquals(8, search.seriesAdapter.getItemCount());
        search.searchField.setText("xyz");
        assertEquals(View.VISIBLE, search.noResultsView.getVisibility());

        Intent watch = new Intent(activity, SeriesSearch.class).putExtra("title", "Series 03");
        SeriesSearch prefilled = Robolectric.buildActivity(SeriesSearch.class, watch).setup().get();
        TestHost.waitFor(() -> prefilled.seriesAdapter != null && prefilled.resultsList.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, prefilled.seriesAdapter.getItemCount());
        prefilled.resultsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(prefilled).getNextStartedActivity();
        assertEquals(SeriesInfo.class.getName(), details.getComponent().getClassName());
        // uid 3 % 3 == 0 gives no imdb id, and 3 % 4 ≠ 0 gives no choice.
        assertEquals("na", details.getStringExtra("imdb"));
        assertEquals("na", details.getStringExtra("choice"));
    }
}

package app.browse;

import android.content.DialogInterface;

import java.util.Objects;

/**
 * Maps the selected filters plus sortOption to a filterMode from 1 to 15, then loads the matching
 * list.
 */
public class FilterApplyListener implements DialogInterface.OnClickListener {

    public final FilterButtonListener buttonListener;

    public FilterApplyListener(FilterButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Checks run top to bottom and the first match wins. Single-filter cases need size 1, pair
        // cases size 2.
        if (this.buttonListener.fragment.selectedFilters.contains(0)&&this.buttonListener.fragment.selectedFilters.size()==1&& Objects.equals(this.buttonListener.fragment.sortOption, 0)) {
            // bluray selected sorted by latest
            this.buttonListener.fragment.filterMode = 1;
        } else
            if (this.buttonListener.fragment.selectedFilters.contains(0) && this.buttonListener.fragment.selectedFilters.size() == 1 && Objects.equals(this.buttonListener.fragment.sortOption, 1)) {
                // bluray selected sorted by year
                this.buttonListener.fragment.filterMode = 2;
            } else
                if (this.buttonListener.fragment.selectedFilters.contains(1) && this.buttonListener.fragment.selectedFilters.size() == 1 && Objects.equals(this.buttonListener.fragment.sortOption, 0)) {
                    // web-dl selected sorted by latest
                    this.buttonListener.fragment.filterMode = 3;
        } else
            if (this.buttonListener.fragment.selectedFilters.contains(1) && this.buttonListener.fragment.selectedFilters.size() == 1 && Objects.equals(this.buttonListener.fragment.sortOption, 1)) {
                // web-dl selected sorted by year
                this.buttonListener.fragment.filterMode = 4;
            } else
                if ((this.buttonListener.fragment.selectedFilters.contains(2) && this.buttonListener.fragment.selectedFilters.size() == 1 && Objects.equals(this.buttonListener.fragment.sortOption, 0))) {
                // dual audio selected sorted by latest
                this.buttonListener.fragment.filterMode = 5;
            } else
                if (this.buttonListener.fragment.selectedFilters.contains(2) && this.buttonListener.fragment.selectedFilters.size() == 1 && Objects.equals(this.buttonListener.fragment.sortOption, 1)) {
                // dual audio selected sorted by year
                this.buttonListener.fragment.filterMode = 6;
            } else
                if ((this.buttonListener.fragment.selectedFilters.contains(0) && this.buttonListener.fragment.selectedFilters.contains(1) && this.buttonListener.fragment.selectedFilters.size() == 2) && Objects.equals(this.buttonListener.fragment.sortOption, 0)) {
                // rips selected sorted by latest (bluray + web-dl)
                this.buttonListener.fragment.filterMode = 7;
            } else
                if ((this.buttonListener.fragment.selectedFilters.contains(0) && this.buttonListener.fragment.selectedFilters.contains(1) && this.buttonListener.fragment.selectedFilters.size() == 2) && Objects.equals(this.buttonListener.fragment.sortOption, 1)) {
                // rips selected sorted by year (bluray + web-dl)
                this.buttonListener.fragment.filterMode = 8;
            } else
                if ((this.buttonListener.fragment.selectedFilters.contains(0) && this.buttonListener.fragment.selectedFilters.contains(2) && this.buttonListener.fragment.selectedFilters.size() == 2) && Objects.equals(this.buttonListener.fragment.sortOption, 0)) {
                // bluray plus dual audio selected sorted by latest
                this.buttonListener.fragment.filterMode = 9;
            } else
                if ((this.buttonListener.fragment.selectedFilters.contains(0) && this.buttonListener.fragment.selectedFilters.contains(2) && this.buttonListener.fragment.selectedFilters.size() == 2) && Objects.equals(this.buttonListener.fragment.sortOption, 1)) {
                // bluray plus dual audio selected sorted by year
                this.buttonListener.fragment.filterMode = 10;
            } else
                if ((this.buttonListener.fragment.selectedFilters.contains(1) && this.buttonListener.fragment.selectedFilters.contains(2) && this.buttonListener.fragment.selectedFilters.size() == 2) && Objects.equals(this.buttonListener.fragment.sortOption, 0)) {
                // web-dl plus dual audio selected sorted by latest
                this.buttonListener.fragment.filterMode = 11;
            } else
                if ((this.buttonListener.fragment.selectedFilters.contains(1) && this.buttonListener.fragment.selectedFilters.contains(2) && this.buttonListener.fragment.selectedFilters.size() == 2) && Objects.equals(this.buttonListener.fragment.sortOption, 1)) {
                // web-dl plus dual audio selected sorted by year
                this.buttonListener.fragment.filterMode = 12;
            } else
                if ((this.buttonListener.fragment.selectedFilters.contains(0) && this.buttonListener.fragment.selectedFilters.contains(1)&& this.buttonListener.fragment.selectedFilters.contains(2)) && Objects.equals(this.buttonListener.fragment.sortOption, 0)) {
                // rips plus dual audio selected sorted by latest
                this.buttonListener.fragment.filterMode = 13;
            } else
                if ((this.buttonListener.fragment.selectedFilters.contains(0) && this.buttonListener.fragment.selectedFilters.contains(1)&& this.buttonListener.fragment.selectedFilters.contains(2)) && Objects.equals(this.buttonListener.fragment.sortOption, 1)) {
                // rips plus dual audio selected sorted by year
                this.buttonListener.fragment.filterMode = 14;
            } else
                if ((this.buttonListener.fragment.selectedFilters.contains(3)) && Objects.equals(this.buttonListener.fragment.sortOption, 0)) {
                // editor's choice only sorted by latest
                this.buttonListener.fragment.filterMode = 15;
                // Editor's Choice by latest loads here and returns, skipping the shared call at
                // the end.
                this.buttonListener.fragment.loadFilteredMovies();      // for editor's choice only by latest
                return;
            } else
                if (this.buttonListener.fragment.selectedFilters.contains(3) && Objects.equals(this.buttonListener.fragment.sortOption, 1)) {
                // editor's choice only sorted by year
                this.buttonListener.fragment.filterMode = 15;
                this.buttonListener.fragment.sortOption = 0;
                this.buttonListener.fragment.loadFilteredMovies();
                return;
            } else
                if (this.buttonListener.fragment.selectedFilters.isEmpty() && Objects.equals(this.buttonListener.fragment.sortOption, 0)) {
                // nothing selected
                // (sort by latest)
                this.buttonListener.fragment.loadLatestMovies();      // no filter
                // No filter: the plain loaders run; they do not read filterMode.
                return;
            } else
                if (this.buttonListener.fragment.selectedFilters.isEmpty() && Objects.equals(this.buttonListener.fragment.sortOption, 1)) {
                // nothing selected
                // (sort by year)
                this.buttonListener.fragment.loadMoviesByYear();
                return;
            } else {

                return;
            }
        // Reached by modes 1 to 14.
        this.buttonListener.fragment.loadFilteredMovies();
    }
}

/*
 * Opens the filter dialog when the filter button is tapped. Its ticks live in the shared checked
 * array and pass through FilterChoiceListener, and its Apply button is handled by
 * FilterApplyListener.
 */
package app.browse;

import android.app.AlertDialog;
import android.view.View;

import com.torvitra.nightowl.R;

public class FilterButtonListener implements View.OnClickListener {

    public final MoviesFragment fragment;
    public final boolean[] checked;

    public FilterButtonListener(final MoviesFragment moviesFragment, final boolean[] checked) {
        super();
        this.fragment = moviesFragment;
        this.checked = checked;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getContext(), R.style.MyProgDialogStyle);
        dialogBuilder.setTitle("Filters");
        // Option positions 0 to 3 are the indexes that selectedFilters and the checked array use,
        // so the order of these labels must not change.
        dialogBuilder.setMultiChoiceItems(
                new String[]{"BluRay Only", "WEB-DL Only", "Dual Audio Only", "Editor's Choice"},
                checked,
                new FilterChoiceListener(this)
        );
        dialogBuilder.setPositiveButton("Apply", new FilterApplyListener(this));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

}

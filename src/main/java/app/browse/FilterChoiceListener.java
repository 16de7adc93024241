package app.browse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Keeps selectedFilters in step with the dialog and makes Editor's Choice exclusive.
 */
public class FilterChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    public final FilterButtonListener buttonListener;

    public FilterChoiceListener(final FilterButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
        // selectedFilters holds boxed indices. Removal uses Integer.valueOf(i) to remove that
        // value, not the element at position i.
        if(isChecked) {
            // checked
            // editor's choice can't be combined with any other filter
            Integer editorsChoice = 3;
            // Rejects any pick while Editor's Choice (3) is selected, and rejects Editor's Choice
            // once anything else is. Example: BluRay checked, then tapping Editor's Choice is
            // refused.
            if ((this.buttonListener.fragment.selectedFilters.contains(editorsChoice))||(this.buttonListener.fragment.selectedFilters.size()>=1 && i==editorsChoice)) {
                // selection not allowed
                AlertDialog dialog = (AlertDialog)dialogInterface;
                // Both the visible row and the shared array are reset; otherwise the next opening
                // would show the refused row as checked.
                dialog.getListView().setItemChecked(i, false);      // reset the checked state
                buttonListener.checked[i] = false;      // reset the checked state

                Toast.makeText(buttonListener.fragment.getContext(), "you can't select this filter", Toast.LENGTH_SHORT).show();
            } else {
                // selection allowed
                buttonListener.fragment.selectedFilters.add(i);
            }
        } else if (this.buttonListener.fragment.selectedFilters.contains(i)) {
            // we remove the item if it was unchecked
            this.buttonListener.fragment.selectedFilters.remove(Integer.valueOf(i));
        }
    }
}

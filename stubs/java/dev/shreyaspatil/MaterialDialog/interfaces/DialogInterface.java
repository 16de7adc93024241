package dev.shreyaspatil.MaterialDialog.interfaces;

/** Stand-in (the library is not served): what a dialog button's listener gets. */
public interface DialogInterface {
    void dismiss();

    interface OnClickListener {
        void onClick(DialogInterface dialogInterface, int which);
    }
}

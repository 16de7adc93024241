package dev.shreyaspatil.MaterialDialog.model;

import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

/** Stand-in (the library is not served): a dialog button's text and listener; callers pass no icon (-111). */
public class DialogButton {
    public final String title;
    public final DialogInterface.OnClickListener listener;

    public DialogButton(String title, int icon, DialogInterface.OnClickListener listener) {
        this.title = title;
        this.listener = listener;
    }
}

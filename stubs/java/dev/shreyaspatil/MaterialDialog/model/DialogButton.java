package dev.shreyaspatil.MaterialDialog.model;

import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

/** Stand-in (the library is not served): a dialog button's text, icon (-111: none) and listener. */
public class DialogButton {
    public final String title;
    public final int icon;
    public final DialogInterface.OnClickListener listener;

    public DialogButton(String title, int icon, DialogInterface.OnClickListener listener) {
        this.title = title;
        this.icon = icon;
        this.listener = listener;
    }
}

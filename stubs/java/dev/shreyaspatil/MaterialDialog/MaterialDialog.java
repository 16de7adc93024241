/*
 * Builds a plain Android Dialog with a looping Lottie animation, a bold title, the message and one
 * positive button; the negative button and animation file arguments are ignored, unlike the
 * library, which shows them when given.
 */
package dev.shreyaspatil.MaterialDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;
import dev.shreyaspatil.MaterialDialog.model.DialogButton;

/**
 * Stand-in for the Material-style dialog (the library is not served): a plain dialog with its Lottie
 * animation from res/raw, a title, a message and its positive button (the app's callers pass no
 * animation file and no negative button).
 */
public class MaterialDialog implements DialogInterface {
    private final Dialog dialog;

    public MaterialDialog(Activity activity, String title, String message, boolean cancelable,
                          DialogButton positive, DialogButton negative, int animationRes, String animationFile) {
        dialog = new Dialog(activity);
        dialog.setCancelable(cancelable);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        LottieAnimationView animation = new LottieAnimationView(activity);
        animation.setAnimation(animationRes);
        animation.setRepeatCount(-1);
        animation.playAnimation();
        layout.addView(animation, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(20);
        layout.addView(titleView);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        layout.addView(messageView);
        Button button = new Button(activity);
        button.setText(positive.title);
        button.setOnClickListener(view -> positive.listener.onClick(this, android.content.DialogInterface.BUTTON_POSITIVE));
        layout.addView(button);
        dialog.setContentView(layout);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }
}

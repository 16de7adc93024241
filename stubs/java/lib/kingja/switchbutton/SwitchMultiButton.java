/*
 * Lays the tabs out as TextViews in a horizontal LinearLayout with a fixed amber highlight; the
 * library's own XML attributes, such as tab texts and colors, are not read, so tabs exist only
 * after setText.
 */
package lib.kingja.switchbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the multi-tab switch (the library is not served): a row of text tabs, one of them
 * selected (amber); selecting a tab, by a tap or by setSelectedTab, tells the listener.
 */
public class SwitchMultiButton extends LinearLayout {
    private int selectedTab = 0;
    private OnSwitchListener onSwitchListener;

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setText(String... tabTexts) {
        removeAllViews();
        for (int i = 0; i < tabTexts.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 12, 24, 12);
            final int position = i;
            tab.setOnClickListener(view -> setSelectedTab(position));
            addView(tab);
        }
        showSelection();
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        onSwitchListener = listener;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(int position) {
        selectedTab = position;
        showSelection();
        if (onSwitchListener != null && position < getChildCount()) {
            onSwitchListener.onSwitch(position, ((TextView) getChildAt(position)).getText().toString());
        }
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setBackgroundColor(i == selectedTab ? Color.rgb(255, 179, 0) : Color.TRANSPARENT);
            tab.setTextColor(i == selectedTab ? Color.BLACK : Color.GRAY);
        }
    }
}

/*
 * Click handler on a series detail screen that opens the report screen, passing that screen's
 * title under the "title" extra.
 */
package app.browse;

import android.content.Intent;
import android.view.View;

import com.torvitra.nightowl.ReportActivty;
import com.torvitra.nightowl.SeriesInfo;

public class ReportClickListener implements View.OnClickListener{
    public final SeriesInfo activity;

    public ReportClickListener(SeriesInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The SeriesInfo instance serves as both the Intent's context and the screen that starts
        // it.
        Intent intent = new Intent(activity, ReportActivty.class);
        intent.putExtra("title", activity.title);
        activity.startActivity(intent);
    }
}

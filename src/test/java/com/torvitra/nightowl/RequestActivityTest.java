/*
 * Checks RequestActivity's form: its validation toasts, storing one request in the data file, and
 * the once-per-five-days limit kept through the subDate preference. Each test starts a fresh
 * process, points the data at the test resource and builds the activity through setup. The stored
 * helper re-reads the file, so every assertion sees what the last submit wrote.
 */
package com.torvitra.nightowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {
    /**
     * Path of the data file the activity writes to; stored reads it back.
     */
    private Path data;
    private RequestActivity activity;

    @Before
    public void open() {
        TestHost.startProcess();
        data = TestHost.firebaseData("src/test/resources/data.json");
        activity = Robolectric.buildActivity(RequestActivity.class).setup().get();
    }

    private JSONObject stored() throws Exception {
        // Parses the whole file on each call; optJSONObject yields null while no requests key
        // exists, which the validation steps rely on.
        return new JSONObject(new String(Files.readAllBytes(data))).optJSONObject("requests");
    }

    @Test
    public void eachMissingFieldHasItsToastThenOneRequestIsStoredAndASecondWithinFiveDaysIsRefused() throws Exception {
        // Validation order is title, then name, then category: each step fills one more field so
        // the next check fires, and nothing may be stored yet.
        String[] toasts = {"Title is Required!", "Name is Required!", "Select a category!"};
        for (int step = 0; step < toasts.length; step++) {
            if (step == 1) activity.titleField.setText("Heat");
            if (step == 2) activity.nameField.setText("Sam");
            activity.submitButton.performClick();
            assertEquals(toasts[step], ShadowToast.getTextOfLatestToast());
            assertNull(stored());
        }
        ((RadioButton) activity.categoryGroup.getChildAt(0)).setChecked(true);
        activity.submitButton.performClick();
        JSONObject requests = stored();
        assertEquals(1, requests.length());
        // Request keys are generated, so the single entry is read through whatever its first key
        // is.
        JSONObject request = requests.getJSONObject(requests.keys().next());
        assertEquals("Heat", request.getString("title"));
        assertEquals("Sam", request.getString("name"));
        assertEquals("Movie", request.getString("category"));
        assertEquals("", activity.titleField.getText().toString());
        // The submission date is kept as an eight-digit yyyyMMdd integer under subDate in MyPref;
        // the second submit below is judged against it.
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        assertEquals(today, activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("subDate", 0));

        activity.titleField.setText("Ronin");
        activity.nameField.setText("Sam");
        ((RadioButton) activity.categoryGroup.getChildAt(0)).setChecked(true);
        // Same day as the first, so a dialog refuses it, the file keeps one request, and the title
        // field is still cleared.
        activity.submitButton.performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertTrue(MoviesActivityTest.find(refused.getWindow().getDecorView(), "You can only submit 1 request in 5 days") != null);
        assertEquals(1, stored().length());
        assertEquals("", activity.titleField.getText().toString());
        // Okay dismisses the refusal dialog.
        MoviesActivityTest.find(refused.getWindow().getDecorView(), "Okay").performClick();
        assertFalse(refused.isShowing());
    }
}

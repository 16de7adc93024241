package com.torvitra.nightowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {
    private Path data;
    private RequestActivity activity;

    @Before
    public void open() {
        TestHost.startProcess();
        data = TestHost.firebaseData("src/test/resources/data.json");
        activity = Robolectric.buildActivity(RequestActivity.class).setup().get();
    }

    private JSONObject stored() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(data))).optJSONObject("requests");
    }

    @Test
    public void aFilledFormStoresOneRequest() throws Exception {
        activity.titleField.setText("Heat");
        activity.nameField.setText("Sam");
        ((RadioButton) activity.categoryGroup.getChildAt(0)).setChecked(true);
        activity.submitButton.performClick();
        JSONObject requests = stored();
        assertEquals(1, requests.length());
        JSONObject request = requests.getJSONObject(requests.keys().next());
        assertEquals("Heat", request.getString("title"));
        assertEquals("Sam", request.getString("name"));
        assertEquals("Movie", request.getString("category"));
        assertEquals("", activity.titleField.getText().toString());
    }

    @Test
    public void anEmptyTitleOnlyShowsItsToast() throws Exception {
        activity.nameField.setText("Sam");
        ((RadioButton) activity.categoryGroup.getChildAt(1)).setChecked(true);
        activity.submitButton.performClick();
        assertEquals("Title is Required!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored());
        assertFalse(activity.isFinishing());
    }
}

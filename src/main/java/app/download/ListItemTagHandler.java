/*
 * Html.TagHandler that renders each li element as a bullet before its text and a newline after it;
 * other tags are left untouched.
 */
package app.download;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class ListItemTagHandler implements Html.TagHandler {
    @Override
    public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader) {
        if ("li".equals(tag)) {
            if (opening) {
                output.append(" • ");
            } else {
                output.append("\n");
            }
        }
    }
}

// Stand-in for the HtmlTextView library: its artifact is not served by any registry here. It is a
// TextView that renders HTML with the platform's Html parser.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the rendered HTML; null shows no text. */
    public void setHtml(String html) {
        if (html == null) {
            setText("");
            return;
        }
        setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }
}

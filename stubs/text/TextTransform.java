package text;

import android.text.Html;
import android.text.Spanned;

// Stand-in for AndroidX HtmlCompat.fromHtml.
public final class TextTransform {
    public static Spanned fromHtml(String source, int flags) {
        return Html.fromHtml(source, flags);
    }
}

/*
 * Checks that LineHeightTextView takes the line height from a text appearance and keeps its
 * current one when the appearance sets none.
 */
package app.textstyle;

import com.vellalor.app.LoginActivity;
import com.vellalor.app.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LineHeightTextViewTest {
    @Test
    public void appearanceLineHeightAppliedOrKept() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LineHeightTextView v = new LineHeightTextView(a, null, 0);
        v.setTextAppearance(a, R.style.TestStyleWithLineHeight);
        assertEquals(200, v.getLineHeight());
        v.setTextAppearance(a, R.style.TestStyleWithoutLineHeight);
        // The second style has no line height, so the 200 from the first stays.
        assertEquals(200, v.getLineHeight());
    }
}

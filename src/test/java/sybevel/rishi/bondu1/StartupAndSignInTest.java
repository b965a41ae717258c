package sybevel.rishi.bondu1;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartupAndSignInTest extends AppTestBase {

    @Test
    public void firstActivityShowsItsFirstStatusText() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, new Intent()).create().get();
        assertEquals("Checking server status...", ((TextView) first.findViewById(R.id.tv_info)).getText().toString());
    }
}

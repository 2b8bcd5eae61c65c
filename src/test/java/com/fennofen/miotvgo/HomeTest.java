package com.fennofen.miotvgo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 4: What's Hot fills its carousel and its category rows from the backend's home data. */
public class HomeTest extends BackendTestBase {

    @Before
    public void freshProcess() {
        // The home pages and the reload flag live in AppConfig for the life of the process; each test starts a new one.
        AppConfig.featuredSubPages = null;
        AppConfig.isRatingShown = false;
    }

    @Test
    public void phoneHomeShowsCarouselAndRows() throws Exception {
        assertHome(startApp());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletHomeShowsCarouselAndRows() throws Exception {
        assertHome(startApp());
    }

    private void assertHome(final Activity main) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View rows = main.findViewById(R.id.category_layout);
                return rows != null && ((ViewGroup) rows).getChildCount() > 0;
            }
        });
        String carousel = texts(main.findViewById(R.id.viewPager));
        String rows = texts(main.findViewById(R.id.category_layout));
        assertTrue(carousel, carousel.contains("The Long Road") && carousel.contains("Robot Pals"));
        assertTrue(rows, rows.contains("LIVE NOW|View more|News Now") && rows.contains("ON DEMAND") && !rows.contains("FEATURED"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}

package com.fennofen.miotvgo.tablet;


import android.view.ViewGroup;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.fragment.FragmentTVTab;
import org.junit.Test;

/** Job 6 on the tablet: the TV guide from the tab bar. */
public class TabletTvTest extends TabletTestBase {

    @Test
    public void guideListsTheChannelsAndTheirProgrammes() throws Exception {
        main();
        MioTVGO.actionBar.getChildAt(2).performClick();
        FragmentTVTab tv = shown(FragmentTVTab.class);
        ViewGroup channels = tv.getView().findViewById(R.id.channelListView);
        waitFor(() -> channels.getChildCount() > 0 && ((ViewGroup) channels.getChildAt(0)).getChildCount() == 4);
    }
}

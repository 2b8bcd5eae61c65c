/*
 * Shows a list of search details as pager tabs, one tab per content type. newInstance stores the
 * details and the search term as arguments. Once the view exists, bindViews finds the views, reads
 * the arguments and groups the details into channel, movie and series lists. It then builds one
 * page for each non-empty list, or shows the no-details layout when every list is empty. Finally
 * it picks a starting page and logs analytics. tabTitles is filled by trackTab during setup and
 * read by the page listener.
 */
package com.fennofen.miotvgo.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.search.adapter.SearchPagerAdapter;
import com.fennofen.miotvgo.search.pojo.SearchDetails;
import com.fennofen.miotvgo.search.ui.SearchResultFragment;

import java.util.ArrayList;

public class SearchResultDetailsImpl extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;
    View rootView;
    ArrayList<SearchDetails> details;
    ProgressBar progressBar;
    ArrayList<SearchDetails> seriesList;
    ArrayList<SearchDetails> channelList;
    ArrayList<SearchDetails> movieList;
    LinearLayout noDetailsLayout;
    String searchTerm;

    SearchPagerAdapter pagerAdapter;

    /**
     * Page titles used for analytics labels. trackTab appends them during setupPager, and the page
     * listener looks one up by pager position.
     */
    ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * Names which mix of content types has results. ANY_SINGLE_ASSET is used for a single type and
     * for page changes, and it adds no titles.
     */
    enum Tab_Name {
        ANY_SINGLE_ASSET, CH_MOV, CH_SER, MOV_SER, CH_MOV_SER;
    }

    /**
     * Appends the titles for the mix to tabTitles, then logs an event named by the lower-cased
     * label and a screen view under the label as given. Example: CH_MOV with "search_channels"
     * adds "Channels" then "Movies" and logs the event "search_channels".
     */
    private void trackTab(Tab_Name name, String label) {
        String tabLabel = label.toLowerCase();
        switch (name) {

            case CH_SER:
                tabTitles.add("Channels");
                tabTitles.add("Series");
                break;
            case CH_MOV:
                tabTitles.add("Channels");
                tabTitles.add("Movies");
                break;
            case MOV_SER:
                tabTitles.add("Movies");
                tabTitles.add("Series");
                break;
            case CH_MOV_SER:
                tabTitles.add("Series");
                tabTitles.add("Channels");
                tabTitles.add("Movies");
                break;
            case ANY_SINGLE_ASSET:
                break;
            default:
                return;

        }
        FloatBaseApplication.firebaseAnalytics.logEvent(tabLabel, FirebaseEventBundles.getInstance().buildKeyedBundle(1, tabLabel));
        FirebaseTracker.getInstance().logScreen(getActivity(), label, SearchResultDetailsImpl.class.getSimpleName());
    }

    /**
     * Reads the details and term stored by newInstance and splits the details into fresh channel,
     * movie and series lists.
     */
    private void readArguments() {

        if (getArguments() != null) {
            details = getArguments().getParcelableArrayList("search_details");
            searchTerm = getArguments().getString("search_term_info");
            channelList = new ArrayList<>();
            movieList = new ArrayList<>();
            seriesList = new ArrayList<>();

            groupByType(details);
        }
    }

    private void showEmptyState() {
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        noDetailsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: readArguments must fill the three lists before setupPager reads their sizes.
     */
    private void bindViews() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.search_tablayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.search_viewpager);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_search);
        noDetailsLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_no_details);
        readArguments();
        setupTabs(tabLayout);
        setupPager(viewPager);
        registerPageListener();
    }

    private void registerPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: selecting a page titled "Series" logs "search_Series", which trackTab
                // lower-cases to the event "search_series".
                trackTab(Tab_Name.ANY_SINGLE_ASSET, "search_" + tabTitles.get(position));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The argument keys here must match the ones readArguments reads back.
     */
    public static SearchResultDetailsImpl newInstance(ArrayList<SearchDetails> details, String searchTermInfo) {

        Bundle args = new Bundle();
        args.putParcelableArrayList("search_details", details);
        args.putString("search_term_info", searchTermInfo);
        SearchResultDetailsImpl f = new SearchResultDetailsImpl();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    /**
     * Types match without regard to case: LIVE goes to channels, MOVIE to movies and SERIES to
     * series, and any other type is dropped.
     */
    private void groupByType(ArrayList<SearchDetails> details) {

        for (SearchDetails detail : details) {

            if (detail.type.equalsIgnoreCase("LIVE")) {
                channelList.add(detail);

            } else if (detail.type.equalsIgnoreCase("MOVIE")) {
                movieList.add(detail);

            } else if (detail.type.equalsIgnoreCase("SERIES")) {
                seriesList.add(detail);

            }


        }
    }

    private void setupTabs(TabLayout tabLayout) {
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Pages are added in the fixed order Series, Channels, Movies, and only for lists that are not
     * empty.
     */
    private void setupPager(ViewPager pager) {

        pagerAdapter = new SearchPagerAdapter(getActivity(), getFragmentManager());

        // With nothing to show, the empty layout replaces the tabs, and no adapter is set on the
        // pager.
        if (seriesList.size() == 0 && movieList.size() == 0 && channelList.size() == 0) {

            showEmptyState();

        } else {

            if (seriesList.size() > 0) {
                pagerAdapter.addFragment(SearchResultFragment.newInstance(seriesList, "Series", searchTerm), "Series");
            }
            if (channelList.size() > 0) {
                pagerAdapter.addFragment(SearchResultFragment.newInstance(channelList, "Channels", searchTerm), "Channels");
            }
            if (movieList.size() > 0) {
                pagerAdapter.addFragment(SearchResultFragment.newInstance(movieList, "Movies", searchTerm), "Movies");
            }

            pager.setAdapter(pagerAdapter);

            // With all three types the pages are Series, Channels, Movies, so index 1 opens
            // Channels.
            if (channelList.size() > 0 && seriesList.size() > 0 && movieList.size() > 0) {
                pager.setCurrentItem(1);
                trackTab(Tab_Name.CH_MOV_SER, "search_channels");
            } else if (channelList.size() > 0 && seriesList.size() > 0) {
                pager.setCurrentItem(1);
                trackTab(Tab_Name.CH_SER, "search_channels");
            } else if (channelList.size() > 0 && movieList.size() > 0) {
                // Only channels and movies: the pages are Channels, Movies, so index 0 opens
                // Channels.
                pager.setCurrentItem(0);
                trackTab(Tab_Name.CH_MOV, "search_channels");
            } else if (movieList.size() > 0 && seriesList.size() > 0) {
                pager.setCurrentItem(0);
                trackTab(Tab_Name.MOV_SER, "search_movies");
            } else {
                // Only one type has results, so there is a single page and no starting index to
                // set. Only one of these branches matches.
                if (channelList.size() > 0) {
                    trackTab(Tab_Name.ANY_SINGLE_ASSET, "search_channels");
                }
                if (movieList.size() > 0) {
                    trackTab(Tab_Name.ANY_SINGLE_ASSET, "search_movies");
                }
                if (seriesList.size() > 0) {
                    trackTab(Tab_Name.ANY_SINGLE_ASSET, "search_series");
                }
            }


        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(
                R.layout.fragment_search_details, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("DestroyedVP");
    }


}

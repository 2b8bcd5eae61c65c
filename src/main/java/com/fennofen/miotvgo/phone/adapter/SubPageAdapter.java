/*
 * Feeds a RecyclerView swimlane of on-demand items from one SubPageVO: each card shows a Glide
 * poster, the subtitle as its name, an optional second line from getColor and a type line. Tapping
 * a poster fetches the full item with RemoteApi.getSvodItem on an AsyncTask and parses it. It then
 * opens a detail screen in the tablet or phone UI, or shows an error toast when nothing usable
 * comes back. The same tap logs a screen view and a Firebase swimlane event built from the subpage
 * title at once. The list is read from subPage on every count and bind, so subPage and its item
 * list must be non-null.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;

import java.util.List;

public class SubPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private SubPageVO subPage = null;
    private List<SubPageItemsVO> items = null;
    private View itemLayout = null;

    public SubPageAdapter(Context context, SubPageVO subPage) {
        this.context = context;
        this.subPage = subPage;
        DisplayUtils.dpToPx(context, 160.0F);
    }

    @Override
    public int getItemCount() {
        return subPage.getItems().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubPageViewHolder viewHolder = (SubPageViewHolder) holder;
        // items is reassigned from subPage on every bind, so it mirrors whatever list the subPage
        // returns at that moment.
        final SubPageItemsVO subItem = (items = subPage.getItems()).get(position);
        // The poster shows the black_portrait placeholder while it loads and is centre-cropped
        // into the view.
        if (!TextUtils.isEmpty(subItem.getThumbnail())) {
            DrawableTypeRequest requestBuilder = Glide
                    .with(context)
                    .load(subItem.getThumbnail());
            requestBuilder.placeholder(R.drawable.black_portrait);
            requestBuilder.centerCrop();
            requestBuilder.into(viewHolder.posterImage);
        }

        // An empty subtitle clears the name, so a recycled holder shows no text from a previous row.
        if (!TextUtils.isEmpty(subItem.getSubtitle())) {
            viewHolder.nameText.setText(subItem.getSubtitle());
        } else {
            viewHolder.nameText.setText("");
        }

        // The two text lines share the space: with getColor text the name is capped at 1 line and
        // nameText2 is shown, and without it the name may use 2 lines while nameText2 is removed
        // from layout.
        if (!TextUtils.isEmpty(subItem.getColor())) {
            viewHolder.nameText.setMaxLines(1);
            viewHolder.nameText2.setVisibility(View.VISIBLE);
            viewHolder.nameText2.setText(subItem.getColor());
        } else {
            viewHolder.nameText.setMaxLines(2);
            viewHolder.nameText2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subItem.getLabel())) {
            viewHolder.typeText.setText(subItem.getLabel());
        }
        // The description replaces the label only in the subpage titled "LATEST SERIES", compared
        // after trimming and ignoring case, so " Latest Series " matches.
        if (!TextUtils.isEmpty(subItem.getDescription()) && subPage.getTitle().trim().equalsIgnoreCase("LATEST SERIES")) {
            viewHolder.typeText.setVisibility(View.VISIBLE);
            viewHolder.typeText.setText(subItem.getDescription());
        }

        viewHolder.posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fetch runs off the main thread. onPreExecute shows the progress dialog
                // before it starts, and onPostExecute dismisses it first, whatever the result.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        return RemoteApi.getSvodItem(subItem.getItemId());
                    }

                    @Override
                    protected void onPostExecute(String response) {
                        super.onPostExecute(response);
                        MioTVUtils.dismissProgressDialog();

                        SVODHotItem movie = ResponseParser.parseSvodItem(response);

                        // A parsed item without a sort order is handled like a failed parse and
                        // ends in the error toast.
                        if (movie != null && movie.getSortOrder() != null) {
                            movie.setChannelIcon(subItem.getIconUrl());
                            // The tablet UI goes through the tablet navigator (screen 25) with
                            // source and tag set as statics; others get a phone fragment, which
                            // needs context to be a MioTVGOPhone.
                            if (AppConfig.isTabletUi) {
                                FragOnDemandDetail.analyticsPage = AnalyticsUtils.whatsHotPage;
                                FragOnDemandDetail.trackerPrefix = FirebaseEventBundles.EventNameParts.whatshotPrefix + subPage.getTitle();
                                MioTVGO.navigateTo(25, movie);
                            } else {
                                ((MioTVGOPhone) context).switchFragment(new FragSVODDetailPhone(movie, AnalyticsUtils.whatsHotPage,
                                        FirebaseEventBundles.EventNameParts.whatshotPrefix + subPage.getTitle()), FragSVODDetailPhone.class.getSimpleName());
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        MioTVUtils.showProgressDialog(context, "");
                    }
                }.execute(null, null, null);

                // Tracking runs right after the task starts, not after it ends, so it is logged
                // even if the fetch fails. Example: in the tablet UI, title "Latest Series", label
                // "Drama" and subtitle "Ep 1" give "/androidtablet/whats_hot_Latest
                // Series/Drama/Ep 1".
                MioTVUtils.trackScreen(
                        (AppConfig.isTabletUi ? "/androidtablet/whats_hot_" : "/androidphone/whats_hot_") + subPage.getTitle() + "/" + subItem.getLabel() + "/" + subItem.getSubtitle());

                String home = subPage.getTitle().toLowerCase();
                // All whitespace is removed after lower-casing, so "Latest Series" becomes
                // "latestseries" in the Firebase bundle; a null subtitle is sent as an empty
                // string.
                String hometab = home.replaceAll("\\s", "");


                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.whatshotSwimlanes,
                        FirebaseEventBundles.getInstance().buildSwimlaneItemBundle(FirebaseEventBundles.EventNameParts.whatshotPrefix + hometab, subItem.getSubtitle() != null ? subItem.getSubtitle() : ""));

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Tablet and phone inflate different layouts, and both must contain the ids that
        // SubPageViewHolder looks up.
        if (AppConfig.isTabletUi) {
            itemLayout = LayoutInflater.from(context).inflate(R.layout.tab_home_demand_or_svod_history_adapter, parent, false);
        } else {
            itemLayout = LayoutInflater.from(context).inflate(R.layout.phone_home_demand_or_svod_history_adapter, parent, false);
        }


        SubPageViewHolder viewHolder = new SubPageViewHolder(itemLayout);
        return viewHolder;
    }

    class SubPageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        ImageView posterImage;
        TextView nameText;
        TextView nameText2;
        TextView typeText;

        public SubPageViewHolder(View itemView) {
            super(itemView);
            // Views are found in the adapter's itemLayout field rather than in itemView. This
            // relies on onCreateViewHolder assigning itemLayout just before it builds the holder,
            // so both refer to the same inflated row.
            contentLayout = itemLayout.findViewById(R.id.ll_svod_content_detail);
            posterImage = itemLayout.findViewById(R.id.tab_home_movie_poster);
            nameText = itemLayout.findViewById(R.id.tab_home_movie_name);
            nameText2 = itemLayout.findViewById(R.id.tab_home_movie_name2);
            typeText = itemLayout.findViewById(R.id.tab_home_movie_type);
        }
    }
}

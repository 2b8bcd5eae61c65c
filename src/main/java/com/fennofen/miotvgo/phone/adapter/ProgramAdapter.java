/*
 * Binds the items of one SubPageVO into program posters. A tap on an item marked "Program" fetches
 * that program's detail in the background behind a loading dialog. It then parses the reply into
 * channels and opens the first program of the first channel, through MioTVGO.navigateTo on the
 * tablet UI or a phone fragment switch otherwise. The tap also records a screen path built from
 * the page title and item id.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.fragment.FragChannelDetialPhone;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the last inflated row, used only to hand it to the new holder.
     */
    private View itemView;
    private SubPageVO pageData;
    /**
     * Re-read from pageData on each bind and used only for the position lookup.
     */
    private List<SubPageItemsVO> items;

    public ProgramAdapter(Context context, SubPageVO pageData) {
        this.context = context;
        this.pageData = pageData;
    }

    @Override
    public int getItemCount() {
        return pageData.getItems().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only returns ProgramViewHolder, so other holder types are simply left
        // unbound.
        if (holder instanceof ProgramViewHolder) {
            ProgramViewHolder viewHolder = (ProgramViewHolder) holder;
            items = pageData.getItems();
            SubPageItemsVO item = items.get(position);

            // The thumbnail is preferred and link2 is the fallback. With neither present the
            // poster is left as it was.
            if (!TextUtils.isEmpty(item.getThumbnail())) {
                com.bumptech.glide.DrawableRequestBuilder<String> request = Glide.with(context)
                        .load(item.getThumbnail());
                request.placeholder(R.drawable.black_portrait);
                request.centerCrop();
                request.into(viewHolder.posterView);
            } else if (!TextUtils.isEmpty(item.getLink2())) {
                com.bumptech.glide.DrawableRequestBuilder<String> request = Glide.with(context)
                        .load(item.getLink2());
                request.placeholder(R.drawable.black_portrait);
                request.centerCrop();
                request.into(viewHolder.posterView);
            }

            // Empty subtitle or label values leave the existing text untouched.
            if (!TextUtils.isEmpty(item.getSubtitle())) {
                viewHolder.nameView.setText(item.getSubtitle());
            }

            if (!TextUtils.isEmpty(item.getLabel())) {
                viewHolder.typeView.setText(item.getLabel());
            }


            viewHolder.posterView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final SubPageItemsVO vo = item;
                    // Only items whose image-URL field reads "Program", ignoring case, react to a
                    // tap. Others do nothing and track nothing.
                    if (vo != null && "Program".equalsIgnoreCase(vo.getImageUrl())) {
                        // onPreExecute shows the loading dialog on the UI thread, doInBackground
                        // makes the remote call off it, and onPostExecute parses and navigates
                        // back on the UI thread.
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... params) {
                                return RemoteApi.getProgramDetail(vo.getItemId());
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                // The loading dialog is dismissed before parsing, so it closes
                                // even when no channel or program is found.
                                MioTVUtils.dismissProgressDialog();
                                // A null or empty result, or a channel without programs, ends here
                                // with no navigation and no message.
                                List<Channel> channelList = ResponseParser.parseEpgGuide2(s);
                                if (channelList != null && channelList.size() > 0) {
                                    final Channel channel = channelList.get(0);
                                    List<Program> programList = channel.getPrograms();
                                    if (programList != null && programList.size() > 0) {
                                        final Program program = programList.get(0);
                                        if (AppConfig.isTabletUi) {
                                            // The tablet UI opens page 15 with context, channel
                                            // and program in that order; others switch to the
                                            // phone channel detail fragment.
                                            List<Object> params = new ArrayList<>();
                                            params.add(context);
                                            params.add(channel);
                                            params.add(program);
                                            MioTVGO.navigateTo(15, params);
                                        } else {
                                            // Relies on the static MioTVGOPhone.instance being set
                                            // while the phone UI is active.
                                            MioTVGOPhone.instance.switchFragment(new FragChannelDetialPhone(context, channel, program),
                                                    FragChannelDetialPhone.class.getSimpleName());
                                        }
                                    }
                                }
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                MioTVUtils.showLoading(context, "");
                            }
                        }.execute(null, null, null);

                        // Tracked as soon as the fetch starts, whether or not a channel is later
                        // found. For a title " Top Shows " and id 42 this gives
                        // "/androidphone/whatshot/topshows/42" in the phone UI.
                        String urlStr = AppConfig.isTabletUi ? "/androidtablet/whatshot/" : "/androidphone/whatshot/";
                        // trim removes outer whitespace, but replace drops only space characters,
                        // so tabs inside the title stay.
                        urlStr += pageData.getTitle().trim().toLowerCase().replace(" ", "");
                        urlStr += "/" + item.getItemId();
                        MioTVUtils.trackScreen(urlStr);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (AppConfig.isTabletUi) {
            // Passing parent with attachToRoot false lets the row take layout params from the
            // RecyclerView without being added to it.
            itemView = LayoutInflater.from(context).inflate(R.layout.tab_home_program_adapter, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.phone_home_program_adapter, parent, false);
        }

        return new ProgramViewHolder(itemView);
    }

    class ProgramViewHolder extends RecyclerView.ViewHolder {

        ImageView posterView;
        TextView nameView, typeView, timeView;

        /**
         * The same ids are looked up whichever of the two layouts was inflated.
         */
        public ProgramViewHolder(View itemView) {
            super(itemView);

            posterView = (ImageView) itemView.findViewById(R.id.tab_home_hot_poster);
            nameView = (TextView) itemView.findViewById(R.id.tab_home_hot_name);
            typeView = (TextView) itemView.findViewById(R.id.tab_home_hot_type);
            timeView = (TextView) itemView.findViewById(R.id.tab_home_hot_time);
        }
    }
}

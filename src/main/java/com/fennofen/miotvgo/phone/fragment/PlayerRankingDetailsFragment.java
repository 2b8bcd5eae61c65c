/*
 * Shows players ranked by one statistic. onCreateView reads the ranking type and the player list
 * from the fragment arguments and fills the list with RankingAdapter. Each row shows the player's
 * name, shirt number, position, round-cropped photo and the count for the chosen statistic.
 * Tapping a row opens PlayerDetailPhoneActivity for that player. The players, rankingType and
 * inflater fields are set in onCreateView and read later by the adapter and the click listener, so
 * those can only work after the view has been created.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.activity.PlayerDetailPhoneActivity;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The fragment takes its data through a constructor with arguments, which keeps them in the
 * fragment's arguments so that a fragment recreated by the framework gets rankingType and players
 * back.
 */
@SuppressLint("ValidFragment")
public class PlayerRankingDetailsFragment extends Fragment {
    /**
     * Captured in onCreateView for the adapter to use. While it is still null, getView hands back
     * convertView unchanged.
     */
    private LayoutInflater inflater;

    /**
     * Row order is the list's order. Both the adapter and the click listener index into this list
     * by list position.
     */
    private List<PlayerVO> players;

    /**
     * Values 0 to 6 pick both the header text and which statistic each row shows. Any other value
     * leaves both the header and the count text untouched.
     */
    private int rankingType;

    private LinearLayout rankingMsgLayout;

    /**
     * The framework uses this constructor when it recreates the fragment. Arguments set earlier
     * are restored to that new instance.
     */
    public PlayerRankingDetailsFragment() {
    }

    public PlayerRankingDetailsFragment(int rankingType, List<PlayerVO> players) {
        Bundle args = new Bundle();
        args.putInt("BUNDLE_CHOICE", rankingType);
        // The list must be serializable at runtime, such as an ArrayList, or this cast throws
        // ClassCastException. A null list is stored as null, which later shows the empty-message
        // layout.
        args.putSerializable("BUNDLE_PLAYERS", (Serializable) players);
        setArguments(args);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This needs arguments to have been set. A fragment built with the no-arg constructor and
        // no setArguments call has none to read.
        rankingType = getArguments().getInt("BUNDLE_CHOICE");
        players = (List<PlayerVO>) getArguments().getSerializable("BUNDLE_PLAYERS");
        this.inflater = inflater;
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.frag_player_ranking_details, container, false);
        TextView rankingDescription = (TextView) rootView.findViewById(R.id.playerRankingListViewDescription);
        ListView rankingListView = (ListView) rootView.findViewById(R.id.playerRankingListView);
        rankingMsgLayout = (LinearLayout) rootView.findViewById(R.id.ranking_msg_ll);
        // A zero divider height leaves no gap between rows.
        rankingListView.setDividerHeight(0);
        // If the list is null or empty, only the message layout is shown, and no adapter or click
        // listener is attached.
        if (players != null && players.size() > 0) {
            rankingMsgLayout.setVisibility(View.GONE);
            // Ranking types 0-6: goals, assists, yellow cards, red cards, tackles won, passes, shots on target
            String description = null;
            switch (rankingType) {
                case 0:
                    description = "No. of Goals";
                    break;
                case 1:
                    description = "No. of Assists";
                    break;
                case 2:
                    description = "No. of Yellow Cards";
                    break;
                case 3:
                    description = "No. of Red Cards";
                    break;
                case 4:
                    description = "No. of Tackles Won";
                    break;
                case 5:
                    description = "No. of Passes";
                    break;
                case 6:
                    description = "No. of Shots on Target";
                    break;
            }

            // For a type outside 0 to 6, description stays null and the text from the layout is
            // kept.
            if (description != null) {
                rankingDescription.setText(description);
            }
            RankingAdapter adapter = new RankingAdapter();
            rankingListView.setAdapter(adapter);
            rankingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list has no header views, so the clicked position maps straight to the
                    // index in players.
                    PlayerVO vo = players.get(position);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BUNDLE_PLAYER_VO", vo);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), PlayerDetailPhoneActivity.class);
                    startActivity(intent);
                }

            });
        } else {
            rankingMsgLayout.setVisibility(View.VISIBLE);
        }
        return rootView;
    }


    private class RankingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return players.size();
        }

        @Override
        public PlayerVO getItem(int position) {
            return players.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (inflater == null)
                return convertView;

            if (convertView == null) {
                holder = new ViewHolder();
                // With a null parent, the row's root layout parameters from XML are not applied.
                convertView = inflater.inflate(R.layout.player_rankings_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.txtName);
                holder.image = (ImageView) convertView.findViewById(R.id.imgPlayerPict);
                holder.number = (TextView) convertView.findViewById(R.id.txtNumber);
                holder.position = (TextView) convertView.findViewById(R.id.txtPosition);
                holder.count = (TextView) convertView.findViewById(R.id.txtCount1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PlayerVO vo = players.get(position);
            // Each bind loads into a target tied to the row's image view, so a new load replaces
            // any earlier one still pending for a recycled row.
            Glide.with(getActivity()).load(AppConfig.imageBaseUrl + vo.getPhotoPath()).asBitmap().into(new BitmapImageViewTarget(holder.image) {

                @Override
                public void onResourceReady(Bitmap resource,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        // Glide's bitmap is cropped round before it is shown. A null result falls
                        // back to the shared placeholder bitmap, also cropped round.
                        holder.image.setImageBitmap(MioTVUtils.makeRoundBitmap(resource));
                    } else {
                        holder.image.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
                    }
                }
            });

            Logger.debug("imageview url = " + vo.getPhotoPath());
            holder.name.setText(vo.getName());
            // Concatenating with "" passes a String. TextView.setText(int) would instead treat the
            // number as a resource id and fail to find it.
            holder.number.setText("" + vo.getNumber());
            holder.position.setText(vo.getPosition());

            // This chain must use the same 0 to 6 numbering as the description switch. For
            // example, type 4 shows tacklesWon under "No. of Tackles Won".
            if (rankingType == 0) {
                holder.count.setText(vo.getGoals() + "");
            } else if (rankingType == 1) {
                holder.count.setText(vo.getAssists() + "");
            } else if (rankingType == 2) {
                holder.count.setText(vo.getYellowCards() + "");
            } else if (rankingType == 3) {
                holder.count.setText(vo.getRedCards() + "");
            } else if (rankingType == 4) {
                holder.count.setText(vo.getTacklesWon() + "");
            } else if (rankingType == 5) {
                holder.count.setText(vo.getTotalPasses() + "");
            } else if (rankingType == 6) {
                holder.count.setText(vo.getShotsOnTarget() + "");
            }
            return convertView;
        }

        class ViewHolder {
            TextView name, number, position, count;
            ImageView image;
        }
    }


}

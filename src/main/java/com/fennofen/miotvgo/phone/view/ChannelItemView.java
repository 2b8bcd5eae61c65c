/*
 * Renders one channel tile in a guide: its number, icon, favourite toggle and a ribbon image. The
 * constructor inflates and wires the tile at once, but icon, favourite state and ribbon are set
 * only by refreshIcons, which loadOnce runs the first time and later calls can rerun. Favourites
 * are written through ChannelDao and read through ChannelIdDao, while the button's selected state
 * tells the click handler whether to add or remove. On tab 3, removing a favourite also drops the
 * channel from the shared channels list and tells the VisibilityListener.
 */
package com.fennofen.miotvgo.phone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.fragment.FragmentCommonTV;
import com.fennofen.miotvgo.fragment.VisibilityListener;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.db.ChannelIdDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class ChannelItemView extends LinearLayout {
    private View                            rootView;
    private TextView                        nameTextView;
    private ImageView                       icon;
    private ImageView                       favouriteImageView;
    private ImageView                       liveImageView;
    private Channel                         channel;
    private Context                         context;
    /**
     * Guards loadOnce so the image load and the favourite lookup run once per tile.
     */
    private boolean                         isLoaded = false;
    private LinearLayout                    favouriteLinearLayout;
    private LinearLayout                    iconLayout;
    /**
     * The caller's list, changed in place when a favourite is removed on tab 3.
     */
    private List<Channel>                   channels;
    /**
     * Told false when no favourites remain and true after a channel leaves the list, in both cases
     * only when the selected tab is 3.
     */
    VisibilityListener callback;


    public ChannelItemView(Context context, Channel channel, List<Channel> channels,VisibilityListener callback) {
        super(context);
        this.context = context;
        this.channel = channel;
        this.channels = channels;
        this.callback = callback;
        createView();
    }

    public void createView() {
        rootView = View.inflate(context, R.layout.item_tvguide_fix_phone, null);
        nameTextView = (TextView) rootView.findViewById(R.id.channel_name);
        // Appending an empty string turns the int into text, so the String overload of setText
        // runs instead of the resource-id one.
        nameTextView.setText(channel.getChannelNumber()+"");
        if (channel.getChannelNumber()==354||channel.getChannelNumber()==415){

            Logger.debug("createView>>>"+channel.getChannelNumber()+","+channel.getChannelIcon()+","+channel.getName());
        }
        icon = (ImageView) rootView.findViewById(R.id.channel_img);

        favouriteImageView = (ImageView) rootView.findViewById(R.id.channel_fav);

        liveImageView = (ImageView) rootView.findViewById(R.id.live);

        favouriteLinearLayout = (LinearLayout) rootView.findViewById(R.id.channel_fav_layout);
        iconLayout = (LinearLayout) rootView.findViewById(R.id.channelTitleBackground);
        // The listener gets the image view and channel directly; context, channels and callback
        // come from the enclosing tile.
        favouriteLinearLayout.setOnClickListener(new FavouriteClickListener(favouriteImageView, channel));
        addView(rootView);

    }

    /**
     * Both background setters do nothing when the layout lookup found no view.
     */
    public void setNormalBackground() {
        if (null != iconLayout) {
            iconLayout.setBackgroundResource(R.drawable.bg_channel_phone);
        }
    }

    public void setAlternateBackground() {
        if (null != iconLayout) {
            iconLayout.setBackgroundResource(R.drawable.bg_channel1_phone);
        }
    }

    public void setSubscribedFlag(boolean isSubscribed) {


    }

    public void loadOnce() {
        if (!isLoaded) {

            refreshIcons();
            isLoaded = true;
        }

    }

    public void refreshIcons() {
        MioTVUtils.loadImage(context,icon,channel.getChannelIcon());
        // Favourite state comes from the stored channel ids, and setSelected mirrors it so the
        // click handler toggles the right way.
        if (ChannelIdDao.isChannelIdPresent(context, channel.getId())) {
            favouriteImageView.setImageResource(R.drawable.b2_icon);
            favouriteImageView.setSelected(true);
        } else {
            favouriteImageView.setImageResource(R.drawable.favorite_normal);
            favouriteImageView.setSelected(false);
        }
        // Resource 0 clears any earlier ribbon, so a rerun leaves no stale image.
        liveImageView.setImageResource(0);

        // Decide which ribbon, if any, is shown on the channel tile
        boolean isAltChannel = false;
        boolean showLiveRibbon = false;

        // With live streaming active and a premium user, an allowed premium channel gets
        // b7_ribbon, an allowed non-premium channel gets b8_ribbon, and a channel that
        // isAllowedChannel rejects gets none. With isPremium false, the final else gives b8_ribbon
        // to any live channel.
        if (AppConfig.isLiveStreamActive) {
            if(AppConfig.currentUser.isPremium()) {

                if (AppConfig.currentUser.isPremium()) {
                    if (channel.isPremium()) {
                        if (MioTVUtils.isAllowedChannel(channel.getShortName(), channel.getId())) {
                            isAltChannel = true;
                        }
                    } else {

                        if (MioTVUtils.isAllowedChannel(channel.getShortName(), channel.getId())) {
                            showLiveRibbon = true;
                        }
                    }
                } else {
                    if (channel.isLive()) {

                        if (MioTVUtils.isAllowedChannel(channel.getShortName(), channel.getId())) {
                            isAltChannel = true;
                        }else{
                            showLiveRibbon = true;
                        }
                    }
                }
            }else if(AppConfig.currentUser.isPremium()){

                if (channel.isLive()) {

                    if (MioTVUtils.isAllowedChannel(channel.getShortName(), channel.getId())) {
                        isAltChannel = true;
                    }
                }

            }else{
                if (channel.isLive()) {
                    showLiveRibbon = true;
                }
            }
        }
        else{
            // Without live streaming the channel id is passed as text to containsChannelName; a
            // hit gives b7_ribbon, otherwise a live channel gets b8_ribbon.
            if (MioTVUtils.containsChannelName(channel.getId() + "")) {
                isAltChannel = true;
            }else if (channel.isLive()) {
                showLiveRibbon = true;
            }
        }

        if (isAltChannel) {
            liveImageView.setImageResource(R.drawable.b7_ribbon);
        }else if(showLiveRibbon){

            liveImageView.setImageResource(R.drawable.b8_ribbon);
        }

    }

    public int getChannelNumber() {
        return channel.getChannelNumber();
    }

    public void setBackgroundImage(int background) {
        iconLayout.setBackgroundResource(background);
    }

    private class FavouriteClickListener implements OnClickListener {

        private ImageView  imageView;
        private Channel    channel;

        public FavouriteClickListener(ImageView imageView, Channel channel) {
            this.imageView = imageView;
            this.channel = channel;
        }

        @Override
        public void onClick(View v) {
            // The selected flag, not the database, decides whether this tap removes or adds.
            if (imageView.isSelected()) {
                imageView.setImageResource(R.drawable.favorite_normal);
                imageView.setSelected(false);
                ChannelDao.removeFavourite(context, channel);
                // Checked after the removal, so unfavouriting the last channel shows the
                // empty-state toast.
                if (!ChannelIdDao.hasChannels(context)) {
                    Toast.makeText(context, "You have no favourite added.", Toast.LENGTH_LONG).show();
                    if (FragmentCommonTV.selectedTab == 3) {
                        callback.onVisibilityChanged(false);
                    }
                } else {
                    if (FragmentCommonTV.selectedTab == 3) {
                        // Removes only the first entry with a matching id and notifies once; with
                        // no match the list and callback are left alone.
                        for (int i = 0; i < channels.size(); i++) {
                            if (channel.getId() == channels.get(i).getId()) {
                                channels.remove(i);
                                callback.onVisibilityChanged(true);
                                break;
                            }
                        }
                    }
                }
            } else {
                imageView.setImageResource(R.drawable.b2_icon);
                imageView.setSelected(true);
                // Adding changes only the icon and storage; the channels list and callback are not
                // touched.
                ChannelDao.addFavourite(context, channel);
            }

        }

    }

}

/*
 * Feeds a ListView of cast devices: each row is inflated once, its views are cached in a
 * DeviceViewHolder stored as the view tag, and the row is restyled by the highlighted flag and
 * then filled by bindDevice. bindDevice marks the row whose serial number equals
 * AppConfig.languageCode and formats the authorised date. It shows a remove action only when
 * AppConfig.currentUser may authorise devices. Tapping remove opens a prompt dialog built with
 * code 6 for that device, and in the phone UI the adapter's removal listener is passed to that
 * dialog. AppConfig values and the device list are read at bind time, so changes to them appear on
 * the next redraw.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.PromptDialogView;
import com.fennofen.miotvgo.tablet.object.CastDevice;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DeviceAdapter extends BaseAdapter {
    private Context context = null;
    private CastDevice selectedDevice = null;
    private boolean highlighted = false;
    private List<CastDevice> devices = null;
    private LayoutInflater inflater;
    private PromptDialogView.OnDeviceRemovedListener removeListener = null;

    /**
     * The device list and inflater are kept only when the context is non-null; without a context
     * getCount returns 0 and getView returns the convert view unchanged.
     */
    public DeviceAdapter(Context context, List<CastDevice> devices, boolean highlighted, PromptDialogView.OnDeviceRemovedListener removeListener) {
        this.context = context;
        if (this.context != null) {
            this.devices = devices;
            inflater = LayoutInflater.from(this.context);
        }

        this.highlighted = highlighted;
        this.removeListener = removeListener;
    }

    private void bindDevice(CastDevice mobileDevice, DeviceViewHolder viewHolder) {
        // INVISIBLE rather than GONE keeps the icon's space in the row, so the text lines up the
        // same whether or not the icon shows.
        if (AppConfig.languageCode.equals(mobileDevice.getSerialNumber())) {
            viewHolder.thisDeviceIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.thisDeviceIcon.setVisibility(View.INVISIBLE);
        }

        viewHolder.deviceName.setText(mobileDevice.getDeviceName());
        viewHolder.deviceSno.setText(mobileDevice.getSerialNumber());

        String dateString = "Authorised: ";
        // The ISO date is parsed twice, once for each output format, giving text such as
        // "Authorised: <weekday date> <time am/pm>". If the date is null or fails to parse, the
        // exception is swallowed before the assignment, so the text stays as the bare "Authorised:
        // " prefix.
        try {
            dateString = dateString + AppConfig.weekdayDateFormat.format(AppConfig.isoDateTimeFormat.parse(mobileDevice.getAuthorisedDate()))
                    + " " + AppConfig.timeAmPmFormat.format(AppConfig.isoDateTimeFormat.parse(mobileDevice.getAuthorisedDate()));
        } catch (Exception ex) {
            // DO NOTHING
        }

        viewHolder.deviceDate.setText(dateString);

        Logger.debug("2Constants.user.isIn_home_authorize_device()" + AppConfig.currentUser.isAuthorizeDevice());
        if (AppConfig.currentUser.isAuthorizeDevice()) {
            viewHolder.removeText.setVisibility(View.VISIBLE);
            // The listener reads the device back from the clicked view's tag; a view with no tag
            // ignores the tap.
            viewHolder.removeText.setTag(mobileDevice);
            viewHolder.removeText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object tagObject = v.getTag();
                    if (tagObject != null) {
                        if (AppConfig.isTabletUi) {
                            new com.fennofen.miotvgo.tablet.view.PromptDialog(context, 6, (CastDevice) tagObject).show3();
                        } else {
                            PromptDialogView dialogView = new PromptDialogView(context, 6, (CastDevice) tagObject, null);
                            dialogView.setOnDeviceRemovedListener(removeListener);
                            dialogView.show2();
                        }
                    }
                }
            });
        } else {
            // Rows are recycled, so the listener is cleared here; otherwise a view bound earlier
            // for an authorising user would keep its remove handler.
            viewHolder.removeText.setOnClickListener(null);
            viewHolder.removeText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getCount() {
        if(devices != null){
            return devices.size();
        }else{
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the CastDevice, so callers must index the list they
        // passed in to get the device.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if(this.inflater == null){
            return convertView;
        }
        DeviceViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new DeviceViewHolder();

            convertView = inflater.inflate(R.layout.device_item_phone, null);
            viewHolder.thisDeviceIcon = (ImageView) convertView.findViewById(R.id.img_thisdevice);
            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.text_device_name);
            viewHolder.deviceSno = (TextView) convertView.findViewById(R.id.text_device_sno);
            viewHolder.deviceDate = (TextView) convertView.findViewById(R.id.text_device_date);
            viewHolder.removeText = (TextView) convertView.findViewById(R.id.text_remove);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }

        // Highlighted rows get a transparent background and light text. Non-highlighted rows are
        // restyled only in the phone UI, so a recycled view may keep the highlighted colors.
        if (highlighted) {
            if (AppConfig.isTabletUi) {
            }
            convertView.setBackgroundColor(Color.parseColor("#00000000"));
            viewHolder.deviceName.setTextColor(Color.parseColor("#f3f1f2"));
            viewHolder.deviceSno.setTextColor(Color.parseColor("#bebabb"));
            viewHolder.deviceDate.setTextColor(Color.parseColor("#7c7879"));
        } else {
            if (!AppConfig.isTabletUi) {
                convertView.setBackgroundColor(Color.parseColor("#e9eaeb"));
                viewHolder.deviceName.setTextColor(Color.parseColor("#ff231f20"));
                viewHolder.deviceSno.setTextColor(Color.parseColor("#ff231f20"));
                viewHolder.deviceDate.setTextColor(Color.parseColor("#666666"));
            }
        }

        // selectedDevice ends up holding whichever device was bound last, not one the user picked.
        selectedDevice = devices.get(position);
        bindDevice(selectedDevice, viewHolder);

        return convertView;
    }

    class DeviceViewHolder {
        ImageView thisDeviceIcon;
        TextView deviceName;
        TextView deviceSno;
        TextView deviceDate;
        TextView removeText ;
    }
}

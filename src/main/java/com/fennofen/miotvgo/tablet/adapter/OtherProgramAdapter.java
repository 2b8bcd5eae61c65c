/*
 * Shows SVOD items as tiles with a thumbnail and a name, and on a tap fetches that item's group
 * details off the UI thread before opening a detail screen. The click runs an AsyncTask. A
 * progress dialog appears first. The background step calls the remote API with the item's sort
 * order. The result step dismisses the dialog and parses the response, then either shows an error
 * toast or routes to the tablet navigator or the phone fragment switcher. The stored context
 * serves the dialog, the toast and the phone cast.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

public class OtherProgramAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    private List<SVODHotItem> items;

    static class ProgramViewHolder {
        private ImageView thumbnail;
        private TextView name, status;
    }

    /**
     * The list must be non-null, because getCount reads its size directly.
     */
    public OtherProgramAdapter(Context context2, List<SVODHotItem> list) {
        this.context = context2;
        this.items = list;
        this.inflater = LayoutInflater.from(context2);
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * No item or id is exposed: getItem returns null and getItemId returns 0 for every position.
     */
    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        ProgramViewHolder programViewHolder;
        View view2;
        if (view == null) {
            programViewHolder = new ProgramViewHolder();
            view2 = this.inflater.inflate(R.layout.other_program_detail_item, null);
            programViewHolder.thumbnail = (ImageView) view2.findViewById(R.id.iv_program);
            programViewHolder.name = (TextView) view2.findViewById(R.id.tv_name);
            programViewHolder.status = (TextView) view2.findViewById(R.id.tv_status);
            view2.setTag(programViewHolder);
        } else {
            view2 = view;
            programViewHolder = (ProgramViewHolder) view.getTag();
        }
        // The image loads only when genre2 has text, and the name is set only when it is non-null.
        if (!TextUtils.isEmpty(this.items.get(i).getGenre2())) {
            MioTVUtils.loadSvodImage(this.context, programViewHolder.thumbnail, this.items.get(i).getGenre2());
        }
        if (this.items.get(i).getName() != null) {
            programViewHolder.name.setText(this.items.get(i).getName());
        }

        // The listener is attached to the whole row and replaced on each bind, so it always refers
        // to the current position i.
        view2.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                new AsyncTask<Void, Void, String>() {
                    protected void onPreExecute() {
                        super.onPreExecute();
                        MioTVUtils.showProgressDialog(OtherProgramAdapter.this.context, "");
                    }

                    protected String doInBackground(Void... voidArr) {
                        // Runs off the UI thread; the response string reaches onPostExecute
                        // unparsed.
                        return RemoteApi.getSvodGroupInfo(OtherProgramAdapter.this.items.get(i).getSortOrder());
                    }

                    protected void onPostExecute(String str) {
                        super.onPostExecute(str);
                        MioTVUtils.dismissProgressDialog();
                        // When parsing yields null, the user sees the error toast and no
                        // navigation happens.
                        SVODHotItem item = ResponseParser.parseSvodItem(str);
                        if (item == null) {
                            Context context = OtherProgramAdapter.this.context;
                            Toast.makeText(context, context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The end time comes from the list item and overwrites whatever the
                        // fetched item held, before either detail screen receives it.
                        item.setEndTime(OtherProgramAdapter.this.items.get(i).getEndTime());
                        // The tablet UI goes through the tablet navigator; otherwise the context
                        // must be a MioTVGOPhone or this cast throws.
                        if (AppConfig.isTabletUi) {
                            // The static analytics page is set before navigate code 24 passes the
                            // fetched item along.
                            FragOnDemandDetail.analyticsPage = AnalyticsUtils.otherProgram;
                            MioTVGO.instance.navigateTo(24, item);
                            return;
                        }
                        ((MioTVGOPhone) OtherProgramAdapter.this.context).switchFragment(new FragSVODDetailPhone(item, AnalyticsUtils.otherProgram), FragSVODDetailPhone.class.getSimpleName());
                    }
                }.execute(new Void[]{null, null, null});
            }
        });
        return view2;
    }
}

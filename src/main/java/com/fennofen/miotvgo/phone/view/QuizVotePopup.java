/*
 * Shows a server-defined poll as full-screen dialogs and posts the chosen answer back. The flow
 * runs openPoll, then fetchPoll (background download), then parsePoll and showPollDialog, then
 * showVoteForm, then submitVote. Each step ends either in the next step or in a Message whose
 * Bundle carries "finish"="Y" to the supplied Handler. The chosen option id travels through the
 * shared field selectedIndex, and voteSubmitted decides whether closing the answer dialog counts
 * as finishing. A separate static dialog holds the account-setup screen shown when voting is not
 * allowed yet.
 */
package com.fennofen.miotvgo.phone.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.ChannelGroup;
import com.fennofen.miotvgo.tablet.object.PollOption;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizVotePopup {
    private Context         context;
    /**
     * Replaced by the result of parsePoll once the download completes; parsePoll may set it to
     * null, which showPollDialog treats as "nothing to show".
     */
    private ChannelGroup    poll = new ChannelGroup();
    /**
     * The dialog currently on screen in this flow: first the answer list, then the vote form. Each
     * show method dismisses the previous one before replacing it.
     */
    private Dialog          voteDialog = null;
    /**
     * Holds the numeric option id of the checked answer, not its list position; -1 means nothing
     * has been chosen yet.
     */
    private int             selectedIndex = -1;
    /**
     * Set just before moving from the answer list to the vote form, so the answer dialog's dismiss
     * listener does not report the flow as finished during that switch.
     */
    boolean                 voteSubmitted = false;
    /**
     * Static, so the account-setup dialog is shared by every instance and can be closed through
     * dismissActive without an instance.
     */
    private static Dialog   dialog;
    private ListView        answerList;
    private Handler         handler;

    public QuizVotePopup(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Shows a progress dialog, sends the vote on a background thread, and treats any response
     * containing "success" as accepted. The progress dialog is removed in every case, but the form
     * dialog is only closed and "finish" sent on success, so after a failure the form stays open
     * for another try.
     */
    private void submitVote(final String userId, final String email,
                            final String phone, final String name, final String putPoint
            ,final String optionId, final Dialog dialog) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                MioTVUtils.showProgressDialog(context, null);
            };

            protected String doInBackground(Void... voids) {
                String response = RemoteApi.respondToAdCampaign(userId, email, phone, name, putPoint, optionId);
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                if(response != null && response.contains("success")) {
                    dialog.dismiss();
                    if(handler != null) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("finish", "Y");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
                MioTVUtils.dismissProgressDialog();
            };
        };
        task.execute(null, null, null);
    }

    /**
     * Downloads the poll off the main thread, then parses it and shows it back on the main thread,
     * because showPollDialog builds views and must not run in doInBackground.
     */
    private void fetchPoll(final String pollId) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() { };

            protected String doInBackground(Void... voids) {
                String response = RemoteApi.postAdCampaign(pollId);
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                poll = parsePoll(response);
                showPollDialog();
            };
        };
        task.execute(null, null, null);
    }

    /**
     * Closes only the static account-setup dialog; dismissAll also closes the instance's own poll
     * dialog.
     */
    public static void dismissActive() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Both flags are reset first, so a poll shown again starts with no answer picked and a dismiss
     * will report "finish".
     */
    private void showPollDialog() {
        selectedIndex = -1;
        voteSubmitted = false;
        // Reached when the response was empty, not JSON, or "[]"; the caller is told the flow is
        // over instead of being shown an empty dialog.
        if(poll == null) {
            if(handler != null) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("finish", "Y");
                message.setData(bundle);
                handler.sendMessage(message);
            }
            return;
        }
        if (voteDialog != null) {
            voteDialog.dismiss();
        }
        voteDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        View view = View.inflate(context, R.layout.quiz_gcm_answers,
                null);
        TextView quizTitle = (TextView) view.findViewById(R.id.quiz_title);
        answerList = (ListView)view.findViewById(R.id.radio_group_list_view);
        ImageButton btnClose = (ImageButton) view.findViewById(R.id.popup_answer_btn_close);

        // parsePoll stores the JSON "title" in the group's code field, so this shows the poll
        // title.
        quizTitle.setText(poll.getCode());

        List<PollOption> options = poll.getChannels();
        AnswerListAdapter adapter = new AnswerListAdapter(context, options);
        answerList.setAdapter(adapter);
        answerList.setDivider(null);

        Button voteBtn = (Button) view.findViewById(R.id.vote_btn);
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                voteDialog.dismiss();
                if(handler != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("finish", "Y");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        });

        voteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedIndex stays -1 until a radio button is checked in AnswerListAdapter.
                if (-1 == selectedIndex) {
                    Toast.makeText(context,"Please select your answer", Toast.LENGTH_LONG).show();
                } else {
                    // While isLiveStreamActive is false, the user is sent to account setup instead
                    // of the vote form. The phone layout is used when the phone activity instance
                    // exists, otherwise the tablet one. The phone call passes fullscreen=true, so
                    // its 450x450 size is never applied. The tablet call passes fitScreen=true, so
                    // its 0x0 size is unused too.
                    if (AppConfig.isLiveStreamActive == false) {
                        if (MioTVGOPhone.instance != null) {
                            showDialog(new AccountSetupView(context, false, true), true, false, false, 450, 450);
                        }
                        else {
                            showDialog(new com.fennofen.miotvgo.tablet.view.AccountSetupView(context, false, true), false, false, true, 0, 0);
                        }
                    } else {
                        // This must be set before showVoteForm, because that method dismisses this
                        // dialog and the listener below would otherwise send "finish" in the
                        // middle of the flow.
                        voteSubmitted = true;
                        // The account is only used when loadUserInfo reports success; otherwise
                        // null is passed and the form refuses to submit.
                        AccountVO account = MioTVUtils.loadUserInfo(context) ? AppConfig.accountInfo : null;
                        // The option id, for example 12, is sent as the string "12".
                        String answer= String.valueOf(selectedIndex);
                        showVoteForm(account, answer);
                    }
                }
            }
        });

        voteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal by back key, by the close button, or by moving to the form all land
                // here; only the move to the form skips the "finish" message.
                if(!voteSubmitted && handler != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("finish", "Y");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        });

        voteDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        voteDialog.setCancelable(true);
        voteDialog.show();
    }

    /**
     * Replaces the answer dialog with a form asking for a name, number and comment, and submits
     * them together with optionId. The dialog itself is handed to submitVote so it can be closed
     * once the server accepts the vote.
     */
    private void showVoteForm(final AccountVO account, final String optionId) {
        if (voteDialog != null) {
            voteDialog.dismiss();
        }
        voteDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        View view = View.inflate(context, R.layout.quiz_gcm_vote,
                null);
        final EditText voteName = (EditText)view.findViewById(R.id.vote_name);
        final EditText voteNumber = (EditText)view.findViewById(R.id.vote_number);
        final EditText voteComment = (EditText)view.findViewById(R.id.vote_comment);
        Button submitBtn = (Button)view.findViewById(R.id.submit_btn);
        ImageButton btnClose = (ImageButton) view.findViewById(R.id.popup_vote_btn_close);

        submitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = voteName.getText().toString().trim();
                String number = voteNumber.getText().toString().trim();
                String comment = voteComment.getText().toString().trim();
                // Input is trimmed first, so a name or comment of only spaces counts as empty.
                if (name == null || "".equals(name) || comment == null || "".equals(comment)) {
                    Toast.makeText(context, "Name or Comment cannot be empty", Toast.LENGTH_LONG).show();
                } else if (comment.length() > 50) {
                    Toast.makeText(context,"Comment should in 50 words or less", Toast.LENGTH_LONG).show();
                } else if (account == null) {
                    Toast.makeText(context, "Unable to load your account information", Toast.LENGTH_LONG).show();
                } else {
                    // The arguments map as follows: the account identity number becomes userId,
                    // the poll's "id" (stored by parsePoll as name) goes into the email slot, the
                    // IPTV number into the phone slot, and the comment into putPoint.
                    submitVote(account.getIdentityNo(),
                            poll.getName(), account.getIptvNo(), name, comment, optionId, voteDialog);
                }
            }
        });

        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                voteDialog.dismiss();
                if(handler != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("finish", "Y");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        });

        // Unlike the answer dialog, this listener has no voteSubmitted check, so every dismissal
        // of the form reports "finish".
        voteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(handler != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("finish", "Y");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        });
        voteDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        voteDialog.setCancelable(true);
        voteDialog.show();
    }

    /**
     * Opens v in the shared static dialog, closing any earlier one first. With fullscreen the view
     * fills a no-title theme. Otherwise it uses MyDialogStyle and is sized by widthParam x
     * heightParam unless fitScreen lets the view size itself. With resize the soft keyboard is
     * requested visible. The back key can close it, but touches outside cannot.
     */
    private void showDialog(View v, boolean fullscreen, boolean resize, boolean fitScreen, int widthParam, int heightParam) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                widthParam, heightParam);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (fullscreen == true) {
            dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setContentView(v);
        } else {
            dialog = new Dialog(context, R.style.MyDialogStyle);
            if (fitScreen == false) {
                dialog.setContentView(v, layoutParams);
            } else {
                dialog.setContentView(v);
            }
        }
        if (resize == true) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shows each PollOption as a radio button whose view id is the option id. This lets the
     * previously checked button be found again by id and unchecked, which keeps one choice at a
     * time across separate rows.
     */
    private class AnswerListAdapter extends BaseAdapter {
        private List<PollOption> options;
        private LayoutInflater inflater;
        /**
         * selectedId is the option id of the checked button; selectedPosition is its row index,
         * used to re-check the row when getView rebuilds it.
         */
        private int selectedId = -1;
        private int selectedPosition = -1;

        private RadioButton selectedButton = null;

        public AnswerListAdapter(Context context, List<PollOption> options) {
            this.options = options;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; rows are looked up by option id through
            // the view tree instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call without reusing convertView, so a fresh listener is
            // bound each time and old row state never carries over.
            View v = inflater.inflate(R.layout.radio_item, null);
            final RadioButton radioButton = (RadioButton)v.findViewById(R.id.radioButton);
            // Integer.parseInt throws NumberFormatException if an option id is missing or not an
            // integer, for example "A".
            radioButton.setId(Integer.parseInt(options.get(position).getOptionId()));
            radioButton.setText(options.get(position).getText());
            radioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (selectedId != -1) {
                            // findViewById only finds rows that are currently attached to the
                            // list. A previous choice scrolled off screen is not unchecked here,
                            // but selectedPosition still moves to the new row.
                            selectedButton = (RadioButton) answerList.findViewById(selectedId);
                            if (selectedButton != null) {
                                selectedButton.setChecked(false);
                            }
                        }
                        selectedId = buttonView.getId();
                        selectedIndex = selectedId;

                        // Maps the checked option id back to its position. Example: ids 5, 9, 12
                        // with 9 checked give selectedPosition 1.
                        int index = 0;
                        for(PollOption option : options) {
                            if(buttonView.getId() == Integer.parseInt(option.getOptionId())) {
                                selectedPosition = index;
                                break;
                            }
                            index++;
                        }

                    }

                }
            });

            // Restores the check mark when a row is recreated, for example after scrolling.
            // setChecked fires the listener above again with the same id.
            if (selectedPosition == position) {
                radioButton.setChecked(true);
            }
            return v;
        }
    }

    /**
     * Accepts either a poll object or an array holding one, and returns null for empty input, "[]"
     * or invalid JSON. The fields map as follows: id goes to name, title to code, startdate to
     * summary, enddate to note, and options to a PollOption list of optionid and text. A missing
     * key leaves that field unset rather than failing.
     */
    public ChannelGroup parsePoll(String result) {
        if(TextUtils.isEmpty(result))
            return null;

        result = result.trim();
        // Strips one outer pair of brackets, so "[{\"id\":\"3\"}]" becomes "{\"id\":\"3\"}" and
        // can be parsed as a single JSONObject.
        if(result.startsWith("[") && result.endsWith("]")) {
            result = result.substring(1, result.length() - 1);
        }

        if (result != null && !result.trim().equals("")) {
            ChannelGroup pollGroup = new ChannelGroup();
            List<PollOption> pollData = new ArrayList<PollOption>();

            try {
                JSONObject polls = new JSONObject(result);
                // An empty object "{}" still returns a group, with no title and an empty option
                // list.
                if (polls.length() > 0) {
                    if(polls.has("id")) {
                        pollGroup.setName(polls.getString("id"));
                    }
                    if(polls.has("title")) {
                        pollGroup.setCode(polls.getString("title"));
                    }
                    if(polls.has("startdate")) {
                        pollGroup.setSummary(polls.getString("startdate"));
                    }
                    if(polls.has("enddate")) {
                        pollGroup.setNote(polls.getString("enddate"));
                    }
                    if(polls.has("options")) {
                        JSONArray options = polls.getJSONArray("options");
                        for (int i = 0; i < options.length(); i++) {
                            PollOption pollVO = new PollOption();
                            // The cast throws ClassCastException, not JSONException, if an option
                            // entry is not an object, so it is not caught below.
                            JSONObject obj = (JSONObject) options.get(i);
                            if(obj.has("optionid")) {
                                pollVO.setOptionId(obj.getString("optionid"));
                            }
                            if(obj.has("text")) {
                                pollVO.setText(obj.getString("text"));
                            }
                            pollData.add(pollVO);
                        }
                    }
                }
                pollGroup.setChannels(pollData);

                return pollGroup;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Closes both this instance's poll or form dialog and the shared account-setup dialog; each
     * close runs its dismiss listener, which may send "finish".
     */
    public void dismissAll() {
        if(voteDialog != null) {
            voteDialog.dismiss();
        }
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Entry point of the flow. A null or empty id finishes at once without a network call; any
     * other id starts the download.
     */
    public void openPoll(String pollId) {

        if(pollId == null || "".equals(pollId)) {
            if(handler != null) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("finish", "Y");
                message.setData(bundle);
                handler.sendMessage(message);
            }
            return;
        }

        fetchPoll(pollId);
    }


}

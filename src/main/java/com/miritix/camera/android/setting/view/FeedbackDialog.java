/*
 * Shows a free-text feedback dialog and posts the text with a rating score and an advertising id
 * to a server. The id is fetched on a background thread as soon as the dialog is built. A send
 * posts the request through HttpUtils and sets isSending until the callback returns. The callback
 * decrypts the reply and parses it as JSON. A code of 0 shows a success toast and closes the
 * dialog, and any other result shows a failure toast. The toasts and the dismiss are posted to the
 * activity's UI thread, and each one checks first that the activity is not finishing.
 */
package com.miritix.camera.android.setting.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.setting.AboutActivity;
import com.miritix.camera.android.store.util.HttpUtils;
import com.miritix.camera.android.util.DigestUtils;
import com.google.gson.Gson;

import java.io.IOException;

import mobi.anasutil.anay.lite.BaseDataProvider;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FeedbackDialog extends Dialog implements View.OnClickListener{

    private Activity activity;

    private EditText editText;
    private TextView noThanks;

    private TextView send;
    /**
     * Blocks a second post while one is in flight; the callback clears it, so a failed request
     * still lets the user retry.
     */
    boolean isSending = false;
    /**
     * Rating sent along with the feedback; it stays 0 when the single-argument constructor is
     * used.
     */
    private int score;

    /**
     * Written by the background thread started in init; it stays null until that thread assigns
     * it.
     */
    private String gaid;



    public FeedbackDialog(@NonNull Context context) {
        super(context, R.style.gigGuideTheme);
        // Throws ClassCastException unless the context is an AboutActivity; the score constructor
        // below accepts any Activity.
        this.activity = (AboutActivity)context;
        init();
    }

    public FeedbackDialog(@NonNull Context context,int score) {
        super(context, R.style.gigGuideTheme);
        this.activity = (Activity)context;
        this.score = score;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.user_feedback_layout, null);
        setContentView(view);
        setCancelable(true);
        // Back can close the dialog, but a tap outside it cannot.
        setCanceledOnTouchOutside(false);
        initView(view);

        // the advertising id is read off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reading the id on the UI thread is avoided by doing it here.
                gaid = BaseDataProvider.getGaid(getContext());
            }
        }).start();


    }

    private void initView(View view) {

        editText = view.findViewById(R.id.tell_us_content_et);
        noThanks = view.findViewById(R.id.no_thanks);
        send = view.findViewById(R.id.send);

        noThanks.setOnClickListener(this);
        send.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns at 140 characters or more; the text itself is not trimmed or rejected
                // here.
                if (s.toString().length() >= 140) {
                    Toast.makeText(FeedbackDialog.this.getContext(), R.string.tell_us_feed_back_limit, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.no_thanks:
                dismiss();
                break;
            case R.id.send:
                Editable editText = this.editText.getText();
                // Empty input shows a toast and sends nothing, and isSending stays false.
                if(editText.length() == 0){
                    Toast.makeText(getContext(), R.string.tell_us_message_null, Toast.LENGTH_SHORT).show();
                }else {
                    // Repeated taps while a request is pending are ignored, so only one post runs
                    // at a time.
                    if(!isSending){
                        isSending = true;
                        HttpUtils.postFeedback(gaid,score,editText.toString(),new FeedbackCallBack());

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gson target for the decrypted reply; only code is read, and 0 means success.
     */
    class FeedbackBean{

        private int code;
        private String msg;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public class DataBean {

        }
    }

    public class FeedbackCallBack implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            // OkHttp runs this on a worker thread, so sendFailure posts its toast to the UI
            // thread.
            sendFailure();
            isSending = false;
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Cleared before parsing, so a reply that fails to parse still allows another send.
            isSending = false;
            try {
                String data = response.body().string();
                // The body is decrypted before JSON parsing; a body that is not valid JSON makes
                // Gson throw, which the catch below handles.
                data = com.miritix.camera.android.util.DigestUtils.decrypt(data);
                final FeedbackBean feedbackBean = new Gson().fromJson(data, FeedbackBean.class);               if (feedbackBean != null && feedbackBean.code == 0) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the activity may start finishing between
                                // posting the runnable and running it.
                                if (activity != null && activity.isFinishing()) {
                                    return;
                                }
                                Toast.makeText(FeedbackDialog.this.getContext(), R.string.tell_us_send_success, Toast.LENGTH_SHORT).show();
                                FeedbackDialog.this.dismiss();
                            }
                        });
                    }
                }else{
                    sendFailure();
                }

            } catch (IOException | RuntimeException e) {
                // A read, decrypt or parse error only logs the trace; no toast is shown and the
                // dialog stays open.
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the failure toast from any thread, and does nothing if the activity is missing or
     * finishing.
     */
    private void sendFailure(){
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && activity.isFinishing()) {
                        return;
                    }
                    Toast.makeText(FeedbackDialog.this.getContext(), R.string.tell_us_send_failure, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }




}

/*
 * Press-and-hold MP3 recorder built on MP3Recorder. A press shows a centered dialog with a
 * CocklesView animation, an mm:ss timer and recording, too-short and cancelled panes, then clears
 * any old file at the save path and records to it. On release under one second, the file is
 * deleted and the too-short pane stays up for 1.2 s before the dialog closes. Longer recordings
 * close the dialog at once and report the path to the listener. A cancelled gesture deletes the
 * file, shows the cancel pane and closes after the same delay.
 */
package com.norlevel.soundutils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;

public class RecordMp3Button extends ImageView {
    private static final int MIN_INTERVAL_TIME = 1000;// 1s

    private OnFinishedMp3RecordListener finishedListener;

    private Dialog recordIndicator; //一个自定义的上面有麦和音量显示的对话框
    private MP3Recorder mRecorder;
    private CocklesView wv;
    private View recording;
    private View cancel;
    private View shortDialog;

    private String mFileName = null; //文件的存储地址
    private TextView showTime;
    private long startTime;
    /**
     * Closing the dialog, by dismissDialog or the back key, runs stopRecording. After an earlier
     * explicit stop, the recorder and animation are already null, so nothing more happens.
     */
    private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            stopRecording();
        }
    };
    /**
     * Every 100 ms shows the whole seconds since startTime as mm:ss, e.g. 61 s as "01:01". It
     * reschedules itself until stopRecording removes message 0.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long usetime = (System.currentTimeMillis() - startTime) / 1000;
            int m = (int) (usetime / 60);
            int s = (int) (usetime % 60);
            showTime.setText(String.format("%02d:%02d", m, s));
            hander.sendEmptyMessageDelayed(0, 100);
        }
    };

    public RecordMp3Button(Context context) {
        super(context);
        init();
    }

    public RecordMp3Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordMp3Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setSavePath(String path) {
        mFileName = path;
    }

    public void setOnFinishedMp3RecordListener(OnFinishedMp3RecordListener listener) {
        finishedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFileName == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initDialogAndStartRecord();
                break;
            case MotionEvent.ACTION_UP:
                finishRecord();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelRecord();
                break;
        }
        return true;
    }

    private void showCancelToast() {
        // Skipped when the dialog has been closed but dismissDialog has not yet cleared the field.
        if (recordIndicator != null && !recordIndicator.isShowing())
            return;

        shortDialog.setVisibility(View.GONE);
        recording.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);
    }

    private void showShortToast() {
        if (recordIndicator != null && !recordIndicator.isShowing())
            return;
        shortDialog.setVisibility(View.VISIBLE);
        recording.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
    }


    private void initDialogAndStartRecord() {
        // A press is ignored while a closed dialog is still held; dismissDialog clears the field,
        // which lets the next press start.
        if (recordIndicator != null && !recordIndicator.isShowing())
            return;

        recordIndicator = new Dialog(getContext(), R.style.like_toast_dialog_style);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.sound_colckles_text, null);
        recordIndicator.setContentView(v, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));


        // startTime is set here for the timer and for the one-second check in finishRecord.
        setBackgroundResource(R.drawable.rounded_0059ccf5);
        startTime = System.currentTimeMillis();
        wv = (CocklesView) v.findViewById(R.id.wv);
        showTime = (TextView) v.findViewById(R.id.showTime);
        recording = v.findViewById(R.id.recording);
        cancel = v.findViewById(R.id.cancelDialog);
        shortDialog = v.findViewById(R.id.shortDialog);
        wv.start();
        recordIndicator.setOnDismissListener(onDismiss);
        WindowManager.LayoutParams lp = recordIndicator.getWindow()
                .getAttributes();
        lp.gravity = Gravity.CENTER;
        // Sizes are in pixels.
        lp.width = 500; //录音对话框的长宽
        lp.height = 500;

        recordIndicator.getWindow().setAttributes(lp);
        recordIndicator.show();

        startRecording();
    }

    private void dismissDialog() {
        // The field is cleared even when the dialog was already closed, e.g. by the back key.
        if (recordIndicator.isShowing()) {
            recordIndicator.dismiss();
        }
        recordIndicator = null;
    }

    private void finishRecord() {
        stopRecording();
        // The too-short pane is switched in before the length check; for a long recording the
        // dialog is closed immediately afterwards.
        showShortToast();

        // Example: a release at 800 ms is under 1000, so the file is deleted and the short pane
        // shows for 1200 ms. A release at 1500 ms closes the dialog at once and reports the path.
        if (System.currentTimeMillis() - startTime < MIN_INTERVAL_TIME) {
            delFile();
            hander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 1200);
        } else {
            dismissDialog();
            if (finishedListener != null)
                finishedListener.onFinishedMp3Record(mFileName);
        }

    }

    private void cancelRecord() {
        // The file is removed regardless of how long the press lasted.
        delFile();
        setBackgroundColor(0);
        showCancelToast();
        stopRecording();
        // The cancel pane stays visible for 1.2 s before the dialog is closed and its field
        // cleared.
        hander.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, 1200);
    }

    private void delFile() {
        File file = new File(mFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    private void startRecording() {
        // Any file left at the save path by an earlier recording is removed before the new
        // recorder writes there.
        delFile();
        try {
            File file = new File(mFileName);
            mRecorder = new MP3Recorder(file);
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        hander.sendEmptyMessage(0);
    }

    private void stopRecording() {
        setBackgroundColor(0);
        if (hander != null && hander.hasMessages(0)) {
            hander.removeMessages(0);
        }
        if (wv != null) {
            wv.stop();
            wv = null;
        }
        // Nulling the recorder after stop makes the repeat call from onDismiss skip it.
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
    }

    private void init() {
    }

    public interface OnFinishedMp3RecordListener {
        void onFinishedMp3Record(String audioPath);
    }


}

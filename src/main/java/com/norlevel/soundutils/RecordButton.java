/*
 * Press-and-hold voice recorder. A press shows a centered dialog with a CocklesView animation and
 * a running mm:ss timer, then starts a MediaRecorder writing AMR-NB audio to the path given by
 * setSavePath. Releasing stops the recording and either deletes a too-short file or hands the path
 * to the listener; a cancelled gesture stops and deletes. Touches are ignored until a save path is
 * set. stopRecording tears down the recorder and the timer, and it is reached both directly and
 * through the dialog's dismiss listener.
 */
package com.norlevel.soundutils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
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
import android.widget.Toast;

import cn.ralriria.gtwymgr.act.R;

import java.io.File;
import java.io.IOException;

public class RecordButton extends ImageView {
    /**
     * Recordings held for fewer milliseconds than this are deleted in finishRecord instead of
     * being reported.
     */
    private static final int MIN_INTERVAL_TIME = 2000;// 2s

    private OnFinishedRecordListener finishedListener;

    private Dialog recordIndicator; //一个自定义的上面有麦和音量显示的对话框
    private MediaRecorder recorder;
    private CocklesView wv;

    private String mFileName = null; //文件的存储地址
    private TextView showTime;
    private long startTime;
    /**
     * Any dismissal stops the recording, whether it comes from finishRecord, cancelRecord or the
     * back key. After an explicit stop, this second stopRecording call finds the recorder and
     * animation already cleared and does nothing more.
     */
    private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            stopRecording();
        }
    };
    /**
     * Ticks every 100 ms and shows the whole seconds elapsed since startTime, e.g. 125 s shows
     * "02:05". It reschedules itself until stopRecording removes message 0.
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

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setSavePath(String path) {
        mFileName = path;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        finishedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a save path the press is not consumed, so the rest of that gesture goes
        // elsewhere.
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

    private void initDialogAndStartRecord() {
        setBackgroundResource(R.drawable.rounded_0059ccf5);
        // startTime feeds both the timer display and the minimum-length check in finishRecord.
        startTime = System.currentTimeMillis();
        recordIndicator = new Dialog(getContext(), R.style.like_toast_dialog_style);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.sound_colckles_text, null);
        wv = (CocklesView) v.findViewById(R.id.wv);
        showTime = (TextView) v.findViewById(R.id.showTime);
        wv.start();
        recordIndicator.setContentView(v, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        recordIndicator.setOnDismissListener(onDismiss);
        WindowManager.LayoutParams lp = recordIndicator.getWindow()
                .getAttributes();
        lp.gravity = Gravity.CENTER;
        // These layout sizes are in pixels.
        lp.width = 500; //录音对话框的长宽
        lp.height = 500;

        recordIndicator.getWindow().setAttributes(lp);
        recordIndicator.show();

        startRecording();
    }

    private void finishRecord() {
        // Stopping first ends writing to the file before the file is deleted or passed on.
        stopRecording();
        recordIndicator.dismiss();
        // Example: a release 1500 ms after the press is under 2000, so the file is deleted and a
        // toast shows. A release at 2500 ms passes the path to the listener.
        if (System.currentTimeMillis() - startTime < MIN_INTERVAL_TIME) {
            setBackgroundColor(0);
            Toast.makeText(getContext(), "时间太短！", Toast.LENGTH_SHORT).show();
            new File(mFileName).delete();
        } else {
            setBackgroundColor(0);
            if (finishedListener != null)
                finishedListener.onFinishedRecord(mFileName);
        }
    }

    private void cancelRecord() {
        setBackgroundColor(0);
        stopRecording();
        recordIndicator.dismiss();
        Toast.makeText(getContext(), "取消录音！", Toast.LENGTH_SHORT).show();
        // The file is deleted however long the recording ran.
        new File(mFileName).delete();
    }

    private void startRecording() {
        // A new recorder is made for each press. Source, output format, encoder and output file
        // are set in the order MediaRecorder requires before prepare.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(mFileName);
        try {
            // A failed prepare is only logged, and start is skipped; stopRecording still releases
            // the recorder.
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The timer starts even when prepare or start failed.
        hander.sendEmptyMessage(0);
    }

    private void stopRecording() {
        setBackgroundColor(0);
        if(hander!=null&&hander.hasMessages(0)){
            hander.removeMessages(0);
        }
        if (wv != null) {
            wv.stop();
            wv = null;
        }
        if (recorder != null) {
            try {
                // Throws when no audio was captured (a release right after the press) or when
                // start was skipped.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Release runs even when stop threw, and clearing the field makes later calls skip
            // this block.
            recorder.release();
            recorder = null;
        }
    }

    private void init() {
    }

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath);
    }


}

/*
 * Shows one message passed in by the caller, filling the title, sender, time and body views from
 * it.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.widget.TextView;

import cn.ralriria.entity.Messages;

import com.norlevel.actbase.MyActBase;

public class NotifyDetailAct extends MyActBase {
    private TextView title;
    private TextView author;
    private TextView date;
    private TextView context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a Serializable Messages under the "Messages" extra; without extras or that
        // entry, the reads below throw and the screen cannot open.
        final Messages messages = (Messages) this.getIntent().getExtras().getSerializable("Messages");
        addTextNav("通知详情");
        addViewFillInRoot(R.layout.act_notify_detail);
        title = (TextView) findViewById(R.id.nofityTitle);
        author = (TextView) findViewById(R.id.notifyAuthor);
        date = (TextView) findViewById(R.id.notifyDate);
        context = (TextView) findViewById(R.id.notifyContext);

        // The title shows the message type's text, not a subject line.
        title.setText(messages.getMessageType().getMode2Str());
        author.setText("发送者:" + messages.getSender().getUsername());
        date.setText(messages.getCreateDatetime());
        context.setText(messages.getContent());
    }

}

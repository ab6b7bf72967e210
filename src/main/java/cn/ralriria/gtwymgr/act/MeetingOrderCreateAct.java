/*
 * Form for booking one meeting room on one date: it reads the date and a JSON room item from the
 * intent extras, fills a time-slot grid, and shows the date and the room name. A slot tap toggles
 * its selection and is rejected if the slot is booked, in the past, or would leave the selection
 * non-contiguous. A tap on the approver grid can open SelectMeetingUsersAct for a result, and the
 * returned list replaces selectedUsers. The nav submit button validates the title, content, times
 * and people, then sends CreateMeetingOrderRun; on success the screen closes and broadcasts the
 * add-meeting action that MeetingOrderAct's receiver handles.
 */
package cn.ralriria.gtwymgr.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.ralriria.adapter.MeetingOrderCreateTimeAdapter;
import cn.ralriria.adapter.SelectPersonGridAdapter;
import cn.ralriria.entity.Users;
import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.CreateMeetingOrderRun;
import cn.ralriria.protocol.MeetingRoomRun;

import com.alibaba.fastjson.JSON;
import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.MyGridView;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

public class MeetingOrderCreateAct extends HttpLoginMyActBase implements  AdapterView.OnItemClickListener {

    private String date;
    private MeetingRoomRun.MeetingRoomItem roomItem ;

    private GridView grid ;
    private TextView dateinfo;
    private TextView meetinginfo;

    private MyGridView approverGrid ;
    protected SelectPersonGridAdapter selectPersonAdapter = null ;

    private final static   int  ID_SEL =16 ;
    private final static   int  ID_SUBMIT=17;
    /**
     * Request code for the person picker, checked in onActivityResult.
     */
    private final static   int  ID_SEL_PERSON =18;

    private MeetingOrderCreateTimeAdapter adapter;
    private EditText  title ;
    private EditText  edit ;
    /**
     * Starts empty, is replaced wholesale by the list the picker returns, and is passed back to
     * the picker as the current selection.
     */
    private List<Users> selectedUsers = new Stack<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addTextNav(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        },"预定","提交");

        // Both extras must be present, as MeetingOrderStatusAct puts them when it opens this
        // screen; the room arrives as a JSON string and is parsed back here.
        date =  getIntent().getExtras().getString("DATE");
        roomItem = JSON.parseObject( getIntent().getExtras().getString("MeetingRoomItem") , MeetingRoomRun.MeetingRoomItem.class );

        addViewFillInRoot( R.layout.act_meeting_order_create );
        title = (EditText)findViewById( R.id.title ) ;
        edit = (EditText)findViewById( R.id.edit ) ;
        grid = (GridView) findViewById( R.id.gridlayout);
        dateinfo = (TextView) findViewById( R.id.dateinfo);
        meetinginfo = (TextView) findViewById( R.id.meetinginfo);

        adapter = new MeetingOrderCreateTimeAdapter(date);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);



        approverGrid  = (MyGridView)findViewById( R.id.approverGrid );
        selectPersonAdapter = new SelectPersonGridAdapter( );
        approverGrid.setAdapter( selectPersonAdapter );
        // Both grids share this activity as their click listener; onItemClick tells them apart by
        // comparing the adapter.
        approverGrid.setOnItemClickListener(this);


        adapter.replaceListRef( roomItem.getTime());
        dateinfo.setText( date );
        meetinginfo.setText( roomItem.getMeetingRoom().getName() );


    }

    private void submit() {
        String titlestr =   title.getText().toString();
        String editstr =   edit.getText().toString();
        if ( ParamsCheckUtils.isNull(titlestr)) {
            showErrorToast("标题不能为空");
            return;
        }

        if ( ParamsCheckUtils.isNull(editstr)) {
            showErrorToast("会议内容不能为空");
            return;
        }
        // Selected times come from the slot adapter, and a null or empty result blocks submission.
        if (adapter.getTimes()== null ||    adapter.getTimes().length==0 ){
            showErrorToast("会议内时间不能为空");
            return;
        }
        String[] users = getUsers();
        if(  users == null || users.length==0  ){
            showErrorToast("人员不能不能为空");
            return;
        }

          // The reply is handled in onHttpResult, which does not check the tag because this is the
          // only request this screen sends.
          quickHttpRequest( ID_SEL , new CreateMeetingOrderRun( users,adapter.getTimes(),date, roomItem.getMeetingRoom().getMeetingRoomId(),titlestr,editstr));
    }


    @Override
    protected void onHttpResult(int what, HttpResultBeanBase base, Object result) {
        if ( base.isCODE_200() ) {
            finish();
            sendBroadcast(new Intent("com.ralriria.sls.add_meeting"));
            showSuccessToast(base.getMsg());
        }else {
            showErrorToast(base.getMsg());

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ( parent.getAdapter() ==  selectPersonAdapter ) {
            // The picker opens only when isImgShow reports true for the tapped cell; taps on other
            // cells do nothing.
            if (selectPersonAdapter.isImgShow( position)) {
                startSelectPersionAct();
            }
        }else if (  parent.getAdapter() ==  adapter ){
            MeetingRoomRun.MeetingTime item = adapter.getItem(position);
             if (item.isNormal()) {
                 if (item.isCanCheck(date) ) {

                     // The slot is toggled first and then checked for contiguity, and it is
                     // toggled back if the check fails; for example, with slots 1 and 2 selected,
                     // tapping slot 4 leaves a gap, so slot 4 is reverted and the error is shown.
                     item.setSel(!item.getSel());
                     if (!adapter.isContinuous()) {
                         item.setSel(!item.getSel());
                         showErrorToast("选择必须是连续的");
                     } else {
                         adapter.notifyDataSetChanged();
                     }
                 }else{
                     showErrorToast("不能预定过去的时间");
                 }
             }else{
                 showErrorToast("已经被预定了");
             }


        }
    }

    /**
     * Returns null rather than an empty array when nobody is selected, which submit treats as
     * missing people; otherwise it returns the user ids in list order.
     */
    private String[] getUsers() {
        if(  selectedUsers.isEmpty() )   return  null ;
        String[] users = new String[selectedUsers.size()];
        for (int i = 0; i < selectedUsers.size(); i++) {
            users[i] = selectedUsers.get(i).getUserId();
        }
        return users;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( requestCode==ID_SEL_PERSON  &&  resultCode == Activity.RESULT_OK) {
            // Unchecked cast of the serializable extra the picker returns under the same key used
            // when opening it.
            selectedUsers = (List<Users>) data.getExtras().getSerializable("SelectItem");

            selectPersonAdapter.replaceListRef(selectedUsers );
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startSelectPersionAct( ) {
        Intent intent = new Intent(this, SelectMeetingUsersAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SelectItem", (Serializable) selectedUsers  );
        startActivityForResult(intent, ID_SEL_PERSON);
    }

    @Override
    protected void onRefresh() {

    }
}

/*
 * Requests the meeting rooms and their time slots for one day from
 * LURLInterface.GET_All_Meeting_Room(), sending the day string under "ymd". Each reply item pairs
 * a room description with a list of slots. Each slot carries a numeric-string id, a time label, an
 * integer status and a selection flag kept locally. isCanCheck turns a slot id plus a day string
 * back into a start time and compares it with the clock, so that day string must use the
 * yyyy-MM-dd form the parser expects.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class MeetingRoomRun extends QuickRunObjectBase {
    public MeetingRoomRun(final String ymd) {
        super(LURLInterface.GET_All_Meeting_Room(), new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                put("ymd", ymd);
            }
        },MeetingRoomResultBean.class);
    }

    public static class MeetingRoomResultBean extends HttpResultBeanBase
    {
        /**
         * Empty by default so callers can iterate before any reply is set.
         */
        private List<MeetingRoomItem> body= new Stack<>();

        public List<MeetingRoomItem> getBody() {
            return body;
        }

        public void setBody(List<MeetingRoomItem> body) {
            this.body = body;
        }
    }

    public static class MeetingTime{
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        private String time;
        private int status;
        public boolean isNormal(){
            // Only statuses 1 and 4 count as normal; every other value, including the default 0,
            // does not.
            return getStatus()==1||getStatus()==4;
        }
        /**
         * Selection state starts unselected and is only read and written through getSel and
         * setSel; nothing in this class sends it.
         */
        private boolean sel=false;

        public boolean getSel() {
            return sel;
        }

        public void setSel(boolean sel) {
            this.sel = sel;
        }

        // id counts half-hour slots of the day; a slot that has already started cannot be checked
        public boolean isCanCheck(String ymd){
            try {
                long now = System.currentTimeMillis();
                // A non-numeric id throws NumberFormatException, which the catch below turns into
                // true.
                int slot = Integer.parseInt(id);
                // Slot 27 gives hour 27/2 = 13 and, being odd, minute 30, so the string is ymd
                // followed by " 13:30"; slot 0 gives " 00:00".
                String timeStr = String.format("%s %02d:%02d",ymd,slot/2,(slot%2==1?30:0));
                // Parsing uses the default time zone and is lenient by default, so slot 48
                // ("24:00") rolls over to midnight of the next day.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = format.parse(timeStr);
                // A slot starting exactly now still passes, because only a start strictly earlier
                // than now is rejected.
                if(date.getTime()<now) return false;
                return true;
            }catch (Exception e){
                // Any parse failure, such as a malformed ymd, leaves the slot checkable.
                return true;
            }

        }
    }



    public static class MeetingRoomItem{
        public MeetingRoom getMeetingRoom() {
            return meetingRoom;
        }

        public void setMeetingRoom(MeetingRoom meetingRoom) {
            this.meetingRoom = meetingRoom;
        }

        public List<MeetingTime> getTime() {
            return time;
        }

        public void setTime(List<MeetingTime> time) {
            this.time = time;
        }

        /**
         * Both fields start non-null, so a reply missing them still gives an empty room and an
         * empty slot list.
         */
        private MeetingRoom meetingRoom = new MeetingRoom();
        private List<MeetingTime> time = new Stack<>();


    }
    /**
     * Room fields are all strings, including MaxPeopleCount; this type is separate from
     * MyMeetingOrderRun.MeetingRoom, so the two are not interchangeable.
     */
    public static class MeetingRoom{
        /// <summary>
        /// 会议室ID
        /// </summary>
        public String getMeetingRoomId() {
            return MeetingRoomId;
        }

        public void setMeetingRoomId(final String value) {
            MeetingRoomId = value;
        }
        private String MeetingRoomId;
        public String getName() {
            return Name;
        }

        public void setName(final String value) {
            Name = value;
        }
        private String Name;

        /// <summary>
        /// 详细描述
        /// </summary>
        public String getContent() {
            return Content;
        }

        public void setContent(final String value) {
            Content = value;
        }
        private String Content;

        /// <summary>
        /// 最大人数
        /// </summary>
        public String getMaxPeopleCount() {
            return MaxPeopleCount;
        }

        public void setMaxPeopleCount(final String value) {
            MaxPeopleCount = value;
        }
        private String MaxPeopleCount;

        /// <summary>
        /// 图片地址
        /// </summary>
        public String getPicPath() {
            return PicPath;
        }

        public void setPicPath(final String value) {
            PicPath = value;
        }
        private String PicPath;
    }
}

/*
 * Requests meeting orders from LURLInterface.GET_MyMeetingOrder() and defines the reply model. The
 * reply is a list of orders, each with content, id, title, start and end time strings, an
 * applicant, a last operator, an attendee list, a state with a code and display name, and a room.
 * MyAllMeetingOrderRun reads its reply through the same bean, so changes to these types affect
 * both requests. Nested objects start as empty instances, so reading them right after construction
 * gives blank values rather than null.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.Users;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class MyMeetingOrderRun extends QuickRunObjectBase {

    public MyMeetingOrderRun() {
        // An empty anonymous map is passed, so the request carries no parameters but still uses
        // the constructor that takes a result bean class.
        super(LURLInterface.GET_MyMeetingOrder(), new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;
        },MyMeetingOrderResultBean.class);
    }

    public static class MyMeetingOrderResultBean extends HttpResultBeanBase
    {
        /**
         * Starts as an empty list so getBody() can be iterated before a reply is set.
         */
        private List<MeetingOrderItem> body = new Stack<>();

        public List<MeetingOrderItem> getBody() {
            return body;
        }

        public void setBody(List<MeetingOrderItem> body) {
            this.body = body;
        }
    }

        /**
         * A static nested class of MyMeetingOrderRun, referred to elsewhere as
         * MyMeetingOrderRun.MeetingOrderItem.
         */
        public static class MeetingOrderItem{
            /**
             * ApplyUser and OpUser default to empty Users, so chained getters on them do not meet
             * null unless a setter stores null.
             */
            private Users ApplyUser = new Users();
            private Users OpUser = new Users();
            /**
             * Attendees default to an empty list, so an order with no attendees reads as size 0.
             */
            private List<Users> Attend = new Stack<>();
            /**
             * Defaults to an empty state, so getMode().getName() gives null rather than throwing
             * before a reply fills it.
             */
            private MeetingOrderStateMode Mode = new MeetingOrderStateMode();
            /**
             * This field's type is MyMeetingOrderRun.MeetingRoom, not the MeetingRoomRun type of
             * the same name; the field shares its type's name, which Java resolves by context.
             */
            private MeetingRoom MeetingRoom=new MeetingRoom();
                    private String Content;
            /// <summary>
            /// 内容
            /// </summary>
            public String getContent() {
                return Content;
            }

            public void setContent(final String value) {
                Content = value;
            }

            /// <summary>
            /// 预约单ID
            /// </summary>
            public String getMeetingOrderId() {
                return MeetingOrderId;
            }

            public void setMeetingOrderId(final String value) {
                MeetingOrderId = value;
            }

            private String MeetingOrderId;

            /// <summary>
            /// 预约开始
            /// </summary>
            public String getStartTime() {
                return StartTime;
            }

            public void setStartTime(final String value) {
                StartTime = value;
            }

            /**
             * StartTime and EndTime are kept as raw strings; no parsing or ordering check between
             * them happens here.
             */
            private String StartTime;
            /// <summary>
            /// 预约结束时间
            /// </summary>
            public String getEndTime() {
                return EndTime;
            }

            public void setEndTime(final String value) {
                EndTime = value;
            }

            private String EndTime;

            public String getTitle() {
                return Title;
            }

            public void setTitle(final String value) {
                Title = value;
            }

            private String Title;
            /// <summary>
            /// 申请人
            /// </summary>
            public Users getApplyUser() {
                return ApplyUser;
            }

            public void setApplyUser(final Users value) {
                ApplyUser = value;
            }

            /// <summary>
            /// 最后操作人
            /// </summary>
            public Users getOpUser() {
                return OpUser;
            }

            public void setOpUser(final Users value) {
                OpUser = value;
            }

            /// <summary>
            /// 参加人员
            /// </summary>
            public List<Users> getAttend() {
                return Attend;
            }

            public void setAttend(final List<Users> value) {
                Attend = value;
            }

            /// <summary>
            /// 状态
            /// </summary>
            public MeetingOrderStateMode getMode() {
                return Mode;
            }

            public void setMode(final MeetingOrderStateMode value) {
                Mode = value;
            }

            /// <summary>
            /// 会议室
            /// </summary>
            public MeetingRoom getMeetingRoom() {
                return MeetingRoom;
            }

            public void setMeetingRoom(final MeetingRoom value) {
                MeetingRoom = value;
            }

        }


    /**
     * Holds a state code in Mode and its display name in Name, both as strings with no default.
     */
    public static class MeetingOrderStateMode{
        /// <summary>
        /// 状态
        /// </summary>
        public String getMode() {
            return Mode;
        }

        public void setMode(final String value) {
            Mode = value;
        }

        private String Mode;
        /// <summary>
        /// 状态显示名称
        /// </summary>
        public String getName() {
            return Name;
        }

        public void setName(final String value) {
            Name = value;
        }

        private String Name;
    }
    /**
     * Same fields as MeetingRoomRun.MeetingRoom but a distinct type, so values must be copied
     * field by field to move between them.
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

package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class InfoTodoRun extends QuickRunObjectBase {

    public InfoTodoRun() {
        // The anonymous map adds no entries, so the request sends no fields. The URL is read once,
        // when this object is constructed.
        super(LURLInterface.GET_INFO_COUNT_list(), new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;
        }, InfoTodoResultBean.class);
    }

    public static class InfoTodo {
        private int todo;
        private int feedback;
        private int ok;


        public int getTodo() {
            return todo;
        }

        public void setTodo(int todo) {
            this.todo = todo;
        }

        public int getOk() {
            return ok;
        }

        public void setOk(int ok) {
            this.ok = ok;
        }

        public int getFeedback() {
            return feedback;
        }

        public void setFeedback(int feedback) {
            this.feedback = feedback;
        }
    }

    public static class InfoTodoResultBean extends HttpResultBeanBase {

        /**
         * Starts as an InfoTodo with every counter at 0, so getBody is non-null unless setBody
         * stores null.
         */
        private InfoTodo body = new InfoTodo();

        public InfoTodo getBody() {
            return body;
        }

        public void setBody(InfoTodo body) {
            this.body = body;
        }
    }
}

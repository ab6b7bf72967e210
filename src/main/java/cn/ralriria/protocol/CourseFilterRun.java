/*
 * Fetches the list of course categories with no request parameters and parses it into
 * CourseFilterResultBean, a list of ItemCourseFilter entries, each holding a CATE_ID and a NAME.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 取课程条件
 *
 */
public class CourseFilterRun extends QuickRunObjectBase{
    public CourseFilterRun() {
        // The anonymous HashMap subclass has no initializer block, so an empty parameter map is
        // passed rather than null.
        super(LURLInterface.GET_URL_classify_list(), new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;
        }, CourseFilterResultBean.class);
    }

    /**
     * 课程条件
     *
     */
    public static class CourseFilterResultBean extends HttpResultBeanBase {
        /**
         * Empty by default, so the body is a list rather than null until setBody replaces it.
         */
        private List<ItemCourseFilter> body = new Stack<ItemCourseFilter>();

        public List<ItemCourseFilter> getBody() {
            return this.body;
        }

        public void setBody(List<ItemCourseFilter> body) {
            this.body = body;
        }
    }

    /**
     * 课程条件内容
     *
     */
    public static class ItemCourseFilter {
        /**
         * The setters assign through this because their parameters share the upper-case field
         * names.
         */
        private String CATE_ID;
        private String NAME;

        public String getCATE_ID() {
            return CATE_ID;
        }

        public void setCATE_ID(String CATE_ID) {
            this.CATE_ID = CATE_ID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }
    }
}

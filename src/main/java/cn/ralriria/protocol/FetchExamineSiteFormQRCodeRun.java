/*
 * Builds a lookup of an examination form by QR code. The constructor sends the code under QRCode,
 * and the reply is read into a single FetchExamineSiteForm. That form links one ExamineSite, an id
 * and a name, with a list of FetchExamineSiteFormOptions. Each option carries a sort value that
 * orders it through compareTo, and a Sel flag kept on the object beside the reply data.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchExamineSiteFormQRCodeRun extends QuickRunObjectBase {

    public static class FetchExamineSiteForm implements Serializable {
        private String ExamineSiteFormID;
        /**
         * The field shares its name with its type, and Java still reads ExamineSite in this
         * declaration as the class.
         */
        private ExamineSite ExamineSite;
        /**
         * Starts empty, so getOptions returns a list until setOptions replaces it.
         */
        private List<FetchExamineSiteFormOptions> options = new Stack<FetchExamineSiteFormOptions>();

        public String getExamineSiteFormID() {
            return ExamineSiteFormID;
        }

        public void setExamineSiteFormID(String ExamineSiteFormID) {
            this.ExamineSiteFormID = ExamineSiteFormID;
        }

        public ExamineSite getExamineSite() {
            return ExamineSite;
        }

        public void setExamineSite(ExamineSite ExamineSite) {
            this.ExamineSite = ExamineSite;
        }

        public List<FetchExamineSiteFormOptions> getOptions() {
            return options;
        }

        public void setOptions(List<FetchExamineSiteFormOptions> options) {
            this.options = options;
        }

    }

    public static class ExamineSite implements Serializable {
        private String ExamineSiteID;
        private String Name;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getExamineSiteID() {
            return ExamineSiteID;
        }

        public void setExamineSiteID(String ExamineSiteID) {
            this.ExamineSiteID = ExamineSiteID;
        }

    }

    public static class FetchExamineSiteFormOptions
            implements Serializable,
            Comparable<FetchExamineSiteFormOptions> {
        private String ExamineFormOptionID;
        private int ExamineOPType;
        private String Name;
        private int sort;
        /**
         * Starts false and changes only through setSel or a reply that carries the value.
         */
        private boolean Sel = false;

        public String getExamineFormOptionID() {
            return ExamineFormOptionID;
        }

        public void setExamineFormOptionID(String ExamineFormOptionID) {
            this.ExamineFormOptionID = ExamineFormOptionID;
        }

        public int getExamineOPType() {
            return ExamineOPType;
        }

        public void setExamineOPType(int ExamineOPType) {
            this.ExamineOPType = ExamineOPType;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * Orders options by ascending sort: sort 3 against sort 5 gives -2, so 3 comes first, and
         * equal sorts give 0. The subtraction is exact only while the two values differ by less
         * than the int range.
         */
        @Override
        public int compareTo(FetchExamineSiteFormOptions another) {
            return this.getSort() - another.getSort();
        }

        public boolean getSel() {
            return Sel;
        }

        public void setSel(boolean sel) {
            Sel = sel;
        }

    }

    public static class FetchExamineSiteFormByQRCodeResultBean extends
            HttpResultBeanBase {
        /**
         * Starts as an empty form whose ExamineSite is null and whose options list is empty, so
         * getBody().getExamineSite() can still return null.
         */
        private FetchExamineSiteForm body = new FetchExamineSiteForm();

        public FetchExamineSiteForm getBody() {
            return body;
        }

        public void setBody(FetchExamineSiteForm body) {
            this.body = body;
        }
    }

    public FetchExamineSiteFormQRCodeRun(final String QRCode) {
        super(LURLInterface.GET_FetchExamineSiteForm(),
                new HashMap<String, String>() {
                    // serialVersionUID is declared because the anonymous map inherits Serializable
                    // from HashMap.
                    private static final long serialVersionUID = 1L;

                    {
                        put("QRCode", QRCode);
                    }
                }, FetchExamineSiteFormByQRCodeResultBean.class);
    }

}

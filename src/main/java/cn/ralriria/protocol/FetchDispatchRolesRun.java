/*
 * Builds a request that returns, for one order and work type, both the roles the order can be
 * dispatched to and the available work types. The constructor sends OrderId, WorkTypeMode and the
 * current user's hospital id. The reply body is a single FetchDispatchItem holding two lists:
 * dispatch, of FetchDispatchRoles, and worktype, of WorkType; each element is a pair of strings.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchDispatchRolesRun extends QuickRunObjectBase {

    public static class WorkType {
        private String Mode;
        private String Name;

        public String getMode() {
            return Mode;
        }

        public void setMode(String mode) {
            Mode = mode;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }

    public static class FetchDispatchRoles {
        private String RoleId;
        private String Name;

        public String getRoleId() {
            return RoleId;
        }

        public void setRoleId(String roleId) {
            RoleId = roleId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }

    public static class FetchDispatchItem {
        /**
         * Both lists start empty, so the getters return a list, not null, until a setter replaces
         * them.
         */
        private List<FetchDispatchRoles> dispatch = new Stack<FetchDispatchRoles>();
        private List<WorkType> worktype = new Stack<WorkType>();

        public List<FetchDispatchRoles> getDispatch() {
            return dispatch;
        }

        public void setDispatch(List<FetchDispatchRoles> dispatch) {
            this.dispatch = dispatch;
        }

        public List<WorkType> getWorktype() {
            return worktype;
        }

        public void setWorktype(List<WorkType> worktype) {
            this.worktype = worktype;
        }
    }

    public static class FetchDispatchRolesResultBean extends
            HttpResultBeanBase {
        /**
         * Starts as an empty FetchDispatchItem, so getBody().getDispatch() returns an empty list
         * before any reply is set.
         */
        private FetchDispatchItem body = new FetchDispatchItem();

        public FetchDispatchItem getBody() {
            return body;
        }

        public void setBody(FetchDispatchItem body) {
            this.body = body;
        }
    }

    public FetchDispatchRolesRun(final String OrderId, final String WorkTypeMode) {
        super(LURLInterface.FetchDispatchTwoList(),
                new HashMap<String, String>() {
                    private static final long serialVersionUID = 1L;

                    {
                        // Taken from the DataInstance singleton at construction; the chain through
                        // getUserBody and getHospital needs the logged-in user's hospital to be
                        // stored already.
                        put("HospitalId", DataInstance.getInstance()
                                .getUserBody().getHospital().getHospitalId());
                        put("WorkTypeMode", WorkTypeMode);
                        put("OrderId", OrderId);
                    }
                }, FetchDispatchRolesResultBean.class);
    }

}

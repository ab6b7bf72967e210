/*
 * Builds a request for the roles tied to a work type. The constructor sends WorkTypeMode to the
 * FetchDispatchRolesList endpoint. The reply is read into a list of WorkRoles, each a role id and
 * name plus a sel flag.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchDispatch2UsersListRun extends QuickRunObjectBase {

    public FetchDispatch2UsersListRun(final String WorkTypeMode) {
        super(LURLInterface.FetchDispatchRolesList(),
                new HashMap<String, String>() {
                    private static final long serialVersionUID = 1L;

                    {
                        put("WorkTypeMode", WorkTypeMode);
                    }
                }, FetchDispatch2UsersListResultBean.class);
    }

    public static class FetchDispatch2UsersListResultBean extends
            HttpResultBeanBase {
        /**
         * Empty by default, so getBody returns a list until setBody replaces it.
         */
        private List<WorkRoles> body = new Stack<WorkRoles>();

        public List<WorkRoles> getBody() {
            return body;
        }

        public void setBody(List<WorkRoles> body) {
            this.body = body;
        }
    }

    public static class WorkRoles implements Serializable {
        private String RoleId;
        private String Name;
        /**
         * Defaults to false and stays false unless the reply or a caller sets it through setSel.
         */
        private boolean sel;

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

        public boolean getSel() {
            return sel;
        }

        public void setSel(boolean sel) {
            this.sel = sel;
        }
    }
}

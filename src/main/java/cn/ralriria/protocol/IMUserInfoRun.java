/*
 * Requests one user's record by id. The constructor reads the GET_USER_INFO URL and sends the id
 * under the key UserId. It names UsersInfoResultBean as the reply type, so the reply's body is
 * read as a Users entity.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.Users;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class IMUserInfoRun extends QuickRunObjectBase {

    public IMUserInfoRun(String UserId) {
        super(LURLInterface.GET_USER_INFO(), new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;
            {
                put("UserId", UserId);
            }
        }, UsersInfoResultBean.class);
    }

    public static class UsersInfoResultBean extends HttpResultBeanBase {

        private Users body;

        public Users getBody() {
            return body;
        }

        public void setBody(Users body) {
            this.body = body;
        }
    }
}

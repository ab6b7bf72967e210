/*
 * Builds a login request carrying a username and password to LURLInterface.GET_URL_LOGIN(), with
 * the reply read into a bean whose body is a Users object.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.Users;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class LoginRun extends QuickRunObjectBase {
    public LoginRun(String Username,String Password) {
        super(LURLInterface.GET_URL_LOGIN(), new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                put("Username", Username);
                put("Password", Password);
                // Worknumber, Phone and Email are always sent as empty strings, so the request
                // always carries all five keys.
                put("Worknumber", "");
                put("Phone", "");
                put("Email", "");
            }
        },LoginResultBean.class);
    }

    public static class LoginResultBean extends HttpResultBeanBase
    {
        /**
         * Has no default, so getBody() returns null until a body is set.
         */
        private Users body;

        public Users getBody() {
            return body;
        }

        public void setBody(Users body) {
            this.body = body;
        }

    }
}

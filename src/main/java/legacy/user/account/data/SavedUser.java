/*
 * Holds a user name and password fixed at construction, readable only through the two getters, in
 * a form Java serialization can write and read.
 */
package legacy.user.account.data;

import java.io.Serializable;

/**
 * 旧版本保存在 USER.dat 中的用户（Java 序列化）
 */
public class SavedUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;
    private String password;

    public SavedUser(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}

/*
 * Plain role bean with a string id, a name, an ID_MODE string and an int parent id, each read and
 * written through unchecked accessors.
 */
package cn.ralriria.entity;

import java.io.Serializable;

/**
 * 角色
 *
 */
public class Roles implements Serializable {
    private String RoleId;//角色ID
    private String ID_MODE;
    private String Name;//普通角色名
    /**
     * ParentId is an int while RoleId is a String, so an unset parent link reads as 0.
     */
    private int ParentId;//父角色

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getID_MODE() {
        return ID_MODE;
    }

    public void setID_MODE(String ID_MODE) {
        this.ID_MODE = ID_MODE;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getParentId() {
        return ParentId;
    }


    public void setParentId(int parentId) {
        ParentId = parentId;
    }
}

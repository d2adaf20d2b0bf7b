/*
 * A new instance is made for each callback, so compare name, not identity.
 */
package com.priterix.bwdtforunity.permission;

/**
 * One permission's name, as handed to PermissionRequestBuilder.Call.
 */
public class Permission {
    public final String name;

    public Permission(String name) {
        this.name = name;
    }
}

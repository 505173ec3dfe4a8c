// Stand-in for the XXPermissions runtime-permission helper (not served by any registry): the
// answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** All the permissions asked for are held (isAll is then true). */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some are not held; quick is true when the platform refused without asking the user. */
    void noPermission(List<String> denied, boolean quick);
}

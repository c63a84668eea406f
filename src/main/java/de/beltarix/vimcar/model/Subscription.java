package de.beltarix.vimcar.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds a set of permissions for a given user and car.
 * 
 */
public class Subscription extends Entity {
  private long carId;
  /**
   * Final and owned by this object; setPermissions copies into it instead of replacing it.
   */
  private final Set<Permission> permissions;

  public Subscription() {
    super();
    permissions = new HashSet<>();
  }

  public long getCarId() {
    return carId;
  }

  public void setCarId(long carId) {
    this.carId = carId;
  }

  /**
   * Returns the live set, so changes made to it change this subscription.
   */
  public Set<Permission> getPermissions() {
    return permissions;
  }

  /**
   * Null clears all permissions. The set is cleared before the copy, so passing getPermissions()
   * itself leaves it empty.
   */
  public void setPermissions(Set<Permission> newPermissions) {
    this.permissions.clear();
    if (newPermissions != null) {
      this.permissions.addAll(newPermissions);
    }
  }

  /**
   * Grant a permission given by {@code permission}.
   * 
   * @return true if the permission was added (false if it was already there)
   */
  public boolean grantPermission(Permission permission) {
    boolean ret;
    // A null permission is ignored and reported as not added.
    if (permission == null) {
      ret = false;
    } else {
      if (permissions.contains(permission)) {
        ret = false;
      } else {
        ret = permissions.add(permission);
      }
    }

    return ret;
  }

  /**
   * Revoke a permission given by {@code permission}.
   * 
   * @return true if the permission was removed (false if it was not there)
   */
  public boolean revokePermission(Permission permission) {
    // A null permission is ignored and reported as not removed.
    return permission == null ? false : permissions.remove(permission);
  }

  /**
   * Revoke all permissions.
   */
  public void revokeAllPermissions() {
    permissions.clear();
  }

  /**
   * Grant all regular permissions.
   * 
   * Regular permissions are all those defined {@link Permission} but the following ones:
   * {@code notificationemail, notificationpush, exportdigitalsignature, exportincludecarevent,
   * fulltripeditor & tripeditor}
   */
  public void grantAllRegularPermissions() {
    // Leaves seven permissions: readtrips, updatetrips, readcar, updatecar, pdfexport, xmlexport
    // and csvexport. Any constant added to Permission is granted here unless it is also removed
    // below.
    Set<Permission> allRegularPermissions = new HashSet<>();
    allRegularPermissions.addAll(Arrays.asList(Permission.values()));
    allRegularPermissions.remove(Permission.notificationemail);
    allRegularPermissions.remove(Permission.notificationpush);
    allRegularPermissions.remove(Permission.exportdigitalsignature);
    allRegularPermissions.remove(Permission.exportincludecarevent);
    allRegularPermissions.remove(Permission.fulltripeditor);
    allRegularPermissions.remove(Permission.tripeditor);
    setPermissions(allRegularPermissions);
  }

  /**
   * Type of permission.
   */
  public static enum Permission {
    // 0
    readtrips, // Series, trips
    // 1
    updatetrips, // Edit trips
    // 2
    readcar, // Series
    // 3
    updatecar, // Write/edit/delete
    // 4
    pdfexport, // Export data as pdf
    // 5
    xmlexport, // Export data as xml
    // 6
    csvexport, // Export data as csv
    // 7
    notificationemail, // receive notifications via mail
    // 8
    notificationpush, // receive notifications via push
    // 9
    exportdigitalsignature, // add digital signature to export of trips
    // 10
    exportincludecarevent, // add carevent notes to export of trip
    // 11
    tripeditor, // update, group trips if in trip editor, otherwise not
    // 12
    fulltripeditor // update, group trips as trip editor and config
  }

}

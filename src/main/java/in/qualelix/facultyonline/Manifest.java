/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package in.qualelix.facultyonline;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="in.qualelix.facultyonline.permission.C2D_MESSAGE";
  }
}
